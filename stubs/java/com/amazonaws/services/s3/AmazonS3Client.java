/*
 * Stand-in for the AWS SDK's S3 client: knows the endpoint that TransferUtility uploads to.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

public class AmazonS3Client implements AmazonS3 {
    private String endpoint;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    @Override
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }
}
