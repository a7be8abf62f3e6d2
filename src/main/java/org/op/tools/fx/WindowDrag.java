/*
 * Moves a window when one of its nodes is dragged, and moves a chain of parent windows with it so
 * their positions relative to it stay fixed. addDraggableNode installs a press handler that
 * records the pointer position in the scene and one offset per parent window, and a drag handler
 * that places each window at the pointer position minus its offset. The offsets filled on press
 * must follow the same parent order the drag handler walks.
 */
package org.op.tools.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

public class WindowDrag
{
	/**
	 * Pointer position inside the scene at the last press; the window is placed so this point
	 * stays under the pointer.
	 */
	private final Offset dragOrigin = new Offset(0,0);

    private Window parentWindow = null;
    /**
     * Entry 0 belongs to parentWindow, then one entry per further ancestor reached through
     * StageHierarchy parents.
     */
    private final List<Offset> offsets = new ArrayList<Offset>();


    public WindowDrag(Window parent)
    {
        parentWindow = parent;
    }

    public WindowDrag()
    {
        parentWindow = null;
    }


    public void addDraggableNode(final Node node)
    {
        // setOnMousePressed and setOnMouseDragged replace any handler of that kind already set on
        // the node; middle-button presses and drags are ignored.
        node.setOnMousePressed(new EventHandler<MouseEvent>()
        {
            @Override
            public final void handle(MouseEvent me) {
            if(me.getButton() != MouseButton.MIDDLE)
              {
                    offsets.clear();
                    dragOrigin.x = me.getSceneX();
                    dragOrigin.y = me.getSceneY();
                    if(parentWindow != null)
                    {      
                       // The offset is the pointer's distance from the parent's origin: with the
                       // window at x 300, the parent at x 100 and a press at scene x 20, it is
                       // 220.
                       offsets.add(new Offset(node.getScene().getWindow().getX() - parentWindow.getX() + dragOrigin.x,
                               node.getScene().getWindow().getY() - parentWindow.getY() + dragOrigin.y ));
                       if(parentWindow instanceof StageHierarchy)
                       {

                           StageHierarchy ref = (StageHierarchy)parentWindow;
                           // The walk stops after storing the offset of the first ancestor that is
                           // not a StageHierarchy.
                           while(ref.getParentStage() != null)
                           {

                               offsets.add(new Offset(node.getScene().getWindow().getX() - ref.getParentStage().getX() + dragOrigin.x,
                                       node.getScene().getWindow().getY() - ref.getParentStage().getY() + dragOrigin.y ));
                               if(ref.getParentStage() instanceof StageHierarchy)
                                   ref = (StageHierarchy)ref.getParentStage();
                               else break;
                           }

                       }
                    }
              }
            }
        });

        node.setOnMouseDragged(new EventHandler<MouseEvent>()
        {
            @Override
            public final void handle(MouseEvent me)
            {
            	if(me.getButton() != MouseButton.MIDDLE)
            	{
                    node.getScene().getWindow().setX(me.getScreenX() - dragOrigin.x);
                    node.getScene().getWindow().setY(me.getScreenY() - dragOrigin.y);
                    if(parentWindow != null)
                    {

                        // Continuing the example, dragging to screen x 420 puts the window at 400
                        // and the parent at 200, keeping their 200 pixel gap.
                        parentWindow.setX(me.getScreenX() - offsets.get(0).x);
                        parentWindow.setY(me.getScreenY() - offsets.get(0).y);

                        if(parentWindow instanceof StageHierarchy)
                        {
                            // Starts at 1 because entry 0 was used for parentWindow.
                            int p = 1;
                            StageHierarchy ref = (StageHierarchy)parentWindow;
                            while(ref.getParentStage() != null)
                            {
                                ref.getParentStage().setX(me.getScreenX() - offsets.get(p).x);
                                ref.getParentStage().setY(me.getScreenY() - offsets.get(p).y);
                                p++;
                                if(ref.getParentStage() instanceof StageHierarchy)
                                    ref = (StageHierarchy)ref.getParentStage();
                                else
                                    break;

                            }
                        }
                    }

            	}
            }
        });
    }

    private final class Offset
    {
        public double x;
        public double y;

        public Offset(double x_, double y_)
        {
            x = x_;
            y = y_;
        }
    }

}
