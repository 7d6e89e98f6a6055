/*
 * Callback with one method that receives a list of GroupParticipants rows.
 */
package com.app.wavechat.Interface;

import com.app.wavechat.Tables.GroupParticipants;

import java.util.List;

public interface GroupParticipantsList {
    void getGroupList(List<GroupParticipants> participants);
}
