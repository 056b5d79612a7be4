package chat.meme.inke.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import chat.meme.inke.handler.SettingsHandler;

import com.chika.live.R;

/**
 * The recruitment pop-up: shows the page at the "RecruitUrl" argument, and stores the time it shows
 * it (SAVE_LAST_SHOW_TIME, which MainDialogManager reads to show it once a day).
 */
public class RecruitmentDialogFragment extends DialogFragment {

    public static RecruitmentDialogFragment newInstance() {
        return new RecruitmentDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_recruitment, container, false);
        String url = getArguments() != null ? getArguments().getString("RecruitUrl") : null;
        if (TextUtils.isEmpty(url)) {
            dismissAllowingStateLoss();
            return root;
        }
        WebView webView = new WebView(inflater.getContext());
        root.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        SettingsHandler.getPersistPrefs().edit().putLong("SAVE_LAST_SHOW_TIME", System.currentTimeMillis()).apply();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog's window wraps its content, and the layout and its page only fill what they
        // are given: the window takes the screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
