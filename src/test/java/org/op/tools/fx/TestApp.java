/*
 * A concrete JavaFxApplication for the tests. It supplies the description, face, properties file,
 * tutorial images and stages that the base class asks for, and records in startOrder the order in
 * which the base class calls its startup hooks. start builds it on the FX thread, puts the
 * transparent overlay under the content in one StackPane, adds the non-empty style sheets,
 * installs the close handler and shows the stage.
 */
package org.op.tools.fx;

import java.io.File;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.op.tools.app.AppDesc;
import org.op.tools.app.AppFace;
import org.op.tools.db.options.AppOptionsStore;

/**
 * The caller of the library in tests: a shown main stage whose root stacks the content and the
 * overlay pane, as the example does.
 */
public class TestApp extends JavaFxApplication {
	/**
	 * folderName names both the user-home folder that Fx.app empties before startup and the temp
	 * folder it fills.
	 */
	static final AppDesc DESC = new AppDesc("FxTest", "2.0", "staron.png", ".fxtest", "test.db");
	static final AppFace FACE = new AppFace(new String[] { "org.op.tools.fx.labels", "org.op.tools.fx.example.labels" },
			"/org/op/tools/fx/base.css", "/org/op/tools/fx/example/example.css", "/org/op/tools/fx/example/example-os.css", "");
	/**
	 * Static and never cleared, so it keeps accumulating across every TestApp built in the JVM.
	 */
	static final StringBuilder startOrder = new StringBuilder();

	public final Stage stage = new Stage();
	public final StackPane overlay = new StackPane(new StackPane());
	public final Button button = new Button("hinted");
	public final VBox content = new VBox(button);

	/** Builds, shows and returns the application; runs on the FX thread. */
	static TestApp start() {
		TestApp app = new TestApp();
		app.overlay.setOpacity(0);
		// The overlay is listed first, so it sits beneath the content, and opacity 0 makes it
		// invisible.
		app.stage.setScene(new Scene(new StackPane(app.overlay, app.content), 600, 400));
		// Skips the empty last entry of FACE, leaving three sheets on the scene.
		app.getCssFiles().stream().filter(s -> !s.isEmpty()).forEach(app.stage.getScene().getStylesheets()::add);
		// Installed before show, so the stage's close request already goes through the base class
		// handler.
		app.installCloseEventHandler(app.stage);
		app.stage.show();
		return app;
	}

	public boolean preventClose() {
		return isPreventClose;
	}

	@Override
	public AppDesc getAppDesc() {
		return DESC;
	}

	@Override
	public AppFace getFace() {
		return FACE;
	}

	@Override
	public Image[] getAppIconsMultiSize() {
		return new Image[] { getAppIcon() };
	}

	@Override
	public Application getLauncher() {
		// Returns null; the tests start the platform with Platform.startup instead.
		return null;
	}

	@Override
	protected String getLoggerPath() {
		startOrder.append("logger ");
		// Logs go to the same user-home folder that Fx.app deletes, so each run starts with a
		// fresh log.
		return new File(System.getProperty("user.home"), DESC.folderName).getPath();
	}

	@Override
	public Stage getMainStage() {
		return stage;
	}

	@Override
	public Pane getOverlayPane() {
		return overlay;
	}

	@Override
	protected String getPropertiesFile() {
		startOrder.append("properties ");
		return "/org/op/tools/fx/test.properties";
	}

	@Override
	protected List<Image> getTutorialImages() {
		return List.of(image(Color.RED), image(Color.GREEN), image(Color.BLUE));
	}

	public static Image image(Color color) {
		// Every pixel of the 40 by 30 image gets the colour, so any sampled point, such as (3, 3),
		// reads back the same value.
		WritableImage img = new WritableImage(40, 30);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				img.getPixelWriter().setColor(x, y, color);
			}
		}
		return img;
	}

	@Override
	protected void initDatabase() {
		startOrder.append("database ");
		// Touching the singleton gets the options store ready during startup.
		AppOptionsStore.getInstance();
	}

	@Override
	protected void initUncaughtExceptionHandler() {
		startOrder.append("handler ");
		super.initUncaughtExceptionHandler();
	}

	@Override
	protected void logMachineDetails() {
		// No trailing space, so the recorded order ends exactly in "details".
		startOrder.append("details");
		super.logMachineDetails();
	}
}
