/*
 * Holds one reason string, read and written through message-named accessors.
 */
package com.brabenex.ServiceModal;

public class DenyReasons {

    private String reason;
    public String getMessage() {
        return reason;
    }
    public void setMessage(String message) {
        this.reason = message;
    }

}
