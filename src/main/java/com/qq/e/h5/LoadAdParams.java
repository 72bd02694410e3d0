package com.qq.e.h5;

import com.qq.e.o.s.i.u.ti;

/**
 * What loadAd hands the page: the ad page URL, the ad size and the terminal info.
 */
public class LoadAdParams {
    private String url;
    private int w;
    private int h;
    private ti ti;

    public LoadAdParams(String url, int w, int h, ti ti) {
        this.url = url;
        this.w = w;
        this.h = h;
        this.ti = ti;
    }
}
