/*
 * Login contract: the implementation sends mobile, OTP and token and answers through
 * onLoadDataFinished, where success also carries the values that were sent.
 */
package com.brabenex.modal;

import com.brabenex.ServiceModal.FcmIdModal;

public interface MainActivityModalInteractor {

    void onLoadDataFinishedListener(String mobile, String otp, String token, onLoadDataFinished onLoadDataFinished);

    interface onLoadDataFinished {
        void onDataLoadedSuccessfully(FcmIdModal response, String mobile, String otp, String uploadedGCM);

        void onDataLoadedFailure(String message);
    }
}
