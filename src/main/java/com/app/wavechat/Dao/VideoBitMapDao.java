/*
 * Declares Room access to VideoBitMap rows, which hold image bytes keyed by messageId: an
 * insert-or-replace and a lookup by message id.
 */
package com.app.wavechat.Dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.VideoBitMap;

@Dao
public interface VideoBitMapDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVideoBM(VideoBitMap videoBitMap);

    @Query("SELECT * FROM VideoBitMap WHERE messageId = :msgId")
    VideoBitMap getVideoBM(String msgId);
}
