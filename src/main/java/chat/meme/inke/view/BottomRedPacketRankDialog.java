/*
 * Builds a scrolling list of rank rows in code, one inflated RedPacketRankCell for each entry of
 * the rank data, followed by the viewer's own entry. Data may arrive before or after the view
 * exists. setRankData stores it and rebuilds only while the row container is alive, and
 * onCreateView rebuilds from whatever was stored. showIn and hide check the fragment's added state
 * before showing or dismissing.
 */
package chat.meme.inke.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.chika.live.R;

import java.util.List;

import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.nobility.NobilityUtil;

import com.fenvonor.meme.common.image.ImageLoader;

/**
 * The room's red-packet ranking: one row a ranked user, the viewer's own row last.
 */
public class BottomRedPacketRankDialog extends DialogFragment {
    private GetRedEnvelope2Response.RedEventRankOutData rankData;
    private LinearLayout rows;

    public static BottomRedPacketRankDialog newInstance() {
        return new BottomRedPacketRankDialog();
    }

    public void setRankData(GetRedEnvelope2Response.RedEventRankOutData rankData) {
        this.rankData = rankData;
        bindRows();
    }

    public void showIn(FragmentActivity activity) {
        // A finishing activity, or a dialog that is already added, makes the call do nothing.
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }
        show(activity.getSupportFragmentManager(), "BottomRedPacketRankDialog");
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void hide() {
        if (isAdded()) {
            // The state-loss variant does not fail when it is called after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rows);
        bindRows();
        return scrollView;
    }

    private void bindRows() {
        // This is null until onCreateView and again after onDestroyView; the stored data is bound
        // when the view is next created.
        if (rows == null) {
            return;
        }
        // Clearing first makes each call a full rebuild, so repeated setRankData calls do not
        // append rows twice.
        rows.removeAllViews();
        if (rankData == null) {
            return;
        }
        List<RedEventRankData> list = rankData.getList();
        if (list != null) {
            for (RedEventRankData data : list) {
                addRow(data);
            }
        }
        if (rankData.getMyData() != null) {
            addRow(rankData.getMyData());
        }
    }

    /**
     * One RedPacketRankCell: position, portrait, name, level (and the streamer level where the
     * row shows it) and jewels; an invisible noble's row hides portrait, name and levels as the
     * other rank rows do.
     */
    private void addRow(RedEventRankData data) {
        // The cell is inflated against rows without attaching, so its layout params come from the
        // LinearLayout parent before addView.
        RedPacketRankCell cell = (RedPacketRankCell) LayoutInflater.from(rows.getContext()).inflate(R.layout.item_red_packet_rank, rows, false);
        // The rank fields are wrapped in a UserInfo so the cell's own setUser fills in portrait,
        // name and level.
        UserInfo user = new UserInfo();
        user.setNickName(data.getNickName());
        user.setLevel(data.getLevel());
        user.setPortraitUrl(data.getPortraitUrl());
        cell.setUser(user);
        cell.rankText.setText(String.valueOf(data.getIndex()));
        LevelView streamerLevel = cell.findViewById(R.id.red_packet_rank_streamer_level);
        streamerLevel.setVisibility(data.showBroadcasterLevelUI() ? View.VISIBLE : View.GONE);
        streamerLevel.setStreamerLevel(data.getPerformerLv());
        // This runs after setUser and after the streamer-level visibility is set, so for an
        // invisible noble it overrides the portrait, the name and both level views.
        if (NobilityUtil.isLevelOne(data.getInvisible())) {
            ImageLoader.with(cell.avatarImage).useDefaultOptions().loadResource(NobilityUtil.getInvisibleAvatarResId());
            NobilityUtil.setNicknameSpan(rows.getContext(), cell.nicknameText, data.getUid());
            cell.levelView.setVisibility(View.GONE);
            streamerLevel.setVisibility(View.GONE);
        }
        ((TextView) cell.findViewById(R.id.red_packet_rank_jewels)).setText(getString(R.string.red_packet_rank_jewels, data.getJewelCount()));
        rows.addView(cell);
    }

    @Override
    public void onDestroyView() {
        // Dropping the container keeps later setRankData calls from binding into a destroyed view
        // hierarchy.
        rows = null;
        super.onDestroyView();
    }
}
