/*
 * Shows a centered, dimmed dialog with an image and a message, which closes from its button or
 * from a touch outside. The constructor builds the views once, and showDirection then fills them
 * and shows the dialog, so it can be called again on the same instance.
 */
package app.direction;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.util2.DisplayUtil;

import com.chika.live.R;

public class DirectionDialog extends Dialog {
    private ImageView imageView;
    private TextView contentView;

    public DirectionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_direction,
                                                            null));
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.75f;
        // The width is three quarters of the screen's short side, so it is the same in portrait
        // and landscape. For example, 1080 gives 810.
        lp.width = DisplayUtil.getShortSide() * 3 / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        findViewById(R.id.closeBtn)
                .setOnClickListener(v -> onCloseClick(v));
        imageView = findViewById(R.id.directionImageView);
        contentView = findViewById(R.id.contentView);
    }

    public void showDirection(int type, @StringRes int messageResId) {
        // Only types 0 and 1 change the image. Any other type keeps whatever image is already set.
        if (type == 0) {
            imageView.setImageResource(R.drawable.letter_image);
        } else if (type == 1) {
            imageView.setImageResource(R.drawable.letter_video_image);
        }
        contentView.setText(messageResId);

        show();
    }

    private void onCloseClick(View v) {
        dismiss();
    }
}
