/*
 * Gson fills the private fields by name from the server's JSON. Nothing here sets them, so the
 * object is read-only to the rest of the code.
 */
package com.qq.e.core.data.model;

import com.qq.e.o.d.m.ZTAdConfig;

/**
 * The ad config the server answers for an ad type: sdt selects the backend (0 GDT, 1 H5), zc is
 * the H5 (ZT) config.
 */
public class AdInfo {
    private int sdt;
    private ZTAdConfig zc;

    public int getSdt() {
        return sdt;
    }

    public ZTAdConfig getZTAdConfig() {
        return zc;
    }
}
