/*
 * Room DAO for the AmazonId table: stores, deletes and observes the rows linked to a chat message
 * ID.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.AmazonId;

import java.util.List;

@Dao
public interface AmazonIdDao {

    /**
     * A conflicting row is overwritten, not rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAmazonId(AmazonId amazonId);

    @Query("DELETE FROM AmazonId WHERE messageId  = :id")
    void deleteAmazonId(String id);

    @Query("SELECT * FROM AmazonId WHERE messageId = :msgId")
    LiveData<List<AmazonId>> getAmazonId(String msgId);
}
