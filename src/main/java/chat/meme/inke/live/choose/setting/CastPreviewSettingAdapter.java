/*
 * Draws one row per CastSettingItem, with an icon, title, description, switch and an optional
 * "sub-setting" button. The rows share their items with the caller: flipping a switch writes
 * `selected` straight into the item, then calls the OnToggleChangeListener. Tapping the
 * sub-setting button calls the OnSubSettingsModifyListener. Disabled items are drawn at half
 * opacity and their switch cannot be used. The sub-setting button appears only for types 3, 4 and
 * 5 while they are selected.
 */
package chat.meme.inke.live.choose.setting;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;

import java.util.List;

public class CastPreviewSettingAdapter extends RecyclerView.Adapter<CastPreviewSettingAdapter.VH> {

    private LayoutInflater inflater;
    /**
     * Held by reference and changed in place by the switches, so the owner of the list always sees
     * the current `selected` values.
     */
    private final List<CastSettingItem> settings;
    private OnToggleChangeListener toggleListener;
    private OnSubSettingsModifyListener subSettingsListener;



    public CastPreviewSettingAdapter(List<CastSettingItem> settings) {
        this.settings = settings;
    }

    public void setSubSettingsListener(
        OnSubSettingsModifyListener subSettingsListener) {
        this.subSettingsListener = subSettingsListener;
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new VH(inflater.inflate(R.layout.item_cast_setting, parent, false));
    }

    public void setToggleListener(OnToggleChangeListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bind(position, settings.get(position));
    }

    @Override
    public int getItemCount() {
        return settings == null ? 0 : settings.size();
    }

    public class VH extends RecyclerView.ViewHolder implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private final View background;
        private final ImageView icon;
        private final TextView title;
        private final TextView subSetting;
        private final TextView desc;
        private final SwitchCompat toggle;
        private CastSettingItem setting;
        private int position;

        public VH(@NonNull View
                      itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.start_cast_bg);
            icon = itemView.findViewById(R.id.start_cast_iv);
            title = itemView.findViewById(R.id.start_cast_settings_title);
            subSetting = itemView.findViewById(R.id.start_cast_sub_setting);
            desc = itemView.findViewById(R.id.start_cast_settings_desc);
            toggle = itemView.findViewById(R.id.start_cast_settings_toggle);
            subSetting.setOnClickListener(this);
        }

        /**
         * Types 3, 4 and 5 get a labelled button that is visible only while the item is selected;
         * any other type hides it. For example, a selected type 4 item shows the "amount" label.
         */
        private void updateSubSetting(CastSettingItem setting) {
            switch (setting.type) {
                case 3:
                    subSetting.setVisibility(setting.selected ? View.VISIBLE : View.GONE);
                    subSetting.setText(R.string.live_begin_setting_button_password);
                    break;

                case 4:
                    subSetting.setVisibility(setting.selected ? View.VISIBLE : View.GONE);
                    subSetting.setText(R.string.live_begin_setting_button_amount);
                    break;

                case 5:
                    subSetting.setVisibility(setting.selected ? View.VISIBLE : View.GONE);
                    subSetting.setText(R.string.live_begin_setting_button_limit);
                    break;

                default:
                    subSetting.setVisibility(View.GONE);
            }
        }

        /**
         * For a disabled item, the background and icon drop to alpha 0.5 and the title uses
         * 0x99ffffff, which is white with alpha 0x99, about 60%.
         */
        public void bind(int position, CastSettingItem setting) {
            this.position = position;
            this.setting = setting;

            background.setAlpha(setting.enabled ? 1.0f : 0.5f);
            icon.setAlpha(setting.enabled ? 1.0f : 0.5f);
            title.setTextColor(setting.enabled ? Color.WHITE : 0x99ffffff);
            toggle.setEnabled(setting.enabled);

            updateSubSetting(setting);

            icon.setImageResource(setting.iconRes);
            title.setText(setting.titleRes);
            desc.setText(setting.descRes);

            // The listener is removed while the stored state is restored, so binding a recycled
            // row does not report a toggle.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(setting.selected);
            toggle.setOnCheckedChangeListener(this);
        }

        /**
         * The sub-setting button is hidden right away on uncheck. On check it is not shown here;
         * it appears only once the row is rebound, for example through notifyItemChanged.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
            setting.selected = checked;
            if (!checked) {
                updateSubSetting(setting);
            }
            if (toggleListener != null) {
                toggleListener.onChecked(buttonView, position, setting, checked);
            }
        }

        /**
         * Reports the row's bound position and item so the owner can reopen that item's editor.
         */
        @Override
        public void onClick(View v) {
            if (subSettingsListener != null) {
                subSettingsListener.onModifySetting(position, setting);
            }
        }
    }

    /**
     * Gets the switch, the row position, the item (already updated) and the new checked state.
     */
    public interface OnToggleChangeListener {

        void onChecked(CompoundButton buttonView, int position, CastSettingItem setting,
                       boolean checked);
    }

    /**
     * Called when a row's visible sub-setting button is tapped.
     */
    public interface OnSubSettingsModifyListener {

        void onModifySetting(int position, CastSettingItem setting);
    }

}
