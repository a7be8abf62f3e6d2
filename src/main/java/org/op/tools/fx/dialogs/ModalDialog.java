/*
 * Base for real modal windows. showModal builds a window-modal stage owned by a parent, the main
 * stage by default, around an FXML-loaded root, applies styles and size, and blocks in showAndWait
 * until the dialog closes. Subclasses fill in their content in doWhenDialogOpen, which is queued
 * on the FX thread to run after the stage is shown, and finish through close(). For undecorated or
 * transparent styles the application overlay is raised and dimmed while the dialog is open and
 * dropped again once showAndWait returns. With parentControlled set, iconifying the dialog also
 * iconifies its parent chain, and dragging the root moves the parent stage.
 */
package org.op.tools.fx.dialogs;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.op.tools.app.JavaApplication;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.JavaFxApplication;
import org.op.tools.fx.StageHierarchy;
import org.op.tools.fx.WindowDrag;

public abstract class ModalDialog extends Parent {

	/**
	 * Opacity of the application overlay while an undecorated or transparent
	 * dialog is shown
	 */
	public static final double OVERLAY_OPACITY = 0.4;

	protected StageHierarchy dialogStage = null;
	boolean parentControlled = false;
	protected Stage parentStage = null;
	protected Scene scene = null;
	protected Pane rootPane = null;

	protected void close() {
		dialogStage.close();
	}

	protected abstract void doWhenDialogOpen();

	@FXML
	public void fxHandleBtnMinimize() {
		dialogStage.setIconified(true);
	}

	public StageHierarchy getDialogStage() {
		return dialogStage;
	}

	public void showModal(FxRootControl fxrc, Stage parentWin, String title, StageStyle style) {
		showModal(fxrc, parentWin, title, style, false, null);
	}

	public void showModal(FxRootControl fxrc, Stage parentWin, String title, StageStyle style, boolean parentControlled) {
		showModal(fxrc, parentWin, title, style, parentControlled, null);
	}

	public void showModal(FxRootControl fxrc, Stage parentWin, String title, StageStyle style, boolean parentControlled,
			String[] cssSheets) {
		showModal(fxrc, parentWin, title, style, parentControlled, cssSheets, null, null, null);
	}

	public void showModal(FxRootControl fxrc, Stage parentWin, String title, StageStyle style, boolean parentControlled,
			String[] cssSheets, Double prefWidth, Double prefHeight, IDialogStageCustomizer ctsm) {
		try {
			// Returns without showing anything if the main stage's window is not showing; an
			// exception during this check is printed and the dialog is shown anyway.
			if (!((JavaFxApplication) JavaApplication.getApp()).getMainStage().getScene().getWindow().isShowing()) {
				System.out.println("showing when closed?!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.parentControlled = parentControlled;
		if (parentWin == null) {
			parentWin = ((JavaFxApplication) JavaApplication.getApp()).getMainStage();
		}
		parentStage = parentWin;
		rootPane = (Pane) fxrc.root;
		dialogStage = new StageHierarchy();
		if (this.parentControlled) {
			dialogStage.setParentWindow(parentStage);
		}
		try {
			dialogStage.getIcons().add(((JavaFxApplication) JavaApplication.getApp()).getAppIcon());
		} catch (Exception e) {
			// at least we tried to get the icon.
		}
		scene = new Scene(rootPane, Color.TRANSPARENT);
		if (cssSheets != null) {
			for (String css : cssSheets) {
				scene.getStylesheets().add(css);
			}
		}
		dialogStage.iconifiedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Reacts only to a change from not iconified to iconified, and only for
				// parent-controlled dialogs. It walks up through StageHierarchy parents and
				// iconifies each one, stopping after the first parent that is a plain Stage.
				if (newValue && !oldValue && ModalDialog.this.parentControlled) {
					// iconify the whole chain of parent stages
					StageHierarchy shc = dialogStage;
					while (shc.getParentStage() != null) {
						Stage parent = shc.getParentStage();
						shc.getParentStage().setIconified(true);
						if (parent instanceof StageHierarchy) {
							shc = (StageHierarchy) parent;
						} else {
							break;
						}
					}
				}
			}
		});
		dialogStage.setScene(scene);
		dialogStage.setTitle(title);
		dialogStage.initModality(Modality.WINDOW_MODAL);
		dialogStage.initOwner(parentStage);
		dialogStage.initStyle(style);
		if (ctsm != null) {
			ctsm.customize(dialogStage);
		}
		// center the window over the parent
		if (parentStage != null) {
			dialogStage.setX(parentStage.getX() + (parentStage.getWidth() - rootPane.getPrefWidth()) / 2);
			dialogStage.setY(parentStage.getY() + (parentStage.getHeight() - rootPane.getPrefHeight()) / 2);
		}
		if (this.parentControlled) {
			WindowDrag wd = new WindowDrag(parentStage);
			wd.addDraggableNode(rootPane);
		}
		if (style == StageStyle.UNDECORATED || style == StageStyle.TRANSPARENT) {
			Pane overlayPane = ((JavaFxApplication) JavaApplication.getApp()).getOverlayPane();
			overlayPane.toFront();
			overlayPane.setOpacity(OVERLAY_OPACITY);
		}
		if (style == StageStyle.UNDECORATED || style == StageStyle.TRANSPARENT) {
			rootPane.getStyleClass().add("defaultWindowTransparent");
		} else {
			rootPane.getStyleClass().add("defaultWindowUtility");
		}
		if (prefWidth != null) {
			dialogStage.setWidth(prefWidth);
		}
		if (prefHeight != null) {
			dialogStage.setHeight(prefHeight);
		}
		// Queued before showAndWait so it runs once the stage is up, because showAndWait blocks
		// this method until close().
		Platform.runLater(new Runnable() {
			public void run() {
				dialogStage.toFront();
				doWhenDialogOpen();
			}
		});
		try {
			dialogStage.showAndWait();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs only after the dialog has closed, undoing the overlay raise made before showing.
		if (style == StageStyle.UNDECORATED || style == StageStyle.TRANSPARENT) {
			Pane overlayPane = ((JavaFxApplication) JavaApplication.getApp()).getOverlayPane();
			overlayPane.toBack();
			overlayPane.setOpacity(0.0);
		}

	}

}
