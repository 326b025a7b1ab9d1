package com.aliyun.teautil.models;

/** Stand-in for the mail SDK's per-call options. */
public class RuntimeOptions {
    public Integer connectTimeout;
    public Integer readTimeout;

    public RuntimeOptions setConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RuntimeOptions setReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }
}
