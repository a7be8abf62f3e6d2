package org.op.tools.fx.controls.popover;

import javafx.scene.Node;

import org.controlsfx.control.PopOver;

/**
 * One hint of the application, shown once next to its node by AppHints.
 */
public abstract class HintedControl {

	/**
	 * Kept per instance and in memory only; a new instance with the same id starts as not shown.
	 */
	private boolean shown = false;

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public abstract int getHintId();

	/**
	 * @return the id of the hint that must be answered first, negative for none
	 */
	public abstract int getDependsOnHint();

	/**
	 * May return null; the test expects such a hint to be marked shown and its permit freed.
	 */
	public abstract Node getHintedNode();

	public abstract PopOver.ArrowLocation getArrowLocation();

	public abstract String getText();
}
