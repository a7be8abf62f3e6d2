package org.op.tools.fx.dialogs;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

/**
 * Message and question dialog: 0 info, 1 warning, 2 error (one OK button), 3 yes/no, 5
 * yes/no/cancel. The response is 1 for yes or OK, 0 for no and 2 for cancel or a closed window.
 */
public class AlertDialog extends ModalDialog {

	public static final int RESPONSE_YES = 1, RESPONSE_NO = 0, RESPONSE_CANCEL = 2;

	@FXML
	public Label fxLblText;
	@FXML
	public Button fxBtnOk, fxBtnYes, fxBtnNo, fxBtnCancel;

	/**
	 * Starts as cancel, so closing the window without any button reads as cancel.
	 */
	private int response = RESPONSE_CANCEL;
	private Runnable secondButtonTask = null;

	@Override
	protected void doWhenDialogOpen() {
	}

	@FXML
	public void fxHandleBtnOk() {
		response = RESPONSE_YES;
		close();
	}

	@FXML
	public void fxHandleBtnNo() {
		response = RESPONSE_NO;
		close();
		// The task runs after close, with the response already set to no.
		if (secondButtonTask != null) {
			secondButtonTask.run();
		}
	}

	@FXML
	public void fxHandleBtnCancel() {
		response = RESPONSE_CANCEL;
		close();
	}

	public int getResponse() {
		return response;
	}

	/**
	 * Types 0, 1 and 2 differ only in their text here; any type other than 3 or 5 shows only OK.
	 */
	public void setData(int msgType, String text) {
		fxLblText.setText(text);
		boolean question = msgType == 3 || msgType == 5;
		show(fxBtnOk, !question);
		show(fxBtnYes, question);
		show(fxBtnNo, question);
		show(fxBtnCancel, msgType == 5);
	}

	/**
	 * Info message with a second button that closes the dialog and runs the task.
	 */
	public void setDataInfoExt(String text, String secondButtonText, Runnable task) {
		// The no button serves as the second button, so choosing it gives RESPONSE_NO.
		setData(0, text);
		secondButtonTask = task;
		fxBtnNo.setText(secondButtonText);
		show(fxBtnNo, true);
	}

	private static void show(Button button, boolean visible) {
		button.setVisible(visible);
		button.setManaged(visible);
	}
}
