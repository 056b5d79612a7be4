/*
 * Dialog fragment that lists live-broadcast options as switches and turns switch changes into
 * calls on OnSettingChangeListener. The rows come from buildSettingItems, which reads feature
 * flags, or from a list passed in. CastPreviewSettingAdapter sends switch and button events to
 * onChecked and onModifySetting. Mirror, location and queue-free are reported right away.
 * Password, paid and level-limit open a second dialog that stores a value here. When that dialog
 * is dismissed, the row is unselected if no value was set, then redrawn and reported. A password
 * and a price cannot both be set. The setters and setCastState must be called before the view is
 * created.
 */
package chat.meme.inke.live.choose.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.live.choose.CastLevelRestrictDialog;
import chat.meme.inke.live.choose.CastLockPwdDialog;
import chat.meme.inke.live.choose.CastPaySettingDialog;
import chat.meme.inke.manager.ControlConfigManager;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.NoNavigationBarDialogFragment;

import toast.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播设置
 */
public class CastSettingDialog extends NoNavigationBarDialogFragment
    implements CastPreviewSettingAdapter.OnToggleChangeListener,
    CastPreviewSettingAdapter.OnSubSettingsModifyListener {

    /**
     * Given every dismissal of this dialog, after the fragment's own handling.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private CastPreviewSettingAdapter settingAdapter;

    /**
     * Each call gives whether the option is now on, plus the stored value where there is one.
     */
    public interface OnSettingChangeListener {

        void onPwd(boolean open, String password);

        void onPaid(boolean open, int price);

        void onLevelLimit(boolean open, int level);

        void onMirror(boolean open);

        void onLocation(boolean open);

        void onQueueFree(boolean open);
    }

    /**
     * Read only in buildSettingItems as the queue-free row's `enabled`, so it must be set before
     * onViewCreated builds the list.
     */
    private boolean queueFreeEnabled;

    private boolean mirrorEnabled;

    /**
     * Built once in onViewCreated unless it was supplied first; the adapter changes `selected` in
     * place, so getSettingItems returns the current states.
     */
    private ArrayList<CastSettingItem> settingItems;
    private OnSettingChangeListener settingChangeListener;

    /**
     * A null or empty password, a payPrice of 0 and a levelLimit of 0 each mean that option is
     * off.
     */
    private String password;
    private int payPrice;
    private int levelLimit;
    /**
     * Read from the "PaidRoom" payload; while null, openPayDialog uses 10 for the minimum and 1000
     * for the maximum.
     */
    private Double minPrice;
    private Double maxPrice;


    /**
     * By the time this runs the switch is on and the adapter has already stored selected = true.
     * Resetting the flag and rebinding turns the switch off with its listener removed, so no
     * unchecked event follows.
     */
    private void rejectSameTime(int position, CastSettingItem setting) {
        setting.selected = false;
        settingAdapter.notifyItemChanged(position);

        ToastUtils.makeText(getContext(), R.string.paidroom_set_toast_sametime).show();
    }

    /**
     * On dismiss, a levelLimit still at 0 means no level was chosen, so the row is unselected. For
     * example, if the dialog opens with 0 and is closed without a pick, onLevelLimit(false, 0)
     * follows; if it opens with 5 and is cancelled, onLevelLimit(true, 5) follows.
     */
    private void openLevelLimitDialog(final int position, final CastSettingItem setting) {
        CastLevelRestrictDialog dialog = new CastLevelRestrictDialog(requireActivity(), levelLimit);
        dialog.setCallback(level -> levelLimit = level);
        dialog.setOnDismissListener(dialog1 -> {
            final boolean closed = levelLimit == 0;
            if (closed) {
                setting.selected = false;
            }
            CastSettingDialog.this.settingAdapter.notifyItemChanged(position);
            notifyLevelLimit(!closed);
        });
        dialog.show();
    }

    /**
     * Follows the same dismiss rule as the level dialog: a payPrice still at 0 unselects the row
     * and reports onPaid(false, 0). The price range passed in comes from the config bounds or from
     * 10 and 1000.
     */
    private void openPayDialog(final int position, final CastSettingItem setting) {
        CastPaySettingDialog dialog = new CastPaySettingDialog(requireActivity(), payPrice,
            minPrice == null ? 10 : minPrice.intValue(),
            maxPrice == null ? 1000 : maxPrice.intValue());
        dialog.setCallback(price -> payPrice = price);
        dialog.setOnDismissListener(dialog1 -> {
            final boolean closed = payPrice == 0;
            if (closed) {
                setting.selected = false;
            }
            CastSettingDialog.this.settingAdapter.notifyItemChanged(position);
            notifyPaid(!closed);
        });
        dialog.show();
    }

    /**
     * The row item is looked up from settingItems by position. Edit mode is used when a password
     * already exists. showNow attaches the dialog to the child fragment manager right away under
     * the tag "pwd".
     */
    private void openPasswordDialog(final int position) {
        CastLockPwdDialog dialog = CastLockPwdDialog.Companion.newInstance();
        dialog.setCallback(new CastLockPwdDialog.CastLockCallback() {
            @Override
            public void onDismiss() {
                final boolean closed = TextUtils.isEmpty(password);
                if (closed) {
                    settingItems.get(position).selected = false;
                }
                CastSettingDialog.this.settingAdapter.notifyItemChanged(position);
                notifyPwd(!closed);
            }

            @Override
            public void callback(@NonNull String pwd) {
                password = pwd;
            }
        });
        if (!TextUtils.isEmpty(password)) {
            dialog.setEditMode(true);
        }
        dialog.setClearOnConfirm(true);
        dialog.showNow(getChildFragmentManager(), "pwd");
    }

    private CastSettingItem createItem(int type, int iconRes, int titleRes, int descRes,
                                       boolean selected, boolean enabled) {
        CastSettingItem setting = new CastSettingItem();
        setting.type = type;
        setting.iconRes = iconRes;
        setting.titleRes = titleRes;
        setting.descRes = descRes;
        setting.selected = selected;
        setting.enabled = enabled;
        return setting;
    }

    /**
     * Each notify helper does nothing while no settingChangeListener is set.
     */
    private void notifyQueueFree(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onQueueFree(open);
        }
    }

    private void notifyLevelLimit(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onLevelLimit(open, levelLimit);
        }
    }

    private void notifyMirror(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onMirror(open);
        }
    }

    private void notifyPaid(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onPaid(open, payPrice);
        }
    }

    private void notifyPwd(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onPwd(open, password);
        }
    }

    private void notifyLocation(boolean open) {
        if (settingChangeListener != null) {
            settingChangeListener.onLocation(open);
        }
    }

    /**
     * Types 3, 4 and 5 are added only when their flags are open, so a row's position can differ
     * from its type; the adapter position is used for redraws. Mirror, location and queue-free
     * start selected, and the others start off.
     */
    private ArrayList<CastSettingItem> buildSettingItems() {
        ArrayList<CastSettingItem> list = new ArrayList<>();

        list.add(createItem(
            1,
            R.drawable.ic_mirror_white_44dp,
            R.string.live_begin_setting_mirror,
            R.string.live_begin_setting_mirror_note,
            true,
            mirrorEnabled
        ));

        list.add(createItem(
            2,
            R.drawable.ic_location_white_44dp,
            R.string.live_begin_setting_location,
            R.string.live_begin_setting_location_note,
            true,
            true
        ));

        //隐藏密码房设置
        if (ControlConfigManager.getInstance().isOpen("PwdRoom")) {
            list.add(createItem(
                3,
                R.drawable.ic_lock_white_44dp,
                R.string.live_begin_setting_privateroom,
                R.string.live_begin_setting_privateroom_note,
                false,
                true
            ));
        }

        //隐藏付费房设置
        if (ControlConfigManager.getInstance().isOpen("PaidRoom")) {
            list.add(createItem(
                4,
                R.drawable.ic_paid_white_44dp,
                R.string.live_begin_setting_paidroom,
                R.string.live_begin_setting_paidroom_note,
                false,
                true
            ));
        }

        // A missing payload or a value that is not a Double makes the cast or lookup throw. The
        // exception is caught, and any bound not yet assigned stays null so the pay dialog
        // defaults apply.
        if (ControlConfigManager.getInstance().isOpen("PaidRoom")) {
            try {
                Map<String, Object> map = ControlConfigManager
                    .getInstance().getPayload("PaidRoom");
                maxPrice = (Double) map.get("maxLimit");
                minPrice = (Double) map.get("minLimit");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //隐藏等级限制设置
        if (ControlConfigManager.getInstance().isOpen("ViewLevelLimit")) {
            list.add(createItem(
                5,
                R.drawable.ic_level_white_44dp,
                R.string.live_begin_setting_levellimit,
                R.string.live_begin_setting_levellimit_note,
                false,
                true
            ));
        }

        list.add(createItem(
            6,
            R.drawable.ic_queue_free_white_44dp,
            R.string.live_begin_setting_queuefree,
            R.string.live_begin_setting_queuefree_note,
            true,
            queueFreeEnabled
        ));
        return list;
    }

    /**
     * Sets the stored values that the sub-dialogs open with and that the password/price exclusion
     * checks; it does not change which rows are selected.
     */
    public void setCastState(String password, int price, int level) {
        this.password = password;
        payPrice = price;
        levelLimit = level;
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, ViewGroup parent) {
        return inflater
                .inflate(R.layout.fragment_cast_preview_settings, parent, false);
    }

    /**
     * Handles one switch change, with `setting.selected` already updated by the adapter.
     */
    @Override
    public void onChecked(CompoundButton buttonView, int position, CastSettingItem setting,
                          boolean checked) {
        if (checked) {
            switch (setting.type) {
                case 1:
                    notifyMirror(true);
                    break;

                case 2:
                    notifyLocation(true);
                    break;

                case 3:
                    // A password is refused while a price is set, and a price is refused while a
                    // password is set, so only one of the two can be on.
                    if (payPrice > 0) {
                        rejectSameTime(position, setting);
                    } else {
                        openPasswordDialog(position);
                    }
                    break;

                case 4:
                    if (!TextUtils.isEmpty(password)) {
                        rejectSameTime(position, setting);
                    } else {
                        openPayDialog(position, setting);
                    }
                    break;

                case 5:
                    openLevelLimitDialog(position, setting);
                    break;

                case 6:
                    notifyQueueFree(true);
                    break;
                default:
                    break;
            }
        } else {
            switch (setting.type) {
                case 1:
                    notifyMirror(false);
                    break;

                case 2:
                    notifyLocation(false);
                    break;

                // Turning an option off clears its stored value, which also lifts the
                // password/price exclusion for the other option.
                case 3:
                    password = "";
                    notifyPwd(false);
                    break;

                case 4:
                    payPrice = 0;
                    notifyPaid(false);
                    ToastUtils.makeText(getContext(),getString(R.string.paidroom_set_toast_canceled)).show();
                    break;

                case 5:
                    levelLimit = 0;
                    notifyLevelLimit(false);
                    ToastUtils.makeText(getContext(),R.string.startlive_filter_removed).show();
                    break;

                case 6:
                    notifyQueueFree(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Reached only through the sub-setting button, which is visible only while the row is
     * selected; it reopens the editor for that type.
     */
    @Override
    public void onModifySetting(int position, CastSettingItem setting) {
        switch (setting.type) {
            case 3:
                openPasswordDialog(position);
                break;

            case 4:
                openPayDialog(position, setting);
                break;

            case 5:
                openLevelLimitDialog(position, setting);
                break;

            default:
                break;
        }
    }

    /**
     * A new adapter is made each time the view is created, but it wraps the same settingItems
     * list, so selections survive when the view is recreated.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.cast_setting_rv);
        if (settingItems == null) {
            settingItems = buildSettingItems();
        }
        settingAdapter = new CastPreviewSettingAdapter(settingItems);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(settingAdapter);
        settingAdapter.setToggleListener(this);
        settingAdapter.setSubSettingsListener(this);
    }

    /**
     * Read only in buildSettingItems, so it has no effect once settingItems exists.
     */
    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
    }

    public void setQueueFreeEnabled(boolean enabled) {
        this.queueFreeEnabled = enabled;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSettingChangeListener(OnSettingChangeListener settingChangeListener) {
        this.settingChangeListener = settingChangeListener;
    }

    /**
     * A list set here skips buildSettingItems; passing back the list from getSettingItems keeps
     * earlier selections.
     */
    public void setSettingItems(ArrayList<CastSettingItem> settingItems) {
        this.settingItems = settingItems;
    }

    public ArrayList<CastSettingItem> getSettingItems() {
        return settingItems;
    }
}
