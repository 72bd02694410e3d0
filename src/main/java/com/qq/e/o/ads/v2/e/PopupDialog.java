/*
 * Wraps a PopupWindow built from one inflated layout at a fixed size and shows it centred on the
 * anchor's window. The builder collects the layout id and size, then build() inflates the layout
 * once and creates the window.
 */
package com.qq.e.o.ads.v2.e;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow of a layout, shown in the middle of the anchor's window.
 */
public class PopupDialog {
    private final PopupWindow popupWindow;

    private PopupDialog(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void show(View anchor) {
        // CENTER with zero offsets places it in the middle of the window that holds the anchor;
        // the anchor only supplies that window.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        /**
         * Zero until setLayout is called, and build() inflates whatever is set, so set a real
         * layout id first.
         */
        private int layoutId;
        /**
         * width and height are passed to PopupWindow as they are, so LayoutParams.WRAP_CONTENT or
         * MATCH_PARENT work as well as pixel sizes. Left at 0, the window has no size.
         */
        private int width;
        private int height;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupDialog build() {
            // The view is inflated with a null parent, so the layout root's own size attributes
            // are ignored and the popup's width and height decide.
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            return new PopupDialog(new PopupWindow(view, width, height));
        }
    }
}
