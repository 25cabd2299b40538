package com.lordato.model;

import java.io.Serializable;

/**
 * The text of a widget's or quiz's last activity, in English and Danish.
 */
public class LastActivityModel implements Serializable {
    private String En;
    private String Da;

    public String getEn() {
        return En;
    }

    public String getDa() {
        return Da;
    }
}
