package com.obtenia.solutionone;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the MobileAPI server: its address, its HTTP method and its form fields.
 */
public class RequestPackage {
    private String uri;
    private String method = "GET";
    private Map<String, String> params = new LinkedHashMap<>();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * The fields form-encoded in UTF-8, for example "method=mlogin&usercode=102". A null value is
     * sent as "".
     */
    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append("&");
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
