/*
 * Checks how pseudo-modal dialogs stack on the app's overlay layer, the first child of its overlay
 * pane. Overlay counts init calls and chooses whether an open dialog stops the app from closing.
 * The test shows two dialogs and closes them in reverse order with their #btnClosePseudo buttons.
 * After each step it checks which pane is on the layer, whether the covered dialog is disabled and
 * emptied, and what preventClose reports.
 */
package org.op.tools.fx.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;
import org.op.tools.fx.Fx;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.TestApp;

class PseudoModalDialogTest {

	static class Overlay extends PseudoModalDialog {
		final boolean preventClose;
		int inits = 0;

		Overlay(boolean preventClose) {
			this.preventClose = preventClose;
		}

		@Override
		protected void init() {
			inits++;
		}

		@Override
		protected boolean isPreventCloseApp() {
			return preventClose;
		}
	}

	/**
	 * second's preventClose is false, yet the app still refuses to close while first is open.
	 * Closing second hands root1 back to first's pane and re-enables it. first's close callback
	 * has run once by the time first closes, and only then does preventClose turn false.
	 */
	@Test
	void secondDialogCoversFirstAndCloseButtonsUnwind() {
		TestApp app = Fx.app();
		Pane layer = (Pane) app.getOverlayPane().getChildren().get(0);
		Overlay first = new Overlay(true), second = new Overlay(false);
		VBox root1 = new VBox(new Label("one")), root2 = new VBox(new Label("two"));
		AtomicInteger closed = new AtomicInteger();
		Fx.run(() -> first.show(new FxRootControl<>(root1, null), "First", true, closed::incrementAndGet));
		assertTrue(layer.getChildren().contains(first.getPane()));
		assertEquals(1, first.inits);
		assertTrue(Fx.call(app::preventClose));

		Fx.run(() -> second.show(new FxRootControl<>(root2, null), "Second", true));
		assertFalse(first.getPane().getChildren().contains(root1));
		assertTrue(first.getPane().isDisable());
		assertTrue(Fx.call(app::preventClose));

		Fx.run(((Button) second.getPane().lookup("#btnClosePseudo"))::fire);
		assertFalse(layer.getChildren().contains(second.getPane()));
		assertTrue(first.getPane().getChildren().contains(root1));
		assertFalse(first.getPane().isDisable());

		Fx.run(((Button) first.getPane().lookup("#btnClosePseudo"))::fire);
		assertEquals(1, closed.get());
		assertTrue(layer.getChildren().isEmpty());
		assertFalse(Fx.call(app::preventClose));
	}
}
