/*
 * Immutable pair of pixel width and height, filled from display metrics by
 * DeviceUtils.getScreenSize.
 */
package unnamed;

public class ScreenSize {
    public final int width, height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
