/*
 * Stacks in-window pseudo-modal dialogs on the application's overlay pane through one shared
 * instance. register puts each dialog's pane into the overlay's first child. When the first dialog
 * arrives it raises and dims the overlay, and each time it hides every older dialog's content so
 * only the newest is live. unregister reverses this, showing the newest remaining dialog again or
 * sending the overlay back once none remain. Both calls end by recomputing whether the application
 * may close.
 */
package org.op.tools.fx.dialogs;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

import org.op.tools.app.JavaApplication;
import org.op.tools.fx.FxAnimations;
import org.op.tools.fx.JavaFxApplication;

final class DialogOverlayManager {

	public static DialogOverlayManager getInstance() {
		return instance;
	}

	private static DialogOverlayManager instance = new DialogOverlayManager();
	private final List<PseudoModalDialog> dialogs = new ArrayList<>();
	private final Pane overlayPane = ((JavaFxApplication) JavaApplication.getApp()).getOverlayPane();

	private DialogOverlayManager() {

	}

	final void register(final PseudoModalDialog dlg) {
		// The overlay's first child must be a Pane; dialog panes go there rather than onto the
		// overlay itself.
		Pane pn = (Pane) overlayPane.getChildren().get(0);
		pn.getChildren().add(dlg.getPane());
		dialogs.add(dlg);
		if (dialogs.size() == 1) {
			// first dialog: bring up the overlay
			overlayPane.toFront();
			overlayPane.setStyle("-fx-background-color: rgba(0, 0, 0, .5);");

			FxAnimations.animateOpacity(new Node[] { overlayPane }, new double[] { 1 }, null);
		}
		for (PseudoModalDialog other : dialogs) {
			if (other != dlg) {
				other.hideContent();
			}
		}
		updatePreventClose();

	}

	/**
	 * Closing is blocked while any registered dialog asks for it; an empty list clears the flag.
	 */
	private void updatePreventClose() {
		boolean preventAppClose = false;
		for (PseudoModalDialog dlg : dialogs) {
			preventAppClose = preventAppClose || dlg.isPreventCloseApp();
		}
		JavaApplication.getApp().setPreventClose(preventAppClose);
	}

	final void unregister(PseudoModalDialog dlg) {
		dialogs.remove(dlg);
		Pane pn = (Pane) overlayPane.getChildren().get(0);
		pn.getChildren().remove(dlg.getPane());
		if (dialogs.size() <= 0) {
			overlayPane.toBack();
			overlayPane.setStyle("-fx-background-color: transparent;");
			overlayPane.setOpacity(0.0);
		} else {
			// make last dialog active again and visible
			dialogs.get(dialogs.size() - 1).showContent();
		}
		updatePreventClose();
	}
}
