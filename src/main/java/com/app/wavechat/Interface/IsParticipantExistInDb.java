/*
 * Callback with one method that receives an exists flag for a participant.
 */
package com.app.wavechat.Interface;

public interface IsParticipantExistInDb {
    void partiExist(boolean exists);
}
