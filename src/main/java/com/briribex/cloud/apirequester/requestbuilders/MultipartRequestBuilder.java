/*
 * Turns key/value parameters from a subclass, some of which carry a file, into a multipart form
 * request for POST or PUT. buildRequest first runs the inherited final parameter check. It then
 * reads the method and base URL, gets the list from getMultipartParameters and passes it to
 * generateRequestBody, which calls updateBuilder once per parameter in list order. Any method
 * other than POST or PUT makes buildRequest throw WrongParameterTypeException.
 */
package com.briribex.cloud.apirequester.requestbuilders;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 解决上传媒体文件的request
 * 可以添加多个upload parameter,添加媒体文件
 */
public abstract class MultipartRequestBuilder extends BaseKdanRequestBuilder {
    public MultipartRequestBuilder() {
    }

    /**
     * 生成RequestBody
     *
     * @param multipartParameters 所有需要上传的请求参数
     */
    private RequestBody generateRequestBody(ArrayList<MultipartParameter> multipartParameters) {
        // The FORM type makes the body multipart/form-data. Parts are appended in list order, and
        // a repeated key adds a second part instead of replacing the first. The list must not be
        // null, because the for-each reads it directly.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (MultipartParameter parameter : multipartParameters) {
            updateBuilder(bodyBuilder, parameter);
        }

        return bodyBuilder.build();
    }

    /**
     * parameter有文件就添加文件
     */
    private void updateBuilder(MultipartBody.Builder bodyBuilder, MultipartParameter parameter) {
        String parameterKey = parameter.parameterKey;
        String parameterValue = parameter.parameterValue;
        File mediaFile = parameter.mediaFile;
        // A parameter made with the four-argument constructor becomes a file part. Its filename is
        // parameterValue and its content type is mediaType. Any other parameter becomes a plain
        // text field.
        if (mediaFile != null) {
            bodyBuilder.addFormDataPart(parameterKey,
                    parameterValue,
                    RequestBody.create(parameter.mediaType, mediaFile));
        } else {
            bodyBuilder.addFormDataPart(parameterKey, parameterValue);
        }
    }

    /**
     * 子class必须实现,返回需要上传的POST/PUT 请求参数
     */
    public abstract ArrayList<MultipartParameter> getMultipartParameters();

    @Override
    public Request buildRequest() {
        // This runs before anything is read from the subclass, so the inherited check gets the
        // chance to reject the parameters first.
        doParametersRuleFinalCheck();

        ArrayList<MultipartParameter> multipartParameters = getMultipartParameters();
        String method = getRequestMethod();
        Request.Builder builder = new Request.Builder().url(getRequestBaseUrl());

        // The method comparison is case-sensitive, so "post" falls through to the exception.
        if ("POST".equals(method)
                || "PUT".equals(method)) {
            RequestBody body = generateRequestBody(multipartParameters);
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

    /**
     * POST/PUT 请求参数
     *
     * @param parameterKey   Apis定义的参数名称
     * @param parameterValue Apis定义的参数值
     */
    public class MultipartParameter {
        public String parameterKey = "";
        public String parameterValue = "";
        public MediaType mediaType = null;
        public File mediaFile = null;


        public MultipartParameter(String parameterKey, String parameterValue) {
            this.parameterKey = parameterKey;
            this.parameterValue = parameterValue;
        }

        public MultipartParameter(String parameterKey,
                                  String parameterValue,
                                  String mediaType,
                                  File mediaFile) {
            this.parameterKey = parameterKey;
            this.parameterValue = parameterValue;
            // MediaType.parse returns null for a string it cannot parse. The file part then
            // carries no Content-Type header.
            this.mediaType = MediaType.parse(mediaType);
            this.mediaFile = mediaFile;
        }

    }


}
