/*
 * Stand-in for Play services location (a host app that cannot run here): receives location updates.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
