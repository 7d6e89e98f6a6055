/*
 * Stand-in for the AWS SDK's transfer states.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
