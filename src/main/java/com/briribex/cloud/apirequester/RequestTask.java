/*
 * Runs one HTTP request described by a BaseKdanRequestBuilder as an AsyncTask. The constructor
 * takes an empty result object from the builder. doInBackground builds the request, executes it on
 * the shared client from ApiRequester, parses the body as JSON and stores the code and JSON into
 * that result. onPostExecute then hands the same result object to the callback.
 */
package com.briribex.cloud.apirequester;

import android.os.AsyncTask;
import android.util.Log;

import com.briribex.cloud.apirequester.requestbuilders.BaseKdanRequestBuilder;
import com.briribex.cloud.apirequester.responses.BaseKdanData;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This task will request server APIs via BaseKdanRequestBuilder
 */
public class RequestTask extends AsyncTask<String, Integer, Integer> {

    //----------------------------------------
    // Variables
    //----------------------------------------

    private static final String TAG = RequestTask.class.getSimpleName();

    private BaseKdanRequestBuilder apiBuilder = null;
    private BaseKdanData result = null;
    private DoNextCallback callback = null;

    //----------------------------------------
    // Contructor
    //----------------------------------------

    public RequestTask(BaseKdanRequestBuilder apiBuilder, DoNextCallback cb){
        this.apiBuilder = apiBuilder;
        this.callback = cb;
        // Created up front so the callback still receives an object when the request or the
        // parsing fails.
        result = apiBuilder.getEmptyData();
    }


    //----------------------------------------
    // For AsyncTask
    //----------------------------------------

    @Override
    public Integer doInBackground(String... urls){
        OkHttpClient client = ApiRequester.getNewOkHttpClient();
        // -1 remains when no response code was read, for example when execute throws IOException.
        int responseCode = -1;
        try {
            Request request = apiBuilder.buildRequest();
            Response response = client.newCall(request).execute();
            if(response != null){
                responseCode = response.code();
                String responseString = response.body().string();
                JSONObject jsonObject = new JSONObject(responseString);
                // set responseCode and responseData here for later usage in onPostExecute()
                result.setResponseByJson(responseCode, jsonObject);
            }
        } catch (IllegalStateException | IOException | JSONException e) {
            // Failures are only logged; onPostExecute still runs and passes the result as filled
            // so far.
            Log.e(TAG, "http fail", e);
        }
        return responseCode;
    }

    /**
     * The response code is not forwarded; callers see only what setResponseByJson stored in the
     * result.
     */
    @Override
    public void onPostExecute(Integer responseCode){
        //notify callback function
        if(callback != null){
            callback.doAfterTaskFinish(result);
        }
    }

}
