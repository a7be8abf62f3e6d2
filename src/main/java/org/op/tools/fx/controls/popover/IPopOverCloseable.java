/*
 * Contract a popover body fulfils so PopOverCreator can wire its buttons, arrow and closing.
 */
package org.op.tools.fx.controls.popover;

import javafx.scene.control.Button;

import org.controlsfx.control.PopOver;

public interface IPopOverCloseable {
	void closePopOver();
	PopOver.ArrowLocation getArrowLocation();
	Button getCancelButton();
	Button getCloseButton();
	boolean isNoArrow();
}
