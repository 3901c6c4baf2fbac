/*
 * Drives the login step of the main screen: sendTokenToServer shows progress and passes the mobile
 * number, OTP and device token to MainActivityModal, which answers through the two
 * onLoadDataFinished callbacks. On a result of 1 it records the user status in the local database,
 * moves on to the permission screen and saves the mobile, OTP and uploaded token to shared
 * preferences, where the attendance screens read them back. Any other outcome ends in an alert.
 */
package com.brabenex.presenter;

import android.content.Context;
import android.util.Log;

import com.brabenex.ServiceModal.FcmIdModal;
import com.brabenex.base.BasePresenter;
import com.brabenex.database.DbAdapter;
import com.brabenex.modal.MainActivityModal;
import com.brabenex.modal.MainActivityModalInteractor;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.brabenex.view.Main_view;

public class MainPresenter extends BasePresenter<Main_view> implements MainActivityModalInteractor.onLoadDataFinished {
    private MainActivityModal mMainActivityModal;
    private Context mContext;
    private String mNumber="";

    public MainPresenter(Main_view view,Context context) {
        super(view);
        this.mContext=context;
        mMainActivityModal=new MainActivityModal();
    }

    public void sendTokenToServer(String mobile,String otp,String token){
        getView().showProgress();
        // Kept so the success callback can store the user status against this number.
        mNumber=mobile;
        mMainActivityModal.onLoadDataFinishedListener(mobile,otp,token,this);
    }

    @Override
    public void onDataLoadedSuccessfully(FcmIdModal response, String mobile, String otp, String uploadedGCM) {
        getView().hideProgress();
        // Only a result of 1 counts as success; every other value logs the code and shows an alert
        // with no message text.
        if(response.getResult()==1) {
            DbAdapter dbAdapter = new DbAdapter(mContext);
            dbAdapter.insertUserStatus(mNumber, String.valueOf(response.getResult()));
            getView().navigateToPermissionActivity();

            SharedPreferenceWriter.getInstance(mContext).writeStringValue("mEdtMobile",mobile);
            SharedPreferenceWriter.getInstance(mContext).writeStringValue("mEdtOtp",otp);
            SharedPreferenceWriter.getInstance(mContext).writeStringValue("uploadedGCM",uploadedGCM);

            Log.e("Success found", " success " + response.getResult()+", "+ response.getMid());
        }
        else {
            Log.e("Error found", " error" + response.getResult());
            getView().showAlertDialog("");
        }
    }

    @Override
    public void onDataLoadedFailure(String message) {
        getView().hideProgress();
        getView().showAlertDialog(message);
        Log.e("Error found", " error: " + message);

    }
}
