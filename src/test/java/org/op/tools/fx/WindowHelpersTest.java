/*
 * Checks two window behaviours on the JavaFX thread: dragging a node moves its window and each
 * ancestor window by the same offset, and the two resize helpers turn mouse moves near an
 * undecorated stage's edges into resize cursors and resizes. Both resize helpers run one shared
 * scenario, resizesFromEachEdge. It first fires synthetic events at the scene, then uses a Robot
 * to confirm that the real window on screen followed. The stage stays open between the two phases
 * and is closed at the end whatever the outcome.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;

import javafx.event.Event;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.Test;

class WindowHelpersTest {

	/**
	 * The pressed and dragged events differ by (20, 15) in their last two coordinates, and every
	 * window must shift by exactly that much: the child from (300, 200) to (320, 215), the
	 * grandparent from (100, 100) to (120, 115). Only the middle window goes to WindowDrag, and
	 * the child is reached only through the node in its scene.
	 */
	@Test
	void dragMovesWindowAndItsParentsBySameOffset() {
		Fx.app();
		Fx.run(() -> {
			Stage grandParent = new Stage();
			grandParent.setX(100);
			grandParent.setY(100);
			StageHierarchy parent = new StageHierarchy();
			parent.setParentWindow(grandParent);
			parent.setX(200);
			parent.setY(150);
			Pane node = new Pane();
			Stage child = new Stage();
			child.setScene(new Scene(node, 50, 50));
			child.setX(300);
			child.setY(200);
			new WindowDrag(parent).addDraggableNode(node);
			node.getOnMousePressed().handle(Fx.mouse(MouseEvent.MOUSE_PRESSED, 10, 5, 310, 205));
			node.getOnMouseDragged().handle(Fx.mouse(MouseEvent.MOUSE_DRAGGED, 10, 5, 330, 220));
			assertEquals(320, child.getX());
			assertEquals(215, child.getY());
			assertEquals(220, parent.getX());
			assertEquals(165, parent.getY());
			assertEquals(120, grandParent.getX());
			assertEquals(115, grandParent.getY());
		});
	}

	/**
	 * A 300 x 200 undecorated stage at (100, 100) with minimum width 250 is shown, because the
	 * later pixel check needs a real window. The stage is handed out through a one-element array,
	 * since the lambda cannot assign a local.
	 */
	private static void resizesFromEachEdge(Consumer<Stage> addResizeListener) {
		Fx.app();
		Stage[] stages = new Stage[1];
		Fx.run(() -> {
			Stage stage = new Stage(StageStyle.UNDECORATED);
			Scene scene = new Scene(new Pane(new Pane()), 300, 200);
			// a colour that nothing behind the window has
			scene.getRoot().setStyle("-fx-background-color: lime;");
			stage.setScene(scene);
			stage.setX(100);
			stage.setY(100);
			stage.setMinWidth(250);
			stage.show();
			// A failure in the event phase closes the stage before rethrowing, because only a
			// stage stored in stages[0] is closed by the finally block below.
			try {
				addResizeListener.accept(stage);
				// Cursor i belongs to point i: points 2 pixels inside a corner or edge give the
				// matching resize cursor, and the centre (150, 100) gives DEFAULT.
				Cursor[] cursors = { Cursor.NW_RESIZE, Cursor.SE_RESIZE, Cursor.W_RESIZE, Cursor.E_RESIZE, Cursor.N_RESIZE, Cursor.S_RESIZE,
						Cursor.DEFAULT };
				double[][] points = { { 2, 2 }, { 298, 198 }, { 2, 100 }, { 298, 100 }, { 150, 2 }, { 150, 198 }, { 150, 100 } };
				for (int i = 0; i < points.length; i++) {
					Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_MOVED, points[i][0], points[i][1], 0, 0));
					assertEquals(cursors[i], scene.getCursor());
				}
				// a drag from the interior changes nothing
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_DRAGGED, 10, 10, 110, 110));
				assertEquals(300, stage.getWidth());

				// Moving before pressing lets the listener choose the south-east corner; a drag
				// from (298, 198) to (348, 238) grows the window by (50, 40) to 350 x 240.
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_MOVED, 298, 198, 398, 298));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_PRESSED, 298, 198, 398, 298));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_DRAGGED, 348, 238, 448, 338));
				assertEquals(350, stage.getWidth());
				assertEquals(240, stage.getHeight());

				// From the north-west corner a drag of (-30, -20) moves the origin to (70, 80) and
				// grows the size by the same amounts, to 380 x 260.
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_MOVED, 2, 2, 102, 102));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_PRESSED, 2, 2, 102, 102));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_DRAGGED, -28, -18, 70, 80));
				assertEquals(70, stage.getX());
				assertEquals(80, stage.getY());
				assertEquals(380, stage.getWidth());
				assertEquals(260, stage.getHeight());

				// The east edge now lies at 70 + 298 = 368 in the last two coordinates; a 40-pixel
				// drag widens the window only, to 420.
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_MOVED, 298, 100, 368, 180));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_PRESSED, 298, 100, 368, 180));
				Event.fireEvent(scene, Fx.mouse(MouseEvent.MOUSE_DRAGGED, 338, 100, 408, 180));
				assertEquals(420, stage.getWidth());
			} catch (Throwable e) {
				stage.close();
				throw e;
			}
			stages[0] = stage;
		});
		try {
			// the real window on screen takes the width-only resize too
			Robot robot = Fx.call(Robot::new);
			Fx.waitFor(() -> robot.getPixelColor(stages[0].getX() + 400, stages[0].getY() + 100)
					.equals(robot.getPixelColor(stages[0].getX() + 10, stages[0].getY() + 100)));
			// These drags walk the east edge left in steps of 50 down to x = 50, asking for widths
			// far below 250.
			Fx.run(() -> {
				for (int x = 250; x > 0; x -= 50) {
					Event.fireEvent(stages[0].getScene(), Fx.mouse(MouseEvent.MOUSE_DRAGGED, x, 100, x + 70, 180));
				}
			});
			// the window keeps its minimum width
			Fx.waitFor(() -> stages[0].getWidth() == 250);
		} finally {
			Fx.run(stages[0]::close);
		}
	}

	@Test
	void windowResizeHelperResizesFromEdges() {
		resizesFromEachEdge(WindowResizeHelper::addResizeListener);
	}

	@Test
	void stageResizeHelperResizesFromEdges() {
		resizesFromEachEdge(StageResizeHelper::addResizeListener);
	}
}
