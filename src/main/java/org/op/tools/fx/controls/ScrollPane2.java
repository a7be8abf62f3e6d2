/*
 * A ScrollPane whose default skin is CachedScrollPaneSkin, so its viewport pane is not cached as a
 * bitmap.
 */
package org.op.tools.fx.controls;

import javafx.scene.control.ScrollPane;
import javafx.scene.control.Skin;

public class ScrollPane2 extends ScrollPane {
    @Override
    protected Skin<?> createDefaultSkin() {
        return new CachedScrollPaneSkin(this);
    }
}
