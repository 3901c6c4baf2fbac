package com.brabenex.ServiceModal;

/**
 * Body of /allowdeny: result 1 when the answer was taken.
 */
public class AllowDenyModel {

    private int result;

    public int getResult() {
        return result;
    }
}
