/*
 * Gson target for AppUtil.openUrl's JSON; curl is the URL that gets opened.
 */
package com.qq.e.h5;

public class OpenUrlInfo {
    private String curl;

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }
}
