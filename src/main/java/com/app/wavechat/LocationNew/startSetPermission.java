/*
 * Declares location-settings check, post-permission setup and current-location retrieval
 * operations.
 */
package com.app.wavechat.LocationNew;

import android.location.Location;

public interface startSetPermission {
    void checkLocationSettings();

    void setAfterPermission();

    Location getLocation();
}
