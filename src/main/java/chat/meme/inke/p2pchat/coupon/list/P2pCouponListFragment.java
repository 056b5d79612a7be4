/*
 * Lists vouchers in a pull-to-refresh list and shows their rules in a dialog. The fragment owns a
 * P2pCouponListPresenter, and the adapter wraps that presenter's list directly.
 * presenter.loadCoupons refills the list and then calls onBusinessSuccess, which only sets the
 * empty view, stops the refresh spinner and tells the adapter to redraw. Loading starts in
 * onViewCreated and again on each pull-down, and load-more is switched off. The right title icon
 * opens a full-screen dialog whose text comes from a string resource.
 */
package chat.meme.inke.p2pchat.coupon.list;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voucher.Voucher;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.foundation.fragment.BaseTitleFragment;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class P2pCouponListFragment extends BaseTitleFragment implements BaseContract.BaseLifecycleListView<Voucher>{

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * Built during field initialization, so the presenter gets this fragment as its view before
     * any view exists. Its list is the one the adapter later shows.
     */
    private final P2pCouponListPresenter presenter = new P2pCouponListPresenter(this);

    /**
     * Stays null until onViewCreated, which is why onBusinessFailed checks it before reading the
     * item count.
     */
    private CouponAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coupon_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRightIconVisible(true);
        setTitleText(R.string.free_voucher_mine);
        setRightIconResource(R.drawable.cmn_btn_nav_information);
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);
        // Only one request fills the whole list, so there is no paging. Pull-down refresh is the
        // only trigger for presenter.loadCoupons after the first load.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadCoupons();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter's own list rather than a copy, so it shows whatever
        // loadCoupons put there. The change only becomes visible once notifyDataSetChanged runs in
        // onBusinessSuccess.
        adapter = new CouponAdapter(presenter.getBaseData());
        recyclerView.setAdapter(adapter);
        // First load. The result arrives later on the main thread through onBusinessSuccess or
        // onBusinessFailed.
        presenter.loadCoupons();
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onBusinessSuccess(List<Voucher> data) {
        // A null or empty list shows the empty view. The presenter passes its shared list here, so
        // this matches what the adapter draws.
        setEmptyViewVisible(data == null || data.isEmpty());
        refreshLayout.finishRefresh();
        adapter.notifyDataSetChanged();
    }

    private void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBusinessFailed(String errorMessage) {
        refreshLayout.finishRefresh();
        // On failure the list keeps what an earlier load put there, so the empty view appears only
        // if nothing has been loaded yet.
        if (adapter != null) {
            setEmptyViewVisible(adapter.getItemCount() == 0);
        }
    }

    /**
     * Binds one Voucher per row from the shared list. A null list counts as zero rows.
     */
    private static class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        private final ArrayList<Voucher> coupons;

        private CouponAdapter(ArrayList<Voucher> coupons) {
            this.coupons = coupons;
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            holder.bind(coupons.get(position));
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CouponViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_p2p_coupon, parent, false));
        }

        @Override
        public int getItemCount() {
            return coupons == null ? 0 : coupons.size();
        }

        static class CouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView titleText;
            private final TextView descText;
            private final TextView periodText;
            private final TextView useButton;
            private final ImageView icon;
            private final ImageView topBg;
            private final ImageView bottomBg;
            private final View dashLine;

            public CouponViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.item_coupon_title_tv);
                descText = itemView.findViewById(R.id.item_coupon_desc);
                periodText = itemView.findViewById(R.id.item_coupon_period_tv);
                useButton = itemView.findViewById(R.id.item_coupon_use_btn);
                icon = itemView.findViewById(R.id.item_coupon_iv);
                topBg = itemView.findViewById(R.id.item_coupon_top_bg);
                bottomBg = itemView.findViewById(R.id.item_coupon_bottom_bg);
                dashLine = itemView.findViewById(R.id.item_coupon_dash_line);
                useButton.setOnClickListener(this);
            }

            /**
             * Used by bind to switch every view of the row to the same enabled state at once, so a
             * used or expired voucher is marked on all of them.
             */
            private void setAllEnabled(boolean enabled) {
                titleText.setEnabled(enabled);
                descText.setEnabled(enabled);
                periodText.setEnabled(enabled);
                useButton.setEnabled(enabled);
                icon.setEnabled(enabled);
                topBg.setEnabled(enabled);
                bottomBg.setEnabled(enabled);
                dashLine.setEnabled(enabled);
            }

            public void bind(Voucher voucher) {
                // The same label, video for the special type and audio otherwise, is put into both
                // the title and the description strings.
                String type = voucher.isSpecialType() ?
                        itemView.getResources().getString(R.string.call_history_video) : itemView.getResources().getString(R.string.call_history_audio);
                titleText.setText(itemView.getResources().getString(R.string.free_voucher_detail_msg, type));
                descText.setText(itemView.getResources().getString(R.string.free_voucher_detail_time, type, String.valueOf(voucher.getDuration())));
                // The end time is multiplied by 1000 because formatTimestamp takes milliseconds;
                // for example, 1,700,000,000 becomes 1,700,000,000,000. The long literal keeps the
                // product from overflowing int.
                periodText.setText(formatString(R.string.free_voucher_detail_end_time, DateUtils2.formatTimestamp(voucher.getEndTime() * 1000L, "yyyy-MM-dd")));

                boolean used = voucher.isUsed();
                boolean expired = !voucher.isValid();
                // Zero means no end drawable. Only an unused, still-valid voucher gets the arrow
                // icon.
                int drawable = 0;
                // Used is checked first, so a voucher that is both used and invalid reads as used
                // rather than expired.
                if (used) {
                    useButton.setText(R.string.free_voucher_detail_used);
                } else {
                    useButton.setText(expired ? R.string.free_voucher_detail_expired : R.string.free_voucher_detail_unuse);
                    if (!expired) {
                        drawable = R.drawable.card_ic_next_flat;
                    }
                }
                // Set on every bind, so a recycled row that showed the arrow loses it when it is
                // bound to a used or expired voucher.
                useButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                // The row is enabled only when the voucher is neither used nor expired.
                setAllEnabled(!(used || expired));
            }

            private String formatString(int id, Object... args) {
                return itemView.getResources().getString(id, args);
            }

            @Override
            public void onClick(View v) {
                // bind disables the button for used or expired vouchers, so only usable rows reach
                // this. No voucher data is passed along.
                IntentUtil.openP2PList(itemView.getContext(), null, -1L, -1L);

            }
        }
    }

    /**
     * Reassigned each time the dialog opens, so it always points at the text view of the most
     * recent dialog.
     */
    private TextView ruleTextView;

    @Override
    protected void onRightIconClick(View view) {
        super.onRightIconClick(view);
        showRuleDialog();
    }

    private void showRuleDialog() {
        // Any exception while building or showing the dialog, such as a null context after the
        // fragment detaches, is caught and only printed.
        try {
            final Dialog dialog = new Dialog(getContext(), R.style.FullScreen_Dialog);

            dialog.setContentView(R.layout.dialog_common_rule);

            View ruleDialogClose = dialog.findViewById(R.id.common_rule_dialog_close);
            ruleDialogClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            ruleTextView = dialog.findViewById(R.id.common_rule_tv);

            dialog.show();

            // The text is set after show. setRuleText skips a null text view or empty text, so the
            // layout's own text stays in those cases.
            setRuleText(getString(R.string.free_voucher_description));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRuleText(String ruleText) {
        if (ruleTextView != null && !TextUtils.isEmpty(ruleText)) {
            ruleTextView.setText(ruleText);
        }
    }
}
