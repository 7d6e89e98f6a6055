/*
 * Carries one string; CbFragment posts it with its pager position as text, and BusinessFragment
 * reloads when it equals "2".
 */
package com.app.wavechat.Event;

public class onCommentReceived {
    String waveId;

    public String getWaveId() {
        return waveId;
    }

    public onCommentReceived(String waveId) {
        this.waveId = waveId;
    }
}
