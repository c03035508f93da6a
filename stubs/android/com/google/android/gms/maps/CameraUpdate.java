// Stand-in for Play services maps (needs the Play services app and a renderer): a camera move,
// resolved against the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition resolve(GoogleMap map);
}
