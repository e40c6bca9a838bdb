/*
 * Exchanges JSON over HTTP on a background thread started by AsyncTask, and hands each outcome
 * back to the game through runInGame. getJson sends a GET, reads the body only on status 200, then
 * parses it and calls onJsonReady, or calls onError for another status, a parse failure or an
 * exception. postJson writes the object's text as UTF-8 and calls onComplete once any response
 * code arrives, calling onError only when an exception is thrown. A null listener skips the
 * callbacks.
 */
package com.lorvavex.game;

import com.lorvavex.game.listeners.OnGetJsonListener;
import com.lorvavex.game.listeners.OnPostJsonListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import static com.lorvavex.game.util.Logger.debug;
import static com.lorvavex.game.util.Logger.error;

@SuppressWarnings("unused")
public class Network
{
    public static void getJson(String url, OnGetJsonListener onGetJsonListener)
    {
        new AsyncTask()
        {
            @Override
            protected void onRun()
            {
                try
                {
                    // A malformed url throws here and ends up in the catch below, which reports
                    // onError.
                    URL jsonUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) jsonUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setDoOutput(false);
                    connection.setDoInput(true);
                    // getResponseCode sends the request and blocks, which is acceptable because
                    // this runs on AsyncTask's thread.
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    debug("#: response code: %d", responseCode);
                    debug("#: response message: %s: ", responseMessage);
                    // the JSON document is the response body, not the status reason phrase
                    StringBuilder responseBody = new StringBuilder();
                    // Lines are joined without separators; for JSON this is harmless because
                    // newlines between tokens are only whitespace and cannot occur inside strings.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8")))
                        {
                            String line;
                            while ((line = reader.readLine()) != null)
                                responseBody.append(line);
                        }
                    connection.disconnect();
                    // Any other status, including 201 or 204, reaches onError, and the body is not
                    // read.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        if (null != onGetJsonListener)
                        runInGame(() ->
                        {
                            // Parsing runs inside the game-side runnable, so malformed text is
                            // logged and reported as onError there instead of in onRun.
                            try
                            {
                                onGetJsonListener.onJsonReady(new JSONObject(responseBody.toString()));
                            }
                            catch (JSONException jsonException)
                            {
                                error("#: error posting json: %s", jsonException.getMessage());
                                onGetJsonListener.onError();
                            }
                        });
                    }
                    else if (null != onGetJsonListener)
                        runInGame(onGetJsonListener::onError);
                }
                catch(Exception exception)
                {
                    error("#: error posting json: %s", exception.getMessage());
                    error(exception);
                    if (null != onGetJsonListener)
                        runInGame(onGetJsonListener::onError);
                }
            }
        }.start();
    }

    public static void postJson(String url, JSONObject json, OnPostJsonListener onPostJsonListener)
    {
        new AsyncTask()
        {
            @Override
            protected void onRun()
            {
                try
                {
                    URL jsonUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection)jsonUrl.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    debug("#: json: %s", json.toString());
                    // The serialized text is sent as raw UTF-8 bytes, and the stream is closed
                    // before the response is requested.
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    os.write(json.toString().getBytes("UTF-8"));
                    os.flush();
                    os.close();
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    debug("#: response code: %d", responseCode);
                    debug("#: response message: %s: ", responseMessage);
                    connection.disconnect();
                    // onComplete is called for every status, for example 500 as well as 200; the
                    // code and message are only logged.
                    if (null != onPostJsonListener)
                        runInGame(onPostJsonListener::onComplete);
                }
                catch(Exception exception)
                {
                    error("#: error posting json: %s", exception.getMessage());
                    error(exception);
                    if (null != onPostJsonListener)
                        runInGame(onPostJsonListener::onError);
                }
            }
        }.start();
    }

}
