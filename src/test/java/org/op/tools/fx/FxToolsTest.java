/*
 * Exercises the FxTools, FxFileTools, FxFontTools and FxAnimations helpers on small inputs. Image,
 * node and animation calls run on the FX thread through Fx.run. Results that arrive later, such as
 * worker callbacks, loaded fonts and animation end values, are awaited through futures with a ten
 * second limit or through Fx.waitFor.
 */
package org.op.tools.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.ObservableList;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class FxToolsTest {

	@Test
	void imageHelpers() throws Exception {
		Fx.app();
		Fx.run(() -> {
			// TestApp.image gives a 40 by 30 writable image filled with one colour.
			WritableImage red = (WritableImage) TestApp.image(Color.RED);
			FxTools.invert(red);
			// Inversion takes each channel to 1 − value, so red (1, 0, 0) becomes (0, 1, 1), which
			// is cyan.
			assertEquals(Color.CYAN, red.getPixelReader().getColor(3, 3));
			Image resized = FxTools.resizeImage(TestApp.image(Color.RED), 20, 20);
			assertEquals(20, resized.getWidth());
			// Only the result is checked: 60 wide, red inside the copied area at (6, 11), and
			// fully transparent at (2, 2).
			Image bordered = FxTools.copyMakeBorder(TestApp.image(Color.RED), 60, 50, 10, 0, 0, 5);
			assertEquals(60, bordered.getWidth());
			assertEquals(Color.RED, bordered.getPixelReader().getColor(6, 11));
			assertEquals(0, bordered.getPixelReader().getColor(2, 2).getOpacity());
			// A 40 by 30 image scaled to 100 wide is 75 high, so centring it in a 100 square gives
			// x 0 and y (100 − 75) / 2 = 12.5.
			ImageView view = FxTools.getImageView(TestApp.image(Color.RED), 100);
			assertTrue(view.isPreserveRatio());
			FxTools.centerImage(view);
			assertEquals(0, view.getX());
			assertEquals(12.5, view.getY());
			Button button = new Button("", FxTools.getImageView(null, 12));
			// The button's existing image view, 12 wide, keeps its fit width and only gets the new
			// image.
			FxTools.setButtonImage(button, ImageLibrary.IMG_LOGO_ANDROID);
			assertEquals(12, ((ImageView) button.getGraphic()).getFitWidth());
			assertSame(ImageLibrary.IMG_LOGO_ANDROID, ((ImageView) button.getGraphic()).getImage());
		});
		Path file = Files.createTempFile("star", ".png");
		// The resource is copied to a real file because loadImage is given a path; staron.png is
		// 16 pixels wide.
		Files.copy(getClass().getResourceAsStream("/images/staron.png"), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		assertEquals(16, FxTools.loadImage(file.toString()).getWidth());
	}

	@Test
	void workerCallbackAndWaitCursorRunOnFxThread() throws Exception {
		TestApp app = Fx.app();
		CompletableFuture<Boolean> onFx = new CompletableFuture<>();
		boolean[] workerRan = new boolean[1];
		// The first runnable records whether it ran off the FX thread, and the second completes
		// the future with whether it runs on it; both must be true.
		FxTools.runInWorker(() -> workerRan[0] = !Platform.isFxApplicationThread(), () -> onFx.complete(Platform.isFxApplicationThread()));
		assertTrue(onFx.get(10, TimeUnit.SECONDS));
		assertTrue(workerRan[0]);

		CompletableFuture<Cursor> during = new CompletableFuture<>();
		// The task reads the cursor while it runs, and it must be WAIT. Afterwards the cursor
		// returns to DEFAULT, which is polled because the reset may come later.
		Fx.run(() -> FxTools.runWithWaitCursor(() -> during.complete(app.stage.getScene().getCursor())));
		assertEquals(Cursor.WAIT, during.get(10, TimeUnit.SECONDS));
		Fx.waitFor(() -> app.stage.getScene().getCursor() == Cursor.DEFAULT);
	}

	@Test
	void nodeHelpersFileFiltersAndMenu() {
		Fx.app();
		Label deep = new Label();
		deep.getStyleClass().add("wanted");
		HBox inner = new HBox(new Label(), deep);
		VBox root = new VBox(new Label(), inner);
		// The match sits two levels down inside the HBox, so the search must descend through
		// children.
		assertSame(deep, FxTools.getSubNodeWithStyleClass(root, "wanted"));
		assertNull(FxTools.getSubNodeWithStyleClass(root, "missing"));
		FxTools.removeControlFromParent(inner);
		assertFalse(root.getChildren().contains(inner));
		// A second removal of a node that no longer has a parent must pass without an exception.
		FxTools.removeControlFromParent(inner);

		assertEquals("*.png, *.jpg", FxFileTools.getExtensionFilterDisplay(new String[] { "png", "jpg" }));
		assertEquals("", FxFileTools.getExtensionFilterDisplay(new String[] {}));
		// A mixed-case extension yields both its lower-case and upper-case patterns.
		assertEquals(List.of("*.png", "*.PNG"), FxFileTools.getExtensionFilterList(new String[] { "Png" }));

		List<MenuItem> items = List.of(new MenuItem("a"), new MenuItem("b"));
		assertEquals(items, new AppWrapMenuFx(items).getContextMenu().getItems());
	}

	@Test
	void fontsLoadInBackground() {
		Fx.app();
		// The list is obtained before loading starts and is filled in afterwards.
		ObservableList<String> fonts = FxFontTools.getFonts();
		FxFontTools.beginLoadFonts();
		Fx.waitFor(() -> fonts.size() > 0);
	}

	@Test
	void animationsReachTheirEndValues() throws Exception {
		Fx.app();
		Label label = new Label();
		ProgressBar bar = new ProgressBar(0);
		DoubleProperty property = new SimpleDoubleProperty(0);
		CompletableFuture<Object> fade = new CompletableFuture<>(), moved = new CompletableFuture<>();
		Fx.run(() -> {
			// The node array has a null entry and only one opacity value; the callback must still
			// run and the label must reach 0.2.
			FxAnimations.animateOpacity(new javafx.scene.Node[] { label, null }, new double[] { 0.2 }, () -> fade.complete(null));
			FxAnimations.animateProperties(new DoubleProperty[] { property }, 5, () -> moved.complete(null));
			FxAnimations.animateProgress(bar, 0.8);
			// Its result is not checked; the call only has to complete on a fresh button.
			FxAnimations.animateAllWidthsAndOpacity(new Button(), 50, 0.5);
		});
		fade.get(10, TimeUnit.SECONDS);
		moved.get(10, TimeUnit.SECONDS);
		assertEquals(0.2, label.getOpacity(), 0.001);
		assertEquals(5, property.get(), 0.001);
		// Progress is compared with 0.799 rather than 0.8 to allow for rounding in the animated
		// value.
		Fx.waitFor(() -> bar.getProgress() > 0.799);
		Button button = new Button();
		Fx.run(() -> FxAnimations.animatePrefWidthAndOpacity(button, 80, 0.3));
		Fx.waitFor(() -> Math.abs(button.getPrefWidth() - 80) < 0.001 && Math.abs(button.getOpacity() - 0.3) < 0.001);
	}
}
