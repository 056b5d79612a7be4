/*
 * Language settings screen that applies a language the moment its row is checked, with no confirm
 * step. On creation it reads the saved "last_lang" code, defaulting to the current locale tag, and
 * pre-checks that row. A check stores the item, saves its code, sets the locale, reports it, posts
 * a RecreateEvent, refreshes the reaction configuration and then recreates or finishes the
 * activity.
 */
package chat.meme.inke.language;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import events.RecreateEvent;
import app.locale.LocaleManager;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class MultiLanguageSettingFragment extends Fragment
        implements OnLangChangeListener, View.OnClickListener {

    private MultiLangAdapter.LangItem selectedItem;

    private void applyLanguage() {
        // Null when no row is checked, in which case nothing is applied.
        if (selectedItem != null) {
            PreferenceStore2.getInstance("local").putString("last_lang", selectedItem.langCode);

            LocaleHelper.resetCache();
            LocaleManager.applyLocale(new Locale(selectedItem.langCode, selectedItem.countryCode));
            reportLanguage(LocaleHelper.getAppLanguage());

            // Posted on the default EventBus after applyLocale, so the new locale is already set
            // when this event is posted.
            EventBus.getDefault().post(new RecreateEvent());
            ReactionResMgr.getInstance().fetchConfig(false);

            // Re-create after set language.
            if (getActivity() != null) {
                // On API 31 and above the activity is recreated; below that it is only finished.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getActivity().recreate();
                } else {
                    getActivity().finish();
                }
            }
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
        if (id == R.id.multi_lang_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onLangCheckChange(int position, MultiLangAdapter.LangItem item, boolean isChecked) {
        if (isChecked) {
            selectedItem = item;
            // Each check applies at once; unchecking only clears the selection.
            applyLanguage();
        } else {
            selectedItem = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.multi_lang_rv);

        final String last = PreferenceStore2.getInstance("local")
                .getString("last_lang", LocaleHelper.getLocaleTag());

        MultiLangAdapter adapter = new MultiLangAdapter();
        adapter.setCheckedEnabled(false);
        // Only "en" or "zh" pre-checks a row. This runs before setAdapter because checkLanguage
        // does not notify the adapter.
        adapter.checkLanguage(last);
        // 38dp is converted to pixels for the current display and used as each row's top margin.
        adapter.setTopMargin(DisplayUtil.dpToPxWithContext(getContext(), 38.0F));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        adapter.setLangChangeListener(this);
        view.findViewById(R.id.multi_lang_back).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_language, container, false);
    }
}
