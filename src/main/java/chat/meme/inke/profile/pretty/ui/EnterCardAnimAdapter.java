/*
 * Lists the user's entry card backgrounds, with an expiry line and an on/off toggle for each
 * background the user owns. setData replaces the rows, the selected id and the ownership map keyed
 * by background id, and bind reads all three for each row. Row actions go to the
 * OnEnterAdapterListener: tapping the image passes a PurchaseItem built from the row, and flipping
 * the toggle passes the id and its new state. updateSelection is called after the server accepts a
 * switch, to move the drawn selection.
 */
package chat.meme.inke.profile.pretty.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.click.ThrottledClickListener;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import shop.purchase.PurchaseItem;

public class EnterCardAnimAdapter extends RecyclerView.Adapter<EnterCardAnimAdapter.EnterViewHolder> {
    /**
     * Rows in display order; setData replaces them as a whole.
     */
    private List<PrettyPreLoadData.BackgroundData> items = new ArrayList<>();
    private OnEnterAdapterListener listener;
    /**
     * Id whose toggle is drawn on: -1 until setData, the switched-on id after a successful switch
     * on, and 0 after a switch off.
     */
    private int selectedId = -1;
    /**
     * Ownership records keyed by background id. bind requires this map, and setData sets it
     * together with the rows, so no row binds before it exists.
     */
    private LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> useDataMap;

    public void setData(List<PrettyPreLoadData.BackgroundData> newlist, int selectedId, LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> usedMap) {
        // items starts non-null, so the usual path clears and refills the same list object.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        this.selectedId = selectedId;
        items.addAll(newlist);
        useDataMap = usedMap;
        notifyDataSetChanged();
    }

    /**
     * update selected
     *
     * @param selectedId
     * @param selected
     */
    public void updateSelection(int selectedId, boolean selected) {
        // After a switch on, only the row of the previous selection is rebound, so its toggle
        // turns off; the toggled row is not rebound here. A switch off sets the selection to 0 and
        // rebinds nothing. If the loop throws, the whole list is redrawn instead.
        final int oldSelectedId = this.selectedId;
        if (selected) {
            this.selectedId = selectedId;
        } else {
            this.selectedId = 0;
        }
        try {
            if (selected) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    PrettyPreLoadData.BackgroundData data = items.get(i);
                    if (data != null && data.id == oldSelectedId) {
                        notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception e) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public EnterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pretty_card_enter, parent, false);
        return new EnterViewHolder(view);
    }

    public void setListener(OnEnterAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EnterViewHolder holder, int position) {
        holder.bind(position);
    }

    public class EnterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_pretty_label_view)
        TextView labelView;
        @BindView(R.id.item_pretty_title_view)
        TextView titleView;
        @BindView(R.id.item_pretty_time_view)
        TextView timeView;
        @BindView(R.id.item_pretty_use_view)
        TextView useView;
        @BindView(R.id.item_pretty_pic_view)
        MeMeDraweeView meMeDraweeView;
        @BindView(R.id.item_pretty_toggle)
        CustomToggleView mToggleView;
        @BindView(R.id.item_pretty_tag_tv)
        TextView tagTv;

        public EnterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * bind data
         *
         * @param position
         */
        public void bind(int position) {
            final PrettyPreLoadData.BackgroundData data = items.get(position);
            final PurchaseItem item = new PurchaseItem();

            // The listener is detached before the toggle state is restored, so a recycled holder's
            // previous callback cannot fire for this row.
            mToggleView.setOnToggleChanged(null);

            labelView.setVisibility(View.GONE);
            titleView.setText(data.getLocalizedDescription3());
            // A key present in useDataMap marks the background as owned. A present key with a null
            // record still shows the toggle but sets no time text.
            PrettyCanUseResponse.PrettyUseData noticeData = useDataMap.get(data.id);
            if (useDataMap.containsKey(data.id)) {
                if (noticeData != null) {
                    if (noticeData.isForever()) {
                        timeView.setText(R.string.medal_permanent);
                    } else {
                        // endTime is in seconds and is scaled to milliseconds before formatting;
                        // 90 becomes 90000.
                        String timeStr = DateUtils2.formatTimestampIfSet(noticeData.endTime * 1000L, "yyyy/MM/dd");
                        Context appContext = BaseApplication.getAppContext();
                        timeView.setText(appContext.getString(R.string.dressup_time, timeStr));
                    }
                }
                timeView.setVisibility(View.VISIBLE);
                useView.setVisibility(View.INVISIBLE);

                mToggleView.setVisibility(View.VISIBLE);
                mToggleView.setToggleOn(selectedId == data.id);
            } else {
                timeView.setVisibility(View.GONE);
                useView.setVisibility(View.GONE);
                useView.setText(R.string.dressup_status_unavailable);
                useView.setEnabled(false);
                useView.setSelected(false);
                mToggleView.setVisibility(View.GONE);
                mToggleView.setToggleOn(false);
            }
            // PurchaseItem passed on an image tap. It carries this row's description, expiry text
            // and picture, with fixed values in the remaining shop fields.
            item.shopType = 2;
            item.buyId = 0;
            item.desc = data.description;

            if (noticeData != null) {
                if (noticeData.isForever()) {
                    item.time = BaseApplication.getAppContext().getString(R.string.medal_permanent);
                } else {
                    String timeStr = DateUtils2.formatTimestampIfSet(noticeData.endTime * 1000L, "yyyy/MM/dd");
                    Context appContext = BaseApplication.getAppContext();
                    item.time = appContext.getString(R.string.dressup_time, timeStr);
                }
            }

            item.isUse = false;
            item.mcoin = -10;
            item.mtag = "";
            item.tag = "";
            item.orderId = "";

            // pic1 is preferred and marks the item as a screen picture; pic2 is used only when
            // pic1 is empty. With both empty, no image is loaded and item.pic stays unset.
            if (!TextUtils.isEmpty(data.pic1)) {
                ImageLoader.with(meMeDraweeView).load(data.pic1);
                item.pic = data.pic1;
                item.isScreen = true;
            } else if (!TextUtils.isEmpty(data.pic2)) {
                ImageLoader.with(meMeDraweeView).load(data.pic2);

                item.pic = data.pic2;
                item.isScreen = false;
            }
            meMeDraweeView.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClickEnterCardBackground(item);
                    }
                }
            }));
            // Each toggle flip reports the id and new state, then logs an effect_click event with
            // the id as text, whether or not a listener is set.
            mToggleView.setOnToggleChanged(new CustomToggleView.OnToggleChangedListener() {
                @Override
                public void onToggleChanged(boolean isOn) {
                    if (listener != null) {
                        listener.onClickUseToChange(data.id, isOn);
                    }
                    AnalyticsTracker.trackBasicEvent("effect_click", 0L, 0L, String.valueOf(data.id), "", 0L, "");
                }
            });
            // The tag is shown only when labelDesc is set and getTag2 yields non-empty text.
            if (data.labelDesc == null) {
                tagTv.setVisibility(View.GONE);
            } else {
                String tag = data.getTag2();
                if (TextUtils.isEmpty(tag)) {
                    tagTv.setVisibility(View.GONE);
                } else {
                    tagTv.setVisibility(View.VISIBLE);
                    tagTv.setText(tag);
                }
            }
        }
    }

}
