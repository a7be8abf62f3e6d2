package org.op.tools.fx;

import javafx.stage.Stage;

/**
 * StageHierarchy is a simple class designed to add a new property parentStage to the FX {@link
 * Stage} class, which emulates an AWT "Window" with JavaFx. This class does not do anything else.
 */
public class StageHierarchy
    extends Stage {

  /**
   * StageHierarchy adds a parent link that WindowDrag follows to move a chain of windows together.
   */
  private Stage parentStage = null;

  public StageHierarchy() {
    super();
  }

  public Stage getParentStage() {
    return parentStage;
  }


  public void setParentWindow(Stage parent) {
    parentStage = parent;
  }

}
