package com.app.wavechat.db;

/**
 * Description: one phone contact as DBHandler stores it.
 */
public class ContactsModel {
    private String mobile_no, name, registeredName, image, status, zeoChatId;
    private int showInContactsPage;

    public ContactsModel(String mobile_no, String name, String registeredName, String image, String status, String zeoChatId, int showInContactsPage) {
        this.mobile_no = mobile_no;
        this.name = name;
        this.registeredName = registeredName;
        this.image = image;
        this.status = status;
        this.zeoChatId = zeoChatId;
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

    public String getZeoChatId() {
        return zeoChatId;
    }

    public int getShowInContactsPage() {
        return showInContactsPage;
    }
}
