/*
 * Shows the list of win records for a betting game through an RbRecordAdapter. gameId decides
 * three things together: game 1 loads rbCatRecord with the RB cat row layout, and any other id
 * loads dtGameRecord with the DT row layout. Game 2 alone gets the cq_bg_set background. Loaded
 * records are handed to the adapter in onRecordsLoaded.
 */
package chat.meme.inke.game.cocos_game.rb_cat.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.chika.live.R;

import java.util.List;

import rx.Observable;

public class RbCatRecordFragment extends BaseBetRecordFragment<String> {

    private RbRecordAdapter adapter;

    /**
     * Packs the game id and the full-screen flag under the keys "game_id" and "isFullScreen".
     */
    public static Bundle createArgs(int gameId, boolean isFullScreen) {
        Bundle args = new Bundle();
        args.putInt("game_id", gameId);
        args.putBoolean("isFullScreen", isFullScreen);
        return args;
    }

    @Override
    protected void onRecordsLoaded(List<String> records) {
        // The adapter is assigned only in createAdapter, so records arriving before that are
        // dropped.
        if (adapter != null) {
            adapter.setRecords(records);
        }
    }

    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        adapter = new RbRecordAdapter(gameId == 1);

        return adapter;
    }

    @Override
    protected int getBackgroundResId() {
        // Game 1 and any id other than 2 fall through to 0.
        if (gameId == 1) {
            return 0;
        } else if (gameId == 2) {
            return R.drawable.cq_bg_set;
        }
        return 0;
    }

    @Override
    protected Observable<ListResponseWrapper<String>> getListObservable() {
        if (gameId == 1) {
            return ConfigClient.getInstance().rbCatRecord();
        } else {
            return ConfigClient.getInstance().dtGameRecord();
        }
    }
}
