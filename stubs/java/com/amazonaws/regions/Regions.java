/*
 * Stand-in for the AWS SDK (S3 through Cognito, a sign-in service that cannot be had here): the region names.
 */
package com.amazonaws.regions;

public enum Regions {
    AP_SOUTH_1
}
