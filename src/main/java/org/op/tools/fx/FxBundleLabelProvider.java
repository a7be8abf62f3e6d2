package org.op.tools.fx;

import java.util.ResourceBundle;

import org.op.tools.app.ILabelProvider;
import org.op.tools.app.JavaApplication;

/**
 * Provides Strings from ResourceBundles for JavaFX support
 *
 */
public class FxBundleLabelProvider implements ILabelProvider {
	// type visible in subclass
	protected ResourceBundle bundle;

	public FxBundleLabelProvider() {
		// use the default ResourceBundle
		bundle = FxTools.getBundle();
	}

	public String getLabel(String id) {
		try {
			// A missing key is logged and yields null rather than throwing. A present null value
			// becomes the string "null".
			Object object = bundle.getObject(id);
			return String.valueOf(object);
		} catch (Exception e) {
			JavaApplication.log("FxBundleLabelProvider.getLabel(" + id + "): " + e.getMessage());
			return null;
		}
	}
}
