/*
 * Shows the attendance records kept in the local DbAdapter database in a list that is rebuilt on
 * every resume, with a text in place of the list when there are none. init sets up the toolbar and
 * the database. When the stored uploaded token differs from the current device token, init sends
 * the token with the saved OTP and mobile and records it once the server returns 1. The options
 * menu copies the database file to and from the app's external files folder, re-sends the token
 * before opening the store page, and on logout deletes the app's data folders and restarts
 * MainActivity in a new task before ending the process.
 */
package com.brabenex.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabenex.MyUtility;
import com.brabenex.R;
import com.brabenex.Retrofit.ApiClient;
import com.brabenex.Retrofit.ApiInterface;
import com.brabenex.ServiceModal.FcmIdModal;
import com.brabenex.adapter.AttandanceAdapter;
import com.brabenex.base.BaseActivity;
import com.brabenex.base.BasePresenter;
import com.brabenex.database.DbAdapter;
import com.brabenex.sharedpreference.SharedPreferenceWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class AttandanceAllowDenyData extends BaseActivity {
    private Toolbar mToolbar;
    private AttandanceAdapter mAttandanceAdapter;
private RecyclerView mRecyclerPersons;
    TextView nodatatextview;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }
    /**
     * populateData reads the attendance list from this field, so it must be opened in init before
     * the first populateData call.
     */
    DbAdapter db;

    String regId = "";
    String msg = "";


    /**
     * Used by the update menu item; it only delegates to updateGCM.
     */
    public void getRegisterationID() {

        updateGCM();

    }

    @Override
    protected void onResume() {
        // Rebuilds the list each time the screen comes back to the front, so rows added while
        // another screen was showing are picked up.
        populateData();
        super.onResume();

    }

    private void updateGCM() {

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Sends the saved OTP, the mobile number and the current device token, with the platform
        // string android; MainPresenter writes the first two to preferences after a successful
        // login.
        Call<FcmIdModal> call = service.getFcmId(SharedPreferenceWriter.getInstance(this).getString("mEdtOtp"),
                SharedPreferenceWriter.getInstance(this).getString("mEdtMobile"),
                SharedPreferenceWriter.getInstance(this).getString("deviceToken"),
                "android");
        call.enqueue(new Callback<FcmIdModal>() {
            @Override
            public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {

              // Success here needs only an HTTP success with a parsed body. The result field is
              // not checked, and uploadedGCM is not updated, unlike the request in init.
              if (response.body() != null && response.isSuccessful()) {
                  Toast.makeText(AttandanceAllowDenyData.this, "Updated.. ", Toast.LENGTH_SHORT).show();
                }
              else {
                  Toast.makeText(AttandanceAllowDenyData.this, "Some Error Occurred.. ", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<FcmIdModal> call, Throwable t) {
                // Called when the request could not be made or the reply could not be read, so it
                // shows the same message as an error reply.
                Toast.makeText(AttandanceAllowDenyData.this, "Some Error Occurred.. ", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyUtility.print("menu selected "+item.getItemId());

        switch (item.getItemId()) {

            case R.id.backup: {
                // copy the app database to its own folder on external storage
                if(checkPermissionnew()) {
                    try {

                        // The source is the app's private database file DbAdapter.db, and the
                        // target has the same name directly under the app-specific external files
                        // folder, so an earlier backup is overwritten.
                        String currentDBPath = getDatabasePath("DbAdapter.db").getPath();
                        String backupDBPath = "/DbAdapter.db";
                        File currentDB = new File(currentDBPath);
                        FileInputStream in = new FileInputStream(currentDB);
                        backupDBPath = getExternalFilesDir(null)
                                + backupDBPath;
                        OutputStream out = new FileOutputStream(backupDBPath);
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies in 1024-byte chunks until read signals the end of the file.
                        while ((length = in.read(buffer)) > 0) {
                            out.write(buffer, 0, length);
                        }
                        out.flush();
                        out.close();
                        in.close();

                        // The message reports whether the backup file exists afterwards, as true
                        // or false, not its size.
                        Toast toast = Toast.makeText(getBaseContext(),
                                "Backup Completed "
                                        + new File(backupDBPath).exists(),
                                Toast.LENGTH_LONG);
                        toast.show();

                    } catch (Exception e) {

                        // Any I/O error, such as a missing source database, is shown as the
                        // exception text and leaves the copy unfinished.
                        Toast t = Toast.makeText(getBaseContext(),
                                e.toString(), Toast.LENGTH_LONG);
                        t.show();
                    }

                }
                // The item counts as handled whether or not the copy ran.
                return true;
            }
            case R.id.restore: {
                if(checkPermissionnew()) {
                    try {
                        File sd = getExternalFilesDir(null);

                        String currentDBPath = "DbAdapter.db";
                        // Looks for the file written by the backup item, in the same external
                        // folder and under the same name.
                        File currentDB = new File(sd, currentDBPath);

                        if (currentDB.exists()) {
                            // The live database file is overwritten in place with the backup's
                            // bytes.
                            File backupDB = getDatabasePath("DbAdapter.db");
                            FileChannel src = new FileInputStream(currentDB)
                                    .getChannel();
                            FileChannel dst = new FileOutputStream(backupDB)
                                    .getChannel();
                            // Copies src.size() bytes into the destination, starting at position
                            // 0.
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                            Toast.makeText(getApplicationContext(), "Database Restored successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            // With no backup present, nothing is touched and the current database
                            // stays as it is.
                            Toast.makeText(getApplicationContext(), "Backup Doesnot Exists", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                        Toast.makeText(getApplicationContext(), "Some Error Occured " + e, Toast.LENGTH_SHORT).show();

                    }
                }

                return true;
            }

            case R.id.update: {
                // The token request runs asynchronously, so its toast appears when the reply
                // arrives, possibly while the store is in front.
                getRegisterationID();
                final String appPackageName = getPackageName();
                try {
                    // The market link opens the store app; if no app handles it,
                    // ActivityNotFoundException switches to the web address for the same package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }


                return true;
            }
            case R.id.logout: {
                // The parent of the cache directory is taken as the app's data folder. Only the
                // four entries named below are deleted; anything else stays.
                File cache = getCacheDir();
                File appDir = new File(cache.getParent());
                if (appDir.exists()) {
                    String[] children = appDir.list();
                    // In name order, so shared_prefs, which ends the process, comes after the others.
                    Arrays.sort(children);
                    for (String s : children) {
                        if (s.equals("files")) {
                            deleteDir(new File(appDir, s));
                        }
                        if (s.equals("databases")) {
                            deleteDir(new File(appDir, s));
                        }
                        if (s.equals("cache")) {
                            deleteDir(new File(appDir, s));
                        }
                        // Deleting the preferences removes the stored login values and tokens that
                        // init and updateGCM read.
                        if (s.equals("shared_prefs")) {
                            deleteDir(new File(appDir, s));
                            // The flags start MainActivity in a fresh task that replaces this one,
                            // and the intent carries the logout extra.
                            startActivity(new Intent(getApplicationContext(), MainActivity.class)
                                    .putExtra("logout", "logout")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            System.exit(0);
                        }
                    }
                }


                // Reached only when the folder has no shared_prefs entry, because that branch ends
                // the process.
                return true;
            }


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Deletes a file or a folder tree depth first, because File.delete fails on a non-empty
     * folder. Children are removed before their parent, and the first failure stops the walk and
     * returns false, leaving the rest in place; a plain file is deleted directly. Example: for
     * files/a.txt it deletes a.txt, then files.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Returns true when writing to external storage is allowed: always below Android 6.0, where
     * permissions are granted at install, and otherwise only when already granted. When the
     * permission is not granted, it starts the system request and returns false at once, without
     * waiting for the user's answer.
     */
    private boolean checkPermissionnew() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MyUtility.print("permission request 0");
            if (checkPermission()) {
                return true;
            } else {
                requestPermission();
                return false;
            }
        } else
            return true;
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; this screen talks to the database and the API directly.
        return null;
    }

    @Override
    protected int getLayoutResource() {
        // Uses the activity_ask_permission layout, which must contain the toolbar,
        // recycler_persons and nodatatextview views looked up below.
        return R.layout.activity_ask_permission;
    }

    @Override
    protected void loadUIElements() {

        nodatatextview = findViewById(R.id.nodatatextview);

        mToolbar = findViewById(R.id.toolbar);

        mRecyclerPersons = findViewById(R.id.recycler_persons);
        // Vertical and not reversed, so the first record is at the top.
        mRecyclerPersons.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {
        mToolbar.setTitle("Attandance");
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));

        db = new DbAdapter(getApplicationContext());
        // re-send the device token when it differs from the one last uploaded
        if (!SharedPreferenceWriter.getInstance(this).getString("uploadedGCM").equalsIgnoreCase(SharedPreferenceWriter.getInstance(this).getString("deviceToken"))) {

            // Same request as updateGCM, but silent, and on success it stores which token was
            // sent.
            ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
            Call<FcmIdModal> call = service.getFcmId(SharedPreferenceWriter.getInstance(this).getString("mEdtOtp"),
                    SharedPreferenceWriter.getInstance(this).getString("mEdtMobile"),
                    SharedPreferenceWriter.getInstance(this).getString("deviceToken"),
                    "android");
            call.enqueue(new Callback<FcmIdModal>() {
                // Results other than 1 leave uploadedGCM as it was, so the tokens still differ and
                // the next run of init sends again.
                @Override
                public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {
                    // keep the token this request carried once the server has it
                    if (response.body() != null && response.body().getResult() == 1)
                        SharedPreferenceWriter.getInstance(AttandanceAllowDenyData.this).writeStringValue("uploadedGCM", call.request().url().queryParameter("gcm"));
                }

                // Network errors are ignored without a message.
                @Override
                public void onFailure(Call<FcmIdModal> call, Throwable t) {

                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void populateData() {
    // A new adapter over a fresh query is built on every call, so the list matches the database at
    // that moment.
    mAttandanceAdapter = new AttandanceAdapter(db.getAllAttandanceList(),this);
     mRecyclerPersons.setAdapter(mAttandanceAdapter);
        mAttandanceAdapter.notifyDataSetChanged();
        // An empty list hides the recycler and shows the no-data text; any record reverses that.
        if(db.getAllAttandanceList().size()>0){
            nodatatextview.setVisibility(View.GONE);
            mRecyclerPersons.setVisibility(View.VISIBLE);

        }
        else {

            nodatatextview.setVisibility(View.VISIBLE);
            mRecyclerPersons.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // No views in this screen are registered for clicks, so the switch has no cases.
        switch (view.getId()){


        }
    }
}
