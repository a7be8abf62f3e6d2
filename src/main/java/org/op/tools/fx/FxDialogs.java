/*
 * Static helpers that open the application's modal dialogs. Each call loads a fresh dialog from
 * FXML through FxTools.load, sets up its controller with a message type, a message or input
 * fields, and shows it with a utility stage style and the shared cssSheets. Shorter overloads pass
 * null for the preferred width and height. The question and input helpers read the controller's
 * response after showModal returns, so callers get a button code or the entered values. Exception
 * dialogs are always parented to the application's main stage.
 */
package org.op.tools.fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.op.tools.app.JavaApplication;
import org.op.tools.fx.dialogs.AlertDialog;
import org.op.tools.fx.dialogs.ExceptionDialog;
import org.op.tools.fx.dialogs.InputDescriptor;
import org.op.tools.fx.dialogs.InputDialog;
import org.op.tools.logging.Logger;
import org.op.tools.misc.StringTools;

public class FxDialogs {

	/**
	 * Style sheets handed to every dialog opened here; empty unless the application assigns its
	 * own array, since the field is public and not final.
	 */
	public static String[] cssSheets = new String[] {};
	
	public static void error(Stage parentStage, String title, String text) {
		error(parentStage, title, text, null, null);
	}
	
	public static void error(Stage parentStage, String title, String text, Double prefWidth, Double prefHeight) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		// 2 = error message
		controller.setData(2, text);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets, prefWidth, prefHeight, null);
	}
	
	public static void exception(String msg) {
		FxRootControl<ExceptionDialog> result = FxTools.load("/org/op/tools/fx/dialogs/ExceptionDialogFxml.fxml");
		ExceptionDialog controller = result.controller;
		controller.setData(msg);
		// The cast to JavaFxApplication fails if the running application is not a JavaFX one. The
		// title is the localized label looked up by key.
		controller.showModal(result, ((JavaFxApplication)JavaApplication.getApp()).getMainStage(), JavaApplication.getLabel("cerr"), StageStyle.UTILITY, false, cssSheets);
	}
	
	public static void exception(Throwable e) {
		// The dialog text is the exception with its stack trace, a blank line, and then the
		// logger's full message.
		String msg = StringTools.toStringWithStackTrace(e) + "\n\n" + Logger.getLogger().getFullMessage();
		exception(msg);
	}
	
	public static void info(Stage parentStage, String title, String text) {
		info(parentStage, title, text, null, null);
	}
	
	public static void info(Stage parentStage, String title, String text, Double prefWidth, Double prefHeight) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		// 0 = info message
		controller.setData(0, text);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets, prefWidth, prefHeight, null);
	}
	
	public static void infoSecondButton(Stage parentStage, String title, String text, String secondButtonText, Runnable secondButtonTask) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		// Uses the extended setup, which takes the second button's caption and its task instead of
		// a message type.
		controller.setDataInfoExt(text, secondButtonText, secondButtonTask);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets, null, null, null);
	}

	/**
	 * Returns the controller's result map only when the response equals RESPONSE_OK; any other way
	 * of closing gives null, so callers can tell a cancel apart from an empty result.
	 */
	public static HashMap<String, String> input(Stage parentStage, String title, List<InputDescriptor> questions) {
		FxRootControl<InputDialog> result = FxTools.load(InputDialog.FXML);
		InputDialog controller = result.controller;
		controller.setInputfields(questions);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets);
		if (controller.getResponse() == InputDialog.RESPONSE_OK) {
			return controller.getInputResult();
		}
		return null;
	}       
	
	public static String input(Stage parentStage, String title, String question) {
		FxRootControl<InputDialog> result = FxTools.load(InputDialog.FXML);
		InputDialog controller = result.controller;
		List<InputDescriptor> dataList = new ArrayList<InputDescriptor>();
		// Wraps the single question in a one-item descriptor list. The answer is read back from
		// the result map under the question text itself, so a missing key yields null, just as a
		// cancel does.
		dataList.add(new InputDescriptor(0, question, false, "", true));
		controller.setInputfields(dataList);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets);
		if (controller.getResponse() == InputDialog.RESPONSE_OK) {
			HashMap<String, String> results = controller.getInputResult();
			return results.get(question);
		}
		return null;
	}       

	/**
	 * Delegates with message type 1 and no preferred size.
	 */
	public static void warn(Stage parentStage, String title, String text) {
		// 1 = warning message
		FxDialogs.warnInfo(parentStage, title, text, 1);
	}
	
	public static void warnInfo(Stage parentStage, String title, String text, int msgType) {
		FxDialogs.warnInfo(parentStage, title, text, msgType, null, null);
	}
	
	/**
	 * General form: msgType goes to the controller unchanged, so any type the dialog supports can
	 * be shown here.
	 */
	public static void warnInfo(Stage parentStage, String title, String text, int msgType, Double prefWidth, Double prefHeight) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		controller.setData(msgType, text);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets, prefWidth, prefHeight, null);
	}
	
	/**
	 * Returns the controller's raw response code. Unlike input, it is not compared with any
	 * constant here.
	 */
	public static int yesNo(Stage parentStage, String title, String text) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		// 3 = yes/no question
		controller.setData(3, text);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets);
		return controller.getResponse();
	}       
	
	/**
	 * Same flow as yesNo, but with the three-button question type; the caller interprets the
	 * returned code.
	 */
	public static int yesNoCancel(Stage parentStage, String title, String text) {
		FxRootControl<AlertDialog> result = FxTools.load("/org/op/tools/fx/dialogs/AlertDialogFxml.fxml");
		AlertDialog controller = result.controller;
		// 5 = yes/no/cancel question
		controller.setData(5, text);
		controller.showModal(result, parentStage, title, StageStyle.UTILITY, false, cssSheets);
		return controller.getResponse();
	}       

}
