/*
 * Room entity for the ContactsList table, one row per phone number, holding the contact's names,
 * image, status, app id and an int flag for whether it appears on the contacts page.
 */
package com.app.wavechat.Tables;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "ContactsList")
public class ContactsList {

    /**
     * The mobile number is the primary key, so it must be non-null (Room requires that for a
     * String key) and two rows can't share a number.
     */
    @PrimaryKey
    @NonNull
    private String mobile_no;

    private String name;

    private String registeredName;
    private String image, status;
    private int showInContactsPage;
    private String waveChatId;

    /**
     * Argument order differs from field order: waveChatId comes before showInContactsPage.
     */
    public ContactsList( String mobile_no,
                         String name,
                         String registeredName,
                         String image,
                         String status,
                         String waveChatId,
                         int showInContactsPage) {
        this.mobile_no = mobile_no;
        this.name = name;
        this.registeredName = registeredName;
        this.image = image;
        this.status = status;
        this.waveChatId = waveChatId;
        this.showInContactsPage = showInContactsPage;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getName() {
        return name;
    }

    public String getRegisteredName() {
        return registeredName;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public int getShowInContactsPage() {
        return showInContactsPage;
    }

    public String getWaveChatId() {
        return waveChatId;
    }
}
