/*
 * Holds a payment-verification response, which carries only an error code and a message.
 */
package com.zalrorix.client.bean;

public class PayVerifyBean {

    private String errcode;
    private String msg;

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }
}
