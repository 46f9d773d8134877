/*
 * Holds the two end points of a drawn match line as immutable floats. equalTo treats a line and
 * its reverse as the same, so a pair that is joined twice, in either direction, can be recognised.
 */
package best.app.tool.kidsspellingmatch.utils;

/** A match line between the centres of two images. */
public class Line {
    private final float startX, startY, endX, endY;

    public Line(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }

    /** True when both lines join the same two points, whichever end each starts from. */
    public boolean equalTo(Line other) {
        // Uses exact float equality, so two lines compare equal only when their coordinates are
        // identical. For example, (1,2)-(3,4) and (3,4)-(1,2) match through the reversed case.
        boolean same = startX == other.startX && startY == other.startY && endX == other.endX && endY == other.endY;
        boolean reversed = startX == other.endX && startY == other.endY && endX == other.startX && endY == other.startY;
        return same || reversed;
    }
}
