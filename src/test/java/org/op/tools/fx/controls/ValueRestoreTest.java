package org.op.tools.fx.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.op.tools.fx.Fx;

class ValueRestoreTest {

	@Test
	void textFieldRestoresSavedText() {
		Fx.app();
		Fx.run(() -> {
			TextField first = new TextField();
			ValueRestore.bind(first, "vr.text");
			first.setText("remembered");
			TextField second = new TextField();
			ValueRestore.bind(second, "vr.text");
			assertEquals("remembered", second.getText());
		});
	}
}
