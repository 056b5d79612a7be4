/*
 * Exposes whether the build is a debug build and its version code.
 */
package com.fenvonor.meme.common.config;

public interface IBuildConfig {

    boolean isDebug();

    int getVersionCode();

}
