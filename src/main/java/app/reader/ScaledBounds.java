/*
 * Holds x and y scale factors and the min and max of each axis for one PageRenderer3; every double
 * starts at 0.0.
 */
package app.reader;

public class ScaledBounds {

    public final PageRenderer3 renderer;
    public double scaleX;
    public double minX;
    public double scaleY;
    public double maxX;
    public double minY;
    public double maxY;

    public ScaledBounds(PageRenderer3 renderer) {
        this.renderer = renderer;
    }

    public ScaledBounds(PageRenderer3 renderer, ScaledBounds other) {
        this(renderer);
    }
}
