/*
 * Lists the visitor records stored in the local database and offers menu actions on them: copying
 * the database file to and from app-specific external storage, wiping app data to log out, and
 * re-uploading the push token before opening the store page. init opens the database and uploads
 * the push token once per new value. populateData, run from onResume, rebuilds the list from the
 * database each time the screen returns. Backup and restore share a storage-permission gate that
 * asks for the permission and skips the action while it is not granted.
 */
package com.brabenex.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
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
import com.brabenex.adapter.VisitorAdapter;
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

public class VisitorAllowDenyData extends BaseActivity {


    private RecyclerView mRecyclerPersons;
    TextView nodatatextview;
    private VisitorAdapter mVisitorAdapter;
    private Toolbar mToolbar;
    DbAdapter db;
    String regId="";
    String msg = "";
    /**
     * Identifies the storage permission request made by requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }

    public void getRegisterationID() {


        updateGCM();


    }

    @Override
    protected void onResume() {
        // Rebuilds the list before super.onResume, so records added while the screen was away,
        // such as visitors the push service inserts, show up on return; this depends on init
        // having set db.
        populateData();
        super.onResume();
   }

    /**
     * Sends the stored OTP, mobile number and device token with the platform label android, and
     * only reports the outcome in a toast; unlike the upload in init, it does not record the token
     * as uploaded and runs whatever uploadedGCM holds.
     */
    private void updateGCM() {

        Call<FcmIdModal> addGcmCall = ApiClient.getClient().create(ApiInterface.class).getFcmId(
                SharedPreferenceWriter.getInstance(this).getString("mEdtOtp"),
                SharedPreferenceWriter.getInstance(this).getString("mEdtMobile"),
                SharedPreferenceWriter.getInstance(this).getString("deviceToken"),
                "android");
        addGcmCall.enqueue(new Callback<FcmIdModal>() {
            @Override
            public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {
                // Success needs both an HTTP success status and a parsed body; the body's result
                // field is not checked here.
                if (response.body() != null && response.isSuccessful()) {
                    Toast.makeText(VisitorAllowDenyData.this, "Updated.. ", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(VisitorAllowDenyData.this, "Some Error Occurred.. ", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<FcmIdModal> call, Throwable t) {
                Toast.makeText(VisitorAllowDenyData.this, "Some Error Occurred.. ", Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyUtility.print("menu selected "+item.getItemId());
        switch (item.getItemId()) {
            case R.id.backup:

                // From API level M on, without the storage permission this asks for it and returns
                // false, so the backup is skipped on this tap and the item has to be chosen again
                // after granting.
                if (checkPermissionnew()) {
                    try {
                        // Copies the live database file into the app's external files directory
                        // under the same name, replacing any earlier backup.
                        File currentDB = getDatabasePath("DbAdapter" + ".db");
                        FileInputStream inputStream = new FileInputStream(currentDB);
                        String backupDbPath = getExternalFilesDir(null) + "/" + "DbAdapter" + ".db";
                        //open the backup file as the output stream
                        OutputStream outputStream = new FileOutputStream(backupDbPath);

                        //transfer bytes from the inputfile to the outputfile
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at end of file, which ends the loop; a 2500-byte file is
                        // written as 1024, 1024 and 452 bytes.
                        while ((length = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, length);
                        }

                        //Close the streams
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        // The toast shows true or false for whether the backup file exists
                        // afterwards.
                        Toast.makeText(getBaseContext(), "Backup Completed " + new File(backupDbPath).exists(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        // Any failure, such as a missing database file, is only shown as the
                        // exception text.
                        Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                return true;
            case R.id.logout:
                // The parent of the cache directory is the app's private data directory; only its
                // files, databases, cache and shared_prefs entries are deleted, and any other
                // entry is left in place.
                final File cache = getCacheDir();
                final File appDir = new File(cache.getParent());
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
                        if (s.equals("shared_prefs")) {
                            deleteDir(new File(appDir, s));
                            // Once the preferences are gone, MainActivity starts with a logout
                            // extra in a fresh task that replaces the old one, and the process
                            // exits, so no later entry in the sorted list is reached.
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            i.putExtra("logout", "logout");

                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            System.exit(0);
                        }
                    }
                }
                return true;
            case R.id.restore:
                // Restore is the reverse copy: the backup in external files overwrites the live
                // database file through a channel transfer of the backup's full size, and with no
                // backup present only a toast is shown.
                if (checkPermissionnew()) {
                    try {
                        File sdDir = getExternalFilesDir(null);
                        File currentDB = new File(sdDir, "DbAdapter.db");

                        if (currentDB.exists()) {
                            File backupDB = getDatabasePath("DbAdapter.db");

                            FileInputStream fileInputStream = new FileInputStream(currentDB);
                            FileChannel src =fileInputStream.getChannel();
                            FileChannel dst = new FileOutputStream(backupDB).getChannel();
                            dst.transferFrom(src, 0, src.size());
                            src.close();
                            dst.close();
                            Toast.makeText(getApplicationContext(), "Database Restored successfully",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Backup Doesnot Exists",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Some Error Occured "+e,
                                Toast.LENGTH_SHORT).show();
                    }
                }return true;
            case R.id.update:
                // The token upload runs asynchronously, so its toast may appear after the store
                // page has opened.
                getRegisterationID();


                final String appName = getPackageName();
                try {
                    // The market scheme opens the store app; ActivityNotFoundException means
                    // nothing handles it, and the web page for the same package name is opened
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException e) {
                    // if there is no Google Play on device
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Deletes depth first: each child, file or directory, is removed before its parent, and the
     * first failing child stops the walk and returns false, leaving the remaining children and the
     * parent in place. For a plain file the loop is skipped and only that file is deleted; the
     * result is whatever the final delete returns.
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

    /**
     * Below API level M permissions are granted at install, so true is returned without a check.
     */
    private boolean checkPermissionnew() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            MyUtility.print("permission request 0");
            if (checkPermission()) {
                return true;
            } else {
                requestPermission();
                return false;
            }
        } else {
            return true;
        }
    }

    private boolean checkPermission() {
        int result1 = ContextCompat.checkSelfPermission(VisitorAllowDenyData.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ask_permission;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadUIElements() {
        nodatatextview = findViewById(R.id.nodatatextview);
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerPersons = findViewById(R.id.recycler_persons);
        // A vertical, non-reversed list; the adapter is attached later by populateData.
        mRecyclerPersons.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void init() {
        mToolbar.setTitle("All Visitor");
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        // db is assigned only here, so populateData needs init to have run first.
        db = new DbAdapter(getApplicationContext());

        // upload the device token only if it differs from the one already uploaded
        if (!SharedPreferenceWriter.getInstance(this).getString("uploadedGCM").equalsIgnoreCase(SharedPreferenceWriter.getInstance(this).getString("deviceToken"))) {
            // Until the server answers with result 1, uploadedGCM stays unchanged and the upload
            // is repeated on every later init; a failed call is dropped without notice.
            Call<FcmIdModal> addGcmCall = ApiClient.getClient().create(ApiInterface.class).getFcmId(
                    SharedPreferenceWriter.getInstance(this).getString("mEdtOtp"),
                    SharedPreferenceWriter.getInstance(this).getString("mEdtMobile"),
                    SharedPreferenceWriter.getInstance(this).getString("deviceToken"),
                    "android");
            addGcmCall.enqueue(new Callback<FcmIdModal>() {
                @Override
                public void onResponse(Call<FcmIdModal> call, Response<FcmIdModal> response) {
                    // keep the token this request carried once the server has it
                    if (response.body() != null && response.body().getResult() == 1)
                        SharedPreferenceWriter.getInstance(VisitorAllowDenyData.this).writeStringValue("uploadedGCM", call.request().url().queryParameter("gcm"));
                }

                @Override
                public void onFailure(Call<FcmIdModal> call, Throwable t) {

                }
            });

        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void populateData() {
        // Each getAllVisitorList call queries the database again, so the list is read three times
        // per refresh.
        Log.e("size of list", "visitor "+db.getAllVisitorList().size());
        // A new adapter is built and attached on every refresh instead of the old one being
        // updated.
        mVisitorAdapter = new VisitorAdapter(db.getAllVisitorList(), this);
        mRecyclerPersons.setAdapter(mVisitorAdapter);
        mVisitorAdapter.notifyDataSetChanged();
        // The empty-state text and the list take turns: the text when there are no visitors, the
        // list otherwise.
        if (db.getAllVisitorList().size() > 0) {
            nodatatextview.setVisibility(View.GONE);
            mRecyclerPersons.setVisibility(View.VISIBLE);
        } else {
            nodatatextview.setVisibility(View.VISIBLE);
            mRecyclerPersons.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
