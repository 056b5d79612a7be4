/*
 * Shows the number guess history page inside the shared record fragment. The base loads the list
 * from numberGuessRecord and hands it to onRecordsLoaded, which fills the adapter built by
 * createAdapter; records that arrive before the adapter exists are dropped.
 */
package chat.meme.inke.game.cocos_game.number_guess.setting;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.chika.live.R;

import java.util.List;

import rx.Observable;

public class NgRecordFragment extends BaseBetRecordFragment<List<String>> {

  private NgRecordAdapter adapter;

  @Override
  protected void onRecordsLoaded(List<List<String>> list) {
    if (adapter != null) {
      adapter.setRecords(list);
    }
  }

  @Override
  protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
    adapter = new NgRecordAdapter();
    return adapter;
  }

  @Override
  protected int getBackgroundResId() {
    return R.drawable.dice_bg_set_history;
  }

  @Override
  protected Observable<ListResponseWrapper<List<String>>> getListObservable() {
    return ConfigClient.getInstance().numberGuessRecord();
  }
}
