package com.brabenex.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceWriter {
    private static SharedPreferenceWriter sharePref;
    private static Context context;

    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor prefEditor;

    private SharedPreferenceWriter() {

    }

    public static SharedPreferenceWriter getInstance(Context context) {
        SharedPreferenceWriter.context = context.getApplicationContext();
        if (sharePref == null) {
            sharePref = new SharedPreferenceWriter();
            mPrefs = context.getSharedPreferences("CONSUMER_RESPONSE", Context.MODE_PRIVATE);
            prefEditor = mPrefs.edit();
        }
        return sharePref;
    }

    //write string into shared preference
    public void writeStringValue(String key, String value) {
        if (prefEditor != null) {
            prefEditor.putString(key, value);
            prefEditor.commit();
        }
    }

    //write integer value into shared preference here

    public void writeIntValue(String key, int value) {
        if (prefEditor != null) {
            prefEditor.putInt(key, value);
            prefEditor.commit();
        }
    }


    //write boolean value into shared preference

    public void writeBooleanValue(String key, boolean value) {
        if (prefEditor != null) {
            prefEditor.putBoolean(key, value);
            prefEditor.commit();
        }
    }
    //write long value into shared preference

    public void writeLongValue(String key, long value) {
        if (prefEditor != null) {
            prefEditor.putLong(key, value);
            prefEditor.commit();
        }

    }

  // resets the key to an empty string; the value argument is not used
  public void clearPreferenceValue(String key,String value) {
        if (prefEditor != null) {
            prefEditor.putString(key,"");
            prefEditor.commit();
        }
    }

    public String getString(String key) {
        String value = "";
        if (mPrefs != null) {
            value = mPrefs.getString(key, "");
        }
        return value;
    }

    //get integer value from shared preference
    public int getInt(String key) {
        int value = 0;
        if (mPrefs != null) {
            value = mPrefs.getInt(key, 0);
        }
        return value;
    }

    //get boolean value from shared preference
    public boolean getBoolean(String key) {
        boolean value = false;
        if (mPrefs != null) {
            value = mPrefs.getBoolean(key, false);
        }
        return value;
    }

    //get long value from shared preference
    public long getLong(String key) {
        long value = 0;

        if (mPrefs != null) {

            value = mPrefs.getLong(key, 0);


        }
        return value;
    }


    //clear all value saved into preference
    public void clearPreferenceValues(String str) {
        if (prefEditor != null) {
            prefEditor.clear();
            prefEditor.commit();
        }
    }
}
