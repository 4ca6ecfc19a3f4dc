/*
 * Holds the logged-in person's id card number, name and identify value; being Serializable lets it
 * travel in intents and bundles.
 */
package com.alrevia.rsprojectframe.beans;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * The id card number also names the stored avatar file in UserInfoFragment.
     */
    private String idcard;
    private String name;
    private String identify;

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
