/*
 * Shows a full-screen, transparent prompt that a named person has come for a student, and sends
 * the user's allow or deny answer to the attendance endpoint. onResume fills in the picker, pickup
 * type and time from the launching intent. The buttons go through sendAllowDenyResponse to
 * onPostAllowDenyListener, which updates the local record and posts with Retrofit. The callback
 * returns to this activity's success or failure method. macId and id carry over from onResume to
 * the click path.
 */
package com.brabenex.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabenex.Constant.MyConstant;
import com.brabenex.R;
import com.brabenex.Retrofit.ApiClient;
import com.brabenex.Retrofit.ApiInterface;
import com.brabenex.ServiceModal.AllowDenyModel;
import com.brabenex.database.DbAdapter;
import com.brabenex.modal.AllowDenyModelInteractor;
import com.brabenex.widgets.CircleImageView;
import com.brabenex.widgets.DialogUtils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogActivity_AttandanceAllowDeny extends Activity implements View.OnClickListener, AllowDenyModelInteractor, AllowDenyModelInteractor.onPostAllowDenyFinished {

    private CircleImageView mCircleUserImage;
    private TextView mTxtUserName, mTxtPickerName, mTxtPickUpType, mTxtTime;
    private Button mBtnAllow, mBtnDeny;
    private ImageView mImgClose;
    private String macId;
    private String entryTime = "";
    private String id;
    /**
     * Created in the constructor, so it is ready before the first click.
     */
    ApiInterface apiService;


    public DialogActivity_AttandanceAllowDeny() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window, so only the dialog layout shows over the screen beneath.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Outside taps do not close the window; with the empty onBackPressed, only the close icon
        // or a successful answer ends it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_activity_attandance);

        mTxtUserName = findViewById(R.id.tv_user_name);
        mTxtPickerName = findViewById(R.id.tv_user_mobile);
        mTxtPickUpType = findViewById(R.id.tv_address);
        mTxtTime = findViewById(R.id.tv_time);

        mImgClose = findViewById(R.id.img_close);
        mCircleUserImage = findViewById(R.id.img_user_image);
        mBtnAllow = findViewById(R.id.btn_allow);
        mBtnDeny = findViewById(R.id.btn_deny);

        mImgClose.setOnClickListener(this);
        mBtnDeny.setOnClickListener(this);
        mBtnAllow.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Details are read only for intents flagged as coming from a notification; without the
        // flag, the views keep their layout text and macId and id stay null.
        if (getIntent().getBooleanExtra("fromnotification", false)) {

            entryTime = getIntent().getStringExtra("entryTime");

            Log.d("name of person: ", "" + getIntent().getBooleanExtra("fromnotification", false));

            // Example: picker P, type T and student S read "P has come to T S".
            mTxtUserName.setText(getIntent().getStringExtra("pickername") + " has come to "+ getIntent().getStringExtra("pickuptype")+" "+getIntent().getStringExtra("studentname"));
            mTxtPickerName.setText(getIntent().getStringExtra("pickername"));
            mTxtPickUpType.setText(getIntent().getStringExtra("pickuptype"));
            mTxtTime.setText(getIntent().getStringExtra("entryTime"));
            macId = getIntent().getStringExtra("mackid");
            id = getIntent().getStringExtra("id");


            // The URL is switched from http to https before loading; the launcher image stands in
            // while loading and on error.
            Picasso.get().load(getIntent().getStringExtra("largeImage").replace("http:","https:")).placeholder(R.drawable.image_launcher).error(R.drawable.image_launcher).into(mCircleUserImage);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_allow:

                DialogUtils.showProgressDialog(DialogActivity_AttandanceAllowDeny.this, "please wait...");
                sendAllowDenyResponse(macId, id, true, MyConstant.STRING_ANDROID);
                break;
            case R.id.btn_deny:
                // Deny sends straight away without showing the progress dialog; the result
                // handlers still call hideProgress.
                sendAllowDenyResponse(macId, id, false, MyConstant.STRING_ANDROID);
                break;
            case R.id.img_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Swallowing back keeps the prompt up until it is answered or closed with the icon.
     */
    @Override
    public void onBackPressed() {
    }

    private void sendAllowDenyResponse(String macId, String id, boolean isAllowed, String deviceType) {
        onPostAllowDenyListener(macId, id, isAllowed, deviceType, this);
    }

    @Override
    public void onPostAllowDenySuccessfully(AllowDenyModel allowDenyModel) {
        DialogUtils.hideProgress();

        // Result 1 closes the prompt; anything else leaves it open for another try.
        if (allowDenyModel.getResult() == 1) {
            finish();
        } else {
            Toast.makeText(this, "We are having some error. Please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPostAllowDenyFailure(String error) {
        DialogUtils.hideProgress();
        Toast.makeText(this, "We are having some error. Please try again after some time.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostAllowDenyListener(String macId, String id, boolean allowed, String deviceType, final onPostAllowDenyFinished onPostAllowDenyFinished) {
        // The local flag is 0 for allowed and 1 for denied; it is written before the request and
        // left as it is if the request fails.
        DbAdapter dbAdapter = new DbAdapter(getApplicationContext());
        if (allowed)
            dbAdapter.updateAllowedDeny(0, id);
        else
            dbAdapter.updateAllowedDeny(1, id);


        // The first argument is always true; the user's choice travels in allowed.
        apiService.postAllowDenyAttandance(true, macId, id, allowed, deviceType).enqueue(new Callback<AllowDenyModel>() {
            @Override
            public void onResponse(Call<AllowDenyModel> call, Response<AllowDenyModel> response) {
                // A null body, as Retrofit gives for a non-success status, counts as a failure
                // with the text "error".
                if (null != response.body())
                    onPostAllowDenyFinished.onPostAllowDenySuccessfully(response.body());
                else
                    onPostAllowDenyFinished.onPostAllowDenyFailure("error");
            }

            @Override
            public void onFailure(Call<AllowDenyModel> call, Throwable t) {
                // Transport errors arrive here; the failure handler only hides progress and shows
                // a toast.
                onPostAllowDenyFinished.onPostAllowDenyFailure(t.toString());
            }
        });
    }

}
