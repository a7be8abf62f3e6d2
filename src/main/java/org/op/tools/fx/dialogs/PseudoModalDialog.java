/*
 * In-window dialog drawn on the application's overlay pane instead of in its own stage. show wraps
 * the given root in a rounded VBox with a bold header and an optional close button. It sizes that
 * box as a fraction of the overlay, keeps it in step with overlay resizes, registers it with the
 * overlay manager and only then calls init. close unregisters the dialog, marks it closed and runs
 * the optional close callback. Subclasses decide whether an open dialog blocks closing the
 * application.
 */
package org.op.tools.fx.dialogs;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.op.tools.app.JavaApplication;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.JavaFxApplication;

public abstract class PseudoModalDialog {

	private Pane pane = null;
	private FxRootControl fxRoot = null;
	/**
	 * Relies on the looked-up colours -basecolor-dark and -linecolor-light being defined in the
	 * active stylesheets.
	 */
	public static String CSS_PANE_ROOT = "" + "-fx-background-color: -basecolor-dark;" + "-fx-background-radius:10;"
			+ "-fx-border-radius:10;" + "-fx-border-color:-linecolor-light;"
			+ "-fx-effect: dropshadow( three-pass-box, rgba(0,0,0,1) , 10, 0.25 , 7, 7 );";

	private Runnable onClose = null;
	/**
	 * Set on close so the overlay size listeners stop resizing this dialog's container and remove
	 * themselves at the overlay's next resize.
	 */
	boolean closed = false;

	/**
	 * default single shot start up instruction list to be called once the dialog
	 * is open and ready
	 */
	protected abstract void init();

	private static double defaultWidthFraction = 0.75;

	/**
	 * Unregistering first lets the manager show the previous dialog again and recompute close
	 * prevention before the callback runs.
	 */
	protected void close() {
		DialogOverlayManager.getInstance().unregister(this);
		closed = true;
		if (onClose != null) {
			onClose.run();
		}
	}

	/**
	 * Zero makes the height follow the content root's height at show time. A positive value sizes
	 * the container to that fraction of the overlay height and lets it track overlay height
	 * changes.
	 */
	protected double getHeightFraction() {
		return 0;
	}

	final Pane getPane() {
		return pane;
	}

	/**
	 * set the width relative to overlay pane
	 * 
	 * @return default 75%
	 */
	protected double getWidthFraction() {
		return defaultWidthFraction;
	}

	protected abstract boolean isPreventCloseApp();

	/**
	 * Detaches the content root and disables the container while the header stays in place; the
	 * manager calls this when a newer dialog is registered.
	 */
	final void hideContent() {
		pane.getChildren().remove(fxRoot.root);
		pane.setDisable(true);
	}

	final void showContent() {
		// The guard avoids adding the root a second time, which JavaFX rejects as a duplicate
		// child.
		if (!pane.getChildren().contains(fxRoot.root)) {
			pane.getChildren().add((Node) fxRoot.root);
		}
		pane.setDisable(false);
	}

	public void show(FxRootControl fxRoot, String headerLabel, boolean closeButton) {
		show(fxRoot, headerLabel, closeButton, null);
	}

	public void show(FxRootControl fxRoot, String headerLabel, boolean closeButton, Runnable runOnClose) {
		this.onClose = runOnClose;
		this.fxRoot = fxRoot;
		Pane overlayPane = ((JavaFxApplication) JavaApplication.getApp()).getOverlayPane();
		Pane mainRoot = (Pane) fxRoot.root;
		// Width is a fraction of the overlay's current width, e.g. a 1200-wide overlay and the
		// default 0.75 give a 900-wide container.
		double initialWidth = overlayPane.getWidth() * getWidthFraction();
		VBox container = new VBox();
		container.setPrefWidth(initialWidth);
		container.setMaxWidth(initialWidth);
		if (getHeightFraction() == 0) {
			// Takes the root's height once, when show runs; later changes to the root's height are
			// not followed.
			container.setPrefHeight(mainRoot.getHeight());
			container.setMaxHeight(mainRoot.getHeight());
		} else {
			double initialHeight = overlayPane.getHeight() * getHeightFraction();
			container.setPrefHeight(initialHeight);
			container.setMaxHeight(initialHeight);
		}

		container.setSpacing(5);
		container.setPadding(new Insets(5));
		overlayPane.widthProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if (closed) observable.removeListener(this);
				if (!closed) {
					double nw = newValue.doubleValue() * getWidthFraction();
					container.setPrefWidth(nw);
					container.setMaxWidth(nw);
				}
			}
		});
		overlayPane.heightProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
				if (closed) observable.removeListener(this);
				// Height tracking applies only when the height fraction is positive.
				if (!closed && getHeightFraction() > 0) {
					double nh = newValue.doubleValue() * getHeightFraction();
					container.setPrefHeight(nh);
					container.setMaxHeight(nh);
				}
			}
		});
		pane = container;
		HBox headerRow = new HBox();
		HBox.setHgrow(headerRow, Priority.ALWAYS);
		VBox.setVgrow(headerRow, Priority.NEVER);
		headerRow.setAlignment(Pos.TOP_CENTER);
		Label headerLabelObject = new Label(headerLabel);
		headerLabelObject.setTextAlignment(TextAlignment.CENTER);
		headerLabelObject.setAlignment(Pos.CENTER);
		headerLabelObject.setStyle("-fx-font-weight:bold;");
		headerLabelObject.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(headerLabelObject, Priority.ALWAYS);
		headerRow.getChildren().add(headerLabelObject);
		if (closeButton) {
			Button btnClose = new Button("");
			btnClose.setId("btnClosePseudo");
			btnClose.setPrefHeight(14);
			btnClose.setMaxHeight(14);
			btnClose.setPrefWidth(14);
			btnClose.setMaxWidth(14);
			HBox.setHgrow(btnClose, Priority.NEVER);
			VBox.setVgrow(btnClose, Priority.NEVER);
			headerRow.getChildren().add(btnClose);
			btnClose.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					close();
				}
			});
		}
		pane.getChildren().add(headerRow);
		// The content root sits below the header, and its vertical growth is off, so the VBox
		// gives it no extra height.
		pane.getChildren().add((Node) fxRoot.root);
		pane.setStyle(CSS_PANE_ROOT);
		VBox.setVgrow((Node) fxRoot.root, Priority.NEVER);
		// Registration comes after the container is built because the manager adds getPane() to
		// the overlay; init runs last so subclasses see a dialog that is already on screen.
		DialogOverlayManager.getInstance().register(this);
		this.init();
	}

}
