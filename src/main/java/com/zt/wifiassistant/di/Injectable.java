package com.zt.wifiassistant.di;

/** Marks a fragment that AppInjector injects. */
public interface Injectable {
}
