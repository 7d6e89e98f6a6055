/*
 * Declares the Room queries for the GroupParticipants table, whose rows link one user to one group
 * along with join time, adder and admin flag. Writes either insert-or-replace a whole row or
 * target one row by the pair of user id and group id. Reads return every row of one group, either
 * once or as observable data.
 */
package com.app.wavechat.Dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.app.wavechat.Tables.GroupParticipants;

import java.util.List;

@Dao
public interface GroupDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GroupParticipants  groupParticipants);

    @Query("DELETE FROM GroupParticipants WHERE userId  = :partId AND groupId = :grpId")
    void deleteGrpParticipants(String partId,String grpId);

    @Query("update GroupParticipants set groupId = :grp_id, joinedAt = :joinedAt, isAdmin = :isAdmin, addedBy = :addedBy, userId =:partId where groupId = :grp_id AND userId =:partId")
    void updateGrpParti(String grp_id, String joinedAt, String isAdmin, String addedBy, String partId);

    /**
     * The argument is compared with groupId, so this returns all participants of one group, and an
     * empty list when the group has none.
     */
    @Query("SELECT * FROM GroupParticipants WHERE groupId = :userId")
    List<GroupParticipants> getAllGroupParticipants(String userId);


    @Query("SELECT * FROM GroupParticipants WHERE groupId = :userId")
    LiveData<List<GroupParticipants>> getAllGroupParticipantsLiveList(String userId);

    @Query("SELECT * FROM GroupParticipants WHERE userId  = :partId AND groupId = :grpId")
    boolean isGrpParticipantsExist(String partId,String grpId);

}
