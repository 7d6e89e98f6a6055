/*
 * Pairs two JSON arrays, a participant list and a selected list, fixed at construction; each
 * getter returns its array as stored, without checks.
 */
package com.app.wavechat.Event;

import org.json.JSONArray;

public class GroupMembersList {
    JSONArray participantList, selectedList;

    public GroupMembersList(JSONArray participantList, JSONArray selectedList) {
        this.participantList = participantList;
        this.selectedList = selectedList;
    }

    public JSONArray getParticipantList() {
        return participantList;
    }

    public JSONArray getSelectedList() {
        return selectedList;
    }
}
