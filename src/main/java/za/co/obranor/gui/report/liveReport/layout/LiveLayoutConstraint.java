package za.co.obranor.gui.report.liveReport.layout;

import java.awt.Point;

/**
 * This is the layout constraint. It holds a position together with the
 * horizontal and vertical alignment that LiveLayout uses to place a
 * component in its container.
 */
public class LiveLayoutConstraint extends Point {

    /**
     * One number space for both axes. CENTER and FREE are valid on either axis, LEFT and RIGHT
     * only for x, and TOP and BOTTOM only for y.
     */
    public static final int FREE = -1;
    public static final int CENTER = 0;

    public static final int LEFT = 2;
    public static final int RIGHT = 4;

    public static final int TOP = 1;
    public static final int BOTTOM = 3;

    /**
     * this is the horizontal posision where the component is forced
     * to be. Valid values are
     * LiveLayoutConstraint.Left
     * LiveLayoutConstraint.Right
     * LiveLayoutConstraint.Center
     * LiveLayoutConstraint.Free
     */
    public int xPosision = FREE;
    /**
     * this is what vertical posision the component is forced to be
     * Valid values are
     * LiveLayoutConstraint.Top
     * LiveLayoutConstraint.Bottom
     * LiveLayoutConstraint.Center
     * LiveLayoutConstraint.Free
     */
    public int yPosision = FREE;

    /**
     * Defaults to point (0,0) with both axes FREE.
     */
    public LiveLayoutConstraint() {
    }

    public LiveLayoutConstraint(int xPosision, int yPosision) {
        this.xPosision = xPosision;
        this.yPosision = yPosision;
    }

    public LiveLayoutConstraint(Point p, int xPosision, int yPosision) {
        super(p);
        this.xPosision = xPosision;
        this.yPosision = yPosision;
    }

    /**
     * x and y only take effect on an axis set to FREE. Aligned axes overwrite them during layout.
     */
    public LiveLayoutConstraint(int x, int y,int xPosision, int yPosision) {
        super(x, y);
        this.xPosision = xPosision;
        this.yPosision = yPosision;
    }
}
