package span;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Paints text with a repeating horizontal gradient of the given colours; the gradient slides along
 * the text as the progress (0 to 100) grows, so an animator can make it shimmer.
 */
public class AnimatedColorSpan extends CharacterStyle implements UpdateAppearance {
    private final int[] colors;
    private final String text;
    private final Matrix matrix = new Matrix();
    private Shader shader;
    private float progress;

    public AnimatedColorSpan(int[] colors, String text) {
        this.colors = colors;
        this.text = text == null ? "" : text;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getValue() {
        return getProgress();
    }

    public void setValue(float value) {
        setProgress(value);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        float width = paint.measureText(text);
        if (width <= 0) {
            return;
        }
        if (shader == null) {
            shader = new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.MIRROR);
        }
        matrix.reset();
        matrix.setTranslate(width * 2 * progress / 100f, 0);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }
}
