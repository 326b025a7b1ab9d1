package com.aliyun.dm20151123.models;

/** Stand-in for the mail service's answer: its HTTP status. */
public class SingleSendMailResponse {
    public Integer statusCode;

    public SingleSendMailResponse(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
