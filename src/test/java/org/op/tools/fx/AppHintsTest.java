/*
 * Tests AppHints with hints that each have a fixed id and text. It expects a hint to wait for the
 * hint it depends on and each OK answer to be stored as true under its id in MiscDataStore. It
 * also expects a cancel to store "2.0" as app option 46 and stop later hints, and the hint
 * semaphore to end with exactly one free permit. Option 46 is cleared at the start and set back to
 * null at the end.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.Test;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.db.options.MiscDataStore;
import org.op.tools.fx.controls.popover.HintedControl;
import org.op.tools.fx.controls.popover.PopOverCreator;

class AppHintsTest {

	/**
	 * The text "hint " plus the id is what answer() matches to find the hint's popover.
	 */
	static class Hint extends HintedControl {
		final int id, dependsOn;

		Hint(int id, int dependsOn) {
			this.id = id;
			this.dependsOn = dependsOn;
		}

		@Override
		public int getHintId() {
			return id;
		}

		@Override
		public int getDependsOnHint() {
			return dependsOn;
		}

		@Override
		public Node getHintedNode() {
			return Fx.app().button;
		}

		@Override
		public PopOver.ArrowLocation getArrowLocation() {
			return PopOver.ArrowLocation.LEFT_TOP;
		}

		@Override
		public String getText() {
			return "hint " + id;
		}
	}

	/**
	 * -1 marks no dependency, which follows the negative-for-none rule of HintedControl.
	 */
	static class HintA extends Hint {
		HintA(int id) {
			super(id, -1);
		}
	}

	/**
	 * Depends on 901 and is added before it, so the order of adding must not decide the order of
	 * showing.
	 */
	static class HintB extends Hint {
		HintB() {
			super(902, 901);
		}
	}

	static class HintC extends Hint {
		HintC() {
			super(904, -1);
		}
	}

	/**
	 * Has no node to point at; the test expects it to be marked shown anyway and to give its
	 * permit back.
	 */
	static class HintD extends Hint {
		HintD() {
			super(905, -1);
		}

		@Override
		public Node getHintedNode() {
			return null;
		}
	}

	/**
	 * Counts the latch down when getHintedNode is called, so the test knows the hint has been
	 * reached.
	 */
	static class HintE extends Hint {
		final CountDownLatch asked = new CountDownLatch(1);

		HintE() {
			super(906, -1);
		}

		@Override
		public Node getHintedNode() {
			asked.countDown();
			return super.getHintedNode();
		}
	}

	/** the most free permits seen in half a second: the worker holds one only for a moment while it checks a control */
	private static int freePermits() {
		int most = 0;
		for (int i = 0; i < 10; i++, Fx.sleep(50)) {
			most = Math.max(most, AppHints.getInstance().hintSemaphore.availablePermits());
		}
		return most;
	}

	private static void answer(String text, String button) {
		Window[] pop = new Window[1];
		// pop[0] is assigned while the match runs, so after the wait it holds the showing window
		// whose hint label has the text.
		Fx.waitFor(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && w.getScene().lookup("#fxLblHint") != null
				&& text.equals(((Label) (pop[0] = w).getScene().lookup("#fxLblHint")).getText())));
		// The button id, fxBtnOk or fxBtnCancel, is looked up in that window's scene.
		Fx.run(((Button) pop[0].getScene().lookup("#" + button))::fire);
		Fx.waitFor(() -> !pop[0].isShowing());
	}

	@Test
	void hintsShowOnceAfterTheirDependencyAndCancelStopsAll() throws Exception {
		// Runs first, since OptionsDatabase.open reads its path from JavaApplication.getApp().
		Fx.app();
		// Removes a cancel stored by an earlier run; after the cancel below the test expects "2.0"
		// here.
		AppOptionsStore.getInstance().setOption(46, (String) null);
		HintA duplicate = new HintA(903);
		AppHints.getInstance().addHint(new HintB());
		AppHints.getInstance().addHint(new HintA(901));
		Fx.sleep(200);
		// Added while hint 901 is pending; the test expects the cancel on 902 to keep it from ever
		// being marked shown.
		AppHints.getInstance().addHint(duplicate);
		answer("hint 901", "fxBtnOk");
		// OK on 901 stores true under 901, while 902 is not yet answered.
		assertTrue(MiscDataStore.getInstance().getOptionBool(901));
		assertFalse(MiscDataStore.getInstance().getOptionBool(902));

		answer("hint 902", "fxBtnCancel");
		assertEquals("2.0", AppOptionsStore.getInstance().getOption(46));
		AppHints.getInstance().addHint(new HintC());
		// HintC was added after the cancel; 2.5 s later it must have opened no popover and stored
		// nothing.
		Fx.sleep(2500);
		assertFalse(PopOverCreator.hasOpenPops());
		assertFalse(MiscDataStore.getInstance().getOptionBool(904));
		assertFalse(duplicate.isShown());
		// hiding the hinted button's container after its hints closed frees no extra permit
		Fx.run(() -> {
			Fx.app().content.setVisible(false);
			Fx.app().content.setVisible(true);
		});
		// Exactly one free permit means no hint still holds it and none was released twice.
		assertEquals(1, freePermits());

		// a hint without a node, and one whose version is stored while it waits for the FX thread, free the permit too
		AppOptionsStore.getInstance().setOption(46, (String) null);
		HintD noNode = new HintD();
		AppHints.getInstance().addHint(noNode);
		// The test waits until the node-less hint counts as shown, which here happens without a
		// popover.
		Fx.waitFor(noNode::isShown);
		HintE late = new HintE();
		CountDownLatch fxFree = new CountDownLatch(1);
		// Blocks the FX thread on fxFree, so no work posted to it can run until the latch opens.
		Platform.runLater(() -> {
			try {
				fxFree.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		AppHints.getInstance().addHint(late);
		// Waits at most 15 s for HintE's node to be requested; the cancel value is then stored
		// while the FX thread is still blocked.
		boolean asked = late.asked.await(15, TimeUnit.SECONDS);
		AppOptionsStore.getInstance().setOption(46, "2.0");
		fxFree.countDown();
		// Asserted only after the FX thread is released, so a timeout cannot leave it blocked.
		assertTrue(asked);
		assertEquals(1, freePermits());
		assertFalse(PopOverCreator.hasOpenPops());
		// Leaves option 46 unset, as it was at the start.
		AppOptionsStore.getInstance().setOption(46, (String) null);
	}
}
