package org.op.tools.fx.example;

import javafx.application.Application;

/**
 * Starts the example; kept apart from the Application class so JavaFX loads from the class path.
 */
public class ExampleMain {

	public static void main(String[] args) {
		// Names ExampleLauncher explicitly, because this class is not an Application.
		Application.launch(ExampleLauncher.class, args);
	}
}
