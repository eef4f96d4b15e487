/*
 * Checks path geometry read from text and nearest-neighbour lookups in the distance cluster set,
 * without starting the app.
 */
package org.torvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class PathAndClusterTest {

    @Test
    public void pathGivesPositionsAlongItsSegmentsAndDistances() {
        // Each line is x|y and the blank line is skipped, which leaves segments of 300 and 400 and
        // a length of 700.
        MapPath path = MapPath.load("0|600\n300|600\n\n300|200\n");
        assertEquals(700, path.getLength(), 0.01);

        Vector2 v = new Vector2();
        path.getPosition(150, v);
        assertEquals(new Vector2(150, 600), v);
        // 500 is 300 along the first segment plus 200 down the second from (300,600), which gives
        // (300,400).
        path.getPosition(500, v);
        assertEquals(new Vector2(300, 400), v);
        path.getPosition(800, v); // past the end: unchanged
        assertEquals(new Vector2(300, 400), v);

        // (150,650) lies 50 above the middle of the first segment.
        assertEquals(50, path.distance(150, 650), 0.01);
        assertEquals(0, path.distance(300, 300), 0.01);
    }

    @Test(expected = IllegalArgumentException.class)
    public void pathRefusesALineThatIsNoPoint() {
        MapPath.load("0|600\nx|1\n");
    }

    @Test
    public void clusterSetFindsTheNearestWithinRangeLimitAndFilter() {
        DistanceClusterSet<String> set = new DistanceClusterSet<>(1024, 768, 32);
        set.add(100, 100, "a");
        set.add(130, 100, "b");
        set.add(400, 400, "c");
        set.add(-50, 100, "outside");

        assertEquals("a", set.getNearestEntity(95, 100, 50));
        // From (100,150), a lies exactly 50 away and b about 58.3, so no entity is strictly inside
        // the range.
        assertNull(set.getNearestEntity(100, 150, 50)); // exactly at the range is out
        // A point added outside the set's bounds is still stored and found.
        assertEquals("outside", set.getNearestEntity(-40, 100, 20));
        assertEquals("b", set.getNearestEntity(100, 100, 50, new DistanceClusterSet.CustomFilter<String>() {
            @Override
            public boolean accept(String s) {
                return !s.equals("a");
            }
        }));

        Array<String> nearest = new Array<>();
        // Within 500 of (100,100) the order is a at 0, b at 30, outside at 150 and c at about 424;
        // the limit of 2 keeps a and b, nearest first.
        set.getNearestEntities(nearest, 100, 100, 500, 2);
        assertEquals(new Array<>(new String[] { "a", "b" }), nearest);

        set.clear();
        assertNull(set.getNearestEntity(100, 100, 50));
    }
}
