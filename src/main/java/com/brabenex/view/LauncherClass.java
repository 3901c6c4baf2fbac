/*
 * Routes app start by a status stored in DbAdapter. "0" opens login in MainActivity, and "1" opens
 * a screen chosen by which locally stored lists have entries. Any other value, or an exception,
 * leaves this activity open.
 */
package com.brabenex.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.brabenex.database.DbAdapter;

public class LauncherClass extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);


        try {

            DbAdapter dbAdapter = new DbAdapter(getApplicationContext());
            String mFirstLaunchOrNot = dbAdapter.getstatusupdate();

            if (mFirstLaunchOrNot.equals("0")) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
            } else if (mFirstLaunchOrNot.equals("1")) {

                // When both lists are non-empty, or both are empty, the user goes to
                // Attandance_VisitorActivity; for example, 3 visitors and no attendance rows open
                // VisitorAllowDenyData.
                if (dbAdapter.getAllVisitorList().size() > 0 && dbAdapter.getAllAttandanceList().size() > 0)
                    startActivity(new Intent(getApplicationContext(), Attandance_VisitorActivity.class));
                else if(dbAdapter.getAllVisitorList().size() > 0)
                {
                    startActivity(new Intent(getApplicationContext(), VisitorAllowDenyData.class));
                    finish();
                }
                else if (dbAdapter.getAllAttandanceList().size() > 0)
                    startActivity(new Intent(getApplicationContext(), AttandanceAllowDenyData.class));
                else
                    startActivity(new Intent(getApplicationContext(), Attandance_VisitorActivity.class));

                finish();
            }

        } catch (Exception e) {
            // Any failure, such as a null status making equals throw, is only printed.
            e.printStackTrace();
        }
    }

}
