package org.op.tools.fx.controls.controlsfx;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import org.controlsfx.control.RangeSlider;

/**
 * A range slider with a third value between its low and high values.
 */
public class RangeSlider3 extends RangeSlider {

	/**
	 * Computed once from the starting low and high values; nothing here makes it follow later
	 * changes of either.
	 */
	private final DoubleProperty midValue = new SimpleDoubleProperty(this, "midValue", (getLowValue() + getHighValue()) / 2);

	public DoubleProperty midValueProperty() {
		return midValue;
	}
}
