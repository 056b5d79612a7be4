/*
 * Shows a fixed list of two languages, English then Chinese, as checkbox rows and tracks their
 * checked state in a SparseBooleanArray shared by the adapter and every holder. A holder's
 * checkbox change first calls the adapter's onLangCheckChange, which clears and redraws the
 * previously checked row and forwards the event to an outside listener. Only after that does the
 * holder record its own position. The top margin and checkedEnabled setters affect only holders
 * created after they are called. checkLanguage marks a row without notifying, so these calls
 * belong before the list is attached.
 */
package chat.meme.inke.language;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.ArrayList;

public class MultiLangAdapter extends RecyclerView.Adapter<MultiLangAdapter.LangViewHolder>
        implements OnLangChangeListener {

    static class LangItem {
        int nameRes;
        int descRes;
        int backgroundRes;

        String langCode;
        String countryCode;
    }

    private LayoutInflater inflater;

    /**
     * -1 means the inflated row's top margin is left as the layout defines it.
     */
    private int topMargin = -1;
    private OnLangChangeListener listener;
    private boolean checkedEnabled = true;
    /**
     * Positions here are the keys used in checkedStates: 0 is English, 1 is Chinese.
     */
    private final ArrayList<LangItem> items = new ArrayList<>();
    private final SparseBooleanArray checkedStates;

    public MultiLangAdapter() {
        items.add(createItem(
                R.string.language_english,
                R.string.language_text_english,
                R.drawable.multi_lang_en_selector, "en", "PH"));
        items.add(createItem(
                R.string.language_chinese,
                R.string.language_text_chinese,
                R.drawable.multi_lang_zh_selector, "zh", "CN"));

        // Keyed by adapter position; the same instance is handed to each holder, so writes from
        // either side are seen by both.
        checkedStates = new SparseBooleanArray(items.size());
    }

    private LangItem createItem(int nameRes, int descRes, int backgroundRes, String langCode, String countryCode) {
        LangItem item = new LangItem();
        item.nameRes = nameRes;
        item.descRes = descRes;
        item.backgroundRes = backgroundRes;
        item.langCode = langCode;
        item.countryCode = countryCode;
        return item;
    }

    @NonNull
    @Override
    public LangViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        // Passing parent without attaching gives the row layout params generated by parent, which
        // the margin override below relies on.
        final View innerView = inflater.inflate(R.layout.item_multi_lang_choice, parent, false);
        if (topMargin != -1) {
            ViewGroup.LayoutParams layoutParams = innerView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = topMargin;
            }
        }
        return new LangViewHolder(innerView, checkedStates, MultiLangAdapter.this, checkedEnabled);
    }

    public void checkLanguage(String appLang) {
        if (appLang == null) {
            return;
        }

        int index = -1;
        // Only the exact codes "en" and "zh" select a row; anything else, such as "en-US", leaves
        // all rows unchecked.
        switch (appLang) {
            case "en":
                index = 0;
                break;
            case "zh":
                index = 1;
                break;
        }

        if (index != -1) {
            // Nothing is cleared or redrawn here, so rows already bound keep their old look until
            // rebound.
            checkedStates.put(index, true);
        }
    }

    @Override
    public void onLangCheckChange(int position, LangItem item, boolean isChecked) {
        if (isChecked) {
            // Uncheck the previously checked item so only one stays selected.
            int index = checkedStates.indexOfValue(true);
            // This runs before the holder writes its own position, so the true value found is the
            // old selection. Example: English (0) is checked and Chinese is tapped, so key 0 is
            // set false and row 0 rebinds unchecked, then the holder stores 1 as true.
            if (index >= 0) {
                int key = checkedStates.keyAt(index);
                checkedStates.put(key, false);
                notifyItemChanged(key);
            }
        }

        if (listener != null) {
            listener.onLangCheckChange(position, item, isChecked);
        }
    }

    public void setCheckedEnabled(boolean checkedEnabled) {
        // Each holder captures this at creation, so it must be set before rows are created.
        this.checkedEnabled = checkedEnabled;
    }

    @Override
    public void onBindViewHolder(@NonNull LangViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setLangChangeListener(OnLangChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LangViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener {

        private final TextView descView;
        private final AppCompatCheckBox checkBox;

        private int position;
        private LangItem item;
        private final boolean checkedEnabled;
        private final OnLangChangeListener listener;
        private final SparseBooleanArray checkedStates;

        public LangViewHolder(@NonNull View itemView, SparseBooleanArray map, OnLangChangeListener l, boolean enabled) {
            super(itemView);

            this.listener = l;
            checkBox = itemView.findViewById(R.id.multi_lang_origin_tv);
            descView = itemView.findViewById(R.id.multi_lang_des_tv);
            this.checkedStates = map;
            this.checkedEnabled = enabled;
        }

        void bind(int position, LangItem item) {
            this.position = position;
            this.item = item;

            final boolean original = checkedStates.get(position);
            // With checkedEnabled false, a checked box is disabled, so the user cannot uncheck the
            // current choice and can only pick the other row.
            checkBox.setEnabled(!original || checkedEnabled);
            // The listener is detached while state is restored, so the setChecked call here does
            // not report a change the user did not make.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setBackgroundResource(item.backgroundRes);
            checkBox.setText(item.nameRes);
            checkBox.setChecked(original);
            checkBox.setOnCheckedChangeListener(this);

            descView.setText(item.descRes);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The callback runs before the map update; the adapter depends on that order to find
            // the old selection.
            if (listener != null) {
                listener.onLangCheckChange(position, item, isChecked);
            }

            checkedStates.put(position, isChecked);
            checkBox.setEnabled(!isChecked || checkedEnabled);
        }
    }
}
