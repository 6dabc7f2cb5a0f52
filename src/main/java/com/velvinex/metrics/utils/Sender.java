/*
 * Sends a blocking GET with java.net.HttpURLConnection, setting each map entry as a request
 * header, and returns the status code and full body in a VigoResponse. Every exception from
 * connecting or reading is discarded. The finally block still records whatever status code the
 * connection can report and then disconnects, so callers learn of a failure only through the code
 * and a null body.
 */
package com.velvinex.metrics.utils;

import com.velvinex.metrics.Log;
import com.velvinex.metrics.VigoResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public final class Sender extends AbstractSender {
    /**
     * Copies the stream at most 1024 bytes per read until read returns -1, then closes the stream;
     * e.g. a 2500-byte body could arrive as reads of 1024, 1024 and 452 bytes.
     */
    private static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            baos.write(buffer, 0, read);
        }

        baos.flush();
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    @Override
    public VigoResponse send(String url, Map<String, String> headers) {


        Log.d("send req",url);
        // Logs the URL's length in bytes under the platform default charset.
        Log.d("req size",String.valueOf(url.getBytes().length));


        HttpURLConnection conn = null;
        byte[] body = null;

        VigoResponse response = new VigoResponse();

        try {
            conn = (HttpURLConnection)(new URL(url)).openConnection();
            conn.setRequestMethod( "GET");
            if(headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            conn.setDoOutput(false);
            conn.setDoInput(true);

            // getInputStream throws for error statuses such as 404, so body stays null for them
            // while finally still reads the code.
            body = readFully(new BufferedInputStream(conn.getInputStream()));
        } catch (MalformedURLException e) {
        } catch (ProtocolException e) {
        } catch (IOException e) {
        } finally {
            if(conn != null) {
                try {
                    // Gives the cached status after a successful read; if this call fails too, the
                    // code stays as VigoResponse set it.
                    response.code = conn.getResponseCode();
                } catch (IOException e) {
                }

                response.body = body;
                conn.disconnect();
            }

        }

        // Error statuses are logged but returned like any other response.
        if(400 <= response.code) {

            Log.d("vigo.sdk.utils.Sender", "executeGet: receive response code = " + response.code + " for " + url);


        }

        return response;
    }
}
