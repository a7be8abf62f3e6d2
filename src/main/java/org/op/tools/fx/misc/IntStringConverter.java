/*
 * Converts text to a whole number for JavaFX controls through the inherited locale-based parse,
 * dropping any fraction, and passes it through MathTools.clamp only when both limits are set.
 */
package org.op.tools.fx.misc;

import javafx.util.converter.NumberStringConverter;

import org.op.tools.misc.StringTools;
import org.op.tools.numbers.MathTools;

public class IntStringConverter extends NumberStringConverter {

    private Integer minValue = null;
    private Integer maxValue = null;

    public IntStringConverter() {
        super();
    }

    public IntStringConverter(Integer minValue, Integer maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Number fromString(String value) {
        Number parsed = super.fromString(value);
        // Empty text gives no number, as in the inherited converter.
        if (parsed == null) {
            return null;
        }
        // intValue truncates toward zero, so a parsed 3.7 gives 3 and a parsed -3.7 gives -3.
        int number = parsed.intValue();
        if (minValue != null && maxValue != null) {
            return Math.round(MathTools.clamp(number, minValue, maxValue));
        } else {
            // With either limit null, the truncated value is returned without any bounding.
            return number;
        }
    }

    @Override
    public String toString(Number value) {
        // No number shows as empty text, as in the inherited converter.
        if (value == null) {
            return "";
        }
        return StringTools.toString(value.intValue());
    }

}
