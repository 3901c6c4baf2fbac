/*
 * Immutable row of the visitor list, built by DbAdapter.getAllVisitorList and read only through
 * its getters.
 */
package com.brabenex.modal;

/**
 * A stored visitor. allowedDenied is 0 when allowed, 1 when denied, anything else before an answer.
 */
public class VisitorListModel {
    private String name, phone, address, time, reason, largeImage;
    private int allowedDenied;

    /**
     * Parameters follow DbAdapter's projection order (name, phone, address, time, reason,
     * largeimage, alloweddenied). The table's id column is not kept, so a row here does not carry
     * its request id.
     */
    public VisitorListModel(String name, String phone, String address, String time, String reason, String largeImage, int allowedDenied) {
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.time = time;
        this.reason = reason;
        this.largeImage = largeImage;
        this.allowedDenied = allowedDenied;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public int getAllowedDenied() {
        return allowedDenied;
    }
}
