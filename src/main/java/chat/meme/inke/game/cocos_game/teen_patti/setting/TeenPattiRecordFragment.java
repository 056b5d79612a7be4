/*
 * Fills the round-history tab for this game. getListObservable supplies ConfigClient's record
 * request, and the loaded list reaches onRecordsLoaded, which hands it to the one adapter built in
 * createAdapter. onViewCreated restyles the list view it inherits: transparent background, no top
 * padding, and a spacing decoration for the first and last rows.
 */
package chat.meme.inke.game.cocos_game.teen_patti.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DisplayUtil;
import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.game.cocos_game.teen_patti.model.TeenPattiRecord;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;

import rx.Observable;

public class TeenPattiRecordFragment extends BaseBetRecordFragment<TeenPattiRecord> {
    private TeenPattiRecordAdapter adapter;

    private boolean isFullScreen;
    /**
     * isFullScreen is the key onCreate reads back; game_id matches the key the other setting
     * fragments use.
     */
    public static Bundle createArgs(int gameId, boolean isFullScreen) {
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        bundle.putBoolean("isFullScreen", isFullScreen);
        return bundle;
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // Created lazily and cached, so repeated calls return the same adapter that
        // onRecordsLoaded later fills.
        if (adapter == null) {
            adapter = new TeenPattiRecordAdapter();
        }
        return adapter;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default of false.
        if (getArguments() != null) {
            isFullScreen = getArguments().getBoolean("isFullScreen", false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == null) {
            return;
        }
        view.setBackgroundColor(Color.TRANSPARENT);
        // 8dp is converted to pixels once, and the decoration below uses it as the bottom spacing
        // for rows.
        final int padding = DisplayUtil.dpToPx(8.0F);
        // Only the top padding is set to zero; left, right and bottom keep their current values.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());

        // The cast requires the root view from the base fragment to be the RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) view;
        int count = recyclerView.getItemDecorationCount();
        //clear all the decoration
        for (int i = 0; i < count; i++) {
            recyclerView.removeItemDecorationAt(i);
        }
        DividerDecoration decoration1 = new DividerDecoration.Builder(getContext())
                .setSizeDp(6)
                .setColor(Color.TRANSPARENT)
                .setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
                    @Override
                    public DividerDecoration.ItemStyle getItemStyle(int position) {
                        DividerDecoration.ItemStyle itemStyle = new DividerDecoration.ItemStyle();
                        itemStyle.setTop(0);
                        // With padding at 24 px, row 0 gets 24 below it and the last row 12;
                        // integer division means 25 would also give 12, and both rows get 0 on
                        // top.
                        itemStyle.setBottom(position == 0 ? padding : padding / 2);
                        return itemStyle;
                    }

                    @Override
                    public boolean hasItemStyle(int position) {
                        // Only the first and last rows get a custom style. With one row, position
                        // 0 is both and takes the first-row value, and with no rows the last index
                        // is -1, which never matches.
                        return position == 0 || position == adapter.getItemCount() - 1;
                    }
                }).build();
        recyclerView.addItemDecoration(decoration1);
    }

    @Override
    protected int getBackgroundResId() {
        return -1;
    }

    @Override
    protected Observable<ListResponseWrapper<TeenPattiRecord>> getListObservable() {
        // Each call returns a new request from the shared ConfigClient instance.
        return ConfigClient.getInstance().teenPattiRecord();
    }

    @Override
    protected void onRecordsLoaded(List<TeenPattiRecord> betRecords) {
        // Requires createAdapter to have run first, since adapter is only created there.
        adapter.setRecords(betRecords);
    }
}
