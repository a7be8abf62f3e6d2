/*
 * Replaces the default ScrollPane skin with one that switches off node caching on the skin's
 * internal viewport pane. The private viewRect field of ScrollPaneSkin is looked up once, in the
 * static initializer. Each constructor reads it from the new skin. A reflective failure in either
 * place is rethrown as a RuntimeException.
 */
package org.op.tools.fx.controls;

import javafx.scene.control.skin.ScrollPaneSkin;

import java.lang.reflect.Field;

import javafx.scene.control.ScrollPane;
import javafx.scene.layout.StackPane;

final class CachedScrollPaneSkin extends ScrollPaneSkin {

    private static Field viewRectField;
    private StackPane viewRectPane;

    static {
        try {
            viewRectField = ScrollPaneSkin.class.getDeclaredField("viewRect");
            viewRectField.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public CachedScrollPaneSkin(final ScrollPane scrollpane) {
        super(scrollpane);
        try {
            viewRectPane = (StackPane)viewRectField.get(this);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        // Runs after super(...), because the viewport pane is only created by the base skin's
        // constructor.
        viewRectPane.setCache(false);
    }
}
