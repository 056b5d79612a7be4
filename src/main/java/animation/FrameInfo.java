/*
 * Immutable description of one animation frame: where its rectangle sits in the canvas (offsetX,
 * offsetY, width, height), how many milliseconds it shows, how its pixels combine with the canvas,
 * and how its area is disposed before the next frame.
 */
package animation;

public class FrameInfo {
    public final int durationMs;
    public final BlendMode blendMode;
    public final DisposalMode disposalMode;
    public final int height;
    public final int offsetX;
    public final int offsetY;
    public final int width;

    public enum BlendMode {
        BLEND_WITH_PREVIOUS,
        NO_BLEND
    }

    public enum DisposalMode {
        DISPOSE_DO_NOT,
        DISPOSE_TO_BACKGROUND,
        DISPOSE_TO_PREVIOUS
    }

    public FrameInfo(int offsetX, int offsetY, int width, int height, int durationMs, BlendMode blendMode, DisposalMode disposalMode) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.blendMode = blendMode;
        this.disposalMode = disposalMode;
    }
}
