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

/**
 * The room's red-packet ranking: one row a ranked user (position, name, points), the viewer's own
 * row last.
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
        if (rows == null) {
            return;
        }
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

    private void addRow(RedEventRankData data) {
        TextView row = new TextView(rows.getContext());
        row.setText(getString(R.string.core_red_packet_rank_item, data.getIndex(), data.getNickName(), data.getPoints()));
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        rows.addView(row);
    }

    @Override
    public void onDestroyView() {
        rows = null;
        super.onDestroyView();
    }
}
