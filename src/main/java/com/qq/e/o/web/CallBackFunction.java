/*
 * Receives the JSON text a page handler returned, sent by BridgeWebView.callHandler.
 */
package com.qq.e.o.web;

public interface CallBackFunction {
    void onCallBack(String data);
}
