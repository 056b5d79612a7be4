/*
 * Shared mutable capture sizes and frame rate. The initial values match the mid tier, and
 * DeviceTierConfigurator overwrites them.
 */
package app.beauty;

public class ResolutionConstants {
    public static int landscapeWidth = 720;
    public static int landscapeHeight = 1280;
    public static int largeWidth = 1600;
    public static int largeHeight = 1130;
    public static int smallWidth = 360;
    public static int smallHeight = 640;
    public static int mediumWidth = 400;
    public static int frameRate = 15;
}
