package org.op.tools.fx;

import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.op.tools.app.AppFace;
import org.op.tools.app.ILabelProvider;
import org.op.tools.app.JavaApplication;
import org.op.tools.application.OsTools;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.files.FileTools;
import org.op.tools.fx.dialogs.AlertDialog;
import org.op.tools.fx.dialogs.TutorialCarouselDialog;
import org.op.tools.misc.StringTools;

public abstract class JavaFxApplication extends JavaApplication {
  public static boolean TESTRUN = false;

  protected FxBundleLabelProvider fxLabelProv = null;
  protected Properties properties;

  /** UI scale value for when a high-dpi screen is detected */
  private double uiScale;

  /** whether the use of the low resolution CSS has already been logged */
  private boolean loResCssLogged = false;


  /**
   * The constructor order matters: the database comes before anything that may read options, and
   * the label provider, exception handler and logger exist before properties are loaded, so load
   * failures can be logged.
   */
  public JavaFxApplication() {
    // Initial clean-up
    FileTools.deleteOldTempFiles(getAppDesc().folderName);

    // Init database resources (prefs db)
    initDatabase();

    // Init string resources (labels)
    fxLabelProv = new FxBundleLabelProvider();

    // Init uncaught exception handler
    initUncaughtExceptionHandler();

    // Init loggers
    initLogger();

    // Init properties
    loadProperties();

    // Log environment details (locale, encoding, fonts, etc)
    logMachineDetails();
  }


  /**
   * Return the icon image for the application's windows and dialogs
   *
   * @return Image main icon for the application
   */
  public Image getAppIcon() {
    return new Image(getAppIconUrl().toExternalForm());
  }

  /**
   * Return an array of main icons for the application's windows and dialogs at different sizes (if
   * available)
   *
   * @return Image[] array of icons
   */
  public abstract Image[] getAppIconsMultiSize();

  /**
   * Returns a url pointing to the application's main icon. This icon is used in the windows and
   * dialogs
   *
   * @return URL
   */
  public URL getAppIconUrl() {
    return AppFace.get().getImageResource(getAppDesc().appIcon);
  }

  /**
   * List of CSS resources to load.
   *
   * @return List
   */
  public final List<String> getCssFiles() {

    // Order is base and app styles, then the OS style, then the resolution style, so later sheets
    // override earlier ones.
    List<String> cssFiles = new ArrayList<>();

    // add application css and custom ui overrides
    for (String s : getCssFilesApp())
      cssFiles.add(getClass().getResource(s).toExternalForm());

    // OS-specific ui styles
    cssFiles.add(getClass().getResource(getFace().getCssFileOs()).toExternalForm());

    // custom resolution styles
    String cssFile = "";
    String resolutionCssFile = "";
    // Under TESTRUN no resolution sheet is picked, so the list always ends with an empty string.
    if (!TESTRUN && isScreenResHdOrSmaller()) {
      // Logged only once, because this method may run for every scene or dialog.
      if (!loResCssLogged) {
        loResCssLogged = true;
        log("Adding LoRes CSS");
      }
      resolutionCssFile = getFace().getCssFileResolutionFileName();
    }
    if (resolutionCssFile != null && resolutionCssFile.length() > 0)
      cssFile = getClass().getResource(resolutionCssFile).toExternalForm();
    // An empty string is added even when no resolution sheet applies, so the list always has the
    // app entries plus two.
    cssFiles.add(cssFile);

    return cssFiles;
  }

  /**
   * Return a list of css files specific to this app. This method is intended for use by the {@link
   * #getCssFiles()} method.
   *
   * @return a list of css resources, one for each css filename
   * @see #getCssFiles()
   */
  protected final List<String> getCssFilesApp() {
    List<String> cssFiles = new ArrayList<>();
    cssFiles.add(getFace().getCssFileBase());
    cssFiles.add(getFace().getCssFileApp());
    return cssFiles;
  }

  /**
   * Return the database file name for this app, as given by the {@link AppDesc#dbFile} resource.
   *
   * @return the database file name
   */
  public String getDbFileName() {
    return getAppDesc().dbFile;
  }

  /**
   * Return this app's label provider. Note that the return object of the FX view applications is
   * FxBundleLabelProvider.
   *
   * @return ILabelProvider instance
   */
  public ILabelProvider getLabelProvider() {
    return fxLabelProv;
  }

  /**
   * Return the JavaFX application instance that launched this application.
   *
   * @return the launcher
   */
  public abstract Application getLauncher();


  /**
   * Return an absolute path to the application's preferred logging file location.
   *
   * @return String path
   */
  protected abstract String getLoggerPath();


  /**
   * Return the application's main window.
   */
  public abstract Stage getMainStage();

  /**
   * Returns the pane used as the overlay layer of the application's scenes.
   *
   * @return the overlay pane
   */
  public abstract Pane getOverlayPane();


  /**
   * Return the file name of the properties files to load and parse
   *
   * @return String file name
   */
  protected abstract String getPropertiesFile();


  /**
   * Returns false for a missing property or anything other than "true" in any case; never throws.
   */
  public boolean getPropertyBool(String propName) {
    String value = "";
    try {
      value = getPropertyString(propName).toLowerCase();
      return Boolean.parseBoolean(value);
    } catch (Exception e) {
      return false;
    }
  }


  /**
   * A missing property, or properties that are not yet loaded, gives "" instead of null; the value
   * is trimmed.
   */
  public String getPropertyString(String propName) {
    try {
      return properties.getProperty(propName).trim();
    } catch (Exception e) {
    }
    return "";
  }

  /**
   * Return the given integer setting. The default implementation always returns 0.
   *
   * @param settingName Name of the setting
   * @return Settings value
   */
  public int getSettingInt(String settingName) {
    return 0;
  }


  /**
   * Return a list of images to show in the help / tutorial dialog
   *
   * @return A list of images.
   */
  protected abstract List<Image> getTutorialImages();

  /**
   * Returns the UI scaling factor, which can be used for adjusting positions of dialogs, etc.
   *
   * @return the UI scale
   */
  public double getUiScale() {
    return uiScale;
  }


  /**
   * Returns whether or not the application has tutorial images.
   *
   * @return true if there is at least one tutorial image
   */
  public boolean hasTutorialImages() {
    List<Image> relNoteImages = getTutorialImages();
    if (relNoteImages != null && relNoteImages.size() > 0)
      return true;
    return false;
  }


  /**
   * Initialize this application's database. UI applications should do this as soon as possible and
   * before many of the other init steps.
   *
   */
  protected abstract void initDatabase();


  /**
   * Called from the constructor, so getLoggerPath() runs before subclass fields are set.
   */
  protected void initLogger() {
    getLogger().setFilenamePrefix(getAppDesc().appName + "_log");
    getLogger().setLogPath(getLoggerPath());
  }


  /**
   * uiScale stays 0 under TESTRUN and on systems that are neither Windows nor Mac, which makes
   * isScreenResHdOrSmaller() report a low-resolution screen.
   */
  protected void initMisc() {
    // init uiScale value for High Screen Resolution
    if (!TESTRUN) {
      try {
        // for windows-based uiScale, we lookup the screen sizes in AWT and FX and
        // compute the % scale factor.  They will both return pixels based on
        // uiScaling, so this formula must be done using pixels, not inches.
        // DO NOT even consider using getDpi*() methods for this.
        if (OsTools.isOsWindows()) {
          // windows
          double awtWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
          double fxWidth = Screen.getPrimary().getBounds().getWidth();
          // AWT and FX both give the full screen width, taskbar included, in scaled pixels. For
          // example, 3840 / 1920 gives 2.0.
          uiScale = awtWidth / fxWidth;
          log("Windows UI scale: " + StringTools.toString(uiScale, 2) + " (awt:" + awtWidth + ", fx:"
              + fxWidth + ")");
        }

        else if (OsTools.isOsMac()) {

          // mac uses the render scale of the primary screen
          uiScale = Screen.getPrimary().getOutputScaleX();
          log("OSX UI scale: " + uiScale);
        }

      } catch (Exception e) {
        log(e);
        // Falls back to 1.0 so later width calculations still give sensible sizes.
        uiScale = 1.0;
      }
    }

  }


  /**
   * Install an CloseRequestHandler to handle the close event
   * @param mainStage main window to install the handler for
   */
  protected void installCloseEventHandler(Stage mainStage) {
    mainStage.setOnCloseRequest(closeHandler);
  }


  /**
   * Asks the user to confirm closing when closing is to be prevented, and consumes the event if
   * the user does not confirm.
   */
  private final EventHandler<WindowEvent> closeHandler = new EventHandler<WindowEvent>() {
    @Override
    public final void handle(WindowEvent event) {
      // isPreventClose comes from the superclass; when it is false the close goes ahead without
      // asking.
      log("confirmClose(), isPrevent=" + isPreventClose);
      if (isPreventClose) // preference set?
        if (FxDialogs.yesNo(getMainStage(), getLabel("areyousure"),
            getLabel("quitnowsure")) != AlertDialog.RESPONSE_YES) {

          event.consume(); // do not continue with the close request
          return;

        }
    }
  };

  /** property contains the given substring? */
  public boolean isPropertyContains(String propName, String value) {
    // With an empty value the search returns -1 for any non-empty value, so false. An empty search
    // value always matches.
    try {
      if (getPropertyString(propName).indexOf(value) >= 0)  // -1 if no match
        return true;
      return false;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * The visual width is multiplied by uiScale to get physical pixels. For example, 1280 * 1.5 =
   * 1920, which still counts as HD.
   */
  public boolean isScreenResHdOrSmaller() {
    try {
      Rectangle2D r = Screen.getPrimary().getVisualBounds();
      // DO NOT rely on FX "dpi" methods to determine resolution if the screen dimensions have been
      // zoomed in

      double w = r.getWidth();
      double wDpi = w * getUiScale();
      if (wDpi <= 1920)
        return true;
      return false;

    } catch (Exception e) {
    }
    // Any failure is treated as a low-resolution screen.
    return true; // default to LoRes
  }


  /**
   * Initialize the application properties
   */
  @SuppressWarnings("resource")
  protected void loadProperties() {
    try {
      properties = new Properties();
      String loc = getPropertiesFile();
      // If the resource is missing, the stream is null and load throws. The error is logged and
      // properties stays empty, so every getter returns its default.
      InputStream is = getClass().getResourceAsStream(loc);
      properties.load(is);
      is.close();
    } catch (Exception e) {
      log(e);
    }
  }


  /**
   * Does nothing until the main stage and its scene exist.
   */
  public void setCursor(Cursor cursor) {
    if (getMainStage() == null || getMainStage().getScene() == null)
      return;
    getMainStage().getScene().setCursor(cursor);
  }

  /**
   * Override this method if necessary; default implementation does nothing - uses default LAF (for
   * example on OS X).
   *
   * @exception Exception when something goes wrong
   */
  protected void setCustomLookAndFeel() throws Exception {
  }

  protected void showRunningInstanceError() {
    // Passes a null owner, because this may run before any stage exists.
    FxDialogs.error(null, getLabel("cerr"), getAppDesc().appName + " " + getLabel("cerrrunning"));
  }

  /**
   * Show the tutorial if there are tutorial images and it hasn't been displayed for this current
   * version (unless force is true).
   *
   * @param force Boolean used to force showing the tutorial.
   */
  public void showTutorial(boolean force) {
    String versionLastUsed = "";
    // Option 72 holds the app version for which the tutorial was last shown. String.valueOf turns
    // a missing value into "null", which never equals a version, so the tutorial shows.
    versionLastUsed = String.valueOf(AppOptionsStore.getInstance().getOption(72));

    if (force || !versionLastUsed.equals(getAppDesc().appVersion)) {

      List<Image> images = getTutorialImages();
      // With no images the version is not recorded, so the check runs again on the next start.
      if (images == null || images.size() <= 0)
        return;

      // update the Options store to indicate the notes were shown
      AppOptionsStore.getInstance().setOption(72, getAppDesc().appVersion);

      // and now show the dialog.
      TutorialCarouselDialog.show(getMainStage(), images, getLabel("tuttitle"));
    }
  }


  /**
   * @see JavaApplication#initUncaughtExceptionHandler()
   */
  @Override
  protected void showUncaughtErrorMessage(final Throwable e) {
    // uncaught error can come from any non-FX thread, so we force it to FX thread
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        UncaughtErrorHandler.show(e);
      }
    });

  }

}
