package org.op.tools.fx;

import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

import org.op.tools.db.options.AppOptionsStore;

/**
 * Child JVM of JavaFxApplicationTest: throws on a worker thread, reports the exception dialog and
 * closes it; UncaughtErrorHandler then halts the process.
 */
public class UncaughtMain {

	public static void main(String[] args) throws Exception {
		CompletableFuture<Void> started = new CompletableFuture<>();
		Platform.startup(() -> started.complete(null));
		started.join();
		// Fx.app is not used: it would clear the shared user home folder and replace the app's
		// uncaught exception handler.
		Fx.call(TestApp::start);
		// Set to true so the parent can check that the handler reset it.
		AppOptionsStore.getInstance().setOption(53, true);
		new Thread(() -> {
			throw new IllegalStateException("child boom");
		}).start();
		Stage d = Fx.dialog("Error");
		TextArea text = Fx.node(d, "fxTxtMessage");
		System.out.println("DIALOG " + Fx.call(() -> text.getText().contains("child boom")));
		Fx.click(d, "fxBtnClose");
		// If the handler never halts, the exit value 3 makes the parent test fail.
		Thread.sleep(20000);
		System.exit(3);
	}
}
