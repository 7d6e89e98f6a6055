/*
 * Stand-in for the AWS SDK's Cognito credentials (a sign-in service that cannot be had here): holds the pool and
 * region; the uploads it signs for go to the stub server, which asks for no credentials.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public Regions getRegion() {
        return region;
    }
}
