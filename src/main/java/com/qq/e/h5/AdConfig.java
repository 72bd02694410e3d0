/*
 * Gson fills this from the info JSON passed to SdkCore.startDownload. There only stdtList is read,
 * and its URLs are reported when a download starts. All fields stay null when the JSON leaves them
 * out.
 */
package com.qq.e.h5;

import java.util.List;

/**
 * A download ad: the app to fetch and its tracking URLs (download start, done, install, ...).
 */
public class AdConfig {
    private String appName;
    private String appPkg;
    private String curl;
    /**
     * This may be null if the JSON has no such list; startDownload passes it to
     * AdLogReporter.reportUrls unchecked.
     */
    private List<String> stdtList;
    private List<String> dwntList;
    private List<String> instList;
    private List<String> sistList;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public List<String> getStdtList() {
        return stdtList;
    }

    public void setStdtList(List<String> stdtList) {
        this.stdtList = stdtList;
    }

    public void setDwntList(List<String> dwntList) {
        this.dwntList = dwntList;
    }

    public void setInstList(List<String> instList) {
        this.instList = instList;
    }

    public void setSistList(List<String> sistList) {
        this.sistList = sistList;
    }
}
