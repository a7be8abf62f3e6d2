/*
 * Builds the example's main window on the stage the launcher passes in. The static description and
 * look are returned by getAppDesc and getFace, and show() sets the shared style sheets, opens the
 * options, and adds three buttons above a hidden overlay pane. The other overrides give
 * JavaFxApplication the stage, overlay pane, icons, properties file, tutorial images and log
 * folder.
 */
package org.op.tools.fx.example;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.op.tools.app.AppDesc;
import org.op.tools.app.AppFace;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.fx.FxDialogs;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.JavaFxApplication;
import org.op.tools.fx.dialogs.PseudoModalDialog;
import org.op.tools.fx.web.ContactUs;

/**
 * The library's example: a main window whose buttons open an input dialog, the contact form and
 * an overlay dialog.
 */
public class ExampleApp extends JavaFxApplication {

	private static final String RES = "/org/op/tools/fx/example/";
	/**
	 * With OptionsDatabase and FileTools, this puts the options in
	 * {user.home}/.fxexample/options.db and temp files in {java.io.tmpdir}/.fxexample.
	 */
	private static final AppDesc DESC = new AppDesc("FxExample", "1.0", "staron.png", ".fxexample", "options.db");
	/**
	 * Labels come from both bundles; the resolution style sheet name is empty, and show() filters
	 * empty names out of getCssFiles().
	 */
	private static final AppFace FACE = new AppFace(new String[] { "org.op.tools.fx.labels", "org.op.tools.fx.example.labels" },
			"/org/op/tools/fx/base.css", RES + "example.css", RES + "example-os.css", "");

	private final Application launcher;
	private final Stage mainStage;
	/**
	 * The overlay pane starts with an empty StackPane child, and as the first child of the root
	 * stack it lies behind the content.
	 */
	private final StackPane overlayPane = new StackPane(new StackPane());

	public ExampleApp(Application launcher, Stage mainStage) {
		this.launcher = launcher;
		this.mainStage = mainStage;
	}

	void show() {
		// Set before anything is shown, so dialogs and the main scene below use the same sheets.
		FxDialogs.cssSheets = getCssFiles().stream().filter(s -> !s.isEmpty()).toArray(String[]::new);
		initMisc();

		Button btnInput = new Button("Input dialog");
		// The answer from the input dialog becomes the text of an info dialog on the same stage.
		btnInput.setOnAction(e -> FxDialogs.info(mainStage, "Input", "You typed: " + FxDialogs.input(mainStage, "Input", "Your name?")));
		Button btnContact = new Button("Contact us");
		btnContact.setOnAction(e -> new ContactUs().contact(mainStage));
		Button btnOverlay = new Button("Overlay dialog");
		// An anonymous PseudoModalDialog at 0.4 of the height; isPreventCloseApp returns true,
		// which its label text describes as the app asking before it closes.
		btnOverlay.setOnAction(e -> new PseudoModalDialog() {
			@Override
			protected void init() {
			}

			@Override
			protected double getHeightFraction() {
				return 0.4;
			}

			@Override
			protected boolean isPreventCloseApp() {
				return true;
			}
		}.show(new FxRootControl<>(new VBox(new Label("An overlay dialog: the app asks before closing while it is open.")), null), "Overlay", true));
		VBox content = new VBox(10, new Label(getPropertyString("title")), btnInput, btnContact, btnOverlay);
		content.setPadding(new Insets(20));

		// Opacity 0 hides the overlay pane, but it still takes part in layout behind the content.
		overlayPane.setOpacity(0);
		StackPane root = new StackPane(overlayPane, content);
		Scene scene = new Scene(root, 640, 420);
		scene.getStylesheets().addAll(FxDialogs.cssSheets);
		mainStage.setScene(scene);
		mainStage.setTitle(getPropertyString("title"));
		mainStage.getIcons().add(getAppIcon());
		installCloseEventHandler(mainStage);
		mainStage.show();
		// Deferred to a later turn of the FX thread, so the stage is on screen before showTutorial
		// runs.
		Platform.runLater(() -> showTutorial(false));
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
		return launcher;
	}

	@Override
	protected String getLoggerPath() {
		// Log files go to the same folder under the user's home as the options database.
		return new File(System.getProperty("user.home"), DESC.folderName).getPath();
	}

	@Override
	public Stage getMainStage() {
		return mainStage;
	}

	@Override
	public Pane getOverlayPane() {
		return overlayPane;
	}

	@Override
	protected String getPropertiesFile() {
		return RES + "example.properties";
	}

	@Override
	protected List<Image> getTutorialImages() {
		List<Image> images = new ArrayList<>();
		// Both images must exist on the class path under RES; if one is missing, getResource
		// returns null and this line throws.
		images.add(new Image(getClass().getResource(RES + "tutorial1.png").toExternalForm()));
		images.add(new Image(getClass().getResource(RES + "tutorial2.png").toExternalForm()));
		return images;
	}

	@Override
	protected void initDatabase() {
		// Getting the instance opens the options database and creates its tables.
		AppOptionsStore.getInstance();
	}
}
