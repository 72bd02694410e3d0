/*
 * Reads the screen size from ScreenUtil into a new TerminalInfo on each call and leaves the app id
 * for the caller to set.
 */
package com.qq.e.o.s.i.u;

import android.content.Context;

import com.qq.e.core.ScreenUtil;

public final class TerminalInfoProvider {
    public static TerminalInfo getTerminalInfo(Context context) {
        return new TerminalInfo(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
    }
}
