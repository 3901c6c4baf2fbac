/*
 * Shows a full-screen, transparent prompt about a visitor who has come to meet the user, and sends
 * the user's allow or deny answer to the server. onCreate builds the deny-reason spinner from a
 * JSON extra, and onResume fills the visitor details from the launching intent. The buttons go
 * through sendAllowDenyResponse into onPostAllowDenyListener, which records the choice locally and
 * posts it with Retrofit. The Retrofit callback reports back to this same activity through
 * onPostAllowDenySuccessfully or onPostAllowDenyFailure. denyReasonString is shared state: the
 * spinner listener sets it, and the click handler may overwrite it just before a request.
 */
package com.brabenex.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brabenex.Constant.MyConstant;
import com.brabenex.R;
import com.brabenex.Retrofit.ApiClient;
import com.brabenex.Retrofit.ApiInterface;
import com.brabenex.ServiceModal.AllowDenyModel;
import com.brabenex.ServiceModal.DenyReasons;
import com.brabenex.database.DbAdapter;
import com.brabenex.modal.AllowDenyModelInteractor;
import com.brabenex.modal.HintAdapter;
import com.brabenex.widgets.CircleImageView;
import com.brabenex.widgets.DialogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogActivity extends Activity implements View.OnClickListener, AllowDenyModelInteractor, AllowDenyModelInteractor.onPostAllowDenyFinished {

    private CircleImageView mCircleUserImage;
    private TextView mTxtUserName, mTxtUserMobile, mTxtUserAddress, mTxtPurpose;
    private Button mBtnClose, mBtnAllow, mBtnDeny;
    private ImageView mImgClose;
    /**
     * macId and id come from the intent in onResume and stay null if the activity was not opened
     * from a notification.
     */
    private String macId;
    private String entryTime = "";
    private String id;
    /**
     * Built once in the constructor, so it exists before any click can send a request.
     */
    ApiInterface apiService;
    Spinner mSpinnerDenyReasons;
    /**
     * Spinner entries are the server messages in their order, followed by the "Deny reason"
     * placeholder; the list is empty when no reasons arrived, and the click handler uses that to
     * tell the two modes apart.
     */
    List<String> array_list = new ArrayList<>();
    /**
     * Holds the last spinner text picked, or the value onClick forces; it is sent as the first
     * argument of postAllowDeny for both allow and deny.
     */
    String denyReasonString;

    public DialogActivity() {
        apiService = ApiClient.getClient().create(ApiInterface.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window, so only the layout is drawn over the screen beneath.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Taps outside the window do not dismiss it; with the empty onBackPressed, the user must
        // answer or use a close control.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_activity);

        mTxtUserName = findViewById(R.id.tv_user_name);
        mTxtUserMobile = findViewById(R.id.tv_user_mobile);
        mTxtUserAddress = findViewById(R.id.tv_address);
        mTxtPurpose = findViewById(R.id.tv_purpose);
        mSpinnerDenyReasons = findViewById(R.id.denyreason);
        mImgClose = findViewById(R.id.img_close);
        mCircleUserImage = findViewById(R.id.img_user_image);
        mBtnAllow = findViewById(R.id.btn_allow);
        mBtnClose = findViewById(R.id.btn_close);
        mBtnDeny = findViewById(R.id.btn_deny);

        mImgClose.setOnClickListener(this);
        mBtnDeny.setOnClickListener(this);
        mBtnAllow.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        String mDenyReasons = getIntent().getStringExtra("denyreasons");
        Gson gson        = new Gson();
        // A missing extra gives a null array, which the next line handles, so the spinner is
        // simply hidden.
        DenyReasons[] denyReasonsArray = gson.fromJson(mDenyReasons, DenyReasons[].class);

        List<DenyReasons> denyReasons = denyReasonsArray == null ? null : Arrays.asList(denyReasonsArray);

        // Example: two reasons "Busy" and "In meeting" give the list ["Busy", "In meeting", "Deny
        // reason"] and a visible spinner.
        if (denyReasons!=null && denyReasons.size()>0){
            mSpinnerDenyReasons.setVisibility(View.VISIBLE);
            for (int i=0;i<denyReasons.size();i++){
                array_list.add(denyReasons.get(i).getMessage());
            }
            // The placeholder is appended last, and onClick treats it like no selection when
            // denying.
            array_list.add("Deny reason");
        }
        else
        {
            mSpinnerDenyReasons.setVisibility(View.GONE);
        }
        HintAdapter dataAdapter = new HintAdapter(this, array_list, android.R.layout.simple_spinner_item);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        mSpinnerDenyReasons.setAdapter(dataAdapter);
        mSpinnerDenyReasons.setSelection(dataAdapter.getCount());
        mSpinnerDenyReasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                // Records the chosen text, including the placeholder; the white colour is applied
                // to the collapsed view's first child.
                denyReasonString = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Extras are read only when the intent says it came from a notification; otherwise the
        // layout's defaults stay and macId and id stay null.
        if (getIntent().getBooleanExtra("fromnotification", false)) {

            entryTime = getIntent().getStringExtra("entryTime");

            Log.d("name of person: ", "" + getIntent().getBooleanExtra("fromnotification", false));

            mTxtUserName.setText(getIntent().getStringExtra("name") + " has come to meet you.");
            mTxtUserMobile.setText(getIntent().getStringExtra("phone"));
            mTxtUserAddress.setText("From: " + getIntent().getStringExtra("address"));
            mTxtPurpose.setText(getIntent().getStringExtra("reason"));
            macId = getIntent().getStringExtra("mackid");
            id = getIntent().getStringExtra("id");

            // The image URL is switched from http to https before loading; the launcher image
            // shows while loading and on error.
            Picasso.get().load(getIntent().getStringExtra("largeImage").replace("http:","https:")).placeholder(R.drawable.image_launcher).error(R.drawable.image_launcher).into(mCircleUserImage);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_allow:
                // With no reasons offered, allow sends an empty reason; otherwise the spinner's
                // current text is sent as it is.
                if (array_list.size()==0)
                {
                    denyReasonString="";
                }

                DialogUtils.showProgressDialog(DialogActivity.this, "please wait...");
                sendAllowDenyResponse(macId, id, true, MyConstant.STRING_ANDROID);
                break;
            case R.id.btn_deny:
                // When reasons were offered, deny needs a real choice: null, empty or the
                // placeholder (in any case) only shows a toast and sends nothing.
                if (array_list.size()!=0 && (denyReasonString==null || denyReasonString.isEmpty() || denyReasonString.equalsIgnoreCase("Deny reason"))){
                    Toast.makeText(this, "Select Deny Reason ", Toast.LENGTH_LONG).show();
                }
                else
                {  if (array_list.size()==0){
                    // With no reasons offered, deny sends the fixed reason "Busy".
                    denyReasonString="Busy";
                }
                    DialogUtils.showProgressDialog(DialogActivity.this, "please wait...");
                    sendAllowDenyResponse(macId, id, false, MyConstant.STRING_ANDROID);
                }
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Back presses are swallowed, so the back key cannot dismiss the prompt.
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

        // Only result 1 closes the prompt; any other value keeps it open for another try.
        if (allowDenyModel.getResult() == 1) {
            finish();
        } else {
            Toast.makeText(this, "We are having some error. Please try again after some time.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A failure clears the progress dialog and says so; the prompt stays open for another try.
     */
    @Override
    public void onPostAllowDenyFailure(String error) {
        DialogUtils.hideProgress();
        Toast.makeText(this, "We are having some error. Please try again after some time.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPostAllowDenyListener(String macId, String id, boolean allowed, String deviceType, final onPostAllowDenyFinished onPostAllowDenyFinished) {
        // The local flag is 0 for allowed and 1 for denied; it is written before the request and
        // not changed again, whatever the server answers.
        DbAdapter dbAdapter = new DbAdapter(getApplicationContext());
        if (allowed)
            dbAdapter.updateAllowedDeny(0, id);
        else
            dbAdapter.updateAllowedDeny(1, id);

        apiService.postAllowDeny(denyReasonString,macId, id, allowed, deviceType).enqueue(new Callback<AllowDenyModel>() {
            @Override
            public void onResponse(Call<AllowDenyModel> call, Response<AllowDenyModel> response) {
                // A response with no body, as Retrofit gives for a non-success status, goes to the
                // failure path with "error".
                if (null != response.body())
                    onPostAllowDenyFinished.onPostAllowDenySuccessfully(response.body());
                else
                    onPostAllowDenyFinished.onPostAllowDenyFailure("error");
            }

            @Override
            public void onFailure(Call<AllowDenyModel> call, Throwable t) {
                // Network and conversion errors pass their text here; the failure handler only
                // clears the progress dialog and shows a toast.
                onPostAllowDenyFinished.onPostAllowDenyFailure(t.toString());
            }
        });
    }
}
