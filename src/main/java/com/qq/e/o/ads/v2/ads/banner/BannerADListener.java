/*
 * Banner ads use only ADListener's four shared callbacks.
 */
package com.qq.e.o.ads.v2.ads.banner;

import com.qq.e.core.ads.v2.ads.ADListener;

public interface BannerADListener extends ADListener {
}
