/*
 * Shows cricket round history in a list padded with blank rows to fill its visible height.
 * onViewCreated sets up the list, measures it once after layout, shows a blank page and then
 * starts loading. onRecordsLoaded pads a record list and passes it to the adapter that
 * createAdapter stored. Records come from the ConfigClient cricketRecord request supplied by
 * getListObservable.
 */
package chat.meme.inke.game.cocos_game.cricket.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class CricketRecordFragment extends BaseBetRecordFragment<String> {

    private CricketRecordAdapter adapter;

    /**
     * Measured list height in pixels, 0 until the first global layout.
     */
    private int listHeight;
    private int itemSize;

    @Override
    protected void onRecordsLoaded(List<String> records) {
        // Nothing is shown until createAdapter has stored the adapter.
        if (adapter != null) {
            int recordCount = records == null ? 0 : records.size();
            int pageSize = 6;
            // With a height of 400 px and rows of 75 px, pageSize is 5, so 2 records get 3 null
            // rows appended; before the height is known, 6 rows are used.
            if (listHeight > 0) {
                pageSize = listHeight / itemSize;
            }
            // pad with empty rows so the list fills its visible height
            if (recordCount < pageSize) {
                int diff = pageSize - recordCount;
                if (records == null) {
                    records = new ArrayList<>();
                }
                for (int i = 0; i < diff; i++) {
                    records.add(null);
                }
            }
            adapter.setRecords(records);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_cricket_bet_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Row height used to work out how many rows fit; it is set before onRecordsLoaded can
        // divide by it.
        itemSize = DisplayUtil.dpToPx(25.0F);
        final RecyclerView recyclerView = view.findViewById(R.id.cricket_record_rv);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        builder.setSizeDp(1)
                .setDrawLastDivider(false)
                .setColor(0x28CDE5FF);

        // Reads the height once after the first layout pass, then removes itself so later layouts
        // do not fire it again.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listHeight = recyclerView.getHeight();
            }
        });
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setAdapter(createAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // Fills the list with the default number of blank rows while the request is pending.
        onRecordsLoaded(null);
        loadRecords();
    }


    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // Keeps a reference so onRecordsLoaded can feed records to the same adapter.
        return adapter = new CricketRecordAdapter();
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.dice_bg_set_history;
    }

    @Override
    protected Observable<ListResponseWrapper<String>> getListObservable() {
        return ConfigClient.getInstance().cricketRecord();
    }
}
