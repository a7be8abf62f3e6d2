/*
 * Tooltip with a text label, a preview-pending label and a centred image row, stacked in a VBox
 * that is built lazily when the base constructor requests the content.
 */
package org.op.tools.fx.controls.popover;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;
import org.op.tools.app.JavaApplication;

public class PopOverTooltipTextAndImage extends PopOverTooltip {
    private VBox container;
    private Label textLabel;
    private ImageView imageView;
    private Label previewLabel;

	public PopOverTooltipTextAndImage(Node parent, PopOver.ArrowLocation arrowLoc) {
		super(parent, arrowLoc);
	}

	@Override
	protected Node getPopOverNode() {
		if (container==null) {
			container=new VBox();
			container.setSpacing(6);
			textLabel = new Label();
			imageView = new ImageView();
			previewLabel = new Label(JavaApplication.getLabel("generatepreview"));
			
			HBox hb = new HBox();
			hb.getChildren().add(imageView);
			hb.setAlignment(Pos.CENTER);
			container.getChildren().add(textLabel);
			container.getChildren().add(previewLabel);
			container.getChildren().add(hb);
		}
		return container;
	}

	/**
	 * With no image, the pending label is put back at index 1, between the text and the image row,
	 * and only if it is absent; a non-null image removes it. The content already exists because
	 * the base constructor built it.
	 */
	public void setImage(Image img) {
		imageView.setImage(img);
		if (img==null) {
			if (!container.getChildren().contains(previewLabel)) {
				container.getChildren().add(1, previewLabel);
			}
		} else {
			container.getChildren().remove(previewLabel);
		}
	}

	@Override
	public void setText(String txt) {
		if (textLabel!=null) textLabel.setText(txt);
	}
}
