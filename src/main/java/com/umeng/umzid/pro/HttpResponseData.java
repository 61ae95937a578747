/*
 * Holds one HTTP response from the Apache HttpClient API: status code, content type, headers and
 * entity, along with the request, URL and parameters that produced it. Callers fill it through
 * setters and parseHeaders, then read the body through readString or readUtf8String.
 */
package com.umeng.umzid.pro;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

public class HttpResponseData {
    private HashMap headers;
    private String url;
    private Map parameters;
    private HttpEntity entity;
    private HttpUriRequest request;
    private int statusCode;
    private String contentType;

    public int getStatusCode() {
        return this.statusCode;
    }

    public void setStatusCode(int status_code) {
        this.statusCode = status_code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public void setRequest(HttpUriRequest request) {
        this.request = request;
    }

    /**
     * Builds a fresh map from header name to Header, replacing any earlier one; when a name
     * repeats, the last header with that name wins. Until this runs, getHeaders returns null.
     */
    public void parseHeaders(Header[] headers) {
        this.headers = new HashMap();
        for (Header h : headers)
            this.headers.put(h.getName(), h);
    }

    public String readString(String charSet) {
        try {
            // Any exception while decoding the entity is printed and reported to the caller as a
            // null result.
            return EntityUtils.toString(this.entity, charSet);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HashMap getHeaders() {
        return headers;
    }

    public String readUtf8String() {
        return readString("UTF-8");
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }

}
