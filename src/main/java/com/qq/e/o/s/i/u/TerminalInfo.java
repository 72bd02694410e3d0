/*
 * A plain holder of screen width, height and app id. Only code in this package can build it, and
 * the app id is added afterwards through setAppid.
 */
package com.qq.e.o.s.i.u;

/**
 * Terminal info handed to H5 ad pages: screen size and app id.
 */
public class TerminalInfo {
    private int sw;
    private int sh;
    /**
     * Null until setAppid is called.
     */
    private String appid;

    TerminalInfo(int sw, int sh) {
        this.sw = sw;
        this.sh = sh;
    }

    public int getSw() {
        return sw;
    }

    public int getSh() {
        return sh;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
