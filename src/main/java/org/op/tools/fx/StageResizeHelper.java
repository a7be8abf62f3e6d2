/*
 * Lets a stage be resized by dragging the edges of its scene. addResizeListener creates one
 * ResizeHandler per stage and registers it on the scene and, through addListenerDeeply, on each
 * node below the root that exists at that moment. The handler keeps state between events: a move
 * picks the resize cursor, a press records the pointer's distance to the far edges, and a drag
 * resizes according to the cursor chosen by the last move.
 */
package org.op.tools.fx;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class StageResizeHelper {

	static final class ResizeHandler implements EventHandler<MouseEvent> {
		
		private final Stage stage;
    	/**
    	 * Resize mode set by the last MOUSE_MOVED; drags reuse it, since JavaFX sends dragged
    	 * rather than moved events while a button is held.
    	 */
    	private Cursor cursor = Cursor.DEFAULT;
    	/**
    	 * Distance from the pointer to the right and bottom edges at press time; for a stage 800
    	 * wide pressed at scene x 795 this is 5, so dragging to scene x 850 gives width 855.
    	 */
    	private double dragOffsetX = 0;
    	private double dragOffsetY = 0;
		
		public ResizeHandler(Stage stg) {
			this.stage = stg;
		}

		@Override
        public final void handle(MouseEvent event) {
            // Minimized or maximized stages neither show resize cursors nor change size.
            if (stage.isIconified() || stage.isMaximized()) {
            	return;
            }
            EventType<?> type    = event.getEventType();
            Scene theScene = stage.getScene();
            double mouseEventX = event.getSceneX();
            double mouseEventY = event.getSceneY();
            double sceneWidth  = theScene.getWidth();
            double sceneHeight = theScene.getHeight();

           
            if (MouseEvent.MOUSE_MOVED.equals(type)) {
                // A 4 pixel band along each scene edge is a resize zone; corners are tested before
                // plain edges so a point near two edges gets the diagonal cursor.
                if (mouseEventX < 4 && mouseEventY < 4) {
                    cursor = Cursor.NW_RESIZE;
                }
                else if (mouseEventX < 4 && mouseEventY > sceneHeight - 4) {
                    cursor = Cursor.SW_RESIZE;
                }
                else if (mouseEventX > sceneWidth - 4 && mouseEventY < 4) {
                    cursor = Cursor.NE_RESIZE;
                }
                else if (mouseEventX > sceneWidth - 4 && mouseEventY > sceneHeight - 4) {
                    cursor = Cursor.SE_RESIZE;
                }
                else if (mouseEventX < 4) {
                    cursor = Cursor.W_RESIZE;
                }
                else if (mouseEventX > sceneWidth - 4) {
                    cursor = Cursor.E_RESIZE;
                }
                else if (mouseEventY < 4) {
                    cursor = Cursor.N_RESIZE;
                }
                else if (mouseEventY > sceneHeight - 4) {
                    cursor = Cursor.S_RESIZE;
                }
                else {
                    cursor = Cursor.DEFAULT;
                }
                theScene.setCursor(cursor);
            }
            else if (MouseEvent.MOUSE_EXITED.equals(type) || MouseEvent.MOUSE_EXITED_TARGET.equals(type)) {
            	// Only the scene cursor is reset here; the cursor field keeps its value until the
            	// next move.
            	theScene.setCursor(Cursor.DEFAULT);
            }
            else if (MouseEvent.MOUSE_PRESSED.equals(type)) {
               dragOffsetX = stage.getWidth() - mouseEventX;
               dragOffsetY = stage.getHeight() - mouseEventY;
            }
            else if (MouseEvent.MOUSE_DRAGGED.equals(type)) {
            	if (Cursor.DEFAULT.equals(cursor)) {
            		return;
            	}
            	if (Cursor.W_RESIZE.equals(cursor) || Cursor.E_RESIZE.equals(cursor)) {
            		// don't bother.
            	}
            	else {
                    // Shrinking is allowed only while the height is above the stage minimum,
                    // floored at 8; growing always passes the check.
                    double minHeight = (stage.getMinHeight() > 8 ? stage.getMinHeight() : 8);
                    if (Cursor.NW_RESIZE.equals(cursor) || Cursor.N_RESIZE.equals(cursor) || Cursor.NE_RESIZE.equals(cursor)) 
                    {
                        // A negative mouseEventY means the pointer is above the window, so it
                        // grows. The bottom edge stays put: with stage y 100, height 400 and
                        // pointer at screen y 90, height becomes 410 and y becomes 90.
                        if (stage.getHeight() > minHeight || mouseEventY < 0) 
                        {
                            stage.setHeight(stage.getY() - event.getScreenY() + stage.getHeight() );
                            stage.setY(event.getScreenY());
                        }
                    } 
                    else 
                    {
                        // Bottom edges pass when the new height, pointer y plus offset, exceeds
                        // the current one, which keeps the gap recorded at press.
                        if (stage.getHeight() > minHeight || (mouseEventY + dragOffsetY) - stage.getHeight() > 0) {
                            stage.setHeight(mouseEventY + dragOffsetY);
                        }
                    }
            	}
            	
            	if (Cursor.N_RESIZE.equals(cursor) || Cursor.S_RESIZE.equals(cursor)) {
            		// don't bother
            	}
            	else {
                    double minWidth = (stage.getMinWidth() > 8 ? stage.getMinWidth() : 8);
                    if (Cursor.NW_RESIZE.equals(cursor) || Cursor.W_RESIZE.equals(cursor) || Cursor.SW_RESIZE.equals(cursor)) {
                        if (stage.getWidth() > minWidth || mouseEventX < 0) {
                            stage.setWidth(stage.getX() - event.getScreenX() + stage.getWidth()); // initial width + (difference between current and initial stage x value)   
                            stage.setX(event.getScreenX());
                        }
                    }
                    else {
                        if (stage.getWidth() > minWidth || (mouseEventX + dragOffsetX) - stage.getWidth() > 0) {
                            stage.setWidth(mouseEventX + dragOffsetX);
                        }
                    }
                }
            }
        }
	}
	

	
    /**
     * Registers the five event types on the node and recurses through its current children; nodes
     * added to the tree later get no handler.
     */
    public static void addListenerDeeply(Node node, final EventHandler<MouseEvent> listener) {
        node.addEventHandler(MouseEvent.MOUSE_MOVED    , listener);
        node.addEventHandler(MouseEvent.MOUSE_PRESSED  , listener);
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED  , listener);
        node.addEventHandler(MouseEvent.MOUSE_EXITED   , listener);
        node.addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, listener);
        
        if (node instanceof Parent) {
            Parent parent = (Parent)node;

            for (Node child : parent.getChildrenUnmodifiable()) {
                addListenerDeeply(child, listener);
            }
        }
    }
    
	/**
	 * The same handler sits on the scene and on nodes, so a bubbling event can be handled more
	 * than once; since sizes are computed from absolute positions, the repeated calls give the
	 * same result.
	 */
	public static void addResizeListener(Stage stg) {
		final ResizeHandler listener = new ResizeHandler(stg);
		stg.getScene().addEventHandler(MouseEvent.MOUSE_MOVED, listener);
		stg.getScene().addEventHandler(MouseEvent.MOUSE_PRESSED, listener);
		stg.getScene().addEventHandler(MouseEvent.MOUSE_DRAGGED, listener);
		stg.getScene().addEventHandler(MouseEvent.MOUSE_EXITED, listener);
		stg.getScene().addEventHandler(MouseEvent.MOUSE_EXITED_TARGET, listener);
		
		// The root itself gets no handler; its events still reach the scene handler by bubbling.
		for (Node child : stg.getScene().getRoot().getChildrenUnmodifiable()) {
            addListenerDeeply(child, listener);
        }
	}
}
