/*
 * Carries one JSON array of comments, given at construction and returned unchanged by its only
 * getter.
 */
package com.app.wavechat.Event;

import org.json.JSONArray;

public class CommentsArrayList {
    JSONArray commentsArray;

    public CommentsArrayList(JSONArray commentsArray) {
        this.commentsArray = commentsArray;
    }

    public JSONArray getCommentsArray() {
        return commentsArray;
    }
}
