/*
 * Native ads use only ADListener's callbacks and add none.
 */
package com.qq.e.core.ads.v2.ads.nativ;

import com.qq.e.core.ads.v2.ads.ADListener;

public interface NativeADListener extends ADListener {
}
