package com.aliyun.teaopenapi.models;

/** Stand-in for the mail SDK's connection settings. */
public class Config {
    public com.aliyun.credentials.Client credential;
    /**
     * Unlike the SDK's Config, this stub has no setEndpoint, so endpoint is set only through the
     * field.
     */
    public String endpoint;
    public String protocol;

    public Config setCredential(com.aliyun.credentials.Client credential) {
        this.credential = credential;
        return this;
    }

    public Config setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }
}
