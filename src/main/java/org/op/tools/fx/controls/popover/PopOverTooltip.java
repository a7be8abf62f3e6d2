/*
 * Base for hover tooltips shown as a popover beside an owner node. Subclasses supply the content
 * node, which this constructor requests before the subclass constructor body runs. The enter and
 * exit handlers run later on the FX thread, stay silent while PopOverCreator has registered
 * popovers, and share lastShownTime and mouseEntered to limit flicker.
 */
package org.op.tools.fx.controls.popover;

import com.sun.javafx.stage.FocusUngrabEvent;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;

import org.controlsfx.control.PopOver;
import org.op.tools.app.JavaApplication;
import org.op.tools.fx.FxTools;
import org.op.tools.threading.ThreadTools;

public abstract class PopOverTooltip {
	public static final int POPDELAY = 50; //minimum delay between two shows : minimize blinking effect at the cursor move
	long lastShownTime = 0;
	boolean mouseEntered = false;
	private Node popOverNode;
    final PopOver popOver;
    Node owner;
    Node nodeToPressWhenClosing = null;
    private Runnable runBeforeShow = null;


	
	public PopOverTooltip(Node parent, PopOver.ArrowLocation arrowLoc) {
		owner = parent;
		popOverNode = getPopOverNode();
		popOver = new PopOver(popOverNode);
		popOver.setArrowLocation(arrowLoc);
		popOver.setCornerRadius(3);
		popOverNode.setStyle("-fx-padding:5;");

		popOver.setDetachable(false);
		popOver.setAutoHide(false);
		// Only focus-ungrab is acted on, and the node is cleared before use so the synthetic
		// mouse-enter fires once.
		popOver.addEventHandler(Event.ANY, new EventHandler<Event>() {
			@Override
			public final void handle(Event event) {
				if (event.getEventType()==FocusUngrabEvent.FOCUS_UNGRAB && nodeToPressWhenClosing!=null) {
					Node ntp = nodeToPressWhenClosing;
					nodeToPressWhenClosing=null;
					FxTools.generateMouseEnter(ntp);
				}
			}
		});
	}

	protected abstract Node getPopOverNode();

	public void closePopTooltip() {
		popOver.hide();
	}
	
	public void handleMouseEntered() {
		Platform.runLater(new Runnable() {
			@Override
			public final void run() {
				try {
					// No tooltip is shown while any managed popover is registered.
					if (PopOverCreator.hasOpenPops()) return;
					mouseEntered=true;
					// An enter within 50 ms of the last show is ignored, but mouseEntered is still
					// set, so a pending exit check keeps the tooltip open.
					if ((System.currentTimeMillis()-lastShownTime)<POPDELAY) return;
					closePopTooltip();
					if (runBeforeShow!=null) runBeforeShow.run();
					popOver.show(owner);
					lastShownTime=System.currentTimeMillis(); 
				} catch (Exception e) {
					JavaApplication.log(e);
				}
			}
		});
	}

	public void handleMouseExited() {
		Platform.runLater(new Runnable() {
			@Override
			public final void run() {
				mouseEntered=false;
				// An exit right after a show waits 500 ms in a worker, then closes only if no
				// enter arrived. For example, shown at t=0, an exit at t=30 defers, while an exit
				// at t=80 closes at once.
				if ((System.currentTimeMillis()-lastShownTime)<POPDELAY) {
					FxTools.runInWorker(new Runnable() {
						@Override
						public final void run() {
							ThreadTools.sleep(500); //long enough to check if the mouse hover the popover node
						}
					}, new Runnable() {
						@Override
						public final void run() {
							if (!mouseEntered) closePopTooltip();
						}
					});
					return;
				}
				closePopTooltip();
			}
		});
	}

    public abstract void setText (String txt);
	public void setNodeToPressWhenClosing (Node ntp) {
		nodeToPressWhenClosing = ntp;  //this node will get mouse entered again when a focus ungrab event occurs
	}

	public void setRunBeforeShow(Runnable runBeforeShow) {
		this.runBeforeShow = runBeforeShow;
	}

}
