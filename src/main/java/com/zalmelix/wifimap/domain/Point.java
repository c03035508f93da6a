/*
 * Mutable hotspot that the clustering library can place on a map. It is a set of plain fields
 * filled through setters, which start at 0, false or null until set. getPosition, getTitle and
 * getSnippet give each marker its place, its title and its snippet.
 */
package com.zalmelix.wifimap.domain;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;

/**
 * A hotspot from wmpoints.db. time is the walk to it in minutes from where the points were loaded.
 */
public class Point implements ClusterItem, Serializable {
    private int id;
    private boolean open;
    private int cluster;
    private double lat;
    private double lng;
    private String address;
    private String comments;
    private String title;
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getCluster() {
        return cluster;
    }

    public void setCluster(int cluster) {
        this.cluster = cluster;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the current lat and lng on every call, so a setter call is
        // seen on the next read. LatLng compares by value, not identity.
        return new LatLng(lat, lng);
    }

    @Override
    public String getSnippet() {
        // The snippet is the address, so a null address gives a null snippet.
        return address;
    }

    /**
     * The text that the share action sends: title, address and comments, a line each.
     */
    @Override
    public String toString() {
        // String concatenation turns a null field into the text null; a hotspot with no comments
        // ends in a line reading null.
        return title + "\n" + address + "\n" + comments;
    }
}
