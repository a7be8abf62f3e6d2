/*
 * JavaFX starts this class and passes its primary stage to a new example application, which shows
 * the main window.
 */
package org.op.tools.fx.example;

import javafx.application.Application;
import javafx.stage.Stage;

public class ExampleLauncher extends Application {

	@Override
	public void start(Stage stage) {
		new ExampleApp(this, stage).show();
	}
}
