package com.app.wavechat.Tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class AmazonId {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public String messageId;
    public String amazonId;

    /**
     * Room builds rows through this constructor; id is left 0, so insert assigns a new key.
     */
    public AmazonId(String messageId, String amazonId) {
        this.messageId = messageId;
        this.amazonId = amazonId;
    }

    public String getMessageId() {
        return messageId;
    }


    public String getAmazonId() {
        return amazonId;
    }

}
