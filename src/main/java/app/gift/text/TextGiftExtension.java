/*
 * Overlays gift text on a big-gift animation and moves, scales and fades it from a fixed per-frame
 * keyframe table. onInit finds the text view in the root layout or inflates it there. onShow takes
 * the text and font, each onProgress lays the view out when needed and then applies that frame's
 * keyframe, and onReset hides the view. Keyframe positions are in a 368×640 reference space,
 * scaled to the animation view's current size. The font file is read in the constructor and again
 * on show while it is still missing, and a font download is requested when the file is absent.
 */
package app.gift.text;

import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.TextViewCompat;

import app.gift.extension.TextNodeExtension;

import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

import java.io.File;

/**
 * 文字礼物处理扩展【废弃】
 */
@Deprecated
public class TextGiftExtension extends SenderInfoExtension {
    private static final String TAG = "h";

    /**
     * Sparse because frames 46–70 have no entry, so during those frames the view keeps the state
     * of frame 45.
     */
    private final SparseArray<Frame> frames = new SparseArray<>();

    private ConstraintLayout rootLayout;
    private BigGiftAnimView animView;
    private TextView textView;
    private Typeface typeface;

    /**
     * These values are captured in updateLayout and read by applyFrame, so a layout must happen
     * before any frame is applied.
     */
    private int animTop;
    private int animHeight;
    private float scaleX;
    private float scaleY;
    private TextNodeExtension textData;

    /**
     * Set by updateLayout and cleared by onReset, so layout happens once per show even if progress
     * starts after frame 0.
     */
    private boolean animStarted;

    /**
     * Any Throwable while reading the font leaves typeface null, and onShow then tries again.
     */
    public TextGiftExtension() {
        initFrames();
        try {
            final File f = new File(Dir.getInstance().getFontDir() + "text_gift_font.otf");
            if (f.exists()) {
                typeface = Typeface.createFromFile(f);
            }
        } catch (Throwable e) {
            Log.e(TAG, "TextGiftExtensionProcessor: ", e);
            KibanaLogBuilder
                    .create("gift-anim")
                    .addRootInfo("sub-flow", "text-processor")
                    .addDetailInfo("flow-result", "error")
                    .addDetailInfo("flow-msg", "create type face failed")
                    .addExceptionInfo(e)
                    .send();
        }
    }

    @Override
    public void onInit(ConstraintLayout rootLayout, BigGiftAnimView animView) {
        super.onInit(rootLayout, animView);
        this.rootLayout = rootLayout;
        this.animView = animView;

        // An existing view with the text id is reused. The layout is inflated into the root only
        // when none is found, and then the view is looked up again.
        bindTextView(rootLayout);

        if (textView == null) {
            LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.include_text_gift_extension, rootLayout);
            bindTextView(rootLayout);
        }
    }

    @Override
    public void onShow(NodeExtension data) {
        if (data == null) {
            return;
        }
        // data must be a TextNodeExtension, because any other non-null type throws
        // ClassCastException here.
        textData = (TextNodeExtension) data;

        super.onShow(textData.senderInfo);

        if (textView == null) {
            return;
        }

        if (typeface == null) {
            try {
                final File f = new File(Dir.getInstance().getFontDir() + "text_gift_font.otf");
                if (f.exists()) {
                    typeface = Typeface.createFromFile(f);
                } else {
                    // When the file is missing, a font load is requested, but typeface stays null
                    // for this show and is checked again on the next one.
                    BodyResourceManager.getInstance().loadFontGift();
                }
            } catch (Exception e) {
                Log.e(TAG, "onPreAnimationStart: ", e);
                KibanaLogBuilder
                        .create("gift-anim")
                        .addRootInfo("sub-flow", "text-processor")
                        .addDetailInfo("flow-result", "error")
                        .addDetailInfo("flow-msg", "create type face failed")
                        .addExceptionInfo(e)
                        .send();
            }
        }

        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 20, 110, 1, TypedValue.COMPLEX_UNIT_SP);

        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        textView.setTextSize(110f);
    }

    @Override
    public void onProgress(NodeExtension data, int frame) {
        super.onProgress(data, frame);

        // Layout runs before the frame is applied, because applyFrame depends on the scale factors
        // and animTop.
        if (frame == 0 || !animStarted) {
            updateLayout();
        }

        applyFrame(frame);
    }

    @Override
    public void onReset(NodeExtension data) {
        super.onReset(data);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        animStarted = false;
    }

    private void bindTextView(View root) {
        textView = root.findViewById(R.id.text_gift_tv);
    }

    /**
     * For example, a 1080×1920 animation view gives scaleX ≈ 2.935 and scaleY = 3.0, so the text
     * box becomes 369×231 px after truncation.
     */
    private void updateLayout() {
        if (animView == null) {
            Log.e(TAG, "mAnimView is null");
            return;
        }
        animStarted = true;
        final int animWidth = animView.getWidth();
        animHeight = animView.getHeight();
        scaleX = animWidth / 368f;
        scaleY = animHeight / 640f;

        final float tvWidth = 126 * scaleX;
        final float tvHeight = 77 * scaleY;

        animTop = animView.getTop();

        // Without a ConstraintLayout root, the size is set directly on the text view.
        if (rootLayout != null) {
            final ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            set.constrainWidth(R.id.text_gift_tv, (int) tvWidth);
            set.constrainHeight(R.id.text_gift_tv, (int) tvHeight);
            set.applyTo(rootLayout);
        } else {
            textView.setWidth((int) tvWidth);
            textView.setHeight((int) tvHeight);
        }

        // Relies on textData having been set by onShow.
        textView.setText(textData.text);
        textView.setTextColor(0xffffffff);
        // The pivot at the box center makes frame scaling grow the text about its center.
        textView.setPivotX(tvWidth / 2);
        textView.setPivotY(tvHeight / 2);
    }

    private void applyFrame(int frameIndex) {
        final Frame frame = frames.get(frameIndex);
        if (frame == null) {
            return;
        }

        // A keyframe holds the text center, so half the view size is subtracted. With the example
        // above, frame 0 gives x = 184·2.935 − 184.5 ≈ 355.5 and y = 807·3 + animTop − 115.5.
        // Because 807 is more than 640, the text starts below the animation area and rises.
        final float tvX = frame.x * scaleX - textView.getWidth() / 2f;
        final float tvY = frame.y * scaleY + animTop - textView.getHeight() / 2f;

        textView.setX(tvX);
        textView.setY(tvY);

        textView.setScaleX(frame.scale);
        textView.setScaleY(frame.scale);

        textView.setAlpha(frame.alpha);

        // Visibility is set only when a keyframe exists, so the view stays hidden until its first
        // keyframed frame.
        if (textView.getVisibility() != View.VISIBLE) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One keyframe: the center position in reference units, a uniform scale and an alpha.
     */
    private static class Frame {
        public final float x;
        public final float y;
        public final float scale;
        public final float alpha;

        public Frame(float x, float y, float scale, float alpha) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.alpha = alpha;
        }
    }

    /**
     * Frames 0–30 raise the text from 807 to 307, about 16.67 units a frame. Frames 31–45 scale it
     * by 1/35 a frame up to 1.4285715, which is 10/7, and frames 71–74 fade it out.
     */
    private void initFrames() {
        frames.put(0, new Frame(184f, 807f, 1f, 1f));
        frames.put(1, new Frame(184f, 790.3f, 1f, 1f));
        frames.put(2, new Frame(184f, 773.7f, 1f, 1f));
        frames.put(3, new Frame(184f, 757.0f, 1f, 1f));
        frames.put(4, new Frame(184f, 740.3f, 1f, 1f));
        frames.put(5, new Frame(184f, 723.7f, 1f, 1f));
        frames.put(6, new Frame(184f, 707.0f, 1f, 1f));
        frames.put(7, new Frame(184f, 690.3f, 1f, 1f));
        frames.put(8, new Frame(184f, 673.7f, 1f, 1f));
        frames.put(9, new Frame(184f, 657.0f, 1f, 1f));
        frames.put(10, new Frame(184f, 640.3f, 1f, 1f));
        frames.put(11, new Frame(184f, 623.7f, 1f, 1f));
        frames.put(12, new Frame(184f, 607.0f, 1f, 1f));
        frames.put(13, new Frame(184f, 590.4f, 1f, 1f));
        frames.put(14, new Frame(184f, 573.7f, 1f, 1f));
        frames.put(15, new Frame(184f, 557.0f, 1f, 1f));
        frames.put(16, new Frame(184f, 540.4f, 1f, 1f));
        frames.put(17, new Frame(184f, 523.7f, 1f, 1f));
        frames.put(18, new Frame(184f, 507.0f, 1f, 1f));
        frames.put(19, new Frame(184f, 490.4f, 1f, 1f));
        frames.put(20, new Frame(184f, 473.7f, 1f, 1f));
        frames.put(21, new Frame(184f, 457.0f, 1f, 1f));
        frames.put(22, new Frame(184f, 440.3f, 1f, 1f));
        frames.put(23, new Frame(184f, 423.7f, 1f, 1f));
        frames.put(24, new Frame(184f, 407.0f, 1f, 1f));
        frames.put(25, new Frame(184f, 390.3f, 1f, 1f));
        frames.put(26, new Frame(184f, 373.7f, 1f, 1f));
        frames.put(27, new Frame(184f, 357.0f, 1f, 1f));
        frames.put(28, new Frame(184f, 340.3f, 1f, 1f));
        frames.put(29, new Frame(184f, 323.7f, 1f, 1f));
        frames.put(30, new Frame(184f, 307.0f, 1f, 1f));
        frames.put(31, new Frame(184f, 307.0f, 1.0285715f, 1f));
        frames.put(32, new Frame(184f, 307.0f, 1.0571429f, 1f));
        frames.put(33, new Frame(184f, 307.0f, 1.0857143f, 1f));
        frames.put(34, new Frame(184f, 307.0f, 1.1142857f, 1f));
        frames.put(35, new Frame(184f, 307.0f, 1.1428572f, 1f));
        frames.put(36, new Frame(184f, 307.0f, 1.1714286f, 1f));
        frames.put(37, new Frame(184f, 307.0f, 1.2f, 1f));
        frames.put(38, new Frame(184f, 307.0f, 1.2285715f, 1f));
        frames.put(39, new Frame(184f, 307.0f, 1.2571429f, 1f));
        frames.put(40, new Frame(184f, 307.0f, 1.2857143f, 1f));
        frames.put(41, new Frame(184f, 307.0f, 1.3142858f, 1f));
        frames.put(42, new Frame(184f, 307.0f, 1.3428571f, 1f));
        frames.put(43, new Frame(184f, 307.0f, 1.3714286f, 1f));
        frames.put(44, new Frame(184f, 307.0f, 1.4000001f, 1f));
        frames.put(45, new Frame(184f, 307.0f, 1.4285715f, 1f));
        for (int i = 71; i < 74; i++) {
            // The alpha steps down by thirds: i = 71 gives 2/3, 72 gives 1/3, and 73 gives 0, then
            // frame 74 stays at 0.
            final float alpha = 1f - 2f / 3f * (i - 71 + 1) / 2;
            frames.put(i, new Frame(184f, 307.0f, 1.4285715f, alpha));
        }
        frames.put(74, new Frame(184f, 307.0f, 1.4285715f, 0f));
    }

}
