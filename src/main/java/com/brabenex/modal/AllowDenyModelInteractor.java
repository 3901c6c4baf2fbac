/*
 * Contract for sending one allow or deny answer for a request id; the caller hears back through
 * onPostAllowDenyFinished, with the parsed body or an error text.
 */
package com.brabenex.modal;

import com.brabenex.ServiceModal.AllowDenyModel;

public interface AllowDenyModelInteractor {

    void onPostAllowDenyListener(String macId, String id, boolean allowed, String deviceType, onPostAllowDenyFinished onPostAllowDenyFinished);

    interface onPostAllowDenyFinished {
        void onPostAllowDenySuccessfully(AllowDenyModel allowDenyModel);

        void onPostAllowDenyFailure(String error);
    }
}
