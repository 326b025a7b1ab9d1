package com.aliyun.credentials.models;

/** Stand-in for the mail SDK's credential settings. */
public class Config {
    public String type;
    public String accessKeyId;
    public String accessKeySecret;

    public Config setType(String type) {
        this.type = type;
        return this;
    }

    public Config setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
        return this;
    }

    public Config setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        return this;
    }
}
