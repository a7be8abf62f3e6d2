/*
 * Wires one callback to many JavaFX controls or properties, so that a change in any of them
 * reaches a single handler, and registers one event filter on many controls. For each control, the
 * first matching type test attaches a change listener to the property that holds its state, and
 * continue skips the remaining tests. Controls of unlisted types get no listener and no error.
 * Listeners run the callback synchronously on whichever thread changes the property. Nothing is
 * ever removed, so repeated calls stack listeners on top of earlier ones.
 */
package org.op.tools.fx.misc;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;

import org.op.tools.fx.controls.controlsfx.RangeSlider3;

/**
 * Generic listener and generic event filter for standard GUI controls.
 */
public class StandardEventsListener {

    /**
     * Generic listener for standard GUI controls.
     * <br>
     * <h3>Supported controls: </h3>
     * <ul>
     * <li>TextField</li>
     * <li>TextArea</li>
     * <li>CheckBox</li>
     * <li>RadioButton</li>
     * <li>Slider</li>
     * <li>RangeSlider3</li>
     * <li>ChoiceBox</li>
     * <li>ListView</li>
     * <li>ColorPicker</li>
     * </ul>
     * 
     * @param controls Array of controls to be managed
     * @param callback Action to parent controller
     */
    public static void initStandardEvents(Control[] controls, final Runnable callback) {

        // A null element fails every instanceof test and is passed over, while a null array throws
        // NullPointerException here.
        for (Control control : controls) {
            // *** Special management for text input components
            if (control instanceof TextInputControl) {
                ((TextInputControl) control).textProperty().addListener(new ChangeListener() {
                    // Every change to the text, whether typed or set from code, runs the callback;
                    // TextField and TextArea both land here as TextInputControl.
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        callback.run();
                    }
                });
                continue; // No more inspections for this control...
            }
            // *** Checkbox
            if (control instanceof CheckBox) {
                ((CheckBox) control).selectedProperty().addListener(new ChangeListener() {
                    // Only the selected state is watched; changes to the indeterminate state go to
                    // a separate property and do not call back.
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        callback.run();
                    }
                });
                continue; // No more inspections for this control...
            }
            // *** Radio button
            if (control instanceof RadioButton) {
                ((RadioButton) control).selectedProperty().addListener(new ChangeListener() {
                    // The listener fires on both selection and deselection, so switching between
                    // two grouped buttons that are both in the array runs the callback twice.
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        callback.run();
                    }
                });
                continue; // No more inspections for this control...
            }
            // *** Slider
            if (control instanceof Slider) {
                ((Slider) control).valueProperty().addListener(new ChangeListener() {
                    // While a slider is dragged its value changes many times, and each step that
                    // passes the check below calls back.
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        // Comparing primitive doubles with != lets only a real numeric change
                        // through; the casts hold because a slider's value property carries Number
                        // values.
                        if (((Number) arg1).doubleValue() != ((Number) arg2).doubleValue()) {
                            callback.run();
                        }
                    }
                });
                continue; // No more inspections for this control...
            }
            // *** RangeSlider3
            if (control instanceof RangeSlider3) {
                ((RangeSlider3) control).lowValueProperty().addListener(new ChangeListener() {
                    // Each of the three values has its own listener, so one action that moves
                    // several of them calls back once for each moved value.
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        if (((Number) arg1).doubleValue() != ((Number) arg2).doubleValue()) {
                            callback.run();
                        }
                    }
                });
                ((RangeSlider3) control).midValueProperty().addListener(new ChangeListener() {
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        if (((Number) arg1).doubleValue() != ((Number) arg2).doubleValue()) {
                            callback.run();
                        }
                    }
                });
                ((RangeSlider3) control).highValueProperty().addListener(new ChangeListener() {
                    @Override
                    public final void changed(final ObservableValue arg0, final Object arg1, final Object arg2) {
                        if (((Number) arg1).doubleValue() != ((Number) arg2).doubleValue()) {
                            callback.run();
                        }
                    }
                });
                continue; // No more inspections for this control...
            }
            // *** ChoiceBox
            if (control instanceof ChoiceBox) {
                ((ChoiceBox) control).getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Object>() {
                    // The selected item is watched, not the index: re-selecting the same entry
                    // does not call back, but clearing the selection does, with arg2 null.
                    @Override
                    public final void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {
                        callback.run();
                    }
                });
                
                continue; // No more inspections for this control...
            }
            // *** ListView
            if (control instanceof ListView) {
                ((ListView) control).getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Object>() {
                    // Only the selection model present at this call is observed, and only its
                    // selected item is watched, so in multiple selection mode a change that leaves
                    // that item unchanged does not call back.
                    @Override
                    public final void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {
                        callback.run();
                    }
                });
                
                continue; // No more inspections for this control...
            }
            // *** ColorPicker
            if (control instanceof ColorPicker) {
                ((ColorPicker) control).valueProperty().addListener(new ChangeListener<Object>() {
                    // Picking a color equal to the current one leaves the value unchanged and does
                    // not call back.
                    @Override
                    public final void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {
                        callback.run();
                    }
                });
                
                continue; // No more inspections for this control...
            }

        }
    }

    
    /**
     * Generic listener for observable properties
     * @param properties
     * @param callback
     */
    public static void initStandardEvents(Property[] properties, final Runnable callback) {
        for (Property property : properties) {
            // Each property gets its own listener that calls back on every change the property
            // reports, whatever its value type, with no extra old/new comparison.
            property.addListener(new ChangeListener<Object>() {
                @Override
                public final void changed(ObservableValue<? extends Object> arg0, Object arg1, Object arg2) {
                    callback.run();
                }
            });
        }
    }
    
    
    /**
     * Set a generic event filter for different components
     * @param controls
     * @param eventType
     * @param eventFilter
     */
    public static <T> void setEventFilter(Control[] controls, EventType eventType, EventHandler eventFilter) {
        for( Control comp : controls ){
            // The same handler instance goes on each control as a filter, so it runs in the
            // capturing phase before any handlers on the event's target.
            comp.addEventFilter(eventType, eventFilter);
        }
    }

    
}
