/*
 * Performs the login request through Retrofit and reports to the onLoadDataFinished callback on
 * the main thread. It passes mobile, OTP and token back so the caller can store what the server
 * accepted.
 */
package com.brabenex.modal;

import com.brabenex.Constant.MyConstant;
import com.brabenex.Retrofit.ApiClient;
import com.brabenex.Retrofit.ApiInterface;
import com.brabenex.ServiceModal.FcmIdModal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the login (mobile, OTP and device token) to /rmapp and hands the answer back with what was
 * sent.
 */
public class MainActivityModal implements MainActivityModalInteractor {

    @Override
    public void onLoadDataFinishedListener(final String mobile, final String otp, final String token, final onLoadDataFinished onLoadDataFinished) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Arguments go in the interface's order of otp, mobile, token and device type, giving for
        // example /rmapp?otp=123456&mobile=9876543210&gcm=token-1&ininstall=android.
        apiService.getFcmId(otp, mobile, token, MyConstant.STRING_ANDROID).enqueue(new Callback<FcmIdModal>() {
            @Override
            public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {
                // Any body, even one with result 0, counts as success here, which leaves the
                // result check to the caller. An HTTP 500 has no body and is reported as "error
                // 500".
                if (null != response.body())
                    onLoadDataFinished.onDataLoadedSuccessfully(response.body(), mobile, otp, token);
                else
                    onLoadDataFinished.onDataLoadedFailure("error " + response.code());
            }

            @Override
            public void onFailure(Call<FcmIdModal> call, Throwable t) {
                // Network errors and bodies that cannot be parsed arrive here.
                onLoadDataFinished.onDataLoadedFailure(t.toString());
            }
        });
    }
}
