/*
 * Sends a blocking GET through the given OkHttpClient, adding each map entry as a query parameter,
 * and returns the status code and body bytes in a VigoResponse. On an I/O failure it only logs and
 * returns the response without setting its fields, so callers must check the code instead of
 * expecting an exception. The WorkerThread annotation marks send as unfit for the main thread.
 */
package com.velvinex.metrics.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.velvinex.metrics.Log;
import com.velvinex.metrics.VigoResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttp3Sender extends AbstractSender {
    private OkHttpClient client;

    public OkHttp3Sender(OkHttpClient client) {
        this.client = client;
    }

    @Override
    @WorkerThread
    public VigoResponse send(@NonNull String url, @Nullable Map<String, String> param) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and that
        // exception is not caught in this method.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if(param != null) {
            for (String key : param.keySet()) {
                urlBuilder.addQueryParameter(key, param.get(key));
            }
        }
        Log.d("vigo", urlBuilder.build().toString());
        Request request = new Request.Builder().url(urlBuilder.build()).build();
        VigoResponse response = new VigoResponse();

        try {
            Response re = client.newCall(request).execute();
            // The whole body is read into memory and then closed, which lets OkHttp release the
            // connection.
            response.body = re.body() != null? re.body().bytes() : null;
            response.code = re.code();
            if (re.body() != null) {
                re.body().close();
            }

            Log.d("vigo.sdk.utils", "executeGet result = %d, url = %s", response.code, url);
        } catch (IOException e) {
            Log.d("vigo.sdk.utils", e, "executeGet: Failed to execute request %s", url);
        }

        // Codes of 400 and above are only logged; the response is still returned to the caller.
        if (400 <= response.code) {
            Log.d("vigo.sdk.utils", "executeGet: receive response code = " + response.code + " for " + url);
        }

        return response;
    }
}
