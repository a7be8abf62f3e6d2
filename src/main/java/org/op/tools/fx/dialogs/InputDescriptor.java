package org.op.tools.fx.dialogs;

/**
 * One field of the input dialog; its label is the key of its answer.
 */
public class InputDescriptor {
	/**
	 * Fields should have distinct labels, since two fields with one label would share one answer
	 * key.
	 */
	public final Integer order;
	public final String label;
	public final boolean multiline;
	public final String defaultAnswer;
	public final boolean editable;

	public InputDescriptor(Integer order, String label, boolean multiline, String defaultAnswer, boolean editable) {
		this.order = order;
		this.label = label;
		this.multiline = multiline;
		this.defaultAnswer = defaultAnswer;
		this.editable = editable;
	}
}
