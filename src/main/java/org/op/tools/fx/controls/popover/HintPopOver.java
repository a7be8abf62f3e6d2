/*
 * A popover body that shows a hint text read from a HintedControl and supplies the OK and cancel
 * buttons and the arrow placement that PopOverCreator asks for. The label is filled both when FXML
 * injection finishes and when the hinted control is set, so the two can happen in either order.
 */
package org.op.tools.fx.controls.popover;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;

import org.controlsfx.control.PopOver;

public class HintPopOver extends AnchorPane implements IPopOverCloseable {
	public static final String FXML = "/org/op/tools/fx/controls/popover/HintPopOver.fxml";

	@FXML
	public Button fxBtnOk, fxBtnCancel;

	@FXML
	public Label fxLblHint = null;
	
	private HintedControl hintControl = null;

	
	public HintPopOver() {
	}

	@Override
	public void closePopOver() {
		setVisible(false);
	}

	@Override
	public PopOver.ArrowLocation getArrowLocation() {
		if (hintControl!=null) {
			return hintControl.getArrowLocation();
		}
		// Without a hinted control the arrow defaults to the left centre.
		return PopOver.ArrowLocation.LEFT_CENTER;
	}

	@Override
	public Button getCancelButton() {
		return fxBtnCancel;
	}

	@Override
	public Button getCloseButton() {
		return fxBtnOk;
	}
	
	@FXML
	public void initialize() {
		updateHint();
	}

	@Override
	public boolean isNoArrow() {
		return false;
	}

	public void setHintControl (HintedControl hintCtrl) {
		this.hintControl = hintCtrl;
		updateHint();
	}
	
	private void updateHint() {
		// Before FXML injection the label is null and before setHintControl the control is null,
		// so nothing is written until both exist.
		if (fxLblHint != null && hintControl!=null) {
			fxLblHint.setText(hintControl.getText());
		}
	}

	
}
