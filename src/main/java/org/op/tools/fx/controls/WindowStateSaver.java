package org.op.tools.fx.controls;

import javafx.stage.Stage;

import org.op.tools.app.JavaApplication;
import org.op.tools.application.OsTools;
import org.op.tools.db.options.UiOptionsStore;

/**
 * Saves a stage's bounds as "x#y#width#height" under one option id and runs off the FX thread.
 */
final class WindowStateSaver implements Runnable {
    private Stage stage;
    private int optionId;

    WindowStateSaver(final Stage stage, final int optionId) {
        this.stage = stage;
        this.optionId = optionId;
    }
    @Override
    public final void run() {
        try {
            // On Windows and other non-mac systems, only a non-maximized window saves fresh
            // bounds; on macOS bounds always save; a maximized window only marks the stored value
            // as maximized.
            if (!stage.isMaximized() ||
                    OsTools.isOsMac()) {
                String state = "";
                state += (int)stage.getX() + "#";
                state += (int)stage.getY() + "#";
                state += (int)stage.getWidth() + "#";
                state += (int)stage.getHeight();
                UiOptionsStore.getInstance().setOption(optionId, state);
            } else {
                String s = UiOptionsStore.getInstance().getOption(optionId);
                if(s!=null)
                {
                    // Removing "max" before adding it back keeps a single prefix however often
                    // this runs.
                    s = s.replace("max", ""); 
                    s = "max" + s;
                    UiOptionsStore.getInstance().setOption(optionId, s);
                }
            }
        } catch (Exception e) {
            JavaApplication.log(e);
        }
    }
}
