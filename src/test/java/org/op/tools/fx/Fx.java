/*
 * Gives tests one shared TestApp, runs code on the JavaFX thread from the test thread, and waits
 * for windows and nodes to appear. app starts the platform once and builds the app through call.
 * async queues a Callable with Platform.runLater and returns a future; call blocks on that future
 * with a 20 s limit, and run and waitFor are built on call. The lookup helpers poll through
 * waitFor, so callers must be on a non-FX thread: a blocked FX thread could never run the queued
 * work, and each call would end in its 20 s timeout.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helpers: one shared TestApp, calls on the FX thread, and finding and pressing the buttons
 * of open windows.
 */
public class Fx {
	/**
	 * Built by the first app() call and then reused by every test class in the JVM.
	 */
	private static TestApp app;

	/**
	 * Synchronized so test classes running at the same time share one platform startup and one
	 * TestApp.
	 */
	public static synchronized TestApp app() {
		if (app == null) {
			try {
				// Paths are sorted in reverse so each folder's contents are deleted before the
				// folder itself; a missing folder makes walk throw, and that exception is ignored.
				Files.walk(new File(System.getProperty("user.home"), TestApp.DESC.folderName).toPath())
						.sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
			} catch (Exception e) {
			}
			File temp = new File(System.getProperty("java.io.tmpdir"), TestApp.DESC.folderName);
			temp.mkdirs();
			try {
				new File(temp, "fresh.tmp").createNewFile();
				new File(temp, "old.tmp").createNewFile();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Backdates old.tmp by 2 × 24 × 3600 × 1000 = 172,800,000 ms, which is two days, while
			// fresh.tmp keeps the current time; JavaFxApplicationTest expects startup to delete
			// only old.tmp.
			new File(temp, "old.tmp").setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
			JavaFxApplication.TESTRUN = true;
			// Keeps the FX runtime alive when the last window closes, since tests open and close
			// dialogs again and again.
			Platform.setImplicitExit(false);
			CompletableFuture<Void> started = new CompletableFuture<>();
			Platform.startup(() -> started.complete(null));
			// startup can return before its runnable has run, so this join waits until the FX
			// thread is ready before the app is built on it.
			started.join();
			app = call(TestApp::start);
			// an uncaught error would halt the test JVM: it is tested in a child JVM
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
		}
		return app;
	}

	public static <T> CompletableFuture<T> async(Callable<T> c) {
		CompletableFuture<T> f = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				// Any Throwable, errors included, completes the future exceptionally instead of
				// being lost on the FX thread, so the waiting test sees it.
				f.complete(c.call());
			} catch (Throwable e) {
				f.completeExceptionally(e);
			}
		});
		return f;
	}

	public static <T> T call(Callable<T> c) {
		try {
			// A timeout, an exception from the Callable or an interrupt all become an
			// AssertionError, so the test fails with the cause attached.
			return async(c).get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void run(Runnable r) {
		call(() -> {
			r.run();
			return null;
		});
	}

	public static void waitFor(BooleanSupplier condition) {
		// Fifteen second deadline; the condition is checked at least once before the deadline is
		// looked at, then again every 50 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			sleep(50);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** waits for a showing stage with the title */
	public static Stage dialog(String title) {
		// A one-element array is used because the lambda cannot assign a local; it carries the
		// match out of waitFor.
		Stage[] found = new Stage[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Stage && w.isShowing() && title.equals(((Stage) w).getTitle())) {
					found[0] = (Stage) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	public static boolean isOpen(String title) {
		// Answers at once without waiting, and matches any listed stage whose title is exactly
		// equal.
		return call(() -> Window.getWindows().stream().anyMatch(w -> w instanceof Stage && title.equals(((Stage) w).getTitle())));
	}

	/** waits for the node with the id in the window's scene */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T node(Window w, String id) {
		waitFor(() -> w.getScene().lookup("#" + id) != null);
		// Looks the node up again on the FX thread; because the cast is unchecked, a node of
		// another type fails with ClassCastException where the caller assigns it.
		return call(() -> (T) w.getScene().lookup("#" + id));
	}

	/** waits for the node with the id in any showing window, popups included */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T find(String id) {
		Node[] found = new Node[1];
		waitFor(() -> {
			List<Window> windows = new ArrayList<>(Window.getWindows());
			// The window list is searched from its end, so a window listed later, such as a popup
			// over its owner, wins over an earlier window with the same id.
			Collections.reverse(windows);
			for (Window w : windows) {
				if (w.isShowing() && w.getScene() != null && (found[0] = w.getScene().lookup("#" + id)) != null) {
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	/** the text fields of an input dialog, once it has built them */
	public static List<TextInputControl> fields(Stage d, int count) {
		GridPane grid = node(d, "fxGrid");
		// Waits for two grid children per field, for example 6 children when count is 3, then
		// keeps only the TextInputControl children in grid order.
		waitFor(() -> grid.getChildren().size() == 2 * count);
		return call(() -> grid.getChildren().stream().filter(n -> n instanceof TextInputControl).map(n -> (TextInputControl) n).toList());
	}

	/**
	 * Builds a single-click event with only the primary button down, no modifier keys and no pick
	 * result.
	 */
	public static MouseEvent mouse(EventType<MouseEvent> type, double x, double y, double screenX, double screenY) {
		return new MouseEvent(type, x, y, screenX, screenY, MouseButton.PRIMARY, 1, false, false, false, false, true, false,
				false, false, false, false, null);
	}

	public static void click(Window w, String id) {
		ButtonBase b = node(w, id);
		// fire sends the button's action on the FX thread without any mouse event.
		run(b::fire);
	}
}
