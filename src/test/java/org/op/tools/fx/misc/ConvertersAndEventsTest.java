/*
 * Tests the string converters' parsing, clamping and formatting without the FX thread, and
 * StandardEventsListener's change hooks on it. initStandardEvents attaches a callback that runs
 * when a supported control's value, or a given property, changes; setEventFilter adds a filter for
 * one event type. The shared counter is read after each group of changes, so each assertion fixes
 * how many notifications that group yields.
 */
package org.op.tools.fx.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.property.Property;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.op.tools.fx.Fx;
import org.op.tools.fx.controls.controlsfx.RangeSlider3;

class ConvertersAndEventsTest {

	/**
	 * Grouping commas are accepted ("1,234.5" gives 1234.5). With both bounds set, values are
	 * clamped: 1.5 becomes 1.0 and -3 becomes 0.0. With the upper bound null, -3 stays -3.0 even
	 * though the lower bound is 0. Output has two decimals, so 2.5 prints as "2.50".
	 */
	@Test
	void doubleConverterParsesClampsAndFormats() {
		assertEquals(1.5, new DoubleStringConverter().fromString("1.5"));
		assertEquals(1234.5, new DoubleStringConverter().fromString("1,234.5"));
		assertEquals(1.0, new DoubleStringConverter(0.0, 1.0).fromString("1.5"));
		assertEquals(0.0, new DoubleStringConverter(0.0, 1.0).fromString("-3"));
		assertEquals(-3.0, new DoubleStringConverter(0.0, null).fromString("-3"));
		assertEquals("2.50", new DoubleStringConverter().toString(2.5));
		// a cleared field: no number, and no number shows as empty text
		assertNull(new DoubleStringConverter(0.0, 1.0).fromString(""));
		assertEquals("", new DoubleStringConverter().toString(null));
	}

	/**
	 * Parsing drops the fraction ("3.7" gives 3), and so does printing (4.9 prints "4"). With both
	 * bounds set, 15 clamps to 10; with the lower bound null it stays 15.
	 */
	@Test
	void intConverterTruncatesClampsAndFormats() {
		assertEquals(3, new IntStringConverter().fromString("3.7").intValue());
		// with bounds the result is an Integer too, not a Long
		assertEquals(Integer.valueOf(10), new IntStringConverter(0, 10).fromString("15"));
		assertEquals(15, new IntStringConverter(null, 10).fromString("15").intValue());
		assertEquals("4", new IntStringConverter().toString(4.9));
		assertNull(new IntStringConverter(0, 10).fromString(""));
		assertEquals("", new IntStringConverter().toString(null));
	}

	/**
	 * Two text changes and two selections give 4. Setting the slider to its current value 5 adds
	 * nothing, and 7 adds one, giving 5. The range slider's low, mid and high values add one each
	 * (8). The choice box, list and colour picker add one each (11), while the button's text
	 * change goes unwatched. The plain property adds one (12), and the click filter on cb adds 10,
	 * giving 22.
	 */
	@Test
	void callbackRunsOnChangeOfEachSupportedControl() {
		Fx.app();
		AtomicInteger calls = new AtomicInteger();
		Fx.run(() -> {
			TextField tf = new TextField();
			TextArea ta = new TextArea();
			CheckBox cb = new CheckBox();
			RadioButton rb = new RadioButton();
			Slider slider = new Slider(0, 10, 5);
			RangeSlider3 range = new RangeSlider3();
			ChoiceBox<String> choice = new ChoiceBox<>();
			choice.getItems().addAll("a", "b");
			ListView<String> list = new ListView<>();
			list.getItems().addAll("a", "b");
			ColorPicker picker = new ColorPicker();
			Button other = new Button();
			StandardEventsListener.initStandardEvents(new Control[] { tf, ta, cb, rb, slider, range, choice, list, picker, other },
					calls::incrementAndGet);
			tf.setText("a");
			ta.setText("b");
			cb.setSelected(true);
			rb.setSelected(true);
			assertEquals(4, calls.get());
			slider.setValue(5);
			slider.setValue(7);
			assertEquals(5, calls.get());
			range.setLowValue(0.1);
			range.midValueProperty().set(0.4);
			range.setHighValue(0.9);
			assertEquals(8, calls.get());
			choice.getSelectionModel().select("b");
			list.getSelectionModel().select("a");
			picker.setValue(Color.RED);
			other.setText("x");
			assertEquals(11, calls.get());

			SimpleStringProperty property = new SimpleStringProperty();
			StandardEventsListener.initStandardEvents(new Property[] { property }, calls::incrementAndGet);
			property.set("changed");
			assertEquals(12, calls.get());

			StandardEventsListener.setEventFilter(new Control[] { tf, cb }, MouseEvent.MOUSE_CLICKED, e -> calls.addAndGet(10));
			Event.fireEvent(cb, Fx.mouse(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1));
			assertEquals(22, calls.get());
		});
	}
}
