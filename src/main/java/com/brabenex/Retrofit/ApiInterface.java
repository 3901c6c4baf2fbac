/*
 * Declares the Retrofit POST calls for registering a device's push identifier and for sending
 * allow/deny decisions. All values travel as URL query parameters, not in a request body.
 */
package com.brabenex.Retrofit;

import com.brabenex.ServiceModal.AllowDenyModel;
import com.brabenex.ServiceModal.FcmIdModal;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * The leading slash resolves the path against the base URL's host root. The four strings are
     * sent as the otp, mobile, gcm and ininstall query keys.
     */
    @POST("/rmapp")
    Call<FcmIdModal> getFcmId(
            @Query("otp") String strOTP,
            @Query("mobile") String strMobile,
            @Query("gcm") String strFCM_Id,
            @Query("ininstall") String strIMEI);

    /**
     * Boolean parameters are written into the query string as true or false.
     */
    @POST("/allowdeny")
    Call<AllowDenyModel> postAllowDeny(
            @Query("denyreason") String strReason,
            @Query("keys") String strKey,
            @Query("id") String strID,
            @Query("value") boolean status,
            @Query("fromallow") String fromallow);

    /**
     * Uses the same endpoint as postAllowDeny, but sends an attandance flag in place of the deny
     * reason.
     */
    @POST("/allowdeny")
    Call<AllowDenyModel> postAllowDenyAttandance(
            @Query("attandance") boolean attandance,
            @Query("keys") String strKey,
            @Query("id") String strID,
            @Query("value") boolean status,
            @Query("fromallow") String fromallow);
}
