/*
 * Login screen that checks the mobile number and OTP, then has MainPresenter send them with the
 * stored device token. The presenter talks back through Main_view to show or hide progress, report
 * an error, or open Attandance_VisitorActivity and close this screen. The token is read from
 * SharedPreferenceWriter under "deviceToken" at several points. It is read again just before
 * sending, so a token saved after the screen opened is used.
 */
package com.brabenex.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brabenex.MyUtility;
import com.brabenex.R;
import com.brabenex.base.BaseActivity;
import com.brabenex.presenter.MainPresenter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;
import com.brabenex.widgets.DialogUtils;

public class MainActivity extends BaseActivity<MainPresenter> implements Main_view {


    private EditText mEdtMobile, mEdtOtp;
    private Button mBtnLogin;
    private String mToken;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    protected void loadUIElements() {

        mEdtMobile = findViewById(R.id.edt_mobile);
        mEdtOtp = findViewById(R.id.edt_otp);
        mBtnLogin = findViewById(R.id.btn_login);
        // Read here, again in init and again on login; the click-time read is the one that is
        // sent.
        mToken = SharedPreferenceWriter.getInstance(getApplicationContext()).getString("deviceToken");
        MyUtility.print("token here main " + mToken);
    }

    @Override
    protected void init() {
        mToken = SharedPreferenceWriter.getInstance(getApplicationContext()).getString("deviceToken");
    }

    @Override
    protected void setListeners() {
        setClickListenerOnViews(mBtnLogin);
    }

    @Override
    protected void populateData() {
    }

    @Override
    protected MainPresenter createPresenter() {
        // The presenter gets the application context rather than the activity.
        return new MainPresenter(this, this.getApplicationContext());
    }

    @Override
    public void showProgress() {
        DialogUtils.showProgressDialog(MainActivity.this, getString(R.string.text_please_wait));
    }

    @Override
    public void showAlertDialog(String msg) {
        MyUtility.print(msg);

        // The presenter's message only goes to the log; the user always sees the same fixed toast.
        Toast.makeText(this, "Logging error.. Please check info and try again later.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hideProgress() {
        DialogUtils.hideProgress();
    }

    @Override
    public void navigateToPermissionActivity() {

        // Passes no extras; finish removes login from the back stack.
        startNewActivity(Attandance_VisitorActivity.class, null);
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                // The mobile number must be at least 10 characters after trimming, so "12345 6789"
                // passes; the OTP check counts untrimmed characters and needs six or more.
                if (mEdtMobile.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_SHORT).show();
                } else if (mEdtOtp.getText().length() < 6) {
                    Toast.makeText(this, "Please enter a valid OTP.", Toast.LENGTH_SHORT).show();
                } else {

                    mToken = SharedPreferenceWriter.getInstance(getApplicationContext()).getString("deviceToken");
                    getPresenter().sendTokenToServer(mEdtMobile.getText().toString(), mEdtOtp.getText().toString(), mToken);
                }
                break;
        }
    }
}
