/*
 * Immutable hotspot record: the constructor sets every field once, in its parameter order, and
 * nothing changes them afterwards. Its id is a long, unlike the int id of the map's domain Point.
 */
package com.zalmelix.wifimap.model;

/**
 * A hotspot as the content provider and the hotspot server know it.
 */
public class Point {
    public final int cluster;
    public final int st;
    public final double lat;
    public final double lng;
    public final String address;
    public final long id;
    public final String title;
    public final String comment;
    public final int kind;

    public Point(int cluster, int st, double lat, double lng, String address, long id, String title,
                 String comment, int kind) {
        this.cluster = cluster;
        this.st = st;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
        this.id = id;
        this.title = title;
        this.comment = comment;
        this.kind = kind;
    }
}
