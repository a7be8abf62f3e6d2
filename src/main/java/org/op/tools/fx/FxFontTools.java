package org.op.tools.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.text.Font;

import org.op.tools.app.JavaApplication;
import org.op.tools.threading.ThreadTools;

public class FxFontTools {

	private static final ObservableList<String> fonts = FXCollections.observableList(new ArrayList<>());
	
	/**
	 * Loads the font family list on a daemon worker thread; the list that getFonts() returns is
	 * empty until it is filled on the FX thread.
	 */
	public static void beginLoadFonts() {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				loadFonts(3);
			}
		};
		FxTools.runInWorker(task);
	}

	/**
	 * Tries up to recursionCount times in all, starting with this call; each failure or timeout
	 * logs and retries with one fewer.
	 */
	private static void loadFonts(int recursionCount) {
		try {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					JavaApplication.log("Loading fonts...");
					List<String> fontList = Font.getFamilies();
					// Fills the list rather than replacing it, on the FX thread, so callers holding
					// it, such as a bound control, see the loaded fonts.
					FxTools.runInUiThread(() -> fonts.setAll(fontList));
					JavaApplication.log("Loaded " + fontList.size() + " fonts.");
				}
			};
			// Each attempt is given 5000 ms through ThreadTools.
			ThreadTools.executeTimeout(task, 5000);
		} catch( Exception e) {
			JavaApplication.log(e);
			recursionCount = recursionCount -1;
			if (recursionCount > 0) {
				loadFonts(recursionCount);
			}
		}
	}

	
	public static ObservableList<String> getFonts() {
		return fonts;
	}
}
