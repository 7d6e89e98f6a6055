/*
 * Pairs a type string with a success flag, both fixed by the constructor and read through getters.
 */
package com.app.wavechat.Event;

public class IsGrpAdmin {
    String type;
    boolean isSuccess;

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public IsGrpAdmin(String type, boolean isSuccess) {
        this.type = type;
        this.isSuccess = isSuccess;
    }
}
