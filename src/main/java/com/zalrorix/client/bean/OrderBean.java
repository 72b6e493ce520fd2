/*
 * Holds a parsed order response: an error code and message, plus a Data object carrying the po
 * value and a verifyUrl, both kept as plain strings.
 */
package com.zalrorix.client.bean;

public class OrderBean {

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

        private String po;
        private String verifyUrl;

        public String getPo() {
            return po;
        }

        public String getVerifyUrl() {
            return verifyUrl;
        }
    }
}
