/*
 * Stand-in for Play services location (a host app that cannot run here): hands out the fused location client.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
