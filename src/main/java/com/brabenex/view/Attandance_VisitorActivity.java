/*
 * Offers two buttons that open either the attendance list screen or the visitor list screen. Each
 * time its views are loaded, it sends the saved OTP, mobile number and device token to the server.
 * The token request's reply and any failure are ignored, so unlike the attendance screen it never
 * updates the stored uploaded token. The remaining lifecycle hooks are empty.
 */
package com.brabenex.view;

import android.view.View;
import android.widget.Button;

import com.brabenex.R;
import com.brabenex.Retrofit.ApiClient;
import com.brabenex.Retrofit.ApiInterface;
import com.brabenex.ServiceModal.FcmIdModal;
import com.brabenex.base.BaseActivity;
import com.brabenex.base.BasePresenter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Attandance_VisitorActivity extends BaseActivity {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.attandance_visitor;
    }

    @Override
    protected void loadUIElements() {
        Button mBtnAttandance = findViewById(R.id.btn_attandance);
        Button mBtnVisitor = findViewById(R.id.btn_visitor);
        // Both buttons route to this activity's onClick, which picks the target screen by view id.
        setClickListenerOnViews(mBtnAttandance);
        setClickListenerOnViews(mBtnVisitor);
        updateGCM();

    }

    private void updateGCM() {

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        Call<FcmIdModal> call = service.getFcmId(SharedPreferenceWriter.getInstance(this).getString("mEdtOtp"),
                SharedPreferenceWriter.getInstance(this).getString("mEdtMobile"),
                SharedPreferenceWriter.getInstance(this).getString("deviceToken"),
                "android");
        call.enqueue(new Callback<FcmIdModal>() {
            // Both callbacks are empty, so the outcome is neither shown nor stored.
            @Override
            public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {

            }

            @Override
            public void onFailure(Call<FcmIdModal> call, Throwable t) {

            }
        });
    }
    @Override
    protected void onResume() {
        // populateData does nothing here, so resuming has no visible effect.
        populateData();
        super.onResume();

    }

    @Override
    protected void init() {

    }

    @Override
    protected void populateData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_attandance:
                startNewActivity(AttandanceAllowDenyData.class,null);
                break;
            case R.id.btn_visitor:
                startNewActivity(VisitorAllowDenyData.class,null);
                break;

        }
    }
}
