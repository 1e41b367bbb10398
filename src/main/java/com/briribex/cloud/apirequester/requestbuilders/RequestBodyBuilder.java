/*
 * Sends one file as the raw request body of a POST or PUT, with no form wrapping around it.
 * buildRequest runs the inherited final check, takes the media type and file from getFilePair, and
 * wraps them with RequestBody.create. Any other method throws WrongParameterTypeException.
 */
package com.briribex.cloud.apirequester.requestbuilders;

import android.util.Pair;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 用来做body传送字流,上传媒体文件的, 调用requestBody
 */
public abstract class RequestBodyBuilder extends BaseKdanRequestBuilder {
    public RequestBodyBuilder() {
    }

    /**
     * 生成RequestBody
     */
    private RequestBody generateRequestBody(Pair<MediaType, File> filePair) {
        // The pair must not be null, because both of its fields are read directly. pair.first
        // becomes the request's Content-Type.
        return RequestBody.create(filePair.first, filePair.second);
    }

    /**
     * 子class必须实现,返回需要上传的POST/PUT 文件中的信息
     */
    public abstract Pair<MediaType, File> getFilePair();

    @Override
    public Request buildRequest() {
        doParametersRuleFinalCheck();

        // The pair is fetched before the method is checked, so getFilePair is called even when the
        // method turns out to be wrong.
        Pair<MediaType, File> filePair = getFilePair();
        String method = getRequestMethod();
        Request.Builder builder = new Request.Builder().url(getRequestBaseUrl());

        if ("POST".equals(method)
                || "PUT".equals(method)) {
            RequestBody body = generateRequestBody(filePair);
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
