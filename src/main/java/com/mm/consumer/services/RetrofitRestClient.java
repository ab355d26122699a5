package com.mm.consumer.services;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of RetrofitApi.
 */
public class RetrofitRestClient {

    /**
     * baseUrl must end in "/". Callbacks are posted to the main thread, as the callers update views
     * from them; this is set explicitly so it holds on any VM, not only where Retrofit detects
     * Android.
     */
    public RetrofitApi urlInfoRetrofit(String baseUrl) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(RetrofitApi.class);
    }
}
