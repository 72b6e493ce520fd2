/*
 * Holds a parsed login response: an error code, a message, and a Data object with the session
 * token, the expiry time as text and the remaining time in seconds as a long.
 */
package com.zalrorix.client.bean;

public class LoginBean {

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

        private String token;
        private String expiretime;
        private long remainsec;

        public String getToken() {
            return token;
        }

        public String getExpiretime() {
            return expiretime;
        }

        public long getRemainsec() {
            return remainsec;
        }
    }



}
