package org.op.tools.fx.dialogs;

import javafx.stage.Stage;

/**
 * Changes a dialog's stage before it is shown.
 */
public interface IDialogStageCustomizer {
	void customize(Stage stage);
}
