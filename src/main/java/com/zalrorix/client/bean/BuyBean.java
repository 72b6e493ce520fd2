/*
 * Holds a parsed package-list response: an error code and message, plus a list of DataBean
 * entries. Each entry gives a package id, name, description and price as strings, which BuyAdapter
 * displays and passes on.
 */
package com.zalrorix.client.bean;

import java.util.List;

public class BuyBean {

    private String errcode;
    private String msg;
    private List<DataBean> data;

    public String getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public class DataBean {

        private String packageid;
        private String packageName;
        private String description;
        private String money;

        public String getPackageid() {
            return packageid;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDescription() {
            return description;
        }

        public String getMoney() {
            return money;
        }


    }
}
