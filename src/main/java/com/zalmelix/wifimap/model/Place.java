/*
 * Gson target for one suggestion; SearchActivity sends reference to details.
 */
package com.zalmelix.wifimap.model;

/**
 * A place suggestion; reference names it to the places service's details.
 */
public class Place {
    public String description;
    public String reference;
}
