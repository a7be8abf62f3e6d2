/*
 * Image slideshow shown as a utility-styled modal window with previous and next arrows and one
 * page button per image. The static show loads the FXML, copies the images into the controller and
 * blocks until the dialog closes. currentIndex holds the page; every navigation path changes it
 * and then calls updatePage, which swaps the image and restyles the arrows and page buttons.
 */
package org.op.tools.fx.dialogs;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.op.tools.app.JavaApplication;
import org.op.tools.fx.FxDialogs;
import org.op.tools.fx.FxRootControl;
import org.op.tools.fx.FxTools;
import org.op.tools.fx.controls.WrappedImageView;

public class TutorialCarouselDialog extends ModalDialog {

	private WrappedImageView imageView;
	@FXML
	public Label fxLblHeader;
	@FXML
	public HBox fxHbButtons;
	@FXML
	public HBox fxHbImg;
	@FXML
	public Button fxBtnNext;
	@FXML
	public Button fxBtnPrev;

	public static final String FXML = "/org/op/tools/fx/dialogs/TutorialCarousel.fxml";

	public static void show(Stage parentStage, List<Image> images, String title) {
		FxRootControl<TutorialCarouselDialog> fxr = FxTools.load(FXML);
		fxr.controller.images.addAll(images);
		fxr.controller.showModal(fxr, parentStage, title, StageStyle.UTILITY, false,
				FxDialogs.cssSheets);
	}

	private final List<Image> images = new ArrayList<>();
	/**
	 * Index into images that navigation keeps between 0 and images.size() - 1.
	 */
	int currentIndex = 0;

	@Override
	protected void doWhenDialogOpen() {
		imageView = new WrappedImageView();
		fxHbImg.getChildren().add(imageView);
		// one navigation button per page
		for (int i = 0; i < images.size(); i++) {
			final int index = i;

			Button btPage = new Button();
			btPage.setText("");
			FxTools.setRegionAllSizes(btPage, 14);
			fxHbButtons.getChildren().add(btPage);
			btPage.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent e) {
					currentIndex = index;
					updatePage();
				}
			});
		}
		FxTools.setRegionAllSizes(fxBtnNext, 24);
		FxTools.setRegionAllSizes(fxBtnPrev, 24);
		// Needs at least one image, since an empty list makes images.get(0) throw.
		updatePage();
		fxLblHeader.setText(JavaApplication.getLabel("tutheader") + " " + JavaApplication.getApp().getAppDesc().appName);
	}

	@FXML
	public void fxHandleBtnNext() {
		// On the last page the next button acts as an exit and closes the dialog, e.g. with three
		// images, pressing it at index 2 closes.
		boolean atEnd = currentIndex >= images.size() - 1;
		if (atEnd) {
			close();
		} else {
			currentIndex++;
			if (currentIndex >= images.size()) {
				currentIndex = images.size() - 1;
			}
			updatePage();
		}
	}

	@FXML
	public void fxHandleBtnPrev() {
		currentIndex--;
		if (currentIndex < 0) {
			currentIndex = 0;
		}
		updatePage();
	}

	final void updatePage() {
		imageView.setImage(images.get(currentIndex));
		boolean atEnd = currentIndex >= images.size() - 1;
		// Both classes are removed before one is added back, so repeated updates never pile them
		// up.
		fxBtnNext.getStyleClass().remove("tutbtnnext");
		fxBtnNext.getStyleClass().remove("tutbtnexit");
		if (atEnd) {
			fxBtnNext.getStyleClass().add("tutbtnexit");
		} else {
			fxBtnNext.getStyleClass().add("tutbtnnext");
		}
		fxBtnPrev.setDisable(currentIndex <= 0);
		for (int i = 0; i < fxHbButtons.getChildren().size(); i++) {
			Node n = fxHbButtons.getChildren().get(i);
			// Clearing the whole class list also drops the button's default style class, so the
			// page buttons are styled by these two classes alone.
			n.getStyleClass().clear();
			if (i == currentIndex) {
				n.getStyleClass().add("tutbtnnavon");
			} else {
				n.getStyleClass().add("tutbtnnavoff");
			}
		}
	}

}
