/*
 * Replaces the tooltip timing for the whole application by building an instance of Tooltip's
 * private nested behavior class through reflection and storing it in Tooltip's static BEHAVIOR
 * field.
 */
package org.op.tools.fx;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javafx.scene.control.Tooltip;
import javafx.util.Duration;

import org.op.tools.app.JavaApplication;

/**
 * Does setup for JavaFX
 *
 */
public class FxCustomization {

	/**
	 * replaces the tooltip behavior with one using the given open, visible and close durations
	 * */
	@SuppressWarnings("rawtypes")
	public static void setupCustomTooltipBehavior(int openDelayInMillis, int visibleDurationInMillis,
	        int closeDelayInMillis) {
		try {
			// get the TooltipBehavior via reflection
			Class<?> tooltipBehaviorClass = null;
			// The nested class is matched by canonical name; if none matches, the method returns
			// and the default tooltip timing stays in effect.
			Class[] declaredClasses = Tooltip.class.getDeclaredClasses();
			for (Class<?> c : declaredClasses) {
				if (c.getCanonicalName().equals("javafx.scene.control.Tooltip.TooltipBehavior")) {
					tooltipBehaviorClass = c;
					break;
				}
			}
			if (tooltipBehaviorClass == null) {
				return;
			}

			Constructor<?> declaredConstructor = tooltipBehaviorClass.getDeclaredConstructor(
			        new Class[] { Duration.class, Duration.class, Duration.class, boolean.class }
			        );
			if (declaredConstructor == null) return ;
			declaredConstructor.setAccessible(true);
			// The three integers become Duration values in milliseconds, so 500 gives a
			// half-second delay; the trailing false fills the constructor's boolean argument.
			Object tooltipBehaviour = declaredConstructor.newInstance(
			        new Object[] {
			                new Duration(openDelayInMillis),
			                new Duration(visibleDurationInMillis),
			                new Duration(closeDelayInMillis),
			                false }
			        );
			if (tooltipBehaviour == null) return;

			Field declaredField = Tooltip.class.getDeclaredField("BEHAVIOR");
			if (declaredField == null) return;
			declaredField.setAccessible(true);
			// Because the field is static, the new behavior applies to every tooltip shown
			// afterwards; any reflective failure lands in the catch and is only logged.
			declaredField.set(Tooltip.class, tooltipBehaviour);

		} catch (Exception e) {
			JavaApplication.log("FxCustomization.setupCustomTooltipBehavior() aborted:" + e.getMessage());
		}
	}
}
