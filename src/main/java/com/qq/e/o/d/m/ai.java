package com.qq.e.o.d.m;

/**
 * Ad config: sdt selects the backend (0 GDT, 1 H5), zc is the H5 (ZT) config.
 */
public class ai {
    private int sdt;
    private zc zc;

    public int getSdt() {
        return sdt;
    }

    public zc getZTAdConfig() {
        return zc;
    }
}
