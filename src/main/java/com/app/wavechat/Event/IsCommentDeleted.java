/*
 * Carries one boolean from the constructor; the field is public, so it can also be read or changed
 * directly.
 */
package com.app.wavechat.Event;

public class IsCommentDeleted {
    public boolean commentDeleted;

    public boolean isCommentDeleted() {
        return commentDeleted;
    }

    public IsCommentDeleted(boolean commentDeleted) {
        this.commentDeleted = commentDeleted;
    }
}
