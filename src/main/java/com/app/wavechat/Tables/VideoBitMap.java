/*
 * Room entity storing an image as raw bytes tied to a message id.
 */
package com.app.wavechat.Tables;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class VideoBitMap {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String messageId;


    /**
     * BLOB affinity keeps the byte array in the row as binary data rather than text.
     */
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    private byte[] imageBytes;

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public String getMessageId() {
        return messageId;
    }

    public VideoBitMap(String messageId, byte[] imageBytes) {
        this.imageBytes = imageBytes;
        this.messageId = messageId;
    }
}
