package com.app.wavechat.Event;

/**
 * Event pairing a type string with a success flag, both set only through the constructor.
 */
public class IsGrpAdmin {
    String type;
    boolean isScucess;

    public String getType() {
        return type;
    }

    public boolean isScucess() {
        return isScucess;
    }

    public IsGrpAdmin(String type, boolean isScucess) {
        this.type = type;
        this.isScucess = isScucess;
    }
}
