/*
 * Verifies that ValueRestore.bind saves a control's or window's state under a name and restores it
 * when another object is later bound to that name. restored binds and changes a first control,
 * then binds a fresh second one, all in one FX-thread call. The test reads only the second
 * control, so it passes only if the change was stored and the stored value was read at bind time.
 * Window bounds go through UiOptionsStore, whose stored text the test polls.
 */
package org.op.tools.fx.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BiConsumer;
import java.util.function.Supplier;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.op.tools.db.options.UiOptionsStore;
import org.op.tools.fx.Fx;

class ValueRestoreTest {

	/** binds a first control, changes it, and returns a second control bound later to the same name */
	static <T> T restored(Supplier<T> make, BiConsumer<T, String> bind, BiConsumer<T, Object> change, Object value, String name) {
		return Fx.call(() -> {
			T first = make.get();
			bind.accept(first, name);
			change.accept(first, value);
			// The second control is made only after the change, so its value can come only from
			// what the first binding saved.
			T second = make.get();
			bind.accept(second, name);
			return second;
		});
	}

	/**
	 * Each case uses its own name, so values never pass between cases. The slider brings back 42.5
	 * and the tab pane index 2 of three tabs. For the split pane the third bind argument, 0.3, is
	 * a default: the name saved at 0.7 restores 0.7, while the unused name "vr.split.new" gets
	 * 0.3.
	 */
	@Test
	void controlsGetBackTheSavedValue() {
		Fx.app();
		assertEquals("remembered", restored(TextField::new, ValueRestore::bind, (c, v) -> c.setText((String) v), "remembered", "vr.text").getText());
		assertEquals("label text", restored(Label::new, ValueRestore::bind, (c, v) -> c.setText((String) v), "label text", "vr.label").getText());
		assertTrue(restored(CheckBox::new, ValueRestore::bind, (c, v) -> c.setSelected(true), null, "vr.check").isSelected());
		assertTrue(restored(ToggleButton::new, ValueRestore::bind, (c, v) -> c.setSelected(true), null, "vr.toggle").isSelected());
		assertFalse(restored(TitledPane::new, ValueRestore::bind, (c, v) -> c.setExpanded(false), null, "vr.titled").isExpanded());
		assertEquals(42.5, restored(() -> new Slider(0, 100, 10), ValueRestore::bind, (c, v) -> c.setValue(42.5), null, "vr.slider").getValue());
		assertEquals(2, restored(() -> new TabPane(new Tab("a"), new Tab("b"), new Tab("c")), ValueRestore::bind,
				(c, v) -> c.getSelectionModel().select(2), null, "vr.tabs").getSelectionModel().getSelectedIndex());
		SplitPane split = restored(() -> new SplitPane(new Pane(), new Pane()), (c, n) -> ValueRestore.bind(c, n, 0.3),
				(c, v) -> c.setDividerPositions(0.7), null, "vr.split");
		assertEquals(0.7, split.getDividerPositions()[0], 0.001);
		SplitPane fresh = Fx.call(() -> new SplitPane(new Pane(), new Pane()));
		Fx.run(() -> ValueRestore.bind(fresh, "vr.split.new", 0.3));
		assertEquals(0.3, fresh.getDividerPositions()[0], 0.001);
	}

	/**
	 * Bounds are stored as x#y#width#height text, e.g. "50#60#700#300". The second stage gets
	 * height 400 rather than the saved 300, so restoring raises the height to a limit, while x, y
	 * and width come back unchanged.
	 */
	@Test
	void windowBoundsAreSavedAndRestoredWithinLimits() {
		Fx.app();
		Stage[] stage = new Stage[1];
		Fx.run(() -> {
			Stage first = new Stage();
			ValueRestore.bind(first, "vr.window");
			first.setX(50);
			first.setY(60);
			first.setWidth(700);
			first.setHeight(299);
			stage[0] = first;
		});
		// each change saves on its own worker; one last change after they are done saves alone
		Fx.sleep(500);
		Fx.run(() -> stage[0].setHeight(300));
		// The option id is looked up by window name and the "text" kind; the stored text is polled
		// until the last save has landed.
		int id = UiOptionsStore.getId("vr.window", "text");
		Fx.waitFor(() -> "50#60#700#300".equals(UiOptionsStore.getInstance().getOption(id)));
		Stage second = Fx.call(Stage::new);
		Fx.run(() -> ValueRestore.bind(second, "vr.window"));
		assertEquals(50, second.getX());
		assertEquals(60, second.getY());
		assertEquals(700, second.getWidth());
		assertEquals(400, second.getHeight());
	}
}
