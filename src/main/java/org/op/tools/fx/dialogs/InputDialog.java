/*
 * Modal form dialog that builds one labelled text row per input descriptor when it opens and reads
 * the typed values back afterwards. Callers set the descriptors, show the dialog, then read
 * getResponse and getInputResult; OK and Cancel only record the response and close.
 */
package org.op.tools.fx.dialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

public class InputDialog extends ModalDialog {

	/**
	 * Button press actions
	 */
	public static final int RESPONSE_OK = 1, RESPONSE_CANCEL = 0;

	public static final String FXML = "/org/op/tools/fx/dialogs/InputDialogFxml.fxml";

	@FXML
	public Button fxBtnOk;
	@FXML
	public GridPane fxGrid;
	@FXML
	public Button fxBtnCancel;

	private int response = RESPONSE_CANCEL;
	private HashMap<InputDescriptor, String> inputs = new HashMap<>();
	private final HashMap<String, TextInputControl> fieldMap = new HashMap<>();

	@Override
	protected void doWhenDialogOpen() {
		fieldMap.clear();
		int rowIndex = 0;
		// Starts at 100 and grows by each field's preferred height plus 5, e.g. two single-line
		// fields and one text area give 100 + 30 + 30 + 80 = 240.
		double prefDialogHeight = 100;
		boolean firstFound = false;
		List<InputDescriptor> sortedList = new ArrayList<>();
		sortedList.addAll(inputs.keySet());
		// Rows follow each descriptor's order field, since the map's keys carry no order of their
		// own.
		Collections.sort(sortedList, new Comparator<InputDescriptor>() {
			@Override
			public int compare(InputDescriptor o1, InputDescriptor o2) {
				return o1.order.compareTo(o2.order);
			}
		});
		for (InputDescriptor in : sortedList) {
			Label label = new Label(in.label);
			label.setWrapText(true);
			fxGrid.add(label, 0, rowIndex);
			TextInputControl tic;
			if (!in.multiline) {
				tic = new TextField();
				tic.setPrefHeight(25);
			} else {
				tic = new TextArea();
				((TextArea) tic).setWrapText(true);
				tic.setPrefHeight(75);
			}
			fxGrid.add(tic, 1, rowIndex);
			tic.setText(in.defaultAnswer);
			tic.setEditable(in.editable);
			// Keyed by label text, so two descriptors with the same label share one entry and only
			// the later field is read back.
			fieldMap.put(in.label, tic);
			prefDialogHeight += tic.getPrefHeight() + 5;
			// Row constraints are added only where missing, so constraints from the FXML or an
			// earlier opening are reused.
			if (rowIndex >= fxGrid.getRowConstraints().size()) {
				fxGrid.getRowConstraints().add(new RowConstraints());
			}
			// Only multi-line rows may take extra vertical space when the dialog grows.
			if (!in.multiline) {
				fxGrid.getRowConstraints().get(rowIndex).setVgrow(Priority.NEVER);
			} else {
				fxGrid.getRowConstraints().get(rowIndex).setVgrow(Priority.SOMETIMES);
			}
			rowIndex++;
			if (!firstFound) {
				firstFound = true;
				tic.requestFocus();
			}
		}
		dialogStage.setHeight(prefDialogHeight);
	}

	@FXML
	public void fxHandleBtnCancel() {
		response = RESPONSE_CANCEL;
		close();
	}

	@FXML
	public void fxHandleBtnOk() {
		response = RESPONSE_OK;
		close();
	}

	/**
	 * Values are read straight from the fields whatever the response, so callers should check
	 * getResponse first.
	 */
	public HashMap<String, String> getInputResult() {
		HashMap<String, String> rv = new HashMap<>();
		for (String key : fieldMap.keySet()) {
			TextInputControl tfc = fieldMap.get(key);
			rv.put(key, tfc.getText());
		}
		return rv;
	}

	public int getResponse() {
		return response;
	}

	public void setInputfields(HashMap<InputDescriptor, String> inFields) {
		inputs = inFields;
	}

	/**
	 * Stores every descriptor with an empty string; the dialog never reads these values and takes
	 * defaults from each descriptor instead.
	 */
	public void setInputfields(List<InputDescriptor> inFields) {
		inputs.clear();
		for (InputDescriptor in : inFields) {
			inputs.put(in, "");
		}
	}

}
