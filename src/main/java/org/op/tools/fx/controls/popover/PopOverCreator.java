/*
 * Keeps a static registry of shown popovers, each paired with the node it was shown on. The create
 * methods wire the body's buttons and the popover's hide events to runnables; each one hides the
 * popover, calls closePopOver on the body, drops the registry entry and runs the caller's
 * callback. Static closeAllPops clears entries under a one-permit semaphore, while the instance
 * closePops clears all but hint popovers before a new one is shown. The instance closing flag is
 * set by the first hide action and never reset here, so later hide actions and hidden handlers of
 * the same creator do nothing.
 */
package org.op.tools.fx.controls.popover;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.controlsfx.control.PopOver;
import org.op.tools.app.JavaApplication;
import org.op.tools.application.OsTools;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.fx.FxTools;
import org.op.tools.observers.Delegs;
import org.op.tools.threading.SemaphoreTools;

/**
 * popup on any node
 */
public class PopOverCreator {

	/**
	 * One permit, so only one closeAllPops pass runs at a time; the create and closePops paths do
	 * not take it.
	 */
	private static Semaphore lock = new Semaphore(1);
	/**
	 * Copy-on-write, so the loops below iterate a snapshot while entries are removed from the
	 * list.
	 */
	private static List<PopOverEntry> popOvers = new CopyOnWriteArrayList<>();
	
	private final class PopOverEntry {
		public final Node parent;  //node which triggers popOver by a hover mouse event
		public final PopOverHolder holder;
		public PopOverEntry(Node parent, PopOverHolder holder) {
			this.parent = parent;
			this.holder = holder;
		}
	}
	
	private final class PopOverHolder {
		public PopOver popOver;
		public IPopOverCloseable closeable;
		public PopOverHolder(PopOver popOver, IPopOverCloseable closeable) {
			this.popOver = popOver;
			this.closeable = closeable;
		}
		
		/**
		 * Nulling the fields makes closeAllPops skip this holder later, since it only handles
		 * entries whose popOver is non-null.
		 */
		public final void close() {
			popOver.hide();
			closeable.closePopOver();
			popOver = null;
			closeable = null;
		}
	}

	public static void closeAllPops() {
		closeAllPops(null);
	}
	/**
	 * Anchors are compared by identity. With null, entries stored without a parent (those from
	 * createPopOverFollowingMouse) also match and stay open.
	 */
	public static void closeAllPops(Node parentNodeToKeepOpen) {
		try {
			SemaphoreTools.acquire(lock);
			List<PopOverEntry> closedPops = new ArrayList<>();
			for (PopOverEntry pe : popOvers) {
				try {
					PopOverHolder poh = pe.holder;
					if (poh != null) {
						if (pe.parent != parentNodeToKeepOpen) {
							if (poh.popOver != null) {
								// An entry is dropped even if its popover is already hidden; only
								// a showing one is actually closed.
								closedPops.add(pe);
								if (poh.popOver.isShowing()) {
									poh.close();
								}
							}
						}
					}
				} catch (Exception ex) {
					// Caught per entry, so one failing close does not stop the others.
					ex.printStackTrace();
				}
			}
			popOvers.removeAll(closedPops);
		} catch (Exception e) { e.printStackTrace();
		} finally {
			lock.release();
		}
	}

	public static void closeAllPops(boolean ifIsWindows, boolean ifIsMac) {
		// Closes only on a flagged system; for example (false, true) closes on macOS and does
		// nothing on Windows.
		if (OsTools.isOsMac() && ifIsMac || OsTools.isOsWindows() && ifIsWindows) {
			closeAllPops();
		}
	}
	
	/**
	 * Counts every registered entry, including hints and popovers hidden but not yet removed.
	 */
	public static boolean hasOpenPops() {
		if (popOvers.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	boolean closing = false;

	public PopOverCreator() {
	}


	/**
	 * Hint popovers are skipped so a hint survives another popover opening; every other entry is
	 * closed whether showing or not, and exceptions are swallowed.
	 */
	protected void closePops() {
		try {
			ArrayList<PopOverEntry> list = new ArrayList<PopOverCreator.PopOverEntry>();
			for (PopOverEntry pe : popOvers) {
				if (!(pe.holder.closeable instanceof HintPopOver)) {
					pe.holder.close();
					list.add(pe);
				}
			}
			popOvers.removeAll(list);
		} catch (Exception e) {
		}
	}

	/**
	 * @return true if the popOver has been created
	 */
	public synchronized boolean createPopOver( final Node parent, final Node child, final IPopOverCloseable closeablePop, final Runnable closeOkCallback,
			final Runnable closeCancelCallback) {
		return createPopOver(parent, child, closeablePop, closeOkCallback, closeCancelCallback, true);
	}
	
	public synchronized boolean createPopOver( final Node parent, final Node child, final IPopOverCloseable closeablePop, final Runnable closeOkCallback,
			final Runnable closeCancelCallback, boolean closeOtherPopups) {
		try {
			Bounds bounds=parent.localToScreen(parent.getBoundsInLocal());
			// Screen bounds are null when the parent is not in a shown window, and then nothing is
			// created.
			if (bounds==null) return false;
			if (closeOtherPopups) 
				closePops();
			PopOver popOver = new PopOver(child);

	        // The two hide actions differ only in their callback: the OK path runs closeOkCallback
	        // and the cancel path runs closeCancelCallback.
	        Runnable closeRunnable = createHideAction(parent, closeOkCallback, closeablePop, popOver);
	        Runnable hideRunnable = createHideAction(parent, closeCancelCallback, closeablePop, popOver);
	        closeablePop.getCloseButton().setOnAction(actionHandler(closeRunnable));
	        // For a hint, cancel uses the close action, which also stores an option and then runs
	        // the OK callback.
	        if (closeablePop instanceof HintPopOver) {
	        	Runnable closeAction = createCloseAction(parent, closeOkCallback, closeablePop, popOver);
		        closeablePop.getCancelButton().setOnAction(actionHandler(closeAction));
	        } else if (closeablePop.getCancelButton()!=null) closeablePop.getCancelButton().setOnAction(actionHandler(hideRunnable));
	        popOver.setDetachable(false);
	        // With auto-hide off, only the buttons or an explicit hide close the popover.
	        popOver.setAutoHide(false);
	        // Hiding by other means takes the cancel path when a cancel button exists, except for
	        // hints, where it takes the OK path.
	        if (closeablePop.getCancelButton()!=null && ! (closeablePop instanceof HintPopOver)) {
	        	popOver.setOnHidden(createOnHiddenHandler(hideRunnable));
	        }
	        else popOver.setOnHidden(createOnHiddenHandler(closeRunnable));
			popOver.setArrowLocation(closeablePop.getArrowLocation());
	        if (closeablePop.isNoArrow()) popOver.setArrowSize(0);
	        popOver.show(parent);
			// The skin node exists only after show, so the styles are applied here.
			FxTools.setStyleSheetsFromApp((Parent)popOver.getSkin().getNode());
	        // Registered only after a successful show; if show throws, nothing is added and false
	        // is returned.
	        popOvers.add(new PopOverEntry(parent, new PopOverHolder(popOver, closeablePop)));
		} catch (Exception ex) {
			JavaApplication.log(ex);
			return false;
		}
		return true;
	}

	/**
	 * shows a popOver in the parent window that follows the mouse moves
	 * @return true if the popOver has been created
	 */
	public synchronized boolean createPopOverFollowingMouse(final IMouseMove parentWin, final Node child, final IPopOverCloseable closeablePop,
			final Runnable closeCallback) {
		try {
	        closePops();
			final PopOver popOver = new PopOver(child);

	        // The parent is null, so removal falls back to matching by popover.
	        Runnable closeRunnable = createHideAction(null, closeCallback, closeablePop, popOver);
	        closeablePop.getCloseButton().setOnAction(actionHandler(closeRunnable));
	        if (closeablePop instanceof HintPopOver) {
	        	Runnable closeAction = createCloseAction(null, closeCallback, closeablePop, popOver);
		        closeablePop.getCancelButton().setOnAction(actionHandler(closeAction));
	        } 

	        popOver.setDetachable(true);
	        popOver.setAutoHide(false);
	        // Uses onHiding rather than onHidden, and there is no separate cancel path, so any
	        // hide runs the single callback.
	        popOver.setOnHiding(createOnHiddenHandler(closeRunnable));
			popOver.setArrowLocation(closeablePop.getArrowLocation());
	        if (closeablePop.isNoArrow()) popOver.setArrowSize(0);
			popOver.show(parentWin.getScene().getWindow());
			FxTools.setStyleSheetsFromApp((Parent)popOver.getSkin().getNode());
	        // Stored with a null parent, so its close actions find this entry by its popover.
	        popOvers.add(new PopOverEntry(null, new PopOverHolder(popOver, closeablePop)));

	        // Each mouse event puts the popover 15 px right of and 25 px below the pointer,
	        // measured from the window origin. For example, a window at (100,50) and a mouse at
	        // (10,20) give (125,95).
	        parentWin.addObserver(new Delegs.DoubleDoubleObserver() {
				
				@Override
				public final void invoke(double mouseX, double mouseY) {
					if (popOver!=null)
					try {
						final Window win = parentWin.getScene().getWindow();
						popOver.setX(win.getX()+mouseX+15);
						popOver.setY(win.getY()+mouseY+25);
					} catch (Exception ex) {}
				}
			});

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}


	/**
	 * create actions
	 */
	private Runnable createCloseAction(final Node parent, final Runnable callback, final IPopOverCloseable closeable, final PopOver popOver) {
		// The closed flag makes each action run at most once, even if the button fires repeatedly.
		Runnable action=new Runnable() {
			private boolean closed=false;

			@Override
			public final void run() {
				if (!closed) {
					// Option 46 is set to the application version before the popover is closed.
					AppOptionsStore.getInstance().setOption(46,JavaApplication.getApp().getAppDesc().appVersion);
					closed=true;
					closeable.closePopOver();
					// the callback runs below, so the hide handlers must not run it as well
					popOver.setOnHidden(null);
					popOver.setOnHiding(null);
					popOver.hide();
					// Removes by anchor when there is one, so every entry on that parent goes;
					// otherwise the entry is matched by popover identity.
					popOvers.removeIf(entry -> parent != null ? entry.parent == parent : entry.holder.popOver == popOver);
					if (callback != null) {
						callback.run();
					}
				}
			}
		};
		return action;
	}

	private EventHandler<ActionEvent> actionHandler(final Runnable action) {
		EventHandler<ActionEvent> eventHandler = new EventHandler<ActionEvent>() {
			@Override
			public final void handle(ActionEvent event) {
				action.run();
			}
		};
		return eventHandler;
	}

	private Runnable createHideAction(final Node parent, final Runnable callback, final IPopOverCloseable closeable, final PopOver popOver) {
		Runnable action=new Runnable() {
			
			public final void run() {
				// The flag is per creator, not per action, so after one hide every other hide
				// action of this creator is a no-op.
				if (!closing) {
					closing = true;
					closeable.closePopOver();
					popOver.hide();
					popOvers.removeIf(entry -> parent != null ? entry.parent == parent : entry.holder.popOver == popOver);
					if (callback != null) {
						callback.run();
					}
				}
			}
		};
		return action;
	}

	private EventHandler<WindowEvent> createOnHiddenHandler(final Runnable runnable) {
		EventHandler<WindowEvent> eh=new EventHandler<WindowEvent>() {
			private boolean closed=false;

			@Override
			public final void handle(WindowEvent event) {
				// A hide action sets closing before calling hide, so the hidden event it triggers
				// is ignored here and the callback does not run twice.
				if (PopOverCreator.this.closing) closed=true;
				if (!closed) {
					closed=true;
					runnable.run();
				}
			}
		};
		return eh;
	}

}
