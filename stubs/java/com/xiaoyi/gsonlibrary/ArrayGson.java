package com.xiaoyi.gsonlibrary;

import com.google.gson.Gson;

/** Stand-in for the Gson wrapper library (not served by any registry): hands on to Gson. */
public class ArrayGson {
    private final Gson mGson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return mGson.fromJson(json, classOfT);
    }
}
