/*
 * Sends string pairs from a subclass as an application/x-www-form-urlencoded body on POST or PUT.
 * buildRequest runs the inherited final check, gets the map from getEncodedFormMap, converts it in
 * generateRequestBody and attaches the result according to the method. Any other method throws
 * WrongParameterTypeException.
 */
package com.briribex.cloud.apirequester.requestbuilders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 可以这样去写一个POST/PUT请求,需要根据自己的情况do encode
 */
public abstract class QueryWithEncodeBodyBuilder extends BaseKdanRequestBuilder {
    public QueryWithEncodeBodyBuilder() {
    }

    /**
     * 生成FormBody, 值为空的参数不加入
     */
    private RequestBody generateRequestBody(HashMap<String, String> encodedFormMap) {
        RequestBody body = null;
        if (encodedFormMap != null) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            Iterator it = encodedFormMap.entrySet().iterator();
            while (it.hasNext()) {
                // Entries whose value is null or empty are left out. For example, {"a":"1","b":""}
                // yields only a=1. If every value is empty, the result is an empty form body, not
                // null.
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getValue() != null && ((String) entry.getValue()).length() > 0)
                    bodyBuilder.add((String) entry.getKey(), (String) entry.getValue());
            }
            body = bodyBuilder.build();
        }

        return body;
    }

    /**
     * 用来解决需要编码的POST/PUT请求中参数的
     */
    public abstract HashMap<String, String> getEncodedFormMap();

    @Override
    public Request buildRequest() {
        doParametersRuleFinalCheck();

        HashMap<String, String> encodeMap = getEncodedFormMap();
        String method = getRequestMethod();
        Request.Builder builder = new Request.Builder().url(getRequestBaseUrl());

        if ("POST".equals(method)
                || "PUT".equals(method)) {
            // A null map gives a null body, and the request is then built with get() on the base
            // URL.
            RequestBody body = generateRequestBody(encodeMap);
            if (body != null) {
                if ("POST".equals(method)) {
                    builder.post(body);
                } else if ("PUT".equals(method)) {
                    builder.put(body);
                } else {
                    throw new WrongParameterTypeException(this.getClass().getSimpleName() + " need the POST or PUT method");
                }
            } else {
                builder.get();
            }
        } else {
            throw new WrongParameterTypeException(this.getClass().getSimpleName() + " need the POST or PUT method");
        }

        return builder.build();
    }
}
