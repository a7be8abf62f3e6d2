/*
 * Builds and starts one-shot JavaFX timelines that move control widths, node opacity, progress
 * bars or any double properties to target values over a shared 300 millisecond duration. Each
 * method returns as soon as play is called; the two methods that take a callback attach it through
 * setFinishedAction so it runs once the timeline ends.
 */
package org.op.tools.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ProgressBar;
import javafx.util.Duration;

public class FxAnimations {

	/**
	 * Setting preferred, minimum and maximum width to the same value pins the control to exactly
	 * w, so layout cannot stretch or squeeze it.
	 */
	public static void animateAllWidthsAndOpacity(Control control, double w, double opacity) {
		KeyValue kvp = new KeyValue(control.prefWidthProperty(), w);
		KeyValue kvmin = new KeyValue(control.minWidthProperty(), w);
		KeyValue kvmax = new KeyValue(control.maxWidthProperty(), w);
		KeyValue kvo = new KeyValue(control.opacityProperty(), opacity);
		KeyFrame kfw = new KeyFrame(defaultDuration, kvp, kvmin, kvmax, kvo);
		Timeline timeline = new Timeline();
		timeline.getKeyFrames().add(kfw);
		timeline.play();
	}

	/**
	 * Null entries in nodes are skipped. Each node takes the opacity at its own index and falls
	 * back to o[0] when o is shorter, so o must hold at least one value; three nodes with o = {0,
	 * 1} end at 0, 1 and 0.
	 */
	public static void animateOpacity(Node[] nodes, double[] o, final Runnable onFinished) {
		List<KeyValue> animate = new ArrayList<>();
		for (int i = 0; i < nodes.length; i++) {
			Node n = nodes[i];
			if (null != n) {
				double d = o[0];
				if (o.length > i) {
					d = o[i];
				}
				KeyValue kvo = new KeyValue(n.opacityProperty(), d);
				animate.add(kvo);
			}
		}
		KeyFrame kfw = new KeyFrame(defaultDuration, animate.toArray(new KeyValue[animate.size()]));
		Timeline timeline = new Timeline();
		// one cycle: the count must be above zero
		timeline.setCycleCount(1);
		timeline.setAutoReverse(false);
		timeline.getKeyFrames().addAll(kfw);

		setFinishedAction(timeline, onFinished);

		timeline.play();
	}

	public static void animatePrefWidthAndOpacity(Control control, double w, double opacity) {
		KeyValue kvp = new KeyValue(control.prefWidthProperty(), w);
		KeyValue kvo = new KeyValue(control.opacityProperty(), opacity);
		KeyFrame kfw = new KeyFrame(defaultDuration, kvp, kvo);
		Timeline timeline = new Timeline();
		timeline.getKeyFrames().add(kfw);
		timeline.play();
	}

	public static void animateProgress(ProgressBar progressBar, double value) {
		KeyValue kv = new KeyValue(progressBar.progressProperty(), value);
		KeyFrame kf = new KeyFrame(defaultDuration, kv);
		Timeline timeline = new Timeline();
		timeline.getKeyFrames().add(kf);
		timeline.play();
	}

	// animates all given properties to the given end value
	public static void animateProperties(DoubleProperty[] properties, double endValue, final Runnable onFinished) {
		// Each property gets its own key frame, but all frames share one duration and one
		// timeline, so they move together and the callback fires once.
		List<KeyFrame> frames = new ArrayList<>();
		for (DoubleProperty property : properties) {
			KeyValue kv = new KeyValue(property, endValue);
			KeyFrame kf = new KeyFrame(defaultDuration, kv);
			frames.add(kf);
		}
		Timeline timeline = new Timeline();
		timeline.getKeyFrames().addAll(frames);

		setFinishedAction(timeline, onFinished);

		timeline.play();
	}

	/**
	 * A null callback is allowed; the handler is still installed and simply does nothing.
	 */
	private static void setFinishedAction(Timeline timeline, final Runnable finish) {
		timeline.onFinishedProperty().set(new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent t) {
				if (finish != null) {
					finish.run();
				}
			}
		});

	}

	private static final Duration defaultDuration = Duration.millis(300);

}
