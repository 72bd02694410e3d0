package com.qq.e.o.d.m;

import java.util.List;

/**
 * ZT config: app id and the ad positions.
 */
public class zc {
    private String zta;
    private List<zi> ztapo;

    public String getZta() {
        return zta;
    }

    public List<zi> getZtapo() {
        return ztapo;
    }
}
