/*
 * Stand-in for the AWS SDK's transfer observer: passes one upload's progress and state on to its listener,
 * on the main thread, including what happened before the listener was set.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the SDK's observer, this one has no getBytesTransferred or getBytesTotal, so callers see
 * progress only through the listener.
 */
public class TransferObserver {
    private final int id;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.WAITING;
    private long current, total;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public TransferState getState() {
        return state;
    }

    public void setTransferListener(final TransferListener l) {
        main.post(() -> {
            listener = l;
            if (total > 0) l.onProgressChanged(id, current, total);
            if (error != null) l.onError(id, error);
            if (state != TransferState.WAITING) l.onStateChanged(id, state);
        });
    }

    void progress(final long cur, final long tot) {
        main.post(() -> {
            current = cur;
            total = tot;
            if (listener != null) listener.onProgressChanged(id, cur, tot);
        });
    }

    void state(final TransferState s, final Exception e) {
        main.post(() -> {
            state = s;
            if (e != null) {
                error = e;
                if (listener != null) listener.onError(id, e);
            }
            if (listener != null) listener.onStateChanged(id, s);
        });
    }
}
