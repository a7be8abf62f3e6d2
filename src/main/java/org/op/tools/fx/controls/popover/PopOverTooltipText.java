/*
 * Text-only tooltip: getPopOverNode lazily creates one label, because the base constructor
 * requests it first, and setText fills it.
 */
package org.op.tools.fx.controls.popover;

import javafx.scene.Node;
import javafx.scene.control.Label;

import org.controlsfx.control.PopOver;

public class PopOverTooltipText extends PopOverTooltip {
    private Label label;

	public PopOverTooltipText(Node parent, PopOver.ArrowLocation arrowLoc) {
		super(parent, arrowLoc);
	}

	@Override
	protected Node getPopOverNode() {
		if (label==null) {
			label = new Label();
		}
		return label;
	}

	@Override
	public void setText(String txt) {
		if (label!=null) label.setText(txt);
	}
}
