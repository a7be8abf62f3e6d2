/*
 * Listens to a stage's position and size properties, as registered by ValueRestore.bind for a
 * Stage. On each change it creates a new WindowStateSaver for its stage and option id and passes
 * it to FxTools.runInWorker. The lock is a separate object for each instance, so it orders only
 * calls made on this one listener.
 */
package org.op.tools.fx.controls;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;

import org.op.tools.fx.FxTools;

final class WindowBoundsListener implements ChangeListener {
    private Object lock;
    private Stage stage;
    private int optionId;
    WindowBoundsListener(final Stage stage, final int optionId) {
        this.stage = stage;
        this.optionId = optionId;
        this.lock = new Object();
    }
    public final void changed(final ObservableValue ov, final Object t, final Object t1) {
        synchronized (this.lock) {
            if (stage != null) {                      
                FxTools.runInWorker(new WindowStateSaver(stage, optionId));
            }
        }
    }

}
