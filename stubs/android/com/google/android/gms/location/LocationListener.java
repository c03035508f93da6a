// Stand-in for Play services (needs the Play services app on the device): receives location fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
