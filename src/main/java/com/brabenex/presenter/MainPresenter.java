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

    public MainPresenter(Object view,Context context) {
        super((Main_view) view);
        this.mContext=context;
        mMainActivityModal=new MainActivityModal();
    }

    public void sendTokenToServer(String guardName,String organization,String regionalEmail){
        getView().showProgress();
        mNumber=guardName;
        mMainActivityModal.onLoadDataFinishedListener(guardName,organization,regionalEmail,this);
    }

    @Override
    public void onDataLoadedSuccessfully(FcmIdModal response, String passCode, String confirmCode, String uploadedGCM) {
        getView().hideProgress();
        if(response.getResult()==1) {
            DbAdapter dbAdapter = new DbAdapter(mContext);
            dbAdapter.insertUserStatus(mNumber, String.valueOf(response.getResult()));
            getView().navigateToPermissionActivity();

            SharedPreferenceWriter.getInstance(mContext).writeStringValue("mEdtMobile",passCode);
            SharedPreferenceWriter.getInstance(mContext).writeStringValue("mEdtOtp",confirmCode);
            SharedPreferenceWriter.getInstance(mContext).writeStringValue("uploadedGCM",uploadedGCM);

            Log.e("Success found", " success " + response.getResult()+", "+ response.getMid());
        }
        else {
            Log.e("Error found", " error" + response.getResult());
            getView().showAlertDialog("");
        }
    }

    @Override
    public void onDataLOadedFailure(String message) {
        getView().hideProgress();
        getView().showAlertDialog(message);
        Log.e("Error found", " error: " + message);

    }
}
