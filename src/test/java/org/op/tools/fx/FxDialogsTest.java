/*
 * Drives each FxDialogs variant the way a user would. Each dialog call is started on the FX thread
 * with Fx.async instead of Fx.call. This leaves the test thread free to find the dialog by title,
 * read and change its controls and close it. The returned future then completes with the dialog's
 * result, which is read through get. Controls are reached by their fx ids.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.op.tools.app.JavaApplication;
import org.op.tools.fx.dialogs.InputDescriptor;
import org.op.tools.fx.dialogs.TutorialCarouselDialog;

class FxDialogsTest {
	/**
	 * The field initialiser starts the shared app on first use; every test opens its dialogs over
	 * this stage.
	 */
	private final Stage main = Fx.app().stage;

	static <T> T get(CompletableFuture<T> f) throws Exception {
		// Fifteen seconds, a little under Fx.call's twenty, so a dialog call that never returns
		// fails here with a TimeoutException.
		return f.get(15, TimeUnit.SECONDS);
	}

	@Test
	void messageDialogsShowTheirTextAndCloseOnOk() throws Exception {
		// info, warn, error and warnInfo are checked the same way: title t, text "text " + t, Yes
		// hidden, closed by OK.
		List<Consumer<String>> calls = List.of(t -> FxDialogs.info(main, t, "text " + t), t -> FxDialogs.warn(main, t, "text " + t),
				t -> FxDialogs.error(main, t, "text " + t), t -> FxDialogs.warnInfo(main, t, "text " + t, 0));
		for (int i = 0; i < calls.size(); i++) {
			// Each variant gets its own title, msg0 to msg3, so Fx.dialog cannot match the dialog
			// from the previous round.
			String title = "msg" + i;
			Consumer<String> c = calls.get(i);
			CompletableFuture<Object> f = Fx.async(() -> {
				c.accept(title);
				return null;
			});
			Stage d = Fx.dialog(title);
			assertEquals("text " + title, Fx.<Label>node(d, "fxLblText").getText());
			assertFalse(Fx.<Button>node(d, "fxBtnYes").isVisible());
			Fx.click(d, "fxBtnOk");
			get(f);
		}
		CompletableFuture<Object> f = Fx.async(() -> {
			Fx.app().showRunningInstanceError();
			return null;
		});
		Stage d = Fx.dialog("Error");
		// The message names the application from TestApp.DESC.
		assertEquals("FxTest is already running.", Fx.<Label>node(d, "fxLblText").getText());
		Fx.click(d, "fxBtnOk");
		get(f);
	}

	@Test
	void secondButtonRunsItsTaskAndCloses() throws Exception {
		AtomicBoolean ran = new AtomicBoolean();
		CompletableFuture<Object> f = Fx.async(() -> {
			FxDialogs.infoSecondButton(main, "second", "text", "More", () -> ran.set(true));
			return null;
		});
		Stage d = Fx.dialog("second");
		// The extra button uses the No slot with the given caption.
		assertEquals("More", Fx.<Button>node(d, "fxBtnNo").getText());
		Fx.click(d, "fxBtnNo");
		get(f);
		assertTrue(ran.get());
		assertFalse(d.isShowing());
	}

	@Test
	void questionsAnswerYesNoAndCancel() throws Exception {
		// Each case pairs the button to press with the expected answer: Yes gives 1, No gives 0
		// and Cancel gives 2. Null means the window is closed with no button, which also gives 2.
		String[][] cases = { { "fxBtnYes", "1" }, { "fxBtnNo", "0" }, { "fxBtnCancel", "2" }, { null, "2" } };
		for (String[] c : cases) {
			CompletableFuture<Integer> f = Fx.async(() -> FxDialogs.yesNoCancel(main, "q", "Sure?"));
			Stage d = Fx.dialog("q");
			if (c[0] == null) {
				Fx.run(d::close);
			} else {
				Fx.click(d, c[0]);
			}
			assertEquals(Integer.parseInt(c[1]), get(f));
		}
		CompletableFuture<Integer> f = Fx.async(() -> FxDialogs.yesNo(main, "yn", "Sure?"));
		Stage d = Fx.dialog("yn");
		// yesNo keeps the Cancel button in the scene but hidden.
		assertFalse(Fx.<Button>node(d, "fxBtnCancel").isVisible());
		Fx.click(d, "fxBtnYes");
		assertEquals(1, get(f));
	}

	@Test
	void inputReturnsTypedTextOnOkAndNullOnCancel() throws Exception {
		CompletableFuture<String> f = Fx.async(() -> FxDialogs.input(main, "in", "Name?"));
		Stage d = Fx.dialog("in");
		// opens over its parent: the top edge above the parent's middle
		assertTrue(d.getY() > main.getY() && d.getY() < main.getY() + main.getHeight() / 2, "dialog at y " + d.getY());
		// Fx.fields waits until the dialog has built its single field before any text is typed.
		TextInputControl field = Fx.fields(d, 1).get(0);
		Fx.run(() -> field.setText("Ann"));
		Fx.click(d, "fxBtnOk");
		assertEquals("Ann", get(f));

		f = Fx.async(() -> FxDialogs.input(main, "in", "Name?"));
		d = Fx.dialog("in");
		// Waits for the field even though nothing is typed, so Cancel is pressed on a fully built
		// dialog and the result must be null.
		Fx.fields(d, 1);
		Fx.click(d, "fxBtnCancel");
		assertNull(get(f));
	}

	@Test
	void inputListOrdersFieldsAndKeysAnswersByLabel() throws Exception {
		// The descriptors are given out of order, with first numbers 2, 0, 1. The assertions
		// expect the fields in that numeric order, a to c, and the answers keyed by the second
		// argument.
		List<InputDescriptor> questions = List.of(new InputDescriptor(2, "c", false, "", false),
				new InputDescriptor(0, "a", false, "first", true), new InputDescriptor(1, "b", true, "", true));
		CompletableFuture<HashMap<String, String>> f = Fx.async(() -> FxDialogs.input(main, "list", questions));
		Stage d = Fx.dialog("list");
		List<TextInputControl> fields = Fx.fields(d, 3);
		assertEquals("first", fields.get(0).getText());
		assertTrue(fields.get(0) instanceof TextField);
		// Only the descriptor for b has its third argument true, and its field must be a TextArea.
		assertTrue(fields.get(1) instanceof TextArea);
		// The field for c, the only descriptor whose last flag is false, is read-only and left
		// empty, so its answer is "".
		assertFalse(fields.get(2).isEditable());
		Fx.run(() -> fields.get(1).setText("two\nlines"));
		Fx.click(d, "fxBtnOk");
		HashMap<String, String> answers = get(f);
		assertEquals("first", answers.get("a"));
		assertEquals("two\nlines", answers.get("b"));
		assertEquals("", answers.get("c"));
	}

	@Test
	void exceptionDialogShowsStackTraceAndLog() throws Exception {
		// Written before the error, so the dialog's text must include recent log output as well as
		// the stack trace.
		JavaApplication.log("log line before the error");
		CompletableFuture<Object> f = Fx.async(() -> {
			FxDialogs.exception(new IllegalStateException("boom"));
			return null;
		});
		Stage d = Fx.dialog("Error");
		TextArea text = Fx.node(d, "fxTxtMessage");
		assertTrue(text.getText().contains("java.lang.IllegalStateException: boom"));
		// The exception is created inside this test's lambda, so a frame of this class must appear
		// in the printed trace.
		assertTrue(text.getText().contains("at org.op.tools.fx.FxDialogsTest"));
		assertTrue(text.getText().contains("log line before the error"));
		assertFalse(text.isEditable());
		Fx.click(d, "fxBtnClose");
		get(f);
	}

	@Test
	void tutorialNavigatesPagesAndClosesAfterTheLast() throws Exception {
		CompletableFuture<Object> f = Fx.async(() -> {
			TutorialCarouselDialog.show(main, Fx.app().getTutorialImages(), "tut");
			return null;
		});
		Stage d = Fx.dialog("tut");
		HBox pages = Fx.node(d, "fxHbButtons");
		Button next = Fx.node(d, "fxBtnNext");
		Button prev = Fx.node(d, "fxBtnPrev");
		// TestApp's three tutorial images give three page buttons; the wait covers the dialog
		// building them after it is shown.
		Fx.waitFor(() -> pages.getChildren().size() == 3);
		assertTrue(prev.isDisabled());
		assertEquals("Welcome to FxTest", Fx.<Label>node(d, "fxLblHeader").getText());
		Fx.run(next::fire);
		// Page highlighting moves between the style classes tutbtnnavon and tutbtnnavoff.
		assertTrue(pages.getChildren().get(1).getStyleClass().contains("tutbtnnavon"));
		assertTrue(pages.getChildren().get(0).getStyleClass().contains("tutbtnnavoff"));
		assertFalse(prev.isDisabled());
		// The third page button jumps straight to the last page, where Next turns into the exit
		// button.
		Fx.run(((Button) pages.getChildren().get(2))::fire);
		assertTrue(next.getStyleClass().contains("tutbtnexit"));
		Fx.run(prev::fire);
		assertTrue(next.getStyleClass().contains("tutbtnnext"));
		// Forces CSS now instead of at the next pulse, so the page button already has its
		// background fills when checked.
		Fx.run(() -> d.getScene().getRoot().applyCss());
		assertTrue(Fx.call(() -> ((Region) pages.getChildren().get(0)).getBackground().getFills().size() > 0));
		// From page 2, Next reaches page 3 and the dialog stays open; Next on page 3 closes it and
		// completes the future.
		Fx.run(next::fire);
		assertTrue(d.isShowing());
		Fx.run(next::fire);
		get(f);
		assertFalse(d.isShowing());
	}
}
