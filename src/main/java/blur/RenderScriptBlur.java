/*
 * Blurs a bitmap with one RenderScript context and intrinsic blur script, both created in the
 * constructor and reused on every call until destroy frees them. blur copies the bitmap into an
 * input allocation, runs the script into an output allocation of the same type, and copies the
 * result back into the same bitmap.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import chat.meme.inke.view.blurview.BlurAlgorithm;

/**
 * Blurs a bitmap in place with RenderScript's intrinsic Gaussian blur (radius up to 25).
 */
public class RenderScriptBlur implements BlurAlgorithm {
    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;

    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        // Limits the radius to the range 0.1 to 25, so 40 becomes 25 and 0 becomes 0.1.
        blurScript.setRadius(Math.max(0.1f, Math.min(25f, blurRadius)));
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(bitmap);
        // The allocations live only for this call; the script and the context stay alive.
        input.destroy();
        output.destroy();
        return bitmap;
    }

    @Override
    public void destroy() {
        // The script is destroyed before the context it was created from.
        blurScript.destroy();
        renderScript.destroy();
    }
}
