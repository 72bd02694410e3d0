/*
 * One position of ZTAdConfig, read-only: ztaps is 0 and ztapsd is null when the parsed data lacks
 * them.
 */
package com.qq.e.o.d.m;

/**
 * ZT ad position: its ad type and page URL.
 */
public class ZTAdPosition {
    private int ztaps;
    private String ztapsd;

    public int getZtaps() {
        return ztaps;
    }

    public String getZtapsd() {
        return ztapsd;
    }
}
