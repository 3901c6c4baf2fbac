package com.brabenex.modal;

import com.brabenex.ServiceModal.FcmIdModal;

public interface MainActivityModalInteractor {

    void onLoadDataFinishedListener(String mobile, String otp, String token, onLoadDataFinished onLoadDataFinished);

    interface onLoadDataFinished {
        void onDataLoadedSuccessfully(FcmIdModal response, String passCode, String confirmCode, String uploadedGCM);

        void onDataLOadedFailure(String message);
    }
}
