/*
 * Translates one chat message on request. showTranslateOptions toggles a popup next to an anchor
 * view with four language choices. Each choice calls translateMessage, which strips the @mention
 * from the text, asks a lazily created TranslatePresenter, saves the language to preferences and
 * logs an analytics event. The result comes back through the TranslateBusinessView callbacks:
 * success stores the first translated text on the RTMMessage and flags it as translated, failure
 * clears that flag, and both dismiss the popup.
 */
package chat.meme.inke.live.reaction;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.live.translate.TransLateResultResp;
import chat.meme.inke.live.translate.TranslateBusinessContract;
import chat.meme.inke.live.translate.TranslatePresenter;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.ContextUtils;

import app.layout.ActPopupWindow;

import com.chika.live.R;

import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

public class ChatTranslator implements TranslateBusinessContract.TranslateBusinessView {

    /**
     * Resolved from the constructor's Context and used both to build the popup and for
     * getLifecycle.
     */
    private final FragmentActivity activity;
    private final RTMMessage message;

    private ActPopupWindow popupWindow;
    private TranslatePresenter presenter;

    public ChatTranslator(Context context, RTMMessage message) {
        this.activity = ContextUtils.getFragmentActivity(context);
        this.message = message;
    }

    /**
     * Does nothing when there is no message or its content is empty, so no request, preference
     * write or event happens then.
     */
    public void translateMessage(String lang) {
        if (message == null || TextUtils.isEmpty(message.chatContent)) {
            return;
        }

        if (presenter == null) {
            presenter = new TranslatePresenter(this);
        }

        // Removes every occurrence of "@" plus the addressed user name before translating: "@Amy
        // hi" with atUserName Amy becomes "hi".
        String atName = "@" + message.atUserName;
        String content = message.chatContent.replace(atName, "").trim();

        presenter.translate(content, lang);

        // 最后一次使用的翻译语言
        PreferenceStore2.getInstance().putString("TRANSLATE_LOCAL", lang);

        // 翻译目标语言统计
        AnalyticsTracker.trackBasicEvent("translation_language", message.fromUid, 0L, "", lang, 0L, "");
    }

    public void showTranslateOptions(final View anchor) {
        if (anchor == null) {
            return;
        }

        // A second call while the popup is open only closes it, so the same anchor toggles the
        // menu.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        final int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // The popup is placed 28dp above the anchor's top. If that is at or below 60dp from the
        // screen's long side, it is moved to 104dp from it instead. With 1dp = 1px, a long side of
        // 2000 and an anchor top of 1990, 1962 is past 1940 and becomes 1896.
        float topOffset = location[1] - DisplayUtil.dpToPx(28.0F);
        int maxTop = DisplayUtil.getLongSide() - DisplayUtil.dpToPx(60.0F);
        if (topOffset >= maxTop) {
            topOffset = maxTop - DisplayUtil.dpToPx(44.0F);
        }
        // Puts the popup's left edge 152dp left of the anchor's right edge.
        float xOff = location[0] + (anchor.getMeasuredWidth() - DisplayUtil.dpToPx(152.0F));

        ActPopupWindow.Builder builder = new ActPopupWindow.Builder(activity, R.layout.popup_translate_options);
        builder.setBackgroundAlpha(0.0F)
                .setDimAmount(0.0F);
        popupWindow = builder.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, (int) xOff, (int) topOffset);
        popupWindow.setOutsideTouchable(true);

        TextView tvCN = (TextView) popupWindow.getLayoutView().findViewById(R.id.cn_tv);
        TextView tvJP = (TextView) popupWindow.getLayoutView().findViewById(R.id.jp_tv);
        TextView tvHI = (TextView) popupWindow.getLayoutView().findViewById(R.id.in_tv);
        TextView tvEN = (TextView) popupWindow.getLayoutView().findViewById(R.id.en_tv);
        // Each option maps to a fixed language code: zh-TW, ja, hi or en.
        tvCN.setOnClickListener(v -> translateToChinese(v));
        tvJP.setOnClickListener(v -> translateToJapanese(v));
        tvHI.setOnClickListener(v -> translateToHindi(v));
        tvEN.setOnClickListener(v -> translateToEnglish(v));
    }


    @Override
    public void onBusinessFailed(String msg) {
        ViewHelper.showMessage(this, msg);
    }

    @Override
    public void onBusinessSuccess(TransLateResultResp data) {
        ViewHelper.showData(this, data);
    }

    @Override
    public void onTranslateFailed() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        message.isLocalTranslated = false;
    }

    @Override
    public void onTranslateSuccess(TransLateResultResp resp) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // A missing or empty translation list is handled as a failure, which also clears the
        // translated flag.
        if (resp == null || resp.getData() == null || resp.getData().getTranslations() == null || resp.getData().getTranslations().size() <= 0) {
            onTranslateFailed();
            return;
        }
        // Only the first translation is used.
        String text = resp.getData().getTranslations().get(0).getTranslatedText();
        if (message != null) {
            message.mLocalTransContent = text;
            message.isLocalTranslated = true;

            setLocalTranslation(true, text);
        }
    }

    private void translateToChinese(View view) {
        translateMessage("zh-TW");
    }

    private void translateToJapanese(View view) {
        translateMessage("ja");
    }

    private void translateToHindi(View view) {
        translateMessage("hi");
    }

    private void translateToEnglish(View view) {
        translateMessage("en");
    }


    public void setLocalTranslation(boolean showParent, String text) {
    }

    @Override
    public Lifecycle getLifecycle() {
        return activity.getLifecycle();
    }
}
