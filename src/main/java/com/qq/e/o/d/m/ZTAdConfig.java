/*
 * A config model filled by parsing and read-only afterwards: the app id, plus a position list that
 * is null when the source omits it.
 */
package com.qq.e.o.d.m;

import java.util.List;

/**
 * ZT config: app id and the ad positions.
 */
public class ZTAdConfig {
    private String zta;
    private List<ZTAdPosition> ztapo;

    public String getZta() {
        return zta;
    }

    public List<ZTAdPosition> getZtapo() {
        return ztapo;
    }
}
