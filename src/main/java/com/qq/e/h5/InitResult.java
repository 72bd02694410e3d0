/*
 * Gson leaves success false when the answer has no such field.
 */
package com.qq.e.h5;

/**
 * The page's answer to loadAd/showAd: {"success":true|false}.
 */
public class InitResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
