package com.raltatia.datacollection.configurations;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpResponseWrapper implements ResponseWrapper {
    private final Response response;

    public OkHttpResponseWrapper(Response response) {
        this.response = response;
    }

    @Override
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Override
    public int getCode() {
        return response.code();
    }

    @Override
    public String getBody() throws IOException {
        try (ResponseBody body = response.body()) {
            return body != null ? body.string() : null;
        }
    }
}
