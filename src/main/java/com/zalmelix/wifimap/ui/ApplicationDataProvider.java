/*
 * Holds the list of points shown on the map together with an id-to-position index, so callers can
 * move between a point's id, its list position and the Point itself. Every lookup reads the two
 * fields that setVisiblePointsOnMap replaces together, and the index is rebuilt on each set.
 */
package com.zalmelix.wifimap.ui;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.zalmelix.wifimap.domain.Point;

import java.util.Collections;
import java.util.List;

public class ApplicationDataProvider {
    private List<Point> visiblePointsOnMap;
    /**
     * Maps a point's id to its index in visiblePointsOnMap; it is only valid for the list it was
     * built from.
     */
    private SparseIntArray idToPositionMap;

    public static ApplicationDataProvider newInstance() {
        return new ApplicationDataProvider();
    }

    private ApplicationDataProvider() {
        // Starts with an empty list and empty index rather than nulls, so every getter works
        // before any points are set.
        setVisiblePointsOnMap(null);
    }

    public void setVisiblePointsOnMap(List<Point> newPoints) {
        if(visiblePointsOnMap != null) {
            visiblePointsOnMap.clear();
            visiblePointsOnMap = null;
        }
        if(idToPositionMap != null) {
            idToPositionMap.clear();
            idToPositionMap = null;
        }

        if(newPoints != null) {
            visiblePointsOnMap = newPoints;
        } else {
            // Null input becomes an empty list, so hasVisiblePointsOnMap returns false and id
            // lookups return -1.
            visiblePointsOnMap = Collections.emptyList();
        }

        // Example: ids [7, 3] give 7→0 and 3→1; if an id repeats, the later position overwrites
        // the earlier one.
        this.idToPositionMap = new SparseIntArray(visiblePointsOnMap.size());
        for(int position = 0; position < visiblePointsOnMap.size(); position++) {
            final Point point = visiblePointsOnMap.get(position);
            this.idToPositionMap.put(point.getId(), position);
        }
    }

    public List<Point> getVisiblePointsOnMap() {
        return visiblePointsOnMap;
    }

    @Nullable
    public Point getVisiblePointOnMapById(int id) {
        int position = getVisiblePointPositionOnMapById(id);
        return position != -1 ? visiblePointsOnMap.get(position) : null;
    }

    @Nullable
    public Point getVisiblePointOnMapByPosition(int position) {
        // An out-of-range position throws from List.get rather than returning null.
        return visiblePointsOnMap.get(position);
    }

    public int getVisiblePointPositionOnMapById(int id) {
        // Returns -1 when the id is not in the current list, which getVisiblePointOnMapById turns
        // into null.
        return idToPositionMap.get(id, /* valueIfKeyNotFound */ -1);
    }

    public int getVisiblePointIdOnMapByPosition(int position) {
        return visiblePointsOnMap.get(position).getId();
    }

    public boolean hasVisiblePointsOnMap() {
        return !visiblePointsOnMap.isEmpty();
    }
}
