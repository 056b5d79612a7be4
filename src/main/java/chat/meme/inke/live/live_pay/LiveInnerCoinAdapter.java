/*
 * Shows the packages of one payment way (payInfo) as purchase cells, at most six of them. When the
 * gateway has six or more packages, the sixth cell becomes a "more" cell that calls
 * onClickMorePay. Each coin cell shows a price, an optional hot or new-user label, a coin amount
 * and a reward text, all taken from the package's bundle and attributes. Tapping a coin cell
 * starts payment through payInfo and reports the gateway name to the listener. getItemViewType
 * relies on visibleCount, which only getItemCount sets.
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

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import org.json.JSONObject;

/**
 * 直播间充值列表适配器
 */
public class LiveInnerCoinAdapter extends RecyclerView.Adapter {
    private final static int TYPE_MORE = 2;
    private final static int TYPE_COIN = 1;


    private PayWayHolder payInfo;
    private OnLiveInnerPayListener payListener;
    /**
     * Number of cells last reported by getItemCount, cached for getItemViewType.
     */
    private int visibleCount;

    @Override
    public int getItemCount() {
        if (payInfo == null || payInfo.gatewayInfo == null || payInfo.gatewayInfo.packages == null){
            visibleCount = 0;
            return 0;
        }

        int count = payInfo.gatewayInfo.packages.size();
        // For example, 9 packages give 6 cells: positions 0 to 4 are coins and 5 is "more".
        // Exactly 6 packages also give 5 coins plus "more", so the sixth package is not shown. 5
        // packages give 5 coins and no "more" cell.
        if (count >= 6){
            visibleCount = 6;
            return 6;
        }

        visibleCount = count;
        return count;
    }

    // 最多展示6项，满6项时最后一个为more 样式
    @Override
    public int getItemViewType(int position) {
        if (visibleCount >= 6){
            if (position < visibleCount - 1){
                return TYPE_COIN;
            }
            return TYPE_MORE;
        }
        return TYPE_COIN;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The "more" cell binds no data; its click handler is set in its constructor.
        if (getItemViewType(position) == TYPE_COIN){
            ((CoinViewHolder)holder).bind(payInfo.gatewayInfo.packages.get(position));
        }
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_COIN){
            return new CoinViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_inner_charge_list,parent,false)
            );
        }

        return new MoreViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_more, parent, false)
        );
    }

    private class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public ImageView backgroundView;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = (ImageView) itemView.findViewById(R.id.background_view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (payListener != null){
                payListener.onClickMorePay();
            }
        }
    }

    private class CoinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView coinView;
        private final TextView priceView;
        private final TextView rewardView;
        private final TextView hotView;
        public ImageView backgroundView;

        /**
         * Package from the last bind, kept so that onClick pays for what the cell currently shows.
         */
        GetProductResponse.GatewaysPackage gatewaysPackage;


        public CoinViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            coinView = (TextView) itemView.findViewById(R.id.item_charge_coin);
            priceView = (TextView) itemView.findViewById(R.id.item_charge_price);
            rewardView = (TextView) itemView.findViewById(R.id.item_charge_reward);
            hotView = (TextView) itemView.findViewById(R.id.item_charge_hot);
            backgroundView = (ImageView) itemView.findViewById(R.id.background_view);
        }

        /**
         * Every branch below writes to views that may have been recycled, so each visible field
         * must be set or hidden here.
         */
        public void bind(GetProductResponse.GatewaysPackage gatewaysPackage) {
            // 记录对象
            this.gatewaysPackage = gatewaysPackage;

            // 兼容google play价格展示
            if (gatewaysPackage.getCurrencyDisplay() == null && "googleplayiab".equals(payInfo.payWay)){
                // For Google Play with no currency display, only the amount is shown; otherwise
                // the text is "currency amount", e.g. "USD 0.99".
                priceView.setText(gatewaysPackage.amount);
            }
            else{
                priceView.setText(String.format("%s %s", gatewaysPackage.getCurrencyDisplay(), gatewaysPackage.amount));
            }

            // 显示hot热区展示
            if (gatewaysPackage.attributes.containsKey("hot_desc")){
                hotView.setText(R.string.recharge_label);
                hotView.setVisibility(View.VISIBLE);
                hotView.setBackgroundResource(R.drawable.bg_leftbottom_righttop_4dp_brand);
            }
            else if(gatewaysPackage.attributes.containsKey("new_desc")){
                hotView.setText(R.string.recharge_newuser);
                hotView.setVisibility(View.VISIBLE);
                hotView.setBackgroundResource(R.drawable.bg_leftbottom_righttop_4dp_9842e2);
            }
            else{
                hotView.setVisibility(View.GONE);
            }

            // 自定义界面设置
            if (gatewaysPackage.attributes.containsKey("line1")){
                try {
                    if (gatewaysPackage.bundle.containsKey("DIAMOND")){
                        coinView.setText(
                                CommonUtils.formatLong(Long.valueOf((String) gatewaysPackage.bundle.get("DIAMOND")))
                        );
                    }

                    // With no line1 value this returns early and leaves rewardView unchanged.
                    if (gatewaysPackage.attributes.get("line1") == null || gatewaysPackage.attributes.get("line1").isEmpty()){
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(gatewaysPackage.attributes.get("line1").get(0));
                    String appLanguage = LocaleHelper.getAppLanguage();
                    if (TextUtils.isEmpty(jsonObject.optString(appLanguage))){
                        appLanguage = "en";
                    }
                    rewardView.setText(jsonObject.optString(appLanguage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 默认版本的奖励
            else if (gatewaysPackage.attributes.containsKey("base_mcoin")){
                coinView.setText(CommonUtils.formatLong(Long.valueOf(gatewaysPackage.attributes.get("base_mcoin").get(0))));
                rewardView.setText("+"+gatewaysPackage.attributes.get("bonus_mcoin").get(0));
            }
            // 默认版本
            else{
                if (gatewaysPackage.bundle.containsKey("DIAMOND")){
                    coinView.setText(
                            CommonUtils.formatLong(Long.valueOf((String) gatewaysPackage.bundle.get("DIAMOND")))
                    );
                }
                // The plain default shows no reward text.
                rewardView.setText(null);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                // Payment starts first, then the listener learns the gateway name; an exception in
                // either is printed and not rethrown.
                payInfo.startPayment(gatewaysPackage);
                if (payListener != null) {
                    payListener.onClickPay(gatewaysPackage.gateway_name);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setPayListener(OnLiveInnerPayListener payListener) {
        this.payListener = payListener;
    }

    public void setPayInfo(PayWayHolder payInfo) {
        this.payInfo = payInfo;
    }
}
