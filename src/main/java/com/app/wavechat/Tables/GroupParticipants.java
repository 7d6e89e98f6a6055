/*
 * Room entity recording one member of one group per row, with who added them, when they joined and
 * an admin flag kept as a string.
 */
package com.app.wavechat.Tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class GroupParticipants {

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getJoinedAt() {
        return joinedAt;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public GroupParticipants(String userId, String groupId, String joinedAt, String addedBy, String isAdmin) {
        this.userId = userId;
        this.groupId = groupId;
        this.joinedAt = joinedAt;
        this.addedBy = addedBy;
        this.isAdmin = isAdmin;
    }

    /**
     * Rows are keyed by the generated idd, not by the userId and groupId pair, so duplicate pairs
     * are possible at the table level.
     */
    @PrimaryKey(autoGenerate = true)
    public int idd;
    public String userId;
    public String groupId;
    public String joinedAt;
    public String addedBy;
    public String isAdmin;
}
