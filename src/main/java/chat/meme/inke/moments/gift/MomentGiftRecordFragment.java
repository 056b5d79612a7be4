/*
 * Shows the gift records of one moment in a paged list and prepends gifts the current user sends
 * while the page is open. The arguments built by newInstance are read in onInitialize, and
 * initView needs those values, so onInitialize has to run first. initView creates the presenter,
 * gives it the optional gift bundle, wraps the presenter's own list in the adapter and requests
 * the first page. Each load-more asks the presenter for the next page, and the presenter answers
 * through onBusinessSuccess or onBusinessFailed. A GiftItemEntry delivered on the main thread is
 * turned into a record and inserted at the top of that same shared list.
 */
package chat.meme.inke.moments.gift;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.notification.MomentGiftBundle;
import chat.meme.inke.moments.gift.model.IOfflineGiftRecord;
import chat.meme.inke.moments.gift.model.MomentGift;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.gift.item.GiftItemEntry;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态送礼物记录
 */
public class MomentGiftRecordFragment extends BaseRefreshListFragment implements BaseContract.BaseLifecycleListView<IOfflineGiftRecord>, OnLoadMoreListener {

    /**
     * Id of the moment whose records are listed; passed unchanged on every load call, both the
     * first one and each load-more.
     */
    private long moment_id;
    private OfflineGiftRecordPresenter mPresenter;
    private RecordAdapter mAdapter;
    /**
     * Optional gift just sent, described by the notification; the presenter puts it at the top of
     * the first page, highlighted.
     */
    private MomentGiftBundle giftBundle;

    /**
     * The keys written here must match the ones read in onInitialize. A null giftBundle is simply
     * not stored, so it reads back as null.
     */
    public static MomentGiftRecordFragment newInstance(long momentId, MomentGiftBundle giftBundle) {
        Bundle bundle = new Bundle();
        bundle.putLong("moment_id", momentId);
        if (null != giftBundle)
            bundle.putParcelable("gift_bundle", giftBundle);
        MomentGiftRecordFragment recordFragment = new MomentGiftRecordFragment();
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    /**
     * Besides showing the empty tip, this hides the list root and turns load-more off, so no more
     * pages are requested after an empty result.
     */
    private void showEmptyState() {
        showEmptyView();
        if (getEmptyRootPanel() != null && getEmptyTipsText() != null) {
            getEmptyTipsText().setText(R.string.gift_offline_video_norecord);
        }
        getRefreshRootLayout().setVisibility(View.GONE);
        getRefreshLayout().setEnableLoadMore(false);
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is off because the presenter only moves forward through pages by offset
        // and has no way to start over.
        getRefreshLayout().setEnableRefresh(false);
        getRefreshLayout().setEnableLoadMore(true);
        getRefreshLayout().setOnLoadMoreListener(this);
        mPresenter = new OfflineGiftRecordPresenter(this);
        mPresenter.setGiftBundle(giftBundle);
        // The adapter holds the presenter's list itself, not a copy, so anything the presenter
        // appends appears once notified.
        mAdapter = new RecordAdapter(mPresenter.getBaseData());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(mAdapter);

        // 数据加载
        mPresenter.loadRecords(moment_id);
    }

    /**
     * The presenter also reports "no more data" through this method, so its only job is to stop
     * the load-more spinner. The null check covers callbacks that arrive after the view is gone.
     */
    @Override
    public void onBusinessFailed(String failedMsg) {
        if (getRefreshLayout() == null) {
            return;
        }

        getRefreshLayout().finishLoadMore();
    }

    /**
     * Builds a record for a gift sent from this screen, using the sender's own profile, and puts
     * it first in the list without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGift(GiftItemEntry itemEntry) {
        if (itemEntry == null || itemEntry.gift == null)
            return;
        // If an empty result hid the list earlier, the list is shown again so this first gift is
        // visible.
        if (getRefreshRootLayout().getVisibility() != View.VISIBLE) {
            getRefreshRootLayout().setVisibility(View.VISIBLE);
            showListView();
        }

        IGiftItem giftItem = itemEntry.gift;
        MomentGift gift = new MomentGift();
        gift.setGiftId(giftItem.getId());
        gift.setGiftIcon(giftItem.getMsgUrl());
        gift.setCount(itemEntry.itemCount);
        gift.setGiftName(giftItem.getTitle());
        gift.setNick(PersonalInfoHandler.getUserInfo().getNickName());
        gift.setPortrait(PersonalInfoHandler.getUserInfo().getPortraitUrl());
        gift.setUid(UserManager.getUid());
        // mAdapter is null until initView has run, so events that arrive earlier are dropped.
        if (mAdapter != null)
            mAdapter.addRecord(gift);
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            moment_id = args.getLong("moment_id");
            giftBundle = args.getParcelable("gift_bundle");
        }
    }

    /**
     * data is the presenter's whole accumulated list, not just the newest page, so an empty list
     * means there are no records at all.
     */
    @Override
    public void onBusinessSuccess(List<IOfflineGiftRecord> data) {
        if (getRefreshLayout() == null) {
            return;
        }

        getRefreshLayout().finishLoadMore();


        if (data == null || data.isEmpty()) {
            showEmptyState();
        } else {
            // A full refresh is used because the list can grow at the front (local gift) as well
            // as at the end (new page).
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.loadRecords(moment_id);
    }

    private static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
        private List<IOfflineGiftRecord> records;

        RecordAdapter(List<IOfflineGiftRecord> l) {
            records = l;
        }

        /**
         * Inserts at index 0 so the newest gift comes first. Any exception from the insert is only
         * logged, and no refresh happens in that case.
         */
        public void addRecord(IOfflineGiftRecord record) {
            if (record == null)
                return;
            try {
                records.add(0, record);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            holder.bind(records.get(position));
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offline_gift_record, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return records == null ? 0 : records.size();
        }


        private static class RecordViewHolder extends RecyclerView.ViewHolder {

            private final MeMeDraweeView avatar;
            private final TextView infoText;
            private final TextView nickText;
            private final MeMeDraweeView thumb;

            public RecordViewHolder(View itemView) {
                super(itemView);

                avatar = (MeMeDraweeView) itemView.findViewById(R.id.offline_gift_user_iv);
                infoText = (TextView) itemView.findViewById(R.id.offline_gift_info_tv);
                nickText = (TextView) itemView.findViewById(R.id.offline_gift_nick_tv);
                thumb = (MeMeDraweeView) itemView.findViewById(R.id.offline_gift_thumb);
            }

            @SuppressLint("SetTextI18n")
            public void bind(final IOfflineGiftRecord record) {
                if (record == null) {
                    return;
                }

                // The presenter sets the highlight flag only on the local gift of the first page.
                // The colour is removed after 3000 ms, and the flag is cleared below so later
                // rebinds do not flash again. The else branch clears any background left on a
                // recycled view.
                if (record.isNeedHighlight()) {
                    itemView.setBackgroundColor(itemView.getResources().getColor(R.color.background_color_component_2));
                    itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (itemView != null) {
                                itemView.setBackground(null);
                            }
                        }
                    }, 3000);
                } else {
                    itemView.setBackground(null);
                }
                record.setNeedHighlight(false);


                // The format string gets the gift name and the count, which is passed as a string.
                infoText.setText(itemView.getResources().getString(R.string.gift_offline_moment_send,
                        record.getGiftName(), String.valueOf(record.getCount())));

                nickText.setText(record.getNick());
                ImageLoader.with(avatar).load(record.getPortraitUrl());
                ImageLoader.with(thumb).load(record.getGiftIcon());

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping your own avatar does nothing; any other uid opens that user's
                        // profile.
                        if (record.getUid() == UserManager.getUid())
                            return;
                        GeneralUserInfoActivity.start(itemView.getContext(), record.getUid());
                    }
                });

            }
        }
    }
}
