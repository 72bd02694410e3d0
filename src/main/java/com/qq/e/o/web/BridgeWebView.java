/*
 * Calls a JavaScript handler of the loaded page by name and passes its return value back through a
 * CallBackFunction.
 */
package com.qq.e.o.web;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A WebView whose page registers handlers in window.ztBridge; callHandler calls one and hands its
 * answer (as JSON) back on the main thread.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public void callHandler(String handlerName, String data, final CallBackFunction function) {
        // Both arguments are JSON-quoted, so quotes or newlines in them cannot break out of the
        // string literals in the script.
        String js = "window.ztBridge.call(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data) + ")";
        evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // value is the script's result as JSON text from the WebView, such as "null" when
                // nothing is returned. function must not be null.
                function.onCallBack(value);
            }
        });
    }
}
