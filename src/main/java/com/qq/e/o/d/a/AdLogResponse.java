/*
 * The type that sendLog parses the log reply into. code is private and has no getter.
 */
package com.qq.e.o.d.a;

/**
 * The ad server's answer to a log: {"code":0}.
 */
public class AdLogResponse {
    private int code;
}
