package org.op.tools.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;

import org.op.tools.app.JavaApplication;
import org.op.tools.db.options.AppOptionsStore;
import org.op.tools.db.options.MiscDataStore;
import org.op.tools.fx.controls.popover.HintPopOver;
import org.op.tools.fx.controls.popover.HintedControl;
import org.op.tools.fx.controls.popover.PopOverCreator;
import org.op.tools.threading.NpThreadPool;
import org.op.tools.threading.SemaphoreTools;
import org.op.tools.threading.ThreadTools;

// show hints unless the current app version is stored as already shown
public class AppHints {
	/**
	 * Singleton built eagerly, so the polling worker below starts as soon as the class is loaded.
	 */
	private static AppHints instance = new AppHints();
	private final List<HintedControl> hintControls = new CopyOnWriteArrayList<>();
	/**
	 * One permit: at most one hint is in progress at a time. It is taken before checking a control
	 * and released when that control is skipped or its popover is closed.
	 */
	Semaphore hintSemaphore = new Semaphore(1);
	private volatile boolean stopped = false;

	public static AppHints getInstance() {
		return instance;
	}

	private AppHints() {
		ExecutorService executor = NpThreadPool.getInstance().getExecutor(getClass().getName(), 1);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Polls every second until stopped or until the sleep reports failure.
				do {
					if (!stopped) {
						if (hintControls.size() > 0) {
							List<HintedControl> deleteList = new ArrayList<>();
							for (HintedControl control : hintControls) {
								boolean hintOption;
								// A failed acquire stops the worker for good; the permit is held
								// from here until a release below or a popover close.
								if (SemaphoreTools.acquire(hintSemaphore)) {
									hintOption = !isOptionSet(control.getHintId());

								} else {
									// fatal error
									stopped = true;
									return;
								}

								boolean dependencyMet;
								int dependsOn = control.getDependsOnHint();
								// A negative dependency id means the hint may show at once;
								// otherwise it waits until the dependency's option is set.
								if (dependsOn < 0) {
									// no dependency
									dependencyMet = true;
								} else {
									dependencyMet = isOptionSet(dependsOn);
								}

								if (hintOption && !control.isShown()) {
									if (dependencyMet) {
										// Marked shown before the version check, so a control is
										// handled only once even if the hint is then suppressed.
										// The permit stays held until the popover closes, or is
										// freed at once when the hint is suppressed.
										control.setShown(true);

										boolean hideHint = isAppVersionStored();

										if (!hideHint) {
											showHint(control);
										} else {
											hintSemaphore.release();
										}
									} else {
										hintSemaphore.release();
									}
								} else {
									// Hints already answered or already shown are dropped from
									// polling and the permit is freed.
									deleteList.add(control);
									hintSemaphore.release();
								}

							}

							// remove the ones already shown
							hintControls.removeAll(deleteList);
						}
					}
				} while (ThreadTools.sleep(1000) && !stopped);
			}
		});
	}

	/**
	 * Registration runs on a worker, and controls are deduplicated by class name. A second
	 * instance of the same class is ignored.
	 */
	public void addHint(final HintedControl hintCtrl) {
		FxTools.runInWorker(new Runnable() {
			@Override
			public void run() {
				boolean found = false;
				String classname = hintCtrl.getClass().getName();
				for (HintedControl control : hintControls) {
					if (control.getClass().getName().equals(classname)) {
						found = true;
						break;
					}
				}

				if (!found) {
					hintControls.add(hintCtrl);
				}
			}
		}, null);
	}

	static boolean isAppVersionStored() {
		boolean result = false;
		try {
			AppOptionsStore as = AppOptionsStore.getInstance();
			// Any failure, including a missing option, counts as "not stored", so hints are shown.
			String option = as.getOption(46);
			result = option.equals(JavaApplication.getApp().getAppDesc().appVersion);
		} catch (Exception e) {
		}
		return result;
	}

	private static boolean isOptionSet(int key) {
		return MiscDataStore.getInstance().getOptionBool(key);
	}

	private void showHint(final HintedControl control) {
		final Node hintedNode = control.getHintedNode();

		if (hintedNode != null) {
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					// Checked again on the FX thread, because the option may have been stored
					// since the worker queued this hint.
					boolean shouldSkip = isAppVersionStored();
					if (shouldSkip) {
						hintSemaphore.release();
						return;
					}

					// close all other hints
					PopOverCreator.closeAllPops();

					// instantiate the popover content and controller
					FxRootControl<HintPopOver> rdata = FxTools.load(HintPopOver.FXML);
					final HintPopOver controller = rdata.controller;
					controller.setHintControl(control);
					PopOverCreator popOverCreator = new PopOverCreator();

					// add listener for everything on top of this node, if one is false, close the hint popover
					final List<Node> watchedNodes = new ArrayList<>();
					ChangeListener<Boolean> boolListener = new ChangeListener<Boolean>() {
						@Override
						public void changed(ObservableValue<? extends Boolean> ov, Boolean o, Boolean n) {
							// Each ancestor's visibility is watched, so hiding any container
							// closes the hint and marks it as seen.
							if (!n) {
								try {
									controller.closePopOver();
									// avoid showing again
									int key = control.getHintId();
									MiscDataStore.getInstance().setOption(key, true);
								} catch (Exception e) {
								} finally {
									hintSemaphore.release();
									for (Node node : watchedNodes) {
										node.visibleProperty().removeListener(this);
									}
								}
							}
						}
					};

					Node parentNode = hintedNode;
					while (parentNode != null) {
						parentNode.visibleProperty().addListener(boolListener);
						watchedNodes.add(parentNode);
						parentNode = parentNode.getParent();
					}

					// register handler to remove everything after manual close
					Runnable onPopOverClosed = new Runnable() {
						@Override
						public void run() {
							// avoid showing again
							int key = control.getHintId();
							MiscDataStore.getInstance().setOption(key, true);

							hintSemaphore.release();
							for (Node node : watchedNodes) {
								node.visibleProperty().removeListener(boolListener);
							}
						}
					};

					boolean popOverCreated = popOverCreator.createPopOver(hintedNode, (Node) rdata.root, controller, onPopOverClosed, null);
					// Creation fails while the node is not showing, so it retries after one
					// second. The semaphore stays held across retries; each retry watches the
					// ancestors anew.
					if (!popOverCreated) {
						for (Node node : watchedNodes) {
							node.visibleProperty().removeListener(boolListener);
						}
						// the hinted node may not be showing yet, so wait and retry
						FxTools.runInWorker(new Runnable() {
							public void run() {
								System.out.println("try show again: " + control.getClass().getName());
								ThreadTools.sleep(1000);
							};
						}, new Runnable() {
							public void run() {
								showHint(control);
							};
						});

					}
				}

			});
		} else {
			hintSemaphore.release();
		}
	}

}
