/*
 * Paints a TextView's text with a linear gradient across its width or height by installing a
 * shader on its paint.
 */
package chat.meme.inke.view;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

public class TextGradientHelper {
    public static void applyHorizontalGradient(TextView textView, int[] colorList) {
        if (textView != null) {
            // An unmeasured view is measured first, so the gradient spans a real width rather than
            // zero.
            if (textView.getMeasuredWidth() <= 0 || textView.getMeasuredHeight() <= 0) {
                textView.measure(-1, -1);
            }
            textView.getPaint().setAntiAlias(true);
            // The colours are spaced evenly because positions is null; LinearGradient needs at
            // least two. Past the end, the gradient mirrors.
            textView.getPaint().setShader(new LinearGradient(0.0f, 0.0f, (float) textView.getMeasuredWidth(), 0.0f, colorList, null, Shader.TileMode.MIRROR));
            // With a shader installed, the shader supplies the colours and the text colour is set
            // to a fixed value.
            textView.setTextColor(-16777216);
        }
    }

    public static void applyVerticalGradient(TextView textView, int[] colorList) {
        if (textView != null) {
            // Same measuring step as above, applied so the vertical gradient spans the measured
            // height.
            if (textView.getMeasuredWidth() <= 0 || textView.getMeasuredHeight() <= 0) {
                textView.measure(-1, -1);
            }
            textView.getPaint().setAntiAlias(true);
            textView.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) textView.getMeasuredHeight(), colorList, null, Shader.TileMode.MIRROR));
            textView.setTextColor(-16777216);
        }
    }
}
