package com.fenvonor.meme.capture;

/**
 * The video size in-game capture uses, set from the device tier's landscape size.
 */
public final class IngameSession {
    public static int width;
    public static int height;

    private IngameSession() {
    }
}
