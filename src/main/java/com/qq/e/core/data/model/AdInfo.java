package com.qq.e.core.data.model;

import com.qq.e.o.d.m.ai;

/**
 * The ad config the server answers for an ad type.
 */
public class AdInfo extends ai {
}
