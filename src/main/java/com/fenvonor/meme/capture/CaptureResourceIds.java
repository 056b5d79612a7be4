/*
 * Holds one integer resource id constant for the capture code.
 */
package com.fenvonor.meme.capture;

public final class CaptureResourceIds {
    public static final int resourceId = 2131301371;
}
