package org.op.tools.fx.dialogs;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;

/**
 * Shows an error report in a read-only text area.
 */
public class ExceptionDialog extends ModalDialog {

	@FXML
	public TextArea fxTxtMessage;

	@Override
	protected void doWhenDialogOpen() {
	}

	@FXML
	public void fxHandleBtnClose() {
		close();
	}

	/**
	 * Replaces any earlier text rather than adding to it.
	 */
	public void setData(String msg) {
		fxTxtMessage.setText(msg);
	}
}
