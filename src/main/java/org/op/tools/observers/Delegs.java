/*
 * Holds callback interfaces; DoubleDoubleObserver receives two double values.
 */
package org.op.tools.observers;

/**
 * Callback types.
 */
public class Delegs {

	public interface DoubleDoubleObserver {
		void invoke(double a, double b);
	}
}
