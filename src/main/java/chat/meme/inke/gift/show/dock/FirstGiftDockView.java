/*
 * A row shown for a first gift. It inflates first_gift_dock and exposes the gift icon and the
 * message line. setGiftImage loads an APNG through ImageLoaderManager on every call, with no check
 * for a repeated URL, and keeps the last frame visible when playback ends. resetGiftIcon puts back
 * the placeholder drawable, and showEncourageMessage writes the user's amount into a formatted
 * string.
 */
package chat.meme.inke.gift.show.dock;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.imageloader.ImageLoaderManager;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.view.GiftIconView;

import com.chika.live.R;
import com.github.sahasbhop.apngview.ApngDrawable;

import apng.ApngCallback;

import java.lang.ref.SoftReference;

public class FirstGiftDockView extends ConstraintLayout {

    private GiftIconView giftIconView;
    private TextView msgTextView;

    public FirstGiftDockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstGiftDockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.first_gift_dock, this);

        giftIconView = findViewById(R.id.first_gift_dock_gift_iv);
        msgTextView = findViewById(R.id.first_gift_dock_msg_top);
    }

    public void resetGiftIcon() {
        if (giftIconView != null) {
            giftIconView.setImageResource(R.drawable.gift_msg);
        }
    }

    public void showEncourageMessage(int userNewAmount) {
        // Skips the update while the view is detached, so text set before attachment is dropped
        // rather than queued.
        if (msgTextView != null && isAttachedToWindow()) {

            // The amount is passed as a string into the encourage_gifts_1 format; for example, 3
            // becomes "3".
            msgTextView.setText(getResources().getString(R.string.encourage_gifts_1, String.valueOf(userNewAmount)));
        }
    }

    public void setGiftImage(String url) {
        try {
            ImageLoaderManager.getInstance().displayImage(url, giftIconView, new SoftReference<>(new ApngCallback(getContext(), Integer.MAX_VALUE) {
                @Override
                protected void onDrawableLoaded(ApngDrawable apngDrawable) {
                    super.onDrawableLoaded(apngDrawable);
                    if (apngDrawable != null) {
                        apngDrawable.setKeepLastFrame(true);
                    }
                }
            }));
        } catch (Exception e) {
            // A failure to start the load is logged and the current icon is kept; nothing is
            // stored to retry the load.
            Log.e("FirstGiftDockView", "gift image load failed", e);
            StreamingApplication.getInstance2().configureSdkFlags();
        }
    }
}
