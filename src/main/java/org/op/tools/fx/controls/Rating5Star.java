/*
 * A five-star rating control whose stars are image views injected from FXML. initialize puts the
 * views into an array in order, attaches a click handler to each, and starts the rating at 3. A
 * click looks up the clicked view's position, lights that star and every star before it, and
 * stores position plus one as the rating. The two images are loaded from the classpath once, when
 * the class loads, and all instances share them.
 */
package org.op.tools.fx.controls;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

/**
 * A 5-star image based rating control
 */
public class Rating5Star extends AnchorPane {
    public static final String FXML = "/org/op/tools/fx/controls/Rating5StarFxml.fxml";
    private static final Image onImage = new Image(Rating5Star.class.getResourceAsStream("/images/staron.png"));
    private static final Image offImage = new Image(Rating5Star.class.getResourceAsStream("/images/staroff.png"));

    @FXML
    public ImageView fxImg0;
    @FXML
    public ImageView fxImg1;
    @FXML
    public ImageView fxImg2;
    @FXML
    public ImageView fxImg3;
    @FXML
    public ImageView fxImg4;

    /**
     * Stays null until initialize runs, and updateStars depends on it.
     */
    private ImageView[] stars = null;
    /**
     * Ranges from 1 to 5; initialize sets it to 3 regardless of this initial value.
     */
    private int rating = 1;

    public int getRating() {
        return rating;
    }

    @FXML
    public void initialize() {
        this.stars = new ImageView[5];
        this.stars[0] = fxImg0;
        this.stars[1] = fxImg1;
        this.stars[2] = fxImg2;
        this.stars[3] = fxImg3;
        this.stars[4] = fxImg4;
        for (final ImageView starView:this.stars) {
            starView.addEventHandler(MouseEvent.MOUSE_CLICKED,
                    new EventHandler<MouseEvent>() {
                @Override
                public final void handle(final MouseEvent mouseEvent) {
                    // The clicked star is found by identity in the array. Clicking fxImg3 gives
                    // found 3, which lights stars 0 to 3 and sets the rating to 4.
                    int index = 0;
                    int found = -1;
                    for (ImageView other:Rating5Star.this.stars) {
                        if (other == starView) {
                            found = index;
                            break;
                        }
                        index++;
                    }

                    updateStars(found);
                    rating = found + 1;
                    // Consumed so the click does not also reach parent handlers.
                    mouseEvent.consume();
                }
            });
        }
        this.rating = 3;
        updateStars(2);
    }

    /**
     * Turns every star off, then lights indices 0 through n inclusive; n of -1 lights none, and n
     * must stay below 5.
     */
    private void updateStars(int n) {
        for (int i = 0; i < this.stars.length; i++) {
            this.stars[i].setImage(offImage);
        }
        for (int i = 0; i <= n; i++) {
            this.stars[i].setImage(onImage);
        }
    }
}
