/*
 * Shared JavaFX helpers: FXML loading with a localized resource bundle and the application's style
 * sheets, image scaling and drawing, fixed region sizing, and hand-offs between daemon workers and
 * the FX thread. load and loadFromString both use the shared caching class loader and fetch their
 * bundle through getBundle. getBundle keeps one CombinedResourceBundle per locale, takes that
 * locale from application option 55, and falls back to English. Both loaders then attach the
 * application's CSS files to the root. Load failures are logged and returned as null.
 */
package org.op.tools.fx;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.logging.Logger;
import org.op.tools.threading.ThreadTools;

public class FxTools {

	/**
	 * Bundles keyed by locale; an entry is added the first time a locale is needed and is never
	 * removed here.
	 */
	private static HashMap<Locale, ResourceBundle> bundleCache = new HashMap<>();

	/**
	 * When true, getBundle skips the locale lookup and returns the English bundle.
	 */
	public static boolean forceUseDefaultBundle = false;
	
	/**
	 * One instance shared by every FXMLLoader created here, wrapping FXMLLoader's default class
	 * loader.
	 */
	private static ClassLoader classLoader = new CachingClassLoader(FXMLLoader.getDefaultClassLoader());
	
	/**
	 * Scale is the smaller of the two fit ratios, and the leftover space is split evenly. Example:
	 * fit 200x100 and image 400x100 give ratios 0.5 and 1, so the scale is 0.5, the drawn size is
	 * 200x50, x is 0 and y is 25.
	 */
	public static void centerImage(ImageView imageView) {
		Image img = imageView.getImage();
		if (img != null) {
			double w = 0;
			double h = 0;

			double ratioX = imageView.getFitWidth() / img.getWidth();
			double ratioY = imageView.getFitHeight() / img.getHeight();

			double reducCoeff = 0;
			if (ratioX >= ratioY) {
				reducCoeff = ratioY;
			} else {
				reducCoeff = ratioX;
			}

			w = img.getWidth() * reducCoeff;
			h = img.getHeight() * reducCoeff;

			imageView.setX((imageView.getFitWidth() - w) / 2);
			imageView.setY((imageView.getFitHeight() - h) / 2);
		}
	}

	/**
	 * The image is drawn at offset (borderL, borderT) on a transparent canvas of outw by outh, so
	 * the right and bottom margins follow from the output size. On any exception the input image
	 * is returned.
	 */
	public static Image copyMakeBorder(Image inImg, int outw, int outh, int borderT, int borderR, int borderB, int borderL) {
		try {
			WritableImage outImg = new WritableImage(outw, outh);
		
			Canvas canvas = new Canvas();
			canvas.setWidth(outImg.getWidth());
			canvas.setHeight(outImg.getHeight());
			GraphicsContext gc = canvas.getGraphicsContext2D();
		
			gc.drawImage(inImg, borderL, borderT );
			SnapshotParameters params = new SnapshotParameters();
			params.setFill(Color.TRANSPARENT);
			canvas.snapshot(params, outImg);
			return outImg;
		} catch( Exception e) {
			JavaApplication.log(e);
			return inImg;
		}
	}

	/**
	 * Builds a synthetic primary-button press at (0,0) and calls the node's onMousePressed handler
	 * directly, bypassing event dispatch; the node must already have that handler set.
	 */
	public static void generateMouseEnter(Node et) {
		MouseEvent me = new MouseEvent(et, et, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null); 
		((EventHandler<MouseEvent>) et.onMousePressedProperty().getValue()).handle(me);
	}
	
	/**
	 * FX channels are already in 0..1, which matches the float AWT constructor; opacity becomes
	 * alpha.
	 */
	public static java.awt.Color getAwtColorFromFx(javafx.scene.paint.Color fx) {
		return new java.awt.Color( (float) fx.getRed(), (float)fx.getGreen(), (float) fx.getBlue() , (float)fx.getOpacity());
	}

	/**
	 * Size is truncated to an int (12.7 becomes 12), and the style is always plain.
	 */
	public static Font getAwtFontFromfx(javafx.scene.text.Font f) {
		return new Font( f.getName(), Font.PLAIN, (int)f.getSize());
	}
	
	/**
	 * If reading bundle names or loading fails, the English bundle is returned. The failure is not
	 * cached, so the next call tries the locale again.
	 */
	public static ResourceBundle getBundle() {
		if (FxTools.forceUseDefaultBundle) {
			return FxTools.getBundleDefault();
		} else {
			ResourceBundle b;
			Locale locale = getLocale();
			try {
				String[] names = JavaApplication.getApp().getFace().getBundleNames();
				if (bundleCache.containsKey(locale)) {
					b = bundleCache.get(locale);
				} else {
					b = new CombinedResourceBundle( names, locale );
					((CombinedResourceBundle)b).load();
					bundleCache.put(locale, b);
				}
			} catch( Exception e ) {
				b = getBundleDefault();
			}
			return b;
		}
	}

	/**
	 * Stored in the same cache, so a configured locale of "en" shares this entry. Exceptions here
	 * are not caught.
	 */
	public static ResourceBundle getBundleDefault() {
		Locale defLocale = new Locale("en");
		if (bundleCache.containsKey(defLocale)) {
			return bundleCache.get(defLocale);
		} else {
			String[] names = JavaApplication.getApp().getFace().getBundleNames();
			CombinedResourceBundle bundle = new CombinedResourceBundle(names, defLocale);
			bundle.load();
			bundleCache.put(defLocale, bundle);
			return bundle;
		}
	}

	public static ImageView getImageView( Image img, double fitWidthHeight) {
		return getImageView(img, fitWidthHeight, fitWidthHeight);
	}
	
	public static ImageView getImageView( Image img, double fitWidth, double fitHeight) {
		return getImageView(img, fitWidth, fitHeight, true);
	}
	
	public static ImageView getImageView( Image img, double fitWidth, double fitHeight, boolean lockAspect) {
		ImageView view = new ImageView(img);
		view.setSmooth(true);
		view.setFitWidth(fitWidth);
		view.setFitHeight(fitHeight);
		view.setPreserveRatio(lockAspect);
		return view;
	}
	
	/**
	 * String.valueOf turns a missing option into the text "null", which is why that string is
	 * tested. Underscores become hyphens, so "de_CH" parses as the tag "de-CH". Any exception is
	 * logged and the JVM default is returned.
	 */
	public static Locale getLocale() {
		try {
			// option 55 holds the application locale
			String sloc = String.valueOf(AppOptionsStore.getInstance().getOption(55));
			sloc = sloc.replace("_", "-");
			if (!sloc.equals("null")) {
				return Locale.forLanguageTag(sloc);
			} else {
				return Locale.getDefault();
			}
		} catch( Exception e) {
			Logger.getLogger().log(e);
			return Locale.getDefault();
		}
	}
	
	/**
	 * Depth-first search in child order. Each child is checked before its own children, and the
	 * first match wins; the parent itself is never tested, and null means no match.
	 */
	public static Node getSubNodeWithStyleClass( Parent parentNode, String styleClass) {
		for (Node n:parentNode.getChildrenUnmodifiable()) {
			if (n.getStyleClass().contains(styleClass)) {
				return n;
			} else if (n instanceof Parent) {
				Node found = getSubNodeWithStyleClass((Parent)n, styleClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Inverts in place, pixel by pixel: each RGB channel becomes one minus its value, and opacity
	 * is kept.
	 */
	public static void invert(WritableImage img) {
		PixelReader reader  = img.getPixelReader();
		PixelWriter writer = img.getPixelWriter();

		for (int x=0; x<img.getWidth(); x++) {
			for (int y=0; y < img.getHeight(); y++) {
				Color color = reader.getColor(x, y);
				color = color.invert();
				writer.setColor(x, y, color);
			}
		}
	}

	/**
	 * The resource path is resolved through FxTools' class, so absolute paths starting with "/"
	 * are expected. The raw return type lets callers assign it to a typed FxRootControl without a
	 * cast.
	 */
	public static FxRootControl load( String fxmlResource ) {
		try {
			FXMLLoader loader = new FXMLLoader(FxTools.class.getResource(fxmlResource));
			loader.setClassLoader(classLoader);
			ResourceBundle b = getBundle();
			loader.setResources(b);
			Parent root = loader.load();
			Object controller = loader.getController();
			setStyleSheetsFromApp(root);
			return new FxRootControl<>(root, controller);
		} catch (Exception e) {
			JavaApplication.log(e);
			return null;
		}
	}
	
	/**
	 * Same steps as load, but the FXML comes from a string.
	 */
	public static FxRootControl loadFromString( String xml, URL location ) {
		try {
			FXMLLoader loader = new FXMLLoader();
			loader.setClassLoader(classLoader);
			loader.setLocation(location);
			ResourceBundle b = getBundle();
			loader.setResources(b);
			// The string is encoded as UTF-8, the charset the loader reads; location sets the base
			// for relative references in the FXML.
			Parent root = loader.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			Object controller = loader.getController();
			setStyleSheetsFromApp(root);
			return new FxRootControl<>(root, controller);
		} catch (Exception e) {
			JavaApplication.log(e);
			return null;
		}
	}
	
	/**
	 * Relative names resolve against the working directory, because File.toURI produces an
	 * absolute file URL.
	 */
	public static Image loadImage(String filename) {
		File file = new File(filename);
		return new Image(file.toURI().toString());
	}

	/**
	 * Works only when the parent is a Pane. A null or non-Pane parent makes the cast or access
	 * throw, which is swallowed, so the call does nothing.
	 */
	public static void removeControlFromParent(Region ctrl) {
		try {
			Pane parent = (Pane) ctrl.getParent();
			ObservableList<Node> children = parent.getChildren();
			if (children.contains(ctrl)) {
				children.remove(ctrl);
			}
		} catch (Exception e) {}
	}

	/**
	 * Aspect ratio is kept by getImageView's default, so a 400x100 image fit to 100x100 renders at
	 * 100x25 within the 100x100 output.
	 */
	public static Image resizeImage( Image img, int w, int h) {
		ImageView imgView = getImageView(img, w, h);
		WritableImage outImg = new WritableImage(w, h);
		SnapshotParameters params = new SnapshotParameters();
		params.setFill(Color.TRANSPARENT);
		imgView.snapshot(params, outImg);
		return outImg;
	}
	
	public static void runInUiThread(Runnable r) {
		Platform.runLater(r);
	}
	
	public static void runInWorker(Runnable r) {
		runInWorker(r, null);
	}
	
	/**
	 * The callback is queued on the FX thread only after workerTask returns normally; if it
	 * throws, the callback is skipped. Daemon threads do not keep the JVM alive.
	 */
	public static void runInWorker(Runnable workerTask, Runnable uiCallbackTask) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				workerTask.run();
				if (uiCallbackTask != null) {
					runInUiThread(uiCallbackTask);
				}
			}
		};
		Thread thread = ThreadTools.getThread(r);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The wait cursor is set at once, and r runs later on the FX thread; the default cursor comes
	 * back only after r returns.
	 */
	public static void runWithWaitCursor(final Runnable r) {
		JavaFxApplication app = ((JavaFxApplication)JavaApplication.getApp());
		app.setCursor(Cursor.WAIT);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				r.run();
				app.setCursor(Cursor.DEFAULT);
			}
		});
	}
	
	/**
	 * Pinning preferred, minimum and maximum to one value fixes the height whatever the parent
	 * layout wants.
	 */
	public static void setAllHeights( Region ctrl, double h) {
		ctrl.setPrefHeight(h); ctrl.setMinHeight(h); ctrl.setMaxHeight(h);
	}

	public static void setAllWidths( Region ctrl, double w) {
		ctrl.setPrefWidth(w); ctrl.setMinWidth(w); ctrl.setMaxWidth(w);
	}
	
	/**
	 * Keeps the fit size of the current graphic, so the button must already show an ImageView.
	 */
	public static void setButtonImage(Button btn, Image img) {
		ImageView image = new ImageView(img);
		ImageView cur = (ImageView) btn.getGraphic();
		image.setFitHeight(cur.getFitHeight());
		image.setFitWidth(cur.getFitWidth());
		btn.setGraphic(image);
	}

	/**
	 * Fixes both dimensions to the same value.
	 */
	public static void setRegionAllSizes(Region r, double s) {
		r.setPrefHeight(s); r.setPrefWidth(s);
		r.setMinHeight(s); r.setMinWidth(s);
		r.setMaxHeight(s); r.setMaxWidth(s);
	}
	
	/**
	 * Appends each non-empty sheet, so calling this twice on one node adds duplicates.
	 */
	public static void setStyleSheetsFromApp( Parent n ) {
		JavaFxApplication app = (JavaFxApplication)JavaApplication.getApp();
		for (String sheet: app.getCssFiles()) {
			if (sheet != null && sheet.length()>0) {
				n.getStylesheets().add(sheet);
			}
		}
	}
	
}
