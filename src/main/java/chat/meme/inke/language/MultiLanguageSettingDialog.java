/*
 * Full-width dialog that lets the user pick a language and then applies it, rebuilding the host
 * activity so it takes effect. The adapter reports checks here, which store the chosen item and
 * enable the confirm button. Confirm applies that item, while any dismissal without confirming
 * applies English. Applying a language resets the locale cache, saves the code under "last_lang",
 * sets the locale, reports it to the server, refreshes the reaction configuration and rebuilds the
 * activity.
 */
package chat.meme.inke.language;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import app.locale.LocaleManager;
import app.util2.PreferenceStore2;

import java.util.Locale;

public class MultiLanguageSettingDialog extends DialogFragment
        implements View.OnClickListener, OnLangChangeListener {

    private View confirmButton;
    /**
     * Set by applyLanguage before dismissing, so onDismiss can tell a confirmed close from any
     * other.
     */
    private boolean confirmed;
    private MultiLangAdapter.LangItem selectedItem;

    private void applyLanguage() {
        confirmed = true;
        String countryCode;
        String langCode;
        // With no row checked, the language falls back to English with country "PH".
        if (selectedItem == null) {
            countryCode = "PH";
            langCode = "en";
        } else {
            countryCode = selectedItem.countryCode;
            langCode = selectedItem.langCode;
        }
        changeLanguage(langCode, countryCode);
    }

    private void changeLanguage(String langCode, String countryCode) {
        // Any exception is printed and swallowed, so the steps done before the failure stay
        // applied.
        try {
            LocaleHelper.resetCache();

            PreferenceStore2.getInstance("local").putString("last_lang", langCode);

            LocaleManager.applyLocale(new Locale(langCode, countryCode));
            // Reported after applyLocale, so the value sent reflects the new locale.
            reportLanguage(LocaleHelper.getAppLanguage());

            ReactionResMgr.getInstance().fetchConfig(false);
            if (getActivity() != null) {
                // From API 31 the activity is recreated in place. Older versions start
                // MainActivity in a cleared new task, use the activity_stay animation for both
                // directions and finish the current activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getActivity().recreate();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_stay, R.anim.activity_stay);
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLanguage(String language) {
        ConfigClient.getInstance()
                .reportLanguageChoose(language)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .subscribe(new ResponseSubscriber<>());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.multi_lang_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.multi_lang_confirm) {
            // applyLanguage sets confirmed first, so the onDismiss fired by the dismissal below
            // does not override the choice with English.
            applyLanguage();
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside does not dismiss, so a stray tap cannot trigger the English fallback in
        // onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fall back to English when closed without confirming.
        if (!confirmed) {
            changeLanguage("en", "PH");
        }
    }

    @Override
    public void onLangCheckChange(int position, MultiLangAdapter.LangItem item, boolean isChecked) {
        if (isChecked) {
            selectedItem = item;
        } else {
            selectedItem = null;
        }
        if (confirmButton != null) {
            // The button follows the latest event: enabled after a check, disabled after an
            // uncheck.
            confirmButton.setEnabled(isChecked);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.multi_lang_rv);

        confirmButton = view.findViewById(R.id.multi_lang_confirm);
        confirmButton.setOnClickListener(this);

        MultiLangAdapter adapter = new MultiLangAdapter();
        // checkLanguage is never called here, so every row starts unchecked.
        adapter.setCheckedEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setLangChangeListener(this);
        view.findViewById(R.id.multi_lang_close).setOnClickListener(this);
    }

    @Override
    public int getTheme() {
        return R.style.Theme_Dialog_FullWidth;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_multi_language, container, false);
    }
}
