// Stand-in for Play services (needs the Play services app on the device): names an API.
package com.google.android.gms.common.api;

public final class Api {
}
