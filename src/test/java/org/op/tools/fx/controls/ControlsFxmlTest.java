/*
 * Exercises three controls on the JavaFX thread: the five-star rating loaded from its FXML, the
 * colour picker's custom-colour popover, and a scroll pane plus a resizable image view. Each test
 * changes a control through Fx.run or fired events, reads the result back, and removes any control
 * it added to the shared test app's content pane.
 */
package org.op.tools.fx.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;
import org.op.tools.fx.Fx;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.FxTools;
import org.op.tools.fx.controls.popover.PopOverCreator;

class ControlsFxmlTest {

	/**
	 * The FXML starts at rating 3; clicking image index 4 gives 5 and index 0 gives 1, so the
	 * rating is the clicked index plus one. At rating 1 the first star's pixel at (1, 1) is darker
	 * than the second's, so chosen and unchosen stars show different images.
	 */
	@Test
	void clickingStarNGivesRatingN() {
		Fx.app();
		FxRootControl<Rating5Star> rc = Fx.call(() -> FxTools.load(Rating5Star.FXML));
		Rating5Star stars = rc.controller;
		assertEquals(3, stars.getRating());
		Fx.run(() -> Event.fireEvent(stars.fxImg4, Fx.mouse(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1)));
		assertEquals(5, stars.getRating());
		Fx.run(() -> Event.fireEvent(stars.fxImg0, Fx.mouse(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1)));
		assertEquals(1, stars.getRating());
		assertTrue(stars.fxImg0.getImage().getPixelReader().getColor(1, 1).getBrightness()
				< stars.fxImg1.getImage().getPixelReader().getColor(1, 1).getBrightness());
	}

	/**
	 * A valid typed colour updates the picker at once, and OK keeps it; the reopened popover shows
	 * that OK also added it to the custom colours. Text that doesn't parse leaves the value alone.
	 * Cancel restores the value held when the popover opened (#ff8800) and does not add the
	 * previewed orange. hasOpenPops is polled until the popover has finished closing.
	 */
	@Test
	void customColorPopoverShowsTypedColorAndRemembersIt() {
		ColorPickerWithCustom picker = Fx.call(() -> ColorPickerWithCustom.create(Fx.app().content));
		Fx.run(() -> picker.fxColorPicker.setValue(Color.WHITE));
		Fx.run(picker::fxHandleBtnCustom);
		TextField text = Fx.find("fxTxtColor");
		Fx.run(() -> text.setText("#ff8800"));
		assertEquals(Color.web("#ff8800"), picker.fxColorPicker.getValue());
		Fx.run(((Button) Fx.find("fxBtnOk"))::fire);
		Fx.waitFor(() -> !PopOverCreator.hasOpenPops());
		assertEquals(Color.web("#ff8800"), picker.fxColorPicker.getValue());

		Fx.run(picker::fxHandleBtnCustom);
		assertTrue(picker.fxColorPicker.getCustomColors().contains(Color.web("#ff8800")));
		TextField text2 = Fx.find("fxTxtColor");
		Fx.run(() -> text2.setText("not a color"));
		assertEquals(Color.web("#ff8800"), picker.fxColorPicker.getValue());
		Fx.run(() -> text2.setText("orange"));
		assertEquals(Color.ORANGE, picker.fxColorPicker.getValue());
		Fx.run(((Button) Fx.find("fxBtnCancel"))::fire);
		Fx.waitFor(() -> !PopOverCreator.hasOpenPops());
		assertEquals(Color.web("#ff8800"), picker.fxColorPicker.getValue());
		assertFalse(picker.fxColorPicker.getCustomColors().contains(Color.ORANGE));
		Fx.run(() -> Fx.app().content.getChildren().remove(picker.fxRoot));
	}

	/**
	 * The skin is checked only after applyCss inside a scene, when JavaFX creates it; the scroll
	 * pane is removed in finally. With no image, WrappedImageView prefers a width of 40. Inside a
	 * 200 x 100 HBox its fit height follows the box height of 100.
	 */
	@Test
	void scrollPaneSkinTurnsViewportCacheOffAndImageViewResizes() {
		ScrollPane2 scroll = Fx.call(ScrollPane2::new);
		Fx.run(() -> {
			Fx.app().content.getChildren().add(scroll);
			scroll.applyCss();
		});
		try {
			assertTrue(scroll.getSkin() instanceof CachedScrollPaneSkin);
			assertFalse(scroll.lookup(".viewport").isCache());
		} finally {
			Fx.run(() -> Fx.app().content.getChildren().remove(scroll));
		}

		WrappedImageView view = new WrappedImageView();
		assertTrue(view.isResizable());
		assertEquals(40, view.prefWidth(-1));
		view.setImage(org.op.tools.fx.TestApp.image(Color.RED));
		assertEquals(30, view.prefHeight(-1));
		javafx.scene.layout.HBox box = new javafx.scene.layout.HBox(view);
		box.resize(200, 100);
		box.layout();
		assertEquals(100, view.getFitHeight());
		assertEquals(16384, view.maxWidth(-1));
	}
}
