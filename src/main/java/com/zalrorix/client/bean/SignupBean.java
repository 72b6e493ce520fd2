/*
 * Holds a parsed signup response: an error code, a message, and a Data object with the username
 * and email.
 */
package com.zalrorix.client.bean;

public class SignupBean {

    private String errcode;
    private String msg;
    private Data data;

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public class Data {

        private String username;
        private String email;
    }
}
