/*
 * Checks the JavaFxApplication base class through TestApp: the order of its startup steps, temp
 * file cleanup and the log, properties and style sheets. It also checks the close confirmation and
 * the once-per-version tutorial. The uncaught error path runs in a child JVM because it halts the
 * process.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.Test;
import org.op.tools.db.options.AppOptionsStore;

class JavaFxApplicationTest {
	private final TestApp app = Fx.app();

	@Test
	void constructorRunsStartUpInOrder() throws Exception {
		// TestApp appends to startOrder in each overridden step, so this string holds only if a
		// single TestApp was built in this JVM.
		assertEquals("database handler logger properties details", TestApp.startOrder.toString());
		File temp = new File(System.getProperty("java.io.tmpdir"), TestApp.DESC.folderName);
		// Fx.app backdated old.tmp by two days and left fresh.tmp new; startup must remove only
		// the old one.
		assertFalse(new File(temp, "old.tmp").exists());
		assertTrue(new File(temp, "fresh.tmp").exists());
		String log = Files.readString(Path.of(System.getProperty("user.home"), ".fxtest", "FxTest_log.txt"));
		assertTrue(log.contains("Java: " + System.getProperty("java.version")));
	}

	@Test
	void propertiesAndStyleSheets() {
		assertEquals("Test window", app.getPropertyString("title"));
		// A missing key gives an empty string, and a non-boolean value such as the title reads as
		// false.
		assertEquals("", app.getPropertyString("missing"));
		assertTrue(app.getPropertyBool("flag"));
		assertFalse(app.getPropertyBool("title"));
		assertTrue(app.isPropertyContains("colors", "green"));
		assertFalse(app.isPropertyContains("colors", "pink"));
		List<String> css = app.getCssFiles();
		assertEquals(4, css.size());
		assertTrue(css.get(0).endsWith("/fx/base.css") && css.get(1).endsWith("/example.css") && css.get(2).endsWith("/example-os.css"));
		// The empty fourth entry of TestApp.FACE is kept in the list.
		assertEquals("", css.get(3));
	}

	private boolean requestClose() throws Exception {
		WindowEvent event = new WindowEvent(app.stage, WindowEvent.WINDOW_CLOSE_REQUEST);
		CompletableFuture<Boolean> consumed = Fx.async(() -> {
			// Runs the installed close handler directly on the FX thread; the close counts as
			// cancelled when the handler consumes the event.
			app.stage.getOnCloseRequest().handle(event);
			return event.isConsumed();
		});
		if (app.preventClose()) {
			// With close prevented, the handler asks first, and answering No must leave the event
			// consumed.
			Fx.click(Fx.dialog("Are you sure?"), "fxBtnNo");
		}
		return consumed.get(15, TimeUnit.SECONDS);
	}

	@Test
	void closeAsksOnlyWhenPrevented() throws Exception {
		assertFalse(requestClose());
		app.setPreventClose(true);
		try {
			assertTrue(requestClose());
		} finally {
			app.setPreventClose(false);
		}
	}

	private void expectTutorial(boolean force) throws Exception {
		CompletableFuture<Object> f = Fx.async(() -> {
			app.showTutorial(force);
			return null;
		});
		Stage d = Fx.dialog("Tutorial");
		// the arrows show in their 24x24 buttons, not clipped away
		Node next = Fx.node(d, "fxBtnNext");
		Fx.waitFor(() -> ">".equals(((Text) next.lookup(".text")).getText()));
		for (int i = 0; i < 3; i++) {
			// Three images give three pages: two clicks reach the last page, and the third click
			// closes the dialog.
			Fx.click(d, "fxBtnNext");
		}
		f.get(15, TimeUnit.SECONDS);
	}

	@Test
	void tutorialShowsOncePerVersionUnlessForced() throws Exception {
		expectTutorial(false);
		// After a showing, option 72 holds the app version "2.0" from TestApp.DESC, so an unforced
		// call then shows nothing.
		assertEquals("2.0", AppOptionsStore.getInstance().getOption(72));
		Fx.run(() -> app.showTutorial(false));
		assertFalse(Fx.isOpen("Tutorial"));
		expectTutorial(true);
	}

	@Test
	void uncaughtErrorShowsDialogCleansUpAndHalts() throws Exception {
		Process child = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "-Duser.home=" + System.getProperty("user.home"),
				"-Djava.io.tmpdir=" + Files.createTempDirectory("child"), UncaughtMain.class.getName())
				.redirectErrorStream(true).start();
		// Reads the merged output to its end before waiting, so a child blocked on a full pipe
		// cannot stall waitFor.
		String out = new String(child.getInputStream().readAllBytes());
		assertTrue(child.waitFor(60, TimeUnit.SECONDS));
		// UncaughtMain exits with 3 only after sleeping 20 s, so exit value 1 shows the process
		// was halted first.
		assertEquals(1, child.exitValue(), out);
		assertTrue(out.contains("DIALOG true") && out.contains("===UNCAUGHT ERROR==="), out);
		// The child runs with this JVM's user.home and sets option 53 to true before throwing, so
		// false here shows it was set back before the halt.
		assertEquals("false", AppOptionsStore.getInstance().getOption(53));
	}
}
