/*
 * Floating ads add nothing beyond ADListener's four callbacks.
 */
package com.qq.e.core.ads.v2.ads.floating;

import com.qq.e.core.ads.v2.ads.ADListener;

public interface FloatingADListener extends ADListener {
}
