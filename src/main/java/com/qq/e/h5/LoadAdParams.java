/*
 * Gson writes the private fields by name, so url, w, h and ti are the keys the page receives.
 * Renaming a field changes the JSON.
 */
package com.qq.e.h5;

import com.qq.e.o.s.i.u.TerminalInfo;

/**
 * What loadAd hands the page: the ad page URL, the ad size and the terminal info.
 */
public class LoadAdParams {
    private String url;
    private int w;
    private int h;
    private TerminalInfo ti;

    public LoadAdParams(String url, int w, int h, TerminalInfo ti) {
        this.url = url;
        this.w = w;
        this.h = h;
        this.ti = ti;
    }
}
