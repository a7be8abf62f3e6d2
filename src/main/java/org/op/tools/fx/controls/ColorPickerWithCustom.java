/*
 * Controller for an FXML-loaded HBox that pairs a ColorPicker with a button for custom colors.
 * create loads the layout, adds its root to the given pane and returns the controller. The button
 * handler loads a second FXML, links that controller back through setParent, and opens it in a
 * popover anchored to the button.
 */
package org.op.tools.fx.controls;

import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.FxTools;
import org.op.tools.fx.controls.popover.PopOverCreator;

public class ColorPickerWithCustom {
	public static String FXML = "/org/op/tools/fx/controls/ColorPickerWithCustom.fxml";
	
	@FXML
	public ColorPicker fxColorPicker;
	@FXML
	public Button fxBtnCustom;
	@FXML
	public HBox fxRoot;
	
	@FXML
	public ImageView fxImg;

	
	/**
	 * The loaded root is cast to Node and appended to p's children, so p must be non-null.
	 */
	public static ColorPickerWithCustom create(final Pane p) {
		final FxRootControl<ColorPickerWithCustom> control = FxTools.load(FXML);
		
		final ColorPickerWithCustom controller = control.controller;
		p.getChildren().add((Node) control.root);
		return controller;
	}
	
	@FXML
	public void fxHandleBtnCustom() {
		FxRootControl<ColorPickerWithCustomPopover> control = FxTools.load("/org/op/tools/fx/controls/ColorPickerWithCustomPopover.fxml");
		final ColorPickerWithCustomPopover popoverController = control.controller; 
		popoverController.setParent(this);
		PopOverCreator popOverCreator = new PopOverCreator();
		
		// Captured before the popover opens, so the second callback can restore the picker to the
		// color it held at that moment.
		final Color value = fxColorPicker.getValue();
		
		// The first Runnable applies the popover's selected color only when it is non-null; the
		// second puts the captured value back into the picker.
		popOverCreator.createPopOver(fxBtnCustom, (Node) control.root, popoverController, new Runnable() {
			@Override
			public final void run() {
					Color color = null;
					if ((color = popoverController.getSelectedColor()) != null) {
						ColorPickerWithCustomPopover.applyColor(color);
					}
			}
		}, new Runnable() {
			@Override
			public void run() {
				fxColorPicker.setValue(value);
			}
		});
	}

	

}
