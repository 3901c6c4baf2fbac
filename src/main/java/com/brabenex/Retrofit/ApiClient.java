package com.brabenex.Retrofit;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    // The server's address is a setting: the system property brabenex.server, else the server
    // stand-in (stubs/) on this machine.
    public static final String BASE_URL_PROPERTY = "brabenex.server";
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        HttpUrl baseUrl = HttpUrl.get(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"));
        if (retrofit == null || !retrofit.baseUrl().equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    // Callbacks reach the main thread, where the screens show toasts and close.
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
