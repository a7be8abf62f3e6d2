/*
 * Immutable pairing of a loaded FXML root with its controller, as returned by FxTools.load.
 */
package org.op.tools.fx;

public class FxRootControl <T> {

	public final Object root;
	public final T controller;
	
    public FxRootControl(Object root, T controller) {
    	this.root = root;
    	this.controller = controller;
    }
}
