package com.qq.e.o.s.i.u;

import android.content.Context;

import com.qq.e.core.ScreenUtil;

public final class TerminalInfoProvider {
    public static ti getTerminalInfo(Context context) {
        return new ti(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context));
    }
}
