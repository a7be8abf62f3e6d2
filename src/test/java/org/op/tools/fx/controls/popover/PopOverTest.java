/*
 * Drives PopOverCreator and the tooltip popovers against the shared test app. Content is a minimal
 * IPopOverCloseable that supplies OK and cancel buttons and counts close requests. open creates a
 * popover on a shown button with callbacks that bump the oks and cancels counters. The tests check
 * which callback each button runs, which popovers closeAllPops closes, where a mouse-following
 * popover lands, and when tooltips show or stay hidden. hasOpenPops and closeAllPops are static,
 * so each test closes what it opened.
 */
package org.op.tools.fx.controls.popover;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.Test;
import org.op.tools.fx.Fx;
import org.op.tools.fx.TestApp;
import org.op.tools.observers.Delegs;

class PopOverTest {

	static class Content implements IPopOverCloseable {
		final Button ok = new Button("ok"), cancel = new Button("cancel");
		/**
		 * Counts closePopOver calls, so a test can tell which popovers a close reached.
		 */
		int closed = 0;

		@Override
		public void closePopOver() {
			closed++;
		}

		@Override
		public PopOver.ArrowLocation getArrowLocation() {
			return PopOver.ArrowLocation.TOP_LEFT;
		}

		@Override
		public Button getCancelButton() {
			return cancel;
		}

		@Override
		public Button getCloseButton() {
			return ok;
		}

		@Override
		public boolean isNoArrow() {
			return true;
		}
	}

	private final TestApp app = Fx.app();
	private final AtomicInteger oks = new AtomicInteger(), cancels = new AtomicInteger();

	/**
	 * closeOthers is passed straight to createPopOver; the assert fails the calling test if
	 * creation returns false.
	 */
	private Content open(Button parent, boolean closeOthers) {
		Content c = new Content();
		assertTrue(Fx.call(() -> new PopOverCreator().createPopOver(parent, new VBox(c.ok, c.cancel), c, oks::incrementAndGet,
				cancels::incrementAndGet, closeOthers)));
		return c;
	}

	/**
	 * A button never added to a scene can't hold a popover, so createPopOver returns false. OK
	 * runs the OK callback and closes the content once; cancel runs only the cancel callback. With
	 * closeOthers false both popovers stay open. closeAllPops(a) closes only the one not on a, and
	 * the no-argument form closes the rest.
	 */
	@Test
	void popOversOpenOnShownNodesAndRunTheirCallbacks() {
		Button a = new Button("a"), b = new Button("b");
		Fx.run(() -> app.content.getChildren().addAll(a, b));
		try {
			assertFalse(Fx.call(() -> new PopOverCreator().createPopOver(new Button(), new Label(), new Content(), null, null)));
			Content c = open(a, true);
			assertTrue(PopOverCreator.hasOpenPops());
			Fx.run(c.ok::fire);
			assertEquals(1, oks.get());
			assertEquals(1, c.closed);
			assertFalse(PopOverCreator.hasOpenPops());
			Fx.run(open(a, true).cancel::fire);
			assertEquals(1, cancels.get());
			assertEquals(1, oks.get());

			Content keep = open(a, false), other = open(b, false);
			Fx.run(() -> PopOverCreator.closeAllPops(a));
			assertEquals(0, keep.closed);
			assertEquals(1, other.closed);
			assertTrue(PopOverCreator.hasOpenPops());
			Fx.run(PopOverCreator::closeAllPops);
			assertEquals(1, keep.closed);
			assertFalse(PopOverCreator.hasOpenPops());
		} finally {
			Fx.run(() -> app.content.getChildren().removeAll(a, b));
		}
	}

	/**
	 * The anonymous IMouseMove captures the observer, so the test can report a mouse position of
	 * (100, 50) by hand. The newest PopOver window is picked, because reduce keeps the last match.
	 * It must sit 115 and 75 from the stage origin, i.e. 15 and 25 beyond the reported point.
	 */
	@Test
	void popOverFollowsTheMouse() {
		List<Delegs.DoubleDoubleObserver> observers = new ArrayList<>();
		IMouseMove source = new IMouseMove() {
			@Override
			public void addObserver(Delegs.DoubleDoubleObserver observer) {
				observers.add(observer);
			}

			@Override
			public Scene getScene() {
				return app.stage.getScene();
			}
		};
		Content c = new Content();
		assertTrue(Fx.call(() -> new PopOverCreator().createPopOverFollowingMouse(source, new VBox(c.ok), c, oks::incrementAndGet)));
		Fx.run(() -> observers.get(0).invoke(100, 50));
		Window pop = Fx.call(() -> Window.getWindows().stream().filter(w -> w instanceof PopOver).reduce((x, y) -> y).get());
		assertEquals(app.stage.getX() + 115, pop.getX(), 0.01);
		assertEquals(app.stage.getY() + 75, pop.getY(), 0.01);
		Fx.run(c.ok::fire);
		assertEquals(1, oks.get());
		Fx.run(PopOverCreator::closeAllPops);
	}

	/**
	 * Showing and hiding are polled with Fx.waitFor rather than checked at once. Sleeping past
	 * POPDELAY before the exit lets the show finish first. The image tooltip's box has three
	 * children without an image and two with one; clearing the image puts the placeholder label
	 * back at index 1. With another popover open, entering the text tooltip shows nothing within
	 * 300 ms.
	 */
	@Test
	void tooltipsShowOnEnterAndHideOnExit() {
		PopOverTooltipTextAndImage tip = Fx.call(() -> new PopOverTooltipTextAndImage(app.button, PopOver.ArrowLocation.TOP_CENTER));
		tip.handleMouseEntered();
		Fx.waitFor(() -> tip.popOver.isShowing());
		Fx.sleep(PopOverTooltip.POPDELAY + 20);
		tip.handleMouseExited();
		Fx.waitFor(() -> !tip.popOver.isShowing());

		VBox box = (VBox) tip.getPopOverNode();
		assertEquals(3, box.getChildren().size());
		Fx.run(() -> tip.setImage(TestApp.image(javafx.scene.paint.Color.RED)));
		assertEquals(2, box.getChildren().size());
		Fx.run(() -> tip.setImage(null));
		assertEquals("Generating preview...", ((Label) box.getChildren().get(1)).getText());

		PopOverTooltipText text = Fx.call(() -> new PopOverTooltipText(app.button, PopOver.ArrowLocation.TOP_CENTER));
		Fx.run(() -> text.setText("tip"));
		assertEquals("tip", ((Label) text.getPopOverNode()).getText());
		Button a = new Button("a");
		Fx.run(() -> app.content.getChildren().add(a));
		open(a, true);
		text.handleMouseEntered();
		Fx.sleep(300);
		assertFalse(Fx.call(text.popOver::isShowing));
		Fx.run(PopOverCreator::closeAllPops);
		Fx.run(() -> app.content.getChildren().remove(a));
	}
}
