package com.app.wavechat.db;

import com.app.wavechat.Tables.ContactsList;

/**
 * Description: one phone contact as DBHandler stores it: the same fields as the Room row ContactsList,
 * whose waveChatId DBHandler reads as zeoChatId.
 */
public class ContactsModel extends ContactsList {

    public ContactsModel(String mobile_no, String name, String registeredName, String image, String status, String zeoChatId, int showInContactsPage) {
        super(mobile_no, name, registeredName, image, status, zeoChatId, showInContactsPage);
    }

    public String getZeoChatId() {
        return getWaveChatId();
    }
}
