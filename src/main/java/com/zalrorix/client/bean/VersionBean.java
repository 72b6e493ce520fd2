/*
 * Holds a parsed version-check response: an error code and message, plus a Data object with a
 * result string, a newVersion string, a url and a content text, all read through plain getters.
 */
package com.zalrorix.client.bean;

public class VersionBean {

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

        private String result;
        private String newVersion;
        private String url;
        private String content;

        public String getResult() {
            return result;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }




}
