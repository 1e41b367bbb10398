/*
 * Builds GET or DELETE requests that carry their parameters in the query string. buildRequest runs
 * the inherited final check and takes the map from getEncodedFormMap. When the map is non-null and
 * the base URL is not empty, it appends "?" and the key=value pairs made by getRequestData. Any
 * other method throws WrongParameterTypeException.
 */
package com.briribex.cloud.apirequester.requestbuilders;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

/**
 * 一般的GET/DELETE do parameter encode 可以这样写
 */
public abstract class OneLineUrlBuilder extends BaseKdanRequestBuilder {
    public OneLineUrlBuilder() {
    }


    /**
     * 处理UrlEncode
     */
    private StringBuffer getRequestData(HashMap<String, String> encodedFormMap, String enc) {
        StringBuffer sb = new StringBuffer();

        try {

            // Only values are URL-encoded; keys are written as given. Entries with a null value
            // are skipped. Pair order follows HashMap iteration, which is unspecified. Example:
            // {"q":"a b"} writes "q=a+b&".
            Iterator it = encodedFormMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getValue() == null) {
                    continue;
                }
                sb.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode((String) entry.getValue(), enc))
                        .append("&");
            }
            // This drops the trailing "&". If no pair was written, because the map is empty or
            // every value is null, deleteCharAt(-1) throws. The exception is caught and logged,
            // and an empty buffer is returned, so the URL ends in a bare "?".
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            Log.e("CloudModuleOutput", "generate request data fail", e);
        }

        return sb;
    }

    /**
     * 子class必须实现,返回req params已经做encode
     */
    public abstract HashMap<String, String> getEncodedFormMap();

    @Override
    public Request buildRequest() {
        doParametersRuleFinalCheck();

        HashMap<String, String> encodeMap = getEncodedFormMap();

        String method = getRequestMethod();

        String basicUrl = getRequestBaseUrl();
        String finalUrl;
        if ("GET".equals(method)
                || "DELETE".equals(method)) {
            // A null map or an empty base URL leaves the base URL unchanged, with no "?" appended.
            if (encodeMap != null && !"".equals(basicUrl)) {
                finalUrl = new StringBuilder(basicUrl).append("?").append(getRequestData(encodeMap, "UTF-8").toString())
                        .toString();
            } else {
                finalUrl = basicUrl;
            }
        } else {
            throw new WrongParameterTypeException(this.getClass().getSimpleName() + " need the GET or DELETE method");
        }

        Request.Builder builder = new Request.Builder().url(finalUrl);

        // The method is already limited to GET or DELETE above, so the else branch means GET.
        if ("DELETE".equals(method)) {
            builder.delete();
        } else {
            builder.get();
        }

        return builder.build();
    }

    @Deprecated
    public String getFinalUrl() {
        // Unlike buildRequest, this skips the final check, the method test and the null/empty
        // guards, and it always appends "?".
        return new StringBuilder().append(getRequestBaseUrl())
                .append("?")
                .append(getRequestData(getEncodedFormMap(), "UTF-8").toString()).toString();
    }


}
