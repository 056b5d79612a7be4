/*
 * Lays out the live screen's small status icon and carries a reaction message list from one
 * ReactionView to another, through a single eager instance. layoutAvatar chooses, from a settings
 * flag, either the switch-screen icon at 60dp with a -4dp right margin or an orientation icon at
 * 32dp with a 10dp right margin. setTopMargin feeds the top margin used for the portrait icon.
 * cacheReactions stores a list that showReactions later hands to another view.
 */
package app.live;

import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.view.ReactionView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import java.util.List;

public class LiveScreenIconHelper {
    /**
     * Stays null until cacheReactions sees a non-empty list, and a later null or empty list keeps
     * the previous one.
     */
    private List<RTMMessage> cacheList;
    /**
     * Zero means unset; only a positive value moves the portrait icon.
     */
    private int topMargin = 0;

    private static LiveScreenIconHelper instance = new LiveScreenIconHelper();
    private LiveScreenIconHelper() {

    }

    private void showScreenIcon(SimpleDraweeView view, boolean isScreenPortrait) {
        if (isScreenPortrait) {
            if (topMargin > 0) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = topMargin - DisplayUtil.dpToPx(32.0F);
                }
            }
            ImageLoader.with(view).loadResource(R.drawable.ic_live_port_screen);
        } else {
            ImageLoader.with(view).loadResource(R.drawable.ic_live_land_screen);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void cacheReactions(ReactionView reactionView) {
        // A null view or a null or empty list is ignored.
        if(null != reactionView && reactionView.getCacheList() != null && reactionView.getCacheList().size() != 0) {
            cacheList = reactionView.getCacheList();
        }
    }

    public void layoutAvatar(SimpleDraweeView statusAvatar, boolean isScreenPortrait) {
        if (null == statusAvatar) {
            return;
        }
        int width;
        int rightMargin;

        // The cast requires the parent to give MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) statusAvatar.getLayoutParams();

        boolean isReverse = SettingsHandler.isSwitchScreenFirst();
        if (isReverse) {
            width = DisplayUtil.dpToPx(60.0F);
            rightMargin = -DisplayUtil.dpToPx(4.0F);
            ImageLoader.with(statusAvatar).loadResource(R.drawable.icon_live_switch_screen);
        } else {
            width = DisplayUtil.dpToPx(32.0F);
            rightMargin = DisplayUtil.dpToPx(10.0F);

            showScreenIcon(statusAvatar, isScreenPortrait);

        }

        statusAvatar.setVisibility(View.VISIBLE);

        // Height always follows width, so the icon stays square, and both are only written when
        // the width changes.
        if (layoutParams.width != width) {
            layoutParams.width = width;
            layoutParams.height = width;
        }

        layoutParams.rightMargin = rightMargin;
    }

    public static synchronized LiveScreenIconHelper getInstance() {
        return instance;
    }

    public void hideAvatar(SimpleDraweeView statusAvatar) {
        if (null != statusAvatar) {
            statusAvatar.setVisibility(View.GONE);
        }
    }

    public void showReactions(ReactionView reactionView) {
        // Passes null when nothing was ever cached, and reactionView itself must not be null.
        reactionView.addMessages(cacheList);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
