package com.brabenex.ServiceModal;

/**
 * Body of /rmapp: result 1 when the mobile number and OTP are known, with the member id.
 */
public class FcmIdModal {

    private int result;
    private String mid;

    public int getResult() {
        return result;
    }

    public String getMid() {
        return mid;
    }
}
