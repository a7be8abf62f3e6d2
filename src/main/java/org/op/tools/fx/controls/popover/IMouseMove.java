/*
 * Source of mouse positions, plus the scene whose window anchors a following popover.
 */
package org.op.tools.fx.controls.popover;

import javafx.scene.Scene;

import org.op.tools.observers.Delegs;

public interface IMouseMove {
	public void addObserver(Delegs.DoubleDoubleObserver observer);
	public Scene getScene();
}
