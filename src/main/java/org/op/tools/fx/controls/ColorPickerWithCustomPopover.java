package org.op.tools.fx.controls;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;

import org.controlsfx.control.PopOver;
import org.op.tools.fx.controls.popover.IPopOverCloseable;

/**
 * Popover content where a web color ("#ff8800", "orange") is typed; the picker shows it at once.
 */
public class ColorPickerWithCustomPopover implements IPopOverCloseable {

	/** custom colors remembered for every picker of the application */
	private static final List<Color> customColors = new ArrayList<>();

	@FXML
	public TextField fxTxtColor;
	@FXML
	public Button fxBtnOk, fxBtnCancel;

	public static void applyColor(Color color) {
		// contains uses Color.equals, so a color applied twice is remembered once.
		if (!customColors.contains(color)) {
			customColors.add(color);
		}
	}

	/**
	 * Copies the remembered colors into this picker without duplicates, then follows the text
	 * field: each change that parses as a color updates the picker at once.
	 */
	public void setParent(final ColorPickerWithCustom parent) {
		for (Color c : customColors) {
			if (!parent.fxColorPicker.getCustomColors().contains(c)) {
				parent.fxColorPicker.getCustomColors().add(c);
			}
		}
		fxTxtColor.textProperty().addListener((ov, o, n) -> {
			Color color = getSelectedColor();
			if (color != null) {
				parent.fxColorPicker.setValue(color);
			}
		});
	}

	/**
	 * @return the typed color, or null while the text is no color
	 */
	public Color getSelectedColor() {
		try {
			// trim lets " #ff8800 " parse; Color.web throws on text that names no color, and that
			// gives null.
			return Color.web(fxTxtColor.getText().trim());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void closePopOver() {
	}

	@Override
	public PopOver.ArrowLocation getArrowLocation() {
		return PopOver.ArrowLocation.TOP_CENTER;
	}

	@Override
	public Button getCancelButton() {
		return fxBtnCancel;
	}

	@Override
	public Button getCloseButton() {
		return fxBtnOk;
	}

	@Override
	public boolean isNoArrow() {
		return false;
	}
}
