/*
 * Autocomplete response as Gson reads it; places stays empty when absent.
 */
package com.zalmelix.wifimap.model;

public class PlaceCollection {
    public Place[] places = new Place[0];
}
