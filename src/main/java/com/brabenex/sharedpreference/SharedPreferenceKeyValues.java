/*
 * Collects preference key names as string constants so callers share one spelling; the class holds
 * no values itself. DEVICE_TOKEN is the same "deviceToken" key that the attendance screens read as
 * a literal when they re-send the device token, so renaming one without the other would split the
 * stored value.
 */
package com.brabenex.sharedpreference;

public class SharedPreferenceKeyValues {

  public static final String NOTIFICATION_STATUS = "notification_status";
    public static final String CONFIRMNOTIFICATIONCOUNT = "Confirm_subscription_count";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String DEVICE_TOKEN_OLD = "deviceTokenOLD";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String TEMP_TOKEN = "tmp_token";



    public static final String APP_SUBSCRIPTION_STATUS = "App_subscription_status";
    public static final String TOKEN = "token";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PASSWORD = "password";
    public static final String PROMOCODE = "promocode";
    public static final String SUBSCRIPTIONID = "subscriptionID";
    public static final String PRESCRIPTION_COUNT = "Prescription_count";
    public static final String SUBSCRIPTION_STATUS = "subscription_status";
    public static final String SUBSCRIPTION_END_DATE = "end_date";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

}
