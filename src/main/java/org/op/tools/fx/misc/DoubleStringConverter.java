/*
 * Converts text to a double for JavaFX controls, trying Double.parseDouble before the inherited
 * locale-based parse, and passes the number through MathTools.clamp only when both bounds are set.
 */
package org.op.tools.fx.misc;

import javafx.util.converter.NumberStringConverter;

import org.op.tools.misc.StringTools;
import org.op.tools.numbers.MathTools;

public class DoubleStringConverter extends NumberStringConverter {

    private Double minValue = null;
    private Double maxValue = null;

    public DoubleStringConverter() {
        super();
    }

    public DoubleStringConverter(Double minValue, Double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Number fromString(String value) {
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (Exception e) {
            // Null text, or text that Double.parseDouble rejects, reaches the inherited parse
            // here; null then returns null, while text neither parser can read fails inside the
            // inherited parse.
            Number parsed = super.fromString(value);
            // Empty text gives no number, as in the inherited converter.
            if (parsed == null) {
                return null;
            }
            number = parsed.doubleValue();
        }
        // Example: "1.5" with bounds 0 and 1 goes to clamp as (1.5, 0.0, 1.0); with either bound
        // null it comes back as 1.5.
        if (minValue != null && maxValue != null) {
            return MathTools.clamp(number, minValue, maxValue);
        } else {
            return number;
        }
    }

    @Override
    public String toString(Number value) {
        // No number shows as empty text, as in the inherited converter.
        if (value == null) {
            return "";
        }
        return StringTools.toString(value.doubleValue(), 2);
    }

}
