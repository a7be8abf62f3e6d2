/*
 * Lets the user resize a stage by dragging near its edges. One ResizeHandler takes MOUSE_MOVED,
 * MOUSE_PRESSED and MOUSE_DRAGGED events, and addResizeListener registers it on the scene and,
 * through addListenerDeeply, on every node below the root. A move picks a resize cursor from the
 * pointer's distance to the scene border. A press records the gap to the stage's right and bottom
 * edges. A drag resizes according to the cursor the last move chose. The handler keeps that cursor
 * and those gaps between events, so a drag only resizes after a move has picked a non-default
 * cursor.
 */
package org.op.tools.fx;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class WindowResizeHelper {

	static final class ResizeHandler implements EventHandler<MouseEvent> {
		private final Stage stage;
		/**
		 * Zone picked by the latest MOUSE_MOVED; it stays DEFAULT until a move comes within 4
		 * pixels of a border, and drags do nothing while it is DEFAULT.
		 */
		private Cursor cursor = Cursor.DEFAULT;
		/**
		 * Gaps from the pressed point to the stage's right (X) and bottom (Y) edges, so right and
		 * bottom drags keep the edge that far from the pointer.
		 */
		private double dragOffsetX = 0;
		private double dragOffsetY = 0;
		public ResizeHandler(Stage stage) {
			this.stage = stage;
		}
		
		@Override
		public final void handle(final MouseEvent mouseEvent) {
			final EventType<? extends MouseEvent> type = mouseEvent.getEventType();
			Scene scene = stage.getScene();
			
			double mouseEventX = mouseEvent.getSceneX();
			double mouseEventY = mouseEvent.getSceneY();
			double sceneWidth = scene.getWidth();
			double sceneHeight = scene.getHeight();

			if (MouseEvent.MOUSE_MOVED.equals(type)) {
				// Corners are tested before plain edges, so a point within 4 pixels of two borders
				// gets a diagonal cursor; for example, in an 800x600 scene a pointer at (798, 2)
				// gets NE_RESIZE.
				if (mouseEventX < 4 && mouseEventY < 4) {
					cursor = Cursor.NW_RESIZE;
				} else if (mouseEventX < 4 && mouseEventY > sceneHeight - 4) {
					cursor = Cursor.SW_RESIZE;
				} else if (mouseEventX > sceneWidth - 4 && mouseEventY < 4) {
					cursor = Cursor.NE_RESIZE;
				} else if (mouseEventX > sceneWidth - 4 && mouseEventY > sceneHeight - 4) {
					cursor = Cursor.SE_RESIZE;
				} else if (mouseEventX < 4) {
					cursor = Cursor.W_RESIZE;
				} else if (mouseEventX > sceneWidth - 4) {
					cursor = Cursor.E_RESIZE;
				} else if (mouseEventY < 4) {
					cursor = Cursor.N_RESIZE;
				} else if (mouseEventY > sceneHeight - 4) {
					cursor = Cursor.S_RESIZE;
				} else {
					cursor = Cursor.DEFAULT;
				}
				scene.setCursor(cursor);
			} else if (MouseEvent.MOUSE_PRESSED.equals(type)) {
				// Example: with a stage 800 wide and a press at sceneX 797, dragOffsetX becomes 3,
				// and a later right-edge drag to sceneX 900 sets the width to 903.
				dragOffsetX = stage.getWidth() - mouseEventX;
				dragOffsetY = stage.getHeight() - mouseEventY;
			} else if (MouseEvent.MOUSE_DRAGGED.equals(type)) {
				if (Cursor.DEFAULT.equals(cursor)) {
					return;
				}

				// Every cursor except pure west or east runs the vertical step, and every cursor
				// except pure north or south runs the horizontal step, so corner cursors change
				// both dimensions.
				if (!Cursor.W_RESIZE.equals(cursor) && !Cursor.E_RESIZE.equals(cursor)) {
					// vertical resize
					double minHeight = stage.getMinHeight() > 8 ? stage.getMinHeight() : 8;
					System.out.println("minHeight " + minHeight);
					if (Cursor.NW_RESIZE.equals(cursor) || Cursor.N_RESIZE.equals(cursor)
							|| Cursor.NE_RESIZE.equals(cursor)) {
						// top
						if (stage.getHeight() > minHeight || (mouseEventY < 0)) {
							stage.setHeight(stage.getY() - mouseEvent.getScreenY() + stage.getHeight());
							stage.setY(mouseEvent.getScreenY());
						}
					} else {
						// bottom
						if (stage.getHeight() > minHeight || (mouseEventY + dragOffsetY - stage.getHeight() > 0)) {
							stage.setHeight(mouseEventY + dragOffsetY);
						}
					}
				}
				
				if (!Cursor.N_RESIZE.equals(cursor) && !Cursor.S_RESIZE.equals(cursor)) {
					// horizontal resize
					double minWidth = stage.getMinWidth() > 8 ? stage.getMinWidth() : 8;
					System.out.println("minWidth " + minWidth);
					if (Cursor.NW_RESIZE.equals(cursor) || Cursor.W_RESIZE.equals(cursor)
							|| Cursor.SW_RESIZE.equals(cursor)) {
						// left
						if (stage.getWidth() > minWidth || (mouseEventX < 0)) {
							stage.setWidth(stage.getX() - mouseEvent.getScreenX() + stage.getWidth());
							stage.setX(mouseEvent.getScreenX());
						}
					} else {
						// right
						if (stage.getWidth() > minWidth || (mouseEventX + dragOffsetX - stage.getWidth() > 0)) {
							stage.setWidth(mouseEventX + dragOffsetX);
						}
					}
				}

			}
		}
	}

	/**
	 * Registers the three event types on the node and recurses into each Parent's current
	 * children; nodes added to the tree afterwards do not get the handler.
	 */
	public static void addListenerDeeply(Node node, final EventHandler<MouseEvent> listener) {
		node.addEventHandler(MouseEvent.MOUSE_MOVED, listener);
		node.addEventHandler(MouseEvent.MOUSE_PRESSED, listener);
		node.addEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
		if (node instanceof Parent) {
			Parent parent = (Parent) node;
			ObservableList<Node> children = parent.getChildrenUnmodifiable();
			for (Node child : children) {
				addListenerDeeply(child, listener);
			}
		}
	}
	
    /**
     * The stage must already have a scene. One handler instance is shared by the scene and every
     * descendant of the root, so they all see the same cursor and offsets.
     */
    public static void addResizeListener(Stage stage) {
    	final EventHandler<MouseEvent> listener = new ResizeHandler(stage);
    	stage.getScene().addEventHandler(MouseEvent.MOUSE_MOVED,listener);
    	stage.getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, listener);
    	stage.getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
    	for (Node child : stage.getScene().getRoot().getChildrenUnmodifiable()) {
    		addListenerDeeply(child, listener);
    	}
    }

}
