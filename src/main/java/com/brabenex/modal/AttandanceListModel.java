/*
 * Immutable row of the pick-up list, built by DbAdapter.getAllAttandanceList and read only through
 * its getters.
 */
package com.brabenex.modal;

/**
 * A stored pick-up. allowedDenied is 0 when allowed, 1 when denied, anything else before an answer.
 */
public class AttandanceListModel {
    private String pickername, studentname, pickuptype, time, largeImage;
    private int allowedDenied;

    /**
     * Parameters follow the column order that DbAdapter projects (pickername, studentname,
     * pickuptype, time, largeimage, alloweddenied), so reordering them means changing that query
     * too.
     */
    public AttandanceListModel(String pickername, String studentname, String pickuptype, String time, String largeImage, int allowedDenied) {
        this.pickername = pickername;
        this.studentname = studentname;
        this.pickuptype = pickuptype;
        this.time = time;
        this.largeImage = largeImage;
        this.allowedDenied = allowedDenied;
    }

    public String getPickername() {
        return pickername;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getPickuptype() {
        return pickuptype;
    }

    public String getTime() {
        return time;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public int getAllowedDenied() {
        return allowedDenied;
    }
}
