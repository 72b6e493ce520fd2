/*
 * Holds a parsed node-list response in three nested levels: the outer error code and message, a
 * list of DataBean groups, and inside each group a list of LineBean servers. NodeAdapter shows and
 * returns each server's host, names, vip flag and icon path.
 */
package com.zalrorix.client.bean;

import java.util.List;

public class NodeBean {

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

        private String group;
        private String name;
        private List<LineBean> nodes;

        public String getGroup() {
            return group;
        }

        public String getName() {
            return name;
        }

        public List<LineBean> getLine() {
            return nodes;
        }

        public class LineBean {

            private String nodeid;
            private String host;
            private String name;
            private String name2;
            /**
             * NodeAdapter compares this against the string "1" to mark a line as premium; any
             * other value counts as free.
             */
            private String vip;
            private String sortid;
            private String icourl;

            public String getNodeid() {
                return nodeid;
            }

            public String getHost() {
                return host;
            }

            public String getName() {
                return name;
            }

            public String getName2() {
                return name2;
            }

            public String getVIP() {
                return vip;
            }

            public String getIcourl() {
                return icourl;
            }
        }
    }




}
