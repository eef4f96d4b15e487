package org.torvenia;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The map path stores all informations about the location of the path and it's form.
 */
public final class MapPath implements Serializable {

    private final Vector2 mTmp0;

    private float mLength;
    private float[] mWaypoints;

    private float[] mWayOffset;

    /**
     * Waypoints are packed as x0, y0, x1, y1 and so on. There is one offset per point, and at
     * least one waypoint is needed for calculateLength to succeed.
     */
    public MapPath(float[] waypoints) {
        this.mTmp0 = new Vector2();
        this.mWaypoints = waypoints;
        this.mWayOffset = new float[waypoints.length / 2];
        this.calculateLength();
    }

    /**
     * Load a path by a string. As default every line is an entry
     * and every entry looks like X|Y and is terminated by a EOL.
     *
     * @param content the XY string
     * @return the encoded path
     */
    public static MapPath load(String content) {
        List<Vector2> list = new ArrayList<>();
        int line = 0;
        // Blank lines are skipped but still counted, so the reported line number matches the text.
        String[] lines = content.split("\n");

        for (int i = 0; i < lines.length; ++i) {
            String l = lines[i].trim();
            ++line;
            if (l.length() > 0) {
                try {
                    // Only number format errors are wrapped with the line. Fields after X|Y are
                    // ignored.
                    String[] pos = l.split("\\|");
                    list.add(new Vector2(Float.parseFloat(pos[0]), Float.parseFloat(pos[1])));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Mistake in line: " + lines[i] + " (" + line + ")");
                }
            }
        }

        int i = 0;
        float[] pos = new float[list.size() * 2];

        Iterator<Vector2> pointIterator = list.iterator();

        while (pointIterator.hasNext()) {
            Vector2 v = pointIterator.next();
            pos[i++] = v.x;
            pos[i++] = v.y;
        }

        return new MapPath(pos);
    }

    /**
     * Returns the length of the path.
     *
     * @return the length
     */
    public float getLength() {
        return this.mLength;
    }

    /**
     * Finds the nearest position on the path based on the offset.
     *
     * @param offset the offset within [0..length]
     * @param v      the receiver
     */
    public void getPosition(float offset, Vector2 v) {
        // Offsets at or past the length, or before the first waypoint, leave v unchanged.
        if (!(offset >= this.mLength)) {
            int idx = Arrays.binarySearch(this.mWayOffset, offset);
            if (idx < 0) {
                // For a missing key binarySearch returns -(insertion point) - 1, so this gives the
                // segment whose start precedes the offset, e.g. offsets [0, 10, 25] and 12 give
                // -3, then 1.
                idx = -idx - 2;
            }

            if (idx + 1 < this.mWayOffset.length && idx >= 0) {
                float start = this.mWayOffset[idx];
                float end = this.mWayOffset[idx + 1];
                float factor = (offset - start) / (end - start);
                idx *= 2;
                float x0 = this.mWaypoints[idx + 0];
                float y0 = this.mWaypoints[idx + 1];
                float x1 = this.mWaypoints[idx + 2];
                float y1 = this.mWaypoints[idx + 3];
                float x = x0 + (x1 - x0) * factor;
                float y = y0 + (y1 - y0) * factor;
                v.set(x, y);
            }
        }
    }

    private static void getClosestPointOnSegment(float sx1, float sy1, float sx2, float sy2, float xCenter, float yCenter, Vector2 receiver) {
        double xDelta = sx2 - sx1;
        double yDelta = sy2 - sy1;
        // Two equal consecutive waypoints form a zero-length segment and make distance() throw.
        if (xDelta == 0.0D && yDelta == 0.0D) {
            throw new IllegalArgumentException("Segment start equals segment end");
        } else {
            // u is the projection onto the segment, 0 at its start and 1 at its end. Outside that
            // range the nearer endpoint is used.
            double u = ((double) (xCenter - sx1) * xDelta + (double) (yCenter - sy1) * yDelta) / (xDelta * xDelta + yDelta * yDelta);
            if (u < 0.0D) {
                receiver.set(sx1, sy1);
            } else if (u > 1.0D) {
                receiver.set(sx2, sy2);
            } else {
                // Interior points are rounded to whole pixels.
                receiver.set((float) Math.round((double) sx1 + u * xDelta), (float) Math.round((double) sy1 + u * yDelta));
            }

        }
    }

    /**
     * Returns the distance from the point to the nearest line.
     *
     * @param x the x-coordinate of the point
     * @param y the y-coordinate of the point
     * @return the distance
     */
    public float distance(float x, float y) {
        float minDistance = Float.MAX_VALUE;

        for (int i = 2; i < this.mWaypoints.length; ) {
            float x0 = this.mWaypoints[i - 2];
            float y0 = this.mWaypoints[i - 1];
            float x1 = this.mWaypoints[i++];
            float y1 = this.mWaypoints[i++];
            getClosestPointOnSegment(x0, y0, x1, y1, x, y, this.mTmp0);
            minDistance = Math.min(minDistance, this.mTmp0.dst(x, y));
        }

        // Fewer than two waypoints leave this at Float.MAX_VALUE.
        return minDistance;
    }

    private void calculateLength() {
        float length = 0.0F;
        int offsetIndex = 0;

        for (int i = 2; i < this.mWaypoints.length; ++offsetIndex) {
            float x0 = this.mWaypoints[i - 2];
            float y0 = this.mWaypoints[i - 1];
            float x1 = this.mWaypoints[i++];
            float y1 = this.mWaypoints[i++];
            float dx = x1 - x0;
            float dy = y1 - y0;
            float currentLength = (float) Math.sqrt(dx * dx + dy * dy);
            // Each offset is the path distance to the start of its segment. The last slot receives
            // the total length.
            this.mWayOffset[offsetIndex] = length;
            length += currentLength;
        }

        this.mWayOffset[this.mWayOffset.length - 1] = length;
        this.mLength = length;
    }
}
