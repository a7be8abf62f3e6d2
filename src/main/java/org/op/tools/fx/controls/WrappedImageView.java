/*
 * An ImageView that layout treats as resizable and that keeps the image's aspect ratio. A parent's
 * resize call becomes its fit width and height. Each dimension is bounded between 40 and 16384.
 * The preferred size is the image's own size, or 40 when no image is set.
 */
package org.op.tools.fx.controls;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class WrappedImageView extends ImageView {
    public WrappedImageView() {
        super();
        setPreserveRatio(true);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public double maxHeight(final double width) {
        return 16384;
    }

    @Override
    public double maxWidth(final double height) {
        return 16384;
    }

    @Override
    public double minHeight(final double width) {
        return 40;
    }

    @Override
    public double minWidth(final double height) {
        return 40;
    }

    @Override
    public double prefHeight(final double width) {
        Image img = getImage();
        if (img == null) {
            return minHeight(width);
        }
        return img.getHeight();
    }

    @Override
    public double prefWidth(final double height) {
        Image img = getImage();
        if (img == null) {
            return minWidth(height);
        }
        return img.getWidth();
    }

    /**
     * With the ratio preserved, the image fits inside both bounds, so one axis may come out
     * smaller; for example, a 400x300 image resized to 200x200 shows at 200x150.
     */
    @Override
    public void resize(final double width, final double height) {
        setFitWidth(width);
        setFitHeight(height);
    }
}
