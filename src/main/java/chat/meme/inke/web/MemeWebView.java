/*
 * Wraps a TailoredWebView with an error icon and text inflated from a layout, and switches between
 * showing the page and an error state on a rounded-corner background. Each forwarding method
 * touches the inner views only when they were found, so a failed inflate leaves the fields null
 * and turns those calls into no-ops.
 */
package chat.meme.inke.web;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chika.live.R;

public class MemeWebView extends ConstraintLayout {

    private TailoredWebView webView;
    private ImageView errorIcon;
    private TextView errorText;
    private Context context;

    public MemeWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr; the three-argument constructor does the inflation.
        this(context, attrs, -1);
    }

    private void initViews() {
        try {
            // With attachToRoot true the layout becomes children of this layout and the returned
            // view is this layout, so the lookups below search those children.
            View view = LayoutInflater.from(context).inflate(R.layout.webview_wrapper, this, true);
            webView = view.findViewById(R.id.root_webview);
            errorIcon = view.findViewById(R.id.webview_load_error_icon);
            errorText = view.findViewById(R.id.webview_load_error_tv);
            errorText.setText(R.string.window_fair);
        } catch (Exception e) {
            Log.e("MemeWebView", "initViews failed", e);
        }

    }

    public void showWebView() {
        // Clears the rounded background that showError sets.
        this.setBackground(null);
        if (webView != null) {
            webView.setVisibility(VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(GONE);
        }
    }

    public void showError(String error) {
        if(webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (errorText != null) {
            // A null message keeps whatever text is already shown, initially R.string.window_fair.
            if(error != null) {
                errorText.setText(error);
            }
            errorText.setVisibility(View.VISIBLE);
        }
        if (errorIcon != null) {
            errorIcon.setVisibility(View.VISIBLE);
        }
        this.setBackgroundResource(R.drawable.bg_corner_8dp_bcc);
    }

    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        // Returns an empty string, not null, when the inner web view is absent.
        return "";
    }

    /**
     * The listener goes to the inner web view instead of this wrapper, so key events reach it
     * where the page has focus.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        if (webView != null) {
            webView.setOnKeyListener(l);
        }
    }

    public void setWebChromeClient(WebChromeClient client) {
        if (webView != null) {
            webView.setWebChromeClient(client);
        }
    }

    public MemeWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public TailoredWebView getWebView(){
        return webView;
    }
}
