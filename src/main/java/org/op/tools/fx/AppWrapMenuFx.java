/*
 * Wraps a given list of menu items in one JavaFX context menu that callers fetch and show.
 */
package org.op.tools.fx;

import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

/**
 * JavaFX Context menu with all MenuItems
 *
 */
public class AppWrapMenuFx {
	private ContextMenu contextMenu = new ContextMenu();

	public AppWrapMenuFx(List<MenuItem> items) {
		contextMenu.getItems().addAll(items);
	}

	public ContextMenu getContextMenu() {
		return contextMenu;
	}
}
