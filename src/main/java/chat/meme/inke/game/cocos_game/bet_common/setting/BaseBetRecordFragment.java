/*
 * Lists bet records for one game in a RecyclerView that must be the layout's root view. Subclasses
 * provide the request observable, the adapter, a background and the handling of loaded records.
 * Loading runs once the view exists and again on each RefreshEvent posted to EventBus. Each load
 * cancels the previous request, and destroying the view both unregisters from EventBus and cancels
 * the request.
 */
package chat.meme.inke.game.cocos_game.bet_common.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scheduler.Schedulers;
import chat.meme.inke.network.response.DataList;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import app.util2.DisplayUtil;

import app.model.RefreshEvent;

public abstract class BaseBetRecordFragment<Record> extends Fragment {

    /**
     * Read from the "game_id" argument in onCreate; it stays 0 when no arguments were set.
     */
    protected int gameId;

    protected Subscription subscription;

    protected abstract void onRecordsLoaded(List<Record> recordList);
    protected abstract Observable<ListResponseWrapper<Record>> getListObservable();
    protected abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter();
    @DrawableRes
    protected abstract int getBackgroundResId();

    /**
     * Builds the arguments that onCreate reads, so the key here must match the one read there.
     */
    public static Bundle createArguments(int gameId) {
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        return bundle;
    }

    private void cancelSubscription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Cancelling first means only the newest request can deliver records, so an older response
     * that arrives late is dropped.
     */
    protected void loadRecords() {
        cancelSubscription();

        final Observable<ListResponseWrapper<Record>> observable = getListObservable();
        // A subclass may return null to skip loading; by then the previous request has already
        // been cancelled.
        if (observable == null) return;

        subscription = observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<Record>("latestBetGameInfoList") {
                    @Override
                    public void onResponseSucceed(ListResponseWrapper<Record> listResponseWrapper) {
                        super.onResponseSucceed(listResponseWrapper);
                        DataList<Record> dataList = listResponseWrapper.getData();
                        // The superclass handler runs first; a reply whose data is null never
                        // reaches onRecordsLoaded.
                        if (dataList != null) {
                            onRecordsLoaded(dataList.list);
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            gameId = arguments.getInt("game_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers when the view is created, guarded so that re-creating the view does not
        // register twice; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_bet_record, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling here stops a pending request from calling onRecordsLoaded after the view is
        // gone.
        cancelSubscription();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        loadRecords();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This cast requires the layout root to be a RecyclerView.
        final RecyclerView recyclerView = (RecyclerView) view;

        // A value of -1 means keep the layout's own background.
        if (getBackgroundResId() != -1) {
            view.setBackgroundResource(getBackgroundResId());
        }

        // Margins are converted from dp to pixels. hasItemStyle is true only at position 0, so
        // only the first row gets an item style, with 8dp on top and 6dp on the bottom.
        final int topMargin = DisplayUtil.dpToPx(8f);
        final int bottomMargin = DisplayUtil.dpToPx(6f);
        final int start = 0;

        final DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        builder
                .setSizeDp(6)
                .setColor(Color.TRANSPARENT)
                .setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
                    @Override
                    public DividerDecoration.ItemStyle getItemStyle(int position) {
                        final DividerDecoration.ItemStyle itemStyle = new DividerDecoration.ItemStyle();
                        itemStyle.setTop(topMargin);
                        itemStyle.setBottom(bottomMargin);
                        return itemStyle;
                    }

                    @Override
                    public boolean hasItemStyle(int position) {
                        return position == start;
                    }
                });

        recyclerView.addItemDecoration(builder.build());

        // Records are loaded only after the adapter and layout manager are attached.
        recyclerView.setAdapter(createAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loadRecords();
    }
}
