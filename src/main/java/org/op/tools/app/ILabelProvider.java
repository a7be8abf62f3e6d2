/*
 * Looks up the display text of an application label by its id.
 */
package org.op.tools.app;

public interface ILabelProvider {
	String getLabel(String id);
}
