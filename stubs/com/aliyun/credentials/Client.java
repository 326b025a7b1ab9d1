package com.aliyun.credentials;

import com.aliyun.credentials.models.Config;

/** Stand-in for the mail SDK's credential holder. */
public class Client {
    private final Config config;

    public Client(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
