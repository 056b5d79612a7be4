/*
 * Lists payment methods as icon cells taken from payWays. An entry whose payWay is "more" becomes
 * a "more" cell that calls onClickMorePay. Any other entry shows its icon, and it is highlighted
 * with a badge when its payWay equals the currently shown payInfo's payWay. Tapping a normal entry
 * passes that entry's holder to onSelectPayWay.
 */
package chat.meme.inke.live.live_pay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.List;

/**
 * 支付界面的支付方式列表
 */
public class LiveInnerPayWayAdapter extends RecyclerView.Adapter {
    /**
     * Written with its full name because the nested PayWayHolder class below hides the package
     * class of the same name.
     */
    private chat.meme.inke.live.live_pay.PayWayHolder payInfo;
    private List<LiveInnerPayWayModel> payWays;
    private OnLiveInnerPayListener payListener;


    private final static int TYPE_MORE = 1;
    private final static int TYPE_NORMAL = 2;


    @Override
    public int getItemCount() {
        return payWays == null ? 0 : payWays.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MORE) {
            PayWayMoreHolder viewHolder = (PayWayMoreHolder) holder;
            viewHolder.bind(position);
        } else {
            PayWayHolder payWayHolder = (PayWayHolder) holder;
            payWayHolder.bind(position);
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            return new PayWayMoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_inner_pay_way_more_view, parent, false));
        }

        return new PayWayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_inenr_pay_way_view, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView only asks for positions below getItemCount, so payWays is non-null here.
        LiveInnerPayWayModel liveInnerPayWayModel = payWays.get(position);
        if (TextUtils.equals(liveInnerPayWayModel.payWay, "more")) {
            return TYPE_MORE;
        }
        return TYPE_NORMAL;
    }

    public void setPayInfo(chat.meme.inke.live.live_pay.PayWayHolder payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayWays(List<LiveInnerPayWayModel> payWays) {
        this.payWays = payWays;
    }

    public void setPayListener(OnLiveInnerPayListener payListener) {
        this.payListener = payListener;
    }

    public class PayWayHolder extends RecyclerView.ViewHolder {
        ImageView selectLineView;
        ImageView badgeView;
        MeMeDraweeView iconView;

        public PayWayHolder(@NonNull View itemView) {
            super(itemView);

            selectLineView = (ImageView) itemView.findViewById(R.id.item_pay_way_select_line_view);
            badgeView = (ImageView) itemView.findViewById(R.id.item_pay_way_select_badge_view);
            iconView = (MeMeDraweeView) itemView.findViewById(R.id.item_pay_way_icon_view);
        }

        public void bind(int index) {
            LiveInnerPayWayModel liveInnerPayWayModel = payWays.get(index);
            // Only one pay way is marked, the one whose key matches payInfo; with no payInfo, no
            // cell is highlighted.
            if (payInfo != null && TextUtils.equals(payInfo.payWay, liveInnerPayWayModel.payWay)) {
                selectLineView.setBackgroundResource(R.drawable.bg_item_pay_way_line_selected);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                selectLineView.setBackgroundResource(R.drawable.bg_item_pay_way_line);
                badgeView.setVisibility(View.GONE);
            }

            ImageLoader.with(iconView).load(liveInnerPayWayModel.iconUrl);
            // A new listener is set on each bind so that it captures the model now at this
            // position, not one from a recycled binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        // Passes the model's holder, which stays null unless setHolder was called
                        // on it.
                        payListener.onSelectPayWay(liveInnerPayWayModel.holder);
                    }
                }
            });
        }
    }

    public class PayWayMoreHolder extends RecyclerView.ViewHolder {


        TextView titleView;
        ImageView iconView;

        public PayWayMoreHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_pay_way_more_txt_view);
            iconView = (ImageView) itemView.findViewById(R.id.item_pay_way_more_icon_view);
        }

        /**
         * The position is not used; every "more" cell behaves the same.
         */
        public void bind(int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.onClickMorePay();
                    }
                }
            });
        }
    }
}
