/*
 * Confirm dialog with a title, a message and OK and Cancel buttons, all from one layout. Every
 * constructor funnels into the last one, which inflates the views first and then applies the
 * texts, because each text setter writes to those views. A null or empty text hides its view, so
 * passing null for a button removes it. Both buttons cancel the dialog and then tell the optional
 * listener which one was pressed. onStart sizes the window to 90% of the display width.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private AppCompatButton okButton, cancelButton;
    private FrameLayout contentView;

    private OnDialogClickListener listener;
    private boolean fullScreen;

    /**
     * Only onOkClick must be implemented; Cancel does nothing by default.
     */
    public interface OnDialogClickListener {
        void onOkClick();

        default void onCancelClick() {}
    }

    public ConfirmDialog(@NonNull Context context) {
        this(context, false);
    }

    public ConfirmDialog(@NonNull Context context, boolean fullScreen) {
        this(context, fullScreen, null, null, null, null);
    }

    /**
     * Resolves all four ids first with getString, which throws Resources.NotFoundException for a
     * bad id before the dialog is built.
     */
    public ConfirmDialog(@NonNull Context context, boolean fullScreen,
                         @StringRes int title, @StringRes int message,
                         @StringRes int okText, @StringRes int cancelText)
            throws Resources.NotFoundException {

        this(context, fullScreen,
                context.getString(title),
                context.getString(message),
                context.getString(okText),
                context.getString(cancelText)
        );
    }

    public ConfirmDialog(@NonNull Context context, boolean fullScreen,
                         String title, String message,
                         String okText, String cancelText) {
        this(context, fullScreen, title, message, okText, cancelText, null);
    }

    public ConfirmDialog(@NonNull Context context, boolean fullScreen, String title, String message, String okText, String cancelText, OnDialogClickListener onDialogClickListener) {
        // Theme 0 makes Dialog use the context's default dialog theme. The full-screen style
        // applies only when asked for.
        super(context, fullScreen ? R.style.FullScreen_Dialog : 0);
        // The views must exist before the setters below run.
        initViews();
        // Clears the window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(null);
        this.fullScreen = fullScreen;
        setTitleText(title);
        setMessage(message);
        setOkText(okText);
        setCancelText(cancelText);
        this.listener = onDialogClickListener;
    }

    private void initViews() {
        setContentView(R.layout.dialog_common_confirm);
        titleView = findViewById(R.id.dialog_confirm_title);
        contentView = findViewById(R.id.dialog_confirm_content);
        messageView = findViewById(R.id.dialog_confirm_msg);
        okButton = findViewById(R.id.dialog_confirm_ok);
        cancelButton = findViewById(R.id.dialog_confirm_cancel);

        cancelButton.setOnClickListener(this);

        okButton.setOnClickListener(this);
    }

    public void setCancelTextRes(@StringRes int textResId) {
        setTextResource(cancelButton, textResId);
    }

    public void setCancelText(String text) {
        setTextOrHide(cancelButton, text);
    }

    public void setMessageRes(@StringRes int textResId) {
        setTextResource(messageView, textResId);
    }

    /**
     * Unlike setTextOrHide, this catches a bad resource id: it prints the stack trace and hides
     * the view.
     */
    private void setTextResource(TextView textView, @StringRes int textResId) {
        try {
            textView.setText(textResId);
            textView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setVisibility(View.GONE);
        }
    }

    public void setMessage(String text) {
        setTextOrHide(messageView, text);
    }

    private void setTextOrHide(TextView targetView, String text) {
        // Null and empty both hide the view. A later non-empty text shows it again.
        if (!TextUtils.isEmpty(text)) {
            targetView.setText(text);
            targetView.setVisibility(View.VISIBLE);
        } else {
            targetView.setVisibility(View.GONE);
        }
    }

    public void setOkTextRes(@StringRes int textResId) {
        setTextResource(okButton, textResId);
    }

    public void setOkText(String text) {
        setTextOrHide(okButton, text);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String text) {
        setTextOrHide(titleView, text);
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        setTextResource(titleView, titleResId);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_confirm_cancel) {
            // cancel runs before the callback, so the listener sees a dialog that is already
            // closing. Dialog.cancel also fires any cancel listener set on the dialog.
            cancel();
            if (listener != null) {
                listener.onCancelClick();
            }
        } else if (id == R.id.dialog_confirm_ok) {
            cancel();
            if (listener != null) {
                listener.onOkClick();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );

            Display display = getWindow().getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams lp = window.getAttributes();

            // Example: a display 1080 px wide gives a dialog 972 px wide. The height stays as the
            // layout sets it.
            lp.width = (int) (display.getWidth() * 0.9); //设置宽度

            window.setAttributes(lp);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode each time the full-screen dialog gets focus back.
        if (fullScreen && hasFocus) {
            DisplayUtil.setImmersiveSticky(getWindow());
        }
    }
}
