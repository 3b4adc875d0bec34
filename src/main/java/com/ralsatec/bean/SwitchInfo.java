/*
 * Fixed once built, with no setters; the two-argument constructor leaves force false. It is
 * Serializable, so it can be put in a Bundle or Intent as a Serializable extra.
 */
package com.ralsatec.bean;

import java.io.Serializable;

/**
 * A server switch: whether it is on, its tip or url, and whether it is forced.
 */
public class SwitchInfo implements Serializable {
    private boolean status;
    private String tip;
    private boolean force;

    public SwitchInfo(boolean status, String tip) {
        this(status, tip, false);
    }

    public SwitchInfo(boolean status, String tip, boolean force) {
        this.status = status;
        this.tip = tip;
        this.force = force;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public boolean getForce() {
        return force;
    }
}
