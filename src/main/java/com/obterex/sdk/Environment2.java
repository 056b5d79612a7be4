package com.obterex.sdk;

/**
 * Only these two values exist, so a switch over them covers every case.
 */
public enum Environment2 {
    Sandbox, // 沙盒环境
    Production // 生产环境
}
