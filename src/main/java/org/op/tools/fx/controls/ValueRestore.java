/*
 * Links JavaFX controls and the stage to entries in UiOptionsStore. Each bind overload gets an
 * option id for the name, applies the stored value if one exists, then adds a listener that writes
 * every later change back. A null control or name makes the call do nothing. Exceptions are logged
 * instead of thrown, so a failure before the listener is added leaves the control unsaved. Stage
 * bounds are saved through WindowBoundsListener rather than an inline listener.
 */
package org.op.tools.fx.controls;

import com.sun.glass.ui.Screen;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;

import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.UiOptionsStore;

/**
 * Restores control and window values from UiOptionsStore and saves them on change
 */
public class ValueRestore {
    /**
     * The listener is added only after the restore, so applying the stored value does not
     * immediately write it back.
     */
    public static void bind(final CheckBox cb, final String name) {
        if (cb == null || name == null) {
            return;
        }
        try {
            // Most overloads ask for the id with the kind "text"; only the TitledPane overload
            // uses "selected".
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                cb.setSelected(UiOptionsStore.getInstance().getOptionBool(optionId));
            }
            cb.selectedProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final Boolean selected = (Boolean)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected.booleanValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    /**
     * The stored string becomes the text, and every later text is stored as it is.
     */
    public static void bind(final Labeled labeled, final String name) {
        if (labeled == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                labeled.setText(value);
            }
            labeled.textProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final String selected = (String)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected);
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }


    public static void bind(final Slider sld, final String name) {
        if (sld == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            // The value -99.123 marks a missing option and is compared exactly, so a stored value
            // equal to it would be treated as absent.
            final double value = UiOptionsStore.getInstance().getOptionAsDouble(optionId, -99.123);
            if (value != -99.123) {
                sld.setValue(value);
            }
            sld.valueProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final Number selected = (Number)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected.doubleValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    /**
     * Only the first divider is set and tracked, so the pane needs at least one divider when this
     * runs; otherwise get(0) throws and the exception is logged.
     */
    public static void bind(final SplitPane split, final String name, final double defaultVal) {
        if (split == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            double value = UiOptionsStore.getInstance().getOptionAsDouble(optionId);
            // A reading of 0 is replaced by defaultVal, so a divider actually saved at 0 comes
            // back at the default.
            if (value == 0) {
                value = defaultVal;
            }
            split.setDividerPositions(value);
            System.out.println("set divpos " + value);
            split.getDividers().get(0).positionProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object oldValue, final Object newValue) {
                    final Number value = (Number)newValue;
                    final Number before = (Number)oldValue;
                    UiOptionsStore.getInstance().setOption(optionId, value.doubleValue());
                    System.out.println("divpos " + value.doubleValue() + ", before: " + before.doubleValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    public static void bind(final Stage stage, final String name) {
        if (stage == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            // The stored text is x#y#width#height, optionally prefixed with max. Position is
            // clamped to at least 0, width to 600 up to the screen width, and height to 400 up to
            // the screen height. For example, "max-8#-8#1936#1056" on a 1920x1080 screen gives x
            // 0, y 0, width 1920 and height 1056. The stage is then maximized and set to the main
            // screen's bounds.
            if (value != null) {
                try {
                    boolean isMaximized = false;
                    String s = value;
                    if (s.startsWith("max")) {
                        isMaximized = true;
                        s = s.replace("max", "");
                    }
                    final int screenX = Screen.getMainScreen().getWidth();
                    final int screenY = Screen.getMainScreen().getHeight();

                    final String[] parts = s.split("#");
                    // If there are fewer than four parts or a number is malformed, the inner catch
                    // logs it, and the bounds listeners are still attached.
                    stage.setX(Math.max(0, Integer.parseInt(parts[0])));
                    stage.setY(Math.max(0, Integer.parseInt(parts[1])));
                    stage.setWidth(Math.min(screenX, Math.max(600, Integer.parseInt(parts[2]))));
                    stage.setHeight(Math.min(screenY, Math.max(400, Integer.parseInt(parts[3]))));

                    if (isMaximized) {
                        stage.setMaximized(true);
                        final Screen sc = Screen.getMainScreen();
                        stage.setX(sc.getX());
                        stage.setY(sc.getY());
                        stage.setWidth(sc.getWidth());
                        stage.setHeight(sc.getHeight());
                    }
                } catch (Exception e) {
                    JavaApplication.log(e);
                }
            }
            // One listener serves all four properties, so any change of position or size triggers
            // a save.
            final WindowBoundsListener windowChangeListener = new WindowBoundsListener(stage, optionId);
            stage.xProperty().addListener(windowChangeListener);
            stage.yProperty().addListener(windowChangeListener);
            stage.widthProperty().addListener(windowChangeListener);
            stage.heightProperty().addListener(windowChangeListener);
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    public static void bind(final TabPane tabs, final String name) {
        if (tabs == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                // The stored int is passed straight to select, and the listener later stores
                // whatever index becomes selected.
                final int index = UiOptionsStore.getInstance().getOptionAsInt(optionId);
                tabs.getSelectionModel().select(index);
            }
            tabs.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final Number index = (Number)t1;
                    UiOptionsStore.getInstance().setOption(optionId, index.intValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }


    /**
     * Behaves like the Labeled overload: the stored text is applied, then every edit is stored.
     */
    public static void bind(final TextField field, final String name) {
        if (field == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                field.setText(value);
            }
            field.textProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final String selected = (String)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected);
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    public static void bind(final TitledPane tp, final String name) {
        if (tp == null || name == null) {
            return;
        }
        try {
            // Stored as a boolean for the expanded state, restored only when an entry exists.
            final int optionId = UiOptionsStore.getId(name, "selected");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                tp.setExpanded(UiOptionsStore.getInstance().getOptionBool(optionId));
            }
            tp.expandedProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final Boolean selected = (Boolean)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected.booleanValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }

    /**
     * Same restore-then-listen sequence as the CheckBox overload, applied to the toggle's selected
     * state.
     */
    public static void bind(final ToggleButton cb, final String name) {
        if (cb == null || name == null) {
            return;
        }
        try {
            final int optionId = UiOptionsStore.getId(name, "text");
            final String value = UiOptionsStore.getInstance().getOption(optionId);
            if (value != null) {
                cb.setSelected(UiOptionsStore.getInstance().getOptionBool(optionId));
            }
            cb.selectedProperty().addListener(new ChangeListener() {
                public final void changed(final ObservableValue ov, final Object t, final Object t1) {
                    final Boolean selected = (Boolean)t1;
                    UiOptionsStore.getInstance().setOption(optionId, selected.booleanValue());
                }
            });
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }
}
