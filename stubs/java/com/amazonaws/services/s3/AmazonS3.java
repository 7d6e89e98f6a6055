/*
 * Stand-in for the AWS SDK's S3 client interface (the real one reaches S3 only through Cognito's sign-in).
 */
package com.amazonaws.services.s3;

public interface AmazonS3 {
    void setEndpoint(String endpoint);

    String getEndpoint();
}
