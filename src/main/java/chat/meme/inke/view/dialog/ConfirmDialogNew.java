/*
 * Confirm dialog whose button area is chosen at construction: one single button, or a pair placed
 * side by side or stacked. initLayout inflates the base layout and, for the pair styles, swaps a
 * left/right or top/bottom button layout into the container. Each button takes its text, color,
 * optional text appearance and click listener from a DialogConfig2. A click dismisses the dialog
 * first, then runs the config's listener; for the pair only, it falls back to the dialog-wide
 * OnDialogClickListener. Builder collects texts, style and configs, and its build both creates and
 * shows the dialog.
 */
package chat.meme.inke.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;

import app.util2.DisplayUtil;

public class ConfirmDialogNew extends Dialog implements View.OnClickListener {
  private TextView titleView;
  private TextView messageView;
  private FrameLayout buttonContainer;
  private TextView leftButton;
  private TextView rightButton;
  private TextView singleButton;
  private FrameLayout contentView;
  private View dividerView;

  private OnDialogClickListener listener;
  private boolean fullScreen;

  public ConfirmDialogNew(@NonNull Context context) {
    this(context, false, ButtonLayout.HORIZONTAL);
  }

  public ConfirmDialogNew(@NonNull Context context, ButtonLayout style) {
    this(context, false, style);
  }

  public ConfirmDialogNew(@NonNull Context context, boolean fullScreen, ButtonLayout style) {
    // Dialogs that are not full screen use Theme_Dialog. The fullScreen flag is read only on focus
    // changes.
    super(context, fullScreen ? R.style.FullScreen_Dialog : R.style.Theme_Dialog);
    initLayout(style);
    this.fullScreen = fullScreen;
  }

  private void initLayout(ButtonLayout style) {
    setContentView(R.layout.dialog_common_confirm_new);
    titleView = findViewById(R.id.dialog_confirm_title);
    contentView = findViewById(R.id.dialog_confirm_content);
    messageView = findViewById(R.id.dialog_confirm_msg);
    buttonContainer = findViewById(R.id.two_btn_container);
    singleButton = findViewById(R.id.dialog_singlebtn);

    // SINGLE never inflates the pair, so leftButton, rightButton and dividerView stay null and
    // only setSingleButton can be used.
    if (style == ButtonLayout.SINGLE) {
      singleButton.setVisibility(View.VISIBLE);
      buttonContainer.setVisibility(View.GONE);
    } else if(style == ButtonLayout.HORIZONTAL) {
      singleButton.setVisibility(View.GONE);
      buttonContainer.setVisibility(View.VISIBLE);
      inflateButtons(false);
    } else if(style == ButtonLayout.VERTICAL){
      singleButton.setVisibility(View.GONE);
      buttonContainer.setVisibility(View.VISIBLE);
      inflateButtons(true);
    }
  }

  public void setMessageRes(@StringRes int textResId) {
    setTextResource(messageView, textResId);
  }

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

  /**
   * A null or empty text hides the view, which also hides a button whose config has no text.
   */
  private void setTextOrHide(TextView targetView, String text) {
    if (!TextUtils.isEmpty(text)) {
      targetView.setText(text);
      targetView.setVisibility(View.VISIBLE);
    } else {
      targetView.setVisibility(View.GONE);
    }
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

  private void applyDefaultStyle(TextView textView) {
    textView.setTypeface(Typeface.DEFAULT);
    textView.setTextSize(16);
    // The color is semi-transparent black in ARGB form, and the size is in sp.
    textView.setTextColor(Color.parseColor("#99000000"));
  }

  /**
   * Left is the cancel side: with no config listener, it calls onCancelClick.
   */
  private void onLeftClick(DialogConfig2 dialogConfig, View v) {
    dismiss();
    if (dialogConfig.clickListener != null) {
      dialogConfig.clickListener.onClick(v);
    } else {
      if (listener != null) {
        listener.onCancelClick();
      }
    }
  }

  /**
   * Right is the confirm side and falls back to onOkClick.
   */
  private void onRightClick(DialogConfig2 dialogConfig, View v) {
    dismiss();
    if (dialogConfig.clickListener != null) {
      dialogConfig.clickListener.onClick(v);
    } else {
      if (listener != null) {
        listener.onOkClick();
      }
    }
  }

  /**
   * The single button has no fallback to the dialog-wide listener.
   */
  private void onSingleClick(DialogConfig2 dialogConfig, View v) {
    dismiss();
    if (dialogConfig.clickListener != null) {
      dialogConfig.clickListener.onClick(v);
    }
  }

  private void inflateButtons(boolean vertical) {
    // The cast needs the container's parent to be a ConstraintLayout; otherwise it throws
    // ClassCastException.
    ViewGroup.MarginLayoutParams lp = (ConstraintLayout.LayoutParams) buttonContainer.getLayoutParams();
    if (vertical) {
      // Stacked buttons get a 115 dp area. The top button is stored as leftButton and the bottom
      // as rightButton, so the cancel fallback belongs to the top one.
      lp.height = DisplayUtil.dpToPx(115.0F);
      buttonContainer.setLayoutParams(lp);
      View addView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog_two_btn_container_vertical, null);
      leftButton = addView.findViewById(R.id.dialog_confirm_btn_top);
      rightButton = addView.findViewById(R.id.dialog_confirm_btn_bottom);
      dividerView = addView.findViewById(R.id.line_h);

      // Replaces whatever the container held, so a second call swaps the buttons instead of adding
      // more.
      buttonContainer.removeAllViews();
      buttonContainer.addView(addView);
    } else {
      // Side-by-side buttons get a 57 dp area.
      lp.height = DisplayUtil.dpToPx(57.0F);
      buttonContainer.setLayoutParams(lp);
      View addView = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog_two_btn_container_horizotal, null);
      leftButton = addView.findViewById(R.id.dialog_confirm_left);
      rightButton = addView.findViewById(R.id.dialog_confirm_right);
      dividerView = addView.findViewById(R.id.line_h);

      buttonContainer.removeAllViews();
      buttonContainer.addView(addView);
    }
  }

  /**
   * Forces the pair container visible. leftButton is non-null only for HORIZONTAL or VERTICAL
   * dialogs.
   */
  public void setLeftButton(DialogConfig2 dialogConfig) {
    buttonContainer.setVisibility(View.VISIBLE);
    singleButton.setVisibility(View.GONE);
    if (dialogConfig.style != 0) {
      // Style 0 keeps the layout's appearance. The color is set afterwards, so it overrides any
      // color from the appearance.
      leftButton.setTextAppearance(getContext(), dialogConfig.style);
    }
    leftButton.setTextColor(dialogConfig.color);
    setTextOrHide(leftButton, dialogConfig.text);
    // The click reads dialogConfig.clickListener at click time, so a listener changed on the
    // config after this call is the one that runs.
    leftButton.setOnClickListener(v -> {
      onLeftClick(dialogConfig, v);
    });
  }

  public void setRightButton(DialogConfig2 dialogConfig) {
    buttonContainer.setVisibility(View.VISIBLE);
    singleButton.setVisibility(View.GONE);
    if (dialogConfig.style != 0) {
      rightButton.setTextAppearance(getContext(), dialogConfig.style);
    }
    rightButton.setTextColor(dialogConfig.color);
    setTextOrHide(rightButton, dialogConfig.text);
    rightButton.setOnClickListener(v -> {
      onRightClick(dialogConfig, v);
    });
  }

  /**
   * Unlike the pair setters, this applies no text appearance, only color, text and listener.
   */
  public void setSingleButton(DialogConfig2 dialogConfig) {
    buttonContainer.setVisibility(View.GONE);
    singleButton.setVisibility(View.VISIBLE);
    singleButton.setTextColor(dialogConfig.color);
    setTextOrHide(singleButton, dialogConfig.text);
    singleButton.setOnClickListener(v -> {
      onSingleClick(dialogConfig, v);
    });
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.dialog_confirm_cancel) {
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

      // Example: a display 1440 px wide gives a dialog 1296 px wide.
      lp.width = (int) (display.getWidth() * 0.9); // 设置宽度

      window.setAttributes(lp);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (fullScreen && hasFocus) {
      DisplayUtil.setImmersiveSticky(getWindow());
    }
  }

  /**
   * Resets the title to the default typeface, 16 sp and the color above, then sets the text. Empty
   * text still hides the title.
   */
  public void setBoldTitle(String title) {
    applyDefaultStyle(titleView);
    setTitleText(title);
  }


  public TextView getMessageView() {
    return messageView;
  }

  /**
   * Both callbacks must be implemented here; neither has a default.
   */
  public interface OnDialogClickListener {
    void onOkClick();

    void onCancelClick();
  }

  /**
   * Selects which button area initLayout shows. SINGLE is the only style without the left/right
   * pair.
   */
  public enum ButtonLayout{
    SINGLE(1),
    HORIZONTAL(2),
    VERTICAL(3);

    int value;

    ButtonLayout(int value){
      this.value = value;
    }
  }

  public static class Builder {
    private Context context;
    private String title;
    private String message;
    /**
     * The default is the side-by-side pair.
     */
    private ButtonLayout style = ButtonLayout.HORIZONTAL;
    private DialogConfig2 leftButton;
    private DialogConfig2 rightButton;
    private DialogConfig2 singleButton;
    private boolean messageBold;

    public static Builder create(Context context) {
      return new Builder(context);
    }

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Creates and immediately shows the dialog. Title and message are applied only when non-empty;
     * otherwise their views keep the layout's own state.
     */
    public ConfirmDialogNew build() {
      ConfirmDialogNew dialog = new ConfirmDialogNew(context, style);
      if (!TextUtils.isEmpty(title)) {
        dialog.setTitleText(title);
      }
      if (!TextUtils.isEmpty(message)) {
        if (messageBold) {
          dialog.setBoldTitle(message);
        } else {
          dialog.setMessage(message);
        }
      }
      // SINGLE reads only the single-button config. The other styles read both the left and right
      // configs, and the dialog setters dereference them.
      if (style == ButtonLayout.SINGLE) {
        dialog.setSingleButton(singleButton);
      } else {
        dialog.setLeftButton(leftButton);
        dialog.setRightButton(rightButton);
      }
      dialog.show();
      return dialog;
    }

    public Builder setTitle2(String title) {
      this.title = title;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setMessageRes(@StringRes int textResId) {
      // Resolves the text at once with the builder's context.
      this.message = context.getString(textResId);
      return this;
    }

    public Builder setLeftButton(DialogConfig2 leftButton) {
      this.leftButton = leftButton;
      return this;
    }

    public Builder setRightButton(DialogConfig2 rightButton) {
      this.rightButton = rightButton;
      return this;
    }

    public Builder setSingleButton(DialogConfig2 singleButton) {
      this.singleButton = singleButton;
      return this;
    }

    public Builder setStyle(ButtonLayout style) {
      this.style = style;
      return this;
    }
  }
}
