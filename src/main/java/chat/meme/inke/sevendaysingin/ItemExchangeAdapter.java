/*
 * Lists exchangeable welfare items in a RecyclerView and runs the exchange for each one. The owner
 * calls setData with the items and the user's score. Each ItemViewHolder.bind styles its button
 * from that score and the item's stock. A click either hands a balance-paid item to
 * ExchangeCallBack or sends an exchange request through a UserTaskPresenter kept by that holder.
 * The presenter reports back to the same holder, which shows a toast, may zero the item's stock
 * through markSoldOut, and on success passes the new score and count to the callback and posts an
 * IntHolderN event.
 */
package chat.meme.inke.sevendaysingin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.operate_activity.user_task.UserTaskBusinessContract;
import chat.meme.inke.operate_activity.user_task.UserTaskPresenter;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq;
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp;
import chat.meme.inke.shop.bean.WelfareInfo;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.IntentUtil;

import com.chika.live.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.click.ThrottledClickListener;
import app.model.IntHolderN;
import com.facebook.drawee.controller.BaseControllerListener;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list. setData copies the caller's elements into it, so the DTO objects are
     * shared with the caller and markSoldOut changes them in place.
     */
    private List<WelfareInfo.ListDTO.WekfareDTO> items;
    private Context context;
    /**
     * Score that bind and onClick compare with each item's needNum. Only setData changes it;
     * updateUserScore passes the new score out but does not store it here.
     */
    private int userScore;
    /**
     * Receives balance-paid exchanges and post-exchange score updates. Every use checks for null,
     * so it may be left unset.
     */
    private ExchangeCallBack callBack;

    public ItemExchangeAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public void setData(List<WelfareInfo.ListDTO.WekfareDTO> items, int userScore) {
        // The score is stored before the null check, so a null list updates the score but keeps
        // the old rows and does not refresh them.
        this.userScore = userScore;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Sets totalCount to 0 on the first item whose id matches and redraws the whole list, so that
     * row's button shows the sold-out state. An unknown id changes nothing.
     */
    public void markSoldOut(int id){
        if(items!=null&&items.size()>0) {
            for(int i=0;i<items.size();i++){
                if(items.get(i).id == id){
                    items.get(i).totalCount = 0;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WelfareInfo.ListDTO.WekfareDTO item = items.get(position);
        ((ItemViewHolder) holder).bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the row RecyclerView layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_usertask_exchange_child, parent, false);
        return new ItemViewHolder(view);
    }

    public void setExchangeCallBack(ExchangeCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * One row. It binds a single item and also serves as the view for its own presenter, so
     * exchange results arrive back in this holder.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements UserTaskBusinessContract.UserTaskBusinessView, View.OnClickListener {
        private View tipSoldOut;
        private TextView tipText;
        private MeMeDraweeView itemImage;
        private TextView descExchange;
        private final View descExchangeIcon;
        private TextView descText;
        private TextView exchangeBtn;
        /**
         * The item currently bound. It is replaced on every bind, so a recycled holder may show
         * another item by the time a request it sent completes.
         */
        WelfareInfo.ListDTO.WekfareDTO welfare;
        /**
         * The item the last exchange request was sent for. The result callbacks read this field
         * rather than welfare.
         */
        WelfareInfo.ListDTO.WekfareDTO exchangeWelfare;
        UserTaskBusinessContract.IUserTask presenter;
        Dialog dialog;

        public ItemViewHolder(View itemView) {
            super(itemView);
            exchangeBtn = (TextView) itemView.findViewById(R.id.exchage_btn);
            descExchange = (TextView) itemView.findViewById(R.id.desc_exchange);
            descExchangeIcon =itemView.findViewById(R.id.desc_exchange_iv);
            descText = (TextView) itemView.findViewById(R.id.desc_tv);
            tipText = (TextView) itemView.findViewById(R.id.tip_tv);
            itemImage = (MeMeDraweeView) itemView.findViewById(R.id.item_img);
            tipSoldOut = itemView.findViewById(R.id.tip_sold_out);
        }

        public void bind(WelfareInfo.ListDTO.WekfareDTO welfare) {
            this.welfare = welfare;
            if (TextUtils.isEmpty(welfare.tip)) {
                tipText.setVisibility(View.GONE);
            } else {
                tipText.setVisibility(View.VISIBLE);
            }
            exchangeBtn.setOnClickListener(new ThrottledClickListener(this));
            // The button gets the greyed look when the item is out of stock or, for any type but
            // 5, the score is below needNum. For example, needNum 100, userScore 80, totalCount 3
            // and prizeType 2 grey it with the sold-out tip hidden. A type 5 item is not held back
            // by score, because its cost is checked against the balance on click.
            if (welfare.totalCount <= 0||(5!=welfare.prizeType&&userScore < welfare.needNum)) {
                if(1!=welfare.prizeType){
                    if (welfare.totalCount <= 0 ) {
                        exchangeBtn.setClickable(false);
                        exchangeBtn.setBackgroundResource(R.drawable.bg_corner_12dp_surround_bcc2);
                        exchangeBtn.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.color_dbdbdb));
                        exchangeBtn.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission29));
                        tipSoldOut.setVisibility(View.VISIBLE);
                    } else {
                        exchangeBtn.setClickable(false);
                        exchangeBtn.setBackgroundResource(R.drawable.bg_corner_12dp_surround_bcc2);
                        exchangeBtn.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.color_dbdbdb));
                        exchangeBtn.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission29));
                        tipSoldOut.setVisibility(View.GONE);
                    }
                } else {
                    exchangeBtn.setBackgroundResource(R.drawable.bg_corner_12dp_surround_bcc2);
                    exchangeBtn.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.color_dbdbdb));
                    exchangeBtn.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission29));
                    tipSoldOut.setVisibility(welfare.totalCount <= 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                exchangeBtn.setBackgroundResource(R.drawable.bg_corner_12dp_9024f5);
                exchangeBtn.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.white));
                exchangeBtn.setText(StreamingApplication.getInstance2().getResources().getString(R.string.user_mission29));
                exchangeBtn.setClickable(true);
                tipSoldOut.setVisibility(View.GONE);
                descText.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.white));
            }
            // The icon is shown by default and hidden only for prizeType 5, whose amount goes
            // through CommonUtils.formatCoins instead of appearing as the plain number.
            descExchangeIcon.setVisibility(View.VISIBLE);
            // Description text depends on prizeType. Type 1 fills needNum and expireTime into its
            // own string, types 4 and 5 share user_mission56, and every other type uses
            // user_mission55, each with an empty second argument.
            switch (welfare.prizeType) {
                case 1:
                    descExchange.setText(StreamingApplication.getInstance2().getString(R.string.user_mission54, welfare.needNum + "", welfare.expireTime + ""));
                    break;
                case 4:
                    descExchange.setText(StreamingApplication.getInstance2().getString(R.string.user_mission56, welfare.needNum + "", ""));
                    break;
                case 5:
                    descExchangeIcon.setVisibility(View.GONE);
                    descExchange.setText(StreamingApplication.getInstance2().getString(R.string.user_mission56, CommonUtils.formatCoins(welfare.needNum), ""));
                    break;
                default:
                    descExchange.setText(StreamingApplication.getInstance2().getString(R.string.user_mission55, welfare.needNum + "", ""));
            }
            descText.setText(welfare.name);
            tipText.setText(welfare.tip);
            // Loads welfare.image scaled to fit inside the view. The listener's only callback is
            // empty.
            ImageLoader.with(itemImage)
                    .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .listener(new BaseControllerListener<ImageInfo>(){
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        }
                    })
                    .load(welfare.image);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.exchage_btn) {
                if(welfare.prizeType == 5){//余额兑换
                    // Balance-paid items compare needNum with the balance from
                    // PersonalInfoHandler. When it is short, the user gets a toast and the account
                    // screen. Otherwise the adapter's callback gets source 0 and the item id, and
                    // no request is sent from here.
                    if(welfare.needNum>PersonalInfoHandler.getUserInfo().getBalance()){
                        ToastUtils.makeText(context, R.string.Insufficient_balance, Toast.LENGTH_SHORT).show();
                        IntentUtil.openAccount(context, true, 0);
                        return;
                    }else{
                        if (callBack != null) {
                            callBack.callBackThingDialog(0,welfare.id);
                        }
                        return;
                    }
                }
                // Other types need the score to cover needNum. For example, needNum 50 with
                // userScore 49 shows the toast and stops.
                if (welfare.needNum > userScore) {
                    ToastUtils.makeText(context, context.getResources().getString(R.string.user_mission31_diamond), Toast.LENGTH_LONG).show();
                    return;
                }
                // A request is sent only when giveCount is positive; otherwise the click does
                // nothing.
                if (welfare.giveCount > 0) {
                    // Created once per holder and reused. It reports back to this holder's
                    // callbacks below, which read the item captured when the request was sent.
                    if (presenter == null) {
                        presenter = new UserTaskPresenter(this);
                    }
                    ExchangeBodyReq req = new ExchangeBodyReq();
                    // Sends address id "0" and the item id as pid.
                    req.setAddressId("0");
                    req.setPid(welfare.id);
                    exchangeWelfare = welfare;
                    presenter.exchageTask(req);
                }
            }
        }

        @Override
        public Lifecycle getLifecycle() {
            // Resolves the lifecycle owner from the row's context each time it is asked.
            return ContextUtils.getLifecycleOwner(itemView.getContext()).getLifecycle();
        }

        @Override
        public void onBusinessSuccess(Object object) {

        }

        @Override
        public void onBusinessFailed(String err) {

        }

        @Override
        public void onExchangeSuccess(ExchangeResp resp) {
            // Reads the item captured when the request was sent, since welfare may have been
            // rebound by now.
            WelfareInfo.ListDTO.WekfareDTO welfare = exchangeWelfare;
            // A remaining count of 0 in the response marks the item sold out locally.
            if(resp.getTotalCount()==0){
                markSoldOut(welfare.id);
            }
            // The success toast depends on prizeType: types 5, 4 and 1 each have their own string,
            // and all others share user_mission32.
            if(welfare.prizeType==5){
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission35), Toast.LENGTH_SHORT).show();
            }else if(welfare.prizeType==4) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission33), Toast.LENGTH_SHORT).show();
            }else if(welfare.prizeType==1) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission52), Toast.LENGTH_SHORT).show();
            }else{
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission32), Toast.LENGTH_SHORT).show();
            }
            if(dialog!=null){
                dialog.dismiss();
            }
            // The callback receives the new score and remaining count from the response.
            if (callBack != null) {
                callBack.updateUserScore(resp.getScore(), resp.getTotalCount());
            }
            // Posted on the default EventBus after each success; code 600012 posts the same event
            // on failure.
            EventBus.getDefault().post(new IntHolderN(2));
        }

        @Override
        public void onExchangeFailed(int code) {
            WelfareInfo.ListDTO.WekfareDTO welfare = exchangeWelfare;
            // Failure codes map to toasts. 600009 and 600011 also mark the item sold out, 600012
            // posts the IntHolderN event instead, 600006 and 600007 share one message, 600008 has
            // its own, and any other code gets a generic one.
            if (code == 600009) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission31_diamond), Toast.LENGTH_SHORT).show();
                markSoldOut(welfare.id);
            } else if (code == 600011) {
                // For 600011 and 600012 the message differs only between prizeType 1 and all other
                // types.
                if(welfare.prizeType==1){
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission34), Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission46), Toast.LENGTH_SHORT).show();
                }
                markSoldOut(welfare.id);
            } else if (code == 600012) {
                if(welfare.prizeType==1){
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission34), Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission46), Toast.LENGTH_SHORT).show();
                }
                EventBus.getDefault().post(new IntHolderN(2));
            } else if (code == 600006 || code == 600007) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission43), Toast.LENGTH_SHORT).show();
            } else if (code == 600008) {
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission53), Toast.LENGTH_SHORT).show();
            }else{
                ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.user_mission47), Toast.LENGTH_SHORT).show();
            }
        }

        // This holder asks only for exchanges; the other task callbacks have nothing to show here.
        @Override public void onGetMyTaskInfo(chat.meme.inke.operate_activity.user_task.bean.UserTaskInfoResp resp) {}
        @Override public void onGetMyTaskInfoFail() {}
        @Override public void onTaskRedBag(chat.meme.inke.operate_activity.user_task.bean.UserTaskRedBagResp resp) {}
        @Override public void onGetTaskScoreSuccess(chat.meme.inke.operate_activity.user_task.bean.GetScoreResp resp) {}
        @Override public void onGetTaskScoreFailed(int code) {}
        @Override public void onDaySignDisplySuccess(SevenDaySignInfo signInfo) {}
        @Override public void onDaySignDisplayFailed(int code) {}
    }

    /**
     * Implemented by the adapter's owner to act on exchanges the adapter does not finish itself.
     */
    public interface ExchangeCallBack {
        /**
         * Called after a successful exchange with the score and remaining count from the response.
         */
        void updateUserScore(int score, int count);
        /**
         * Called for balance-paid items with source 0 and the item id, in place of an exchange
         * request.
         */
        void callBackThingDialog(int source,int prizeId);

    }
}
