/*
 * Checks label lookup through the bundles named in TestApp.FACE and the override order of
 * CombinedResourceBundle. Also checks the locale option with its English fallback, and FXML
 * loading with bundle keys and the app's style sheets.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.ResourceBundle;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.fx.controls.Rating5Star;

class FxToolsLabelsTest {

	@Test
	void labelProvidersReadTheBundles() {
		Fx.app();
		assertEquals("OK", new FxBundleLabelProvider().getLabel("btnok"));
		assertEquals("http://localhost:8765/contact", Fx.app().getString("urlcontactus"));
		// An unknown key gives null rather than an exception.
		assertNull(new FxBundleLabelProvider().getLabel("no-such-key"));
		assertEquals("Contact us", new FxBundleLabelProviderDefaultBundle().getLabel("cmsg"));
	}

	@Test
	void laterBundleWinsInCombinedBundle() {
		CombinedResourceBundle bundle = new CombinedResourceBundle(new String[] { "org.op.tools.fx.labels", "org.op.tools.fx.override" },
				Locale.ENGLISH);
		// Nothing can be read from the combined bundle before load is called.
		assertNull(bundle.handleGetObject("btnok"));
		bundle.load();
		// Both bundles define btnok, and the later one, override, supplies "Fine"; btncancel comes
		// from labels only.
		assertEquals("Fine", bundle.getString("btnok"));
		assertEquals("Cancel", bundle.getString("btncancel"));
	}

	@Test
	void bundleFollowsLocaleOptionWithEnglishFallback() {
		Fx.app();
		AppOptionsStore.getInstance().setOption(55, "de_CH");
		try {
			assertEquals(Locale.forLanguageTag("de-CH"), FxTools.getLocale());
			ResourceBundle b = FxTools.getBundle();
			// A Swiss German locale still gets the English "OK" through the fallback.
			assertEquals("OK", b.getString("btnok"));
			// The bundle is cached: a second call returns the same instance.
			assertSame(b, FxTools.getBundle());
			FxTools.forceUseDefaultBundle = true;
			assertSame(FxTools.getBundleDefault(), FxTools.getBundle());
		} finally {
			// The static flag and the stored option are reset so later tests see the default
			// locale again.
			FxTools.forceUseDefaultBundle = false;
			AppOptionsStore.getInstance().setOption(55, (String) null);
		}
		assertEquals(Locale.getDefault(), FxTools.getLocale());
	}

	@Test
	void loadSetsControllerAndAppStyleSheets() {
		Fx.app();
		FxRootControl<Rating5Star> rc = Fx.call(() -> FxTools.load(Rating5Star.FXML));
		assertTrue(rc.controller instanceof Rating5Star);
		String css = ((javafx.scene.Parent) rc.root).getStylesheets().toString();
		assertTrue(css.contains("base.css") && css.contains("example-os.css"), css);
		FxRootControl<?> fromString = Fx.call(() -> FxTools.loadFromString(
				"<?import javafx.scene.control.Label?><Label xmlns:fx=\"http://javafx.com/fxml/1\" text=\"%btncancel\"/>", null));
		assertEquals("Cancel", ((Label) fromString.root).getText());
		// Three style sheets: the face lists four entries, and the last one is empty.
		assertEquals(3, ((Label) fromString.root).getStylesheets().size());
		// A missing FXML resource gives null instead of throwing.
		assertNull(Fx.call(() -> FxTools.load("/no/such.fxml")));
	}
}
