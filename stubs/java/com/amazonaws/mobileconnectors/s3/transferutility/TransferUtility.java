/*
 * Stand-in for the AWS SDK's TransferUtility (S3 is reached through Cognito's sign-in, which cannot be had
 * here): upload() sends the file's bytes with an HTTP PUT to the client's endpoint + "/" + bucket + "/" + key on
 * a worker thread, reporting progress, then COMPLETED or FAILED, to the TransferObserver.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final AmazonS3 s3;

    public TransferUtility(AmazonS3 s3, Context context) {
        this.s3 = s3;
    }

    public TransferObserver upload(final String bucket, final String key, final File file) {
        final TransferObserver observer = new TransferObserver(IDS.incrementAndGet());
        new Thread(() -> {
            String endpoint = s3.getEndpoint().replaceAll("/+$", "");
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(endpoint + "/" + bucket + "/" + key).openConnection();
                conn.setRequestMethod("PUT");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(file.length());
                observer.state(TransferState.IN_PROGRESS, null);
                long sent = 0, total = file.length();
                try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        sent += n;
                        observer.progress(sent, total);
                    }
                }
                int code = conn.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code);
                observer.state(TransferState.COMPLETED, null);
            } catch (Exception e) {
                observer.state(TransferState.FAILED, e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "s3-upload").start();
        return observer;
    }
}
