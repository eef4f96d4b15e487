/*
 * Spatial index for nearest-neighbour queries over a width by height area split into square cells
 * of clusterSize. add files each value into its cell, or into a shared overflow list when the
 * position falls outside the grid. A query scans only the cells overlapping its search square plus
 * the whole overflow list, keeps the closest matches in a sorted set, and appends them to the
 * caller's array. Entries are recycled through a pool by clear. The temporary set and the filter
 * field are shared by all queries.
 */
package org.torvenia;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;
import java.util.TreeSet;

public final class DistanceClusterSet<T>
{
    /**
     * Reused by getNearestEntity to collect a single result; emptied after each call.
     */
    private final Array<T> mTmpDest = new Array<T>(1);
    private final int mClusterSize;
    private final int mWidth, mHeight;
    private final int mTileCountX, mTileCountY;
    /**
     * Cells are stored in row-major order at index tileCountX * row + column. Each list stays null
     * until the first add to that cell.
     */
    private final Array<ClusterEntry<T>>[] mClusters;
    /**
     * Entries whose position lies outside the grid; every query checks all of them.
     */
    private final Array<ClusterEntry<T>> mUnassigned;
    private final Pool<ClusterEntry<T>> mEntryPool;
    /**
     * Holds the current query's best matches, ordered by the comparator below; cleared at the end
     * of each query.
     */
    private final TreeSet<ClusterEntry<T>> mNearestEntriesTmp;
    /**
     * Assigned by each query. The set's comparator reads it, so it must be in place before any
     * entry is added.
     */
    private CustomFilter<T> mFilter;

    public DistanceClusterSet(int width, int height, int clusterSize)
    {
        mClusterSize = clusterSize;

        mWidth = width;
        mHeight = height;
        // Rounds up so a partial cell at the edge still gets a tile: width 100 with clusterSize 32
        // gives 4 columns.
        mTileCountX = (int) Math.ceil((float) width / clusterSize);
        mTileCountY = (int) Math.ceil((float) height / clusterSize);

        mClusters = new Array[mTileCountY * mTileCountX];
        mUnassigned = new Array<ClusterEntry<T>>();

        mEntryPool = new Pool<ClusterEntry<T>>() {
            @Override
            protected ClusterEntry<T> newObject()
            {
                return new ClusterEntry<T>();
            }
        };

        mNearestEntriesTmp = new TreeSet<ClusterEntry<T>>(new Comparator<ClusterEntry<T>>() {
            @Override
            public int compare(ClusterEntry<T> o1, ClusterEntry<T> o2)
            {
                return mFilter == null ? o1.compareTo(o2) : mFilter.compare(o1, o2);
            }
        });
    }

    public final void clear()
    {
        // Cell arrays are kept after clearing; only their entries go back to the pool.
        for (Array<ClusterEntry<T>> list : mClusters)
        if (list != null)
        {
            mEntryPool.freeAll(list);
            list.clear();
        }
        mEntryPool.freeAll(mUnassigned);
        mUnassigned.clear();
    }

    public final void add(int x, int y, T p_value)
    {
        // Integer division truncates toward zero, so with clusterSize 32 any x from -31 to 31 maps
        // to column 0. An x of -32 or below gives a negative column, and the entry lands in the
        // overflow list.
        final int clusterX = x / mClusterSize;
        final int clusterY = y / mClusterSize;
        final Array<ClusterEntry<T>> cluster = ensureClusterIfPossible(clusterX, clusterY);
        final ClusterEntry<T> entry = mEntryPool.obtain();

        entry.data = p_value;
        entry.x = x;
        entry.y = y;

        if (cluster == null) // element is outside bounds, request at each cluster then
            mUnassigned.add(entry);
        else
            cluster.add(entry);
    }

    private Array<ClusterEntry<T>> ensureClusterIfPossible(int x, int y)
    {
        if (x >= 0 && y >= 0 && x < mTileCountX && y < mTileCountY)
        {
            int index = mTileCountX * y + x;
            Array<ClusterEntry<T>> ret = mClusters[index];

            if (ret == null)
                ret = mClusters[index] = new Array<ClusterEntry<T>>();

            return ret;
        }

        return null;
    }

    /**
     * Measures each entry's squared distance to the query point and keeps those strictly within
     * range that pass the filter. It then trims the set back to upperLimit by dropping its last,
     * lowest-ranked element. A TreeSet treats a comparison of zero as a duplicate, so under the
     * default ordering an entry exactly as distant as one already held is not added.
     */
    private void processCluster(Array<ClusterEntry<T>> p_list, int x, int y, int maxDistanceSq, int upperLimit)
    {
        for (ClusterEntry<T> entry : p_list)
        {
            entry.setDistanceSq(x, y);

            // The comparison is strict: with maxDistance 10, an entry at dx 6, dy 8 has distanceSq
            // 100 and is left out.
            if (entry.distanceSq < maxDistanceSq && (mFilter == null || mFilter.accept(entry.data)))
            {
                mNearestEntriesTmp.add(entry);

                if (mNearestEntriesTmp.size() > upperLimit)
                    mNearestEntriesTmp.remove(mNearestEntriesTmp.last());
            }
        }
    }

    public final T getNearestEntity(int x, int y, int maxDistance)
    {
        return getNearestEntity(x, y, maxDistance, null);
    }

    public final T getNearestEntity(int x, int y, int maxDistance, CustomFilter<T> filter)
    {
        getNearestEntities(mTmpDest, x, y, maxDistance, 1, filter);
        // Null when nothing lay in range or passed the filter.
        final T result = mTmpDest.size == 0 ? null : mTmpDest.get(0);
        mTmpDest.clear();

        return result;
    }

    public void getNearestEntities(Array<T> dest, int x, int y, int maxDistance, int upperLimit)
    {
        getNearestEntities(dest, x, y, maxDistance, upperLimit, null);
    }

    public void getNearestEntities(Array<T> dest, int x, int y, int maxDistance, int upperLimit, CustomFilter<T> filter)
    {
        // Returns without touching dest when the range is not positive or the limit is zero.
        if (maxDistance <= 0 || upperLimit == 0)
            return;

        mFilter = filter;

        // Squared once so that entries are compared without square roots.
        final int maxDistanceSq = maxDistance * maxDistance;

        // Covers the cells of the search square, clamped to the grid. At x 50, maxDistance 20 and
        // clusterSize 32, columns 30/32 = 0 through 70/32 = 2 are scanned.
        final int clusterMinX = Math.max(((x - maxDistance) / mClusterSize), 0);
        final int clusterMinY = Math.max(((y - maxDistance) / mClusterSize), 0);
        final int clusterMaxX = Math.min(((x + maxDistance) / mClusterSize), mTileCountX - 1);
        final int clusterMaxY = Math.min(((y + maxDistance) / mClusterSize), mTileCountY - 1);

        for (int i = clusterMinX; i <= clusterMaxX; i++)
        {
            for (int j = clusterMinY; j <= clusterMaxY; j++)
            {
                int index = mTileCountX * j + i;
                Array<ClusterEntry<T>> array = mClusters[index];

                if (array != null)
                    processCluster(array, x, y, maxDistanceSq, upperLimit);
            }
        }

        processCluster(mUnassigned, x, y, maxDistanceSq, upperLimit);

        // Appends in the comparator's order, nearest first by default; dest is not cleared
        // beforehand.
        for (ClusterEntry<T> entry : mNearestEntriesTmp)
            dest.add(entry.data);

        mNearestEntriesTmp.clear();
    }

    /**
     * Override accept to skip values and compare to change which matches rank first; the defaults
     * keep everything, ordered by distance.
     */
    public static abstract class CustomFilter<T> implements Comparator<ClusterEntry<T>>
    {
        public boolean accept(T data)
        {
            return true;
        }

        @Override
        public int compare(ClusterEntry<T> o1, ClusterEntry<T> o2)
        {
            return o1.compareTo(o2);
        }
    }

    public static final class ClusterEntry<T>
    {
        private T data;
        private int x, y;
        private int distanceSq;

        private ClusterEntry()
        {
        }

        public T getValue()
        {
            return data;
        }

        private void setDistanceSq(int x, int y)
        {
            final int dx = this.x - x;
            final int dy = this.y - y;

            // Kept as an int, so the value stays exact only while dx*dx + dy*dy fits, for example
            // up to 32767 on both axes.
            this.distanceSq = (dx * dx + dy * dy);
        }

        public int compareTo(ClusterEntry<T> tClusterEntry)
        {
            // Returns -1, 0 or 1 from the sign of the difference, so nearer entries rank first.
            float k = distanceSq - tClusterEntry.distanceSq;

            return k == 0 ? 0 : k > 0 ? 1 : -1;
        }
    }
}
