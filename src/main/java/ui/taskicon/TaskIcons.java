/*
 * Static helpers that turn an integer task type, 0 through 4, into the icon, the background
 * drawables and the text for a task. Each method switches on the type. Types outside 0 to 4 get no
 * icon change, a cleared background, or a null or empty string, depending on the method.
 * getTaskTitleByGiftId adds a gift lookup before delegating to getTaskTitle.
 */
package ui.taskicon;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.gift.db.GiftItem;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import gift.GiftPoolManager;

public class TaskIcons {

    /**
     * 设置图标的背景和前景
     */
    public static void setTaskIcon(SimpleDraweeView taskIcon, int taskType, @Nullable String url, boolean setBg) {
        if (taskIcon == null) return;
        int backgroundResId = 0;
        int overlayResId = 0;
        // Unknown types leave both ids at 0, so no overlay is set, and with setBg true the
        // background is cleared because resource 0 removes it.
        switch (taskType) {
            case 0:
                overlayResId = R.drawable.zbtask_ic_time;
                backgroundResId = R.drawable.bg_circle_ff9c08_to_ffdc47;
                break;
            case 1:
                overlayResId = R.drawable.zbtask_ic_share;
                backgroundResId = R.drawable.bg_circle_108cff_to_4befff;
                break;
            case 2:
                overlayResId = R.drawable.zbtask_ic_fans;
                backgroundResId = R.drawable.bg_circle_76e87f_to_ff7c3b;
                break;
            case 3:
                // Type 3 loads url with a placeholder instead of an overlay drawable. overlayResId
                // stays 0, so the loaded picture is not replaced below.
                ImageLoader.with(taskIcon).placeholder(R.drawable.gift_msg).load(url);
                backgroundResId = R.drawable.bg_circle_a10_brand;
                break;
            case 4:
                overlayResId = R.drawable.zbtask_ic_bean;
                backgroundResId = R.drawable.bg_circle_ffb14a_to_ff4000;
                break;
        }
        if (setBg) {    // 有时仅需设置前景，不需要改变背景。
            taskIcon.setBackgroundResource(backgroundResId);
        }
        if (overlayResId != 0) {
            taskIcon.setActualImageResource(overlayResId);
        }
    }

    /**
     * 按任务类型设置容器背景
     */
    public static void setTaskBackground(View container, int taskType) {
        // The default of 0 clears the container background.
        final int bgRes;
        switch (taskType) {
            case 0:
                bgRes = R.drawable.bg_corner_8dp_fbb143_to_f8dc63;
                break;
            case 1:
                bgRes = R.drawable.bg_corner_8dp_3b9cf6_to_73e4ef;
                break;
            case 2:
                bgRes = R.drawable.bg_corner_8dp_92f19a_to_56d4f0;
                break;
            case 3:
                bgRes = R.drawable.bg_corner_8dp_f37075_to_ff89c4;
                break;
            case 4:
                bgRes = R.drawable.bg_corner_8dp_ffb14a_to_ff4000;
                break;
            default:
                bgRes = 0;
        }
        container.setBackgroundResource(bgRes);
    }

    /**
     * 按任务完成状态返回提示文案
     */
    @Deprecated
    public static String getTaskStateText(@NonNull Resources resources, int type, boolean isChecked) {
        // Types 1 and 2 and any unknown type return null. A checked task of type 0, 3 or 4 gets
        // the same text.
        switch (type) {
            case 0:
                return resources.getString(isChecked ? R.string.streamer_mission12 : R.string.support_mission7);
            case 3:
            case 4:
                return resources.getString(isChecked ? R.string.streamer_mission12 : R.string.support_mission6);
        }
        return null;
    }

    public static String getTaskTargetPrefix(@NonNull Resources resources, int type) {
        // Returns an empty string, not null, for every type except 4.
        if (type == 4) {
            return resources.getString(R.string.tw_newbromission_to);
        } else {
            return "";
        }
    }

    /**
     * 获取任务标题，礼物任务按礼物 id 查找礼物名
     */
    public static String getTaskTitleByGiftId(@NonNull Resources resources, int type, long giftId) {
        String taskTitle = null;
        // The lookup runs only for type 3 with a positive id. A gift absent from the pool, or any
        // other case, passes a null name on.
        if (type == 3 && giftId > 0) {
            GiftItem ro = GiftPoolManager.getInstance().getGiftNoRefresh(giftId);
            if (ro != null) {
                taskTitle = ro.getTitle();
            }
        }
        return getTaskTitle(resources, type, taskTitle);
    }

    /**
     * 获取任务标题
     */
    public static String getTaskTitle(@NonNull Resources resources, int type, @Nullable String giftName) {
        // Type 3 formats the gift name into its string; types outside 0 to 4 return null.
        switch (type) {
            case 0:
                return resources.getString(R.string.duration_task1);
            case 1:
                return resources.getString(R.string.sharing_task1);
            case 2:
                return resources.getString(R.string.follow_task1);
            case 3:
                return resources.getString(R.string.gift_task1, giftName);
            case 4:
                return resources.getString(R.string.tw_newbromission_income);
        }
        return null;
    }

    /**
     * 获取任务副标题
     */
    public static String getTaskSubtitle(Resources resources, int type) {
        // Types 2 and 3 share one subtitle; unknown types return null.
        switch (type) {
            case 0:
                return resources.getString(R.string.duration_task2);
            case 1:
                return resources.getString(R.string.sharing_task2);
            case 2:
            case 3:
                return resources.getString(R.string.follow_task2);
            case 4:
                return resources.getString(R.string.tw_newbromission_beans);
        }
        return null;
    }

}
