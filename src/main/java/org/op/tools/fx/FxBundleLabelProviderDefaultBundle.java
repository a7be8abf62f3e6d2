package org.op.tools.fx;

/**
 * Label provider that uses the default bundle
 *
 */
public class FxBundleLabelProviderDefaultBundle extends FxBundleLabelProvider {

	public FxBundleLabelProviderDefaultBundle() {
		// The parent constructor has already assigned the regular bundle; this replaces it.
		bundle = FxTools.getBundleDefault();
	}
}
