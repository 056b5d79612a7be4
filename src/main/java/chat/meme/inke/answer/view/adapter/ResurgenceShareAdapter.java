/*
 * Lists share buttons in a RecyclerView and reports a click on one of them back to the caller.
 * Each row shows the button's icon and text resources. On a click, the holder builds a share link
 * from the web host, a fixed path and the signed-in user's uid. It runs the link through
 * ImageLoader.resolveUrl and UrlParamUtils.appendCommonParams, then passes the button and link to
 * the ShareCallBack given at construction.
 */
package chat.meme.inke.answer.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.bean.ShareButtonBean;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.UrlParamUtils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ResurgenceShareAdapter extends RecyclerView.Adapter<ResurgenceShareAdapter.ResurgenceShareHolder> {

    /**
     * Used to load each button's drawable and string; the rows themselves inflate with the
     * parent's context.
     */
    private Context context;
    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<ShareButtonBean> shareButtons;

    /**
     * May be null, in which case clicks do nothing.
     */
    private ShareCallBack shareCallBack;

    public ResurgenceShareAdapter(Context context, ArrayList<ShareButtonBean> data, ShareCallBack shareCallBack) {
        this.context = context;
        this.shareButtons = data;
        this.shareCallBack = shareCallBack;
    }

    @Override
    public ResurgenceShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_answer_share_item, parent, false);
        return new ResurgenceShareHolder(view);
    }

    @Override
    public void onBindViewHolder(ResurgenceShareHolder holder, int position) {
        holder.bindData(shareButtons, position);
    }

    @Override
    public int getItemCount() {
        return shareButtons == null ? 0 : shareButtons.size();
    }

    /**
     * An inner, non-static class so it can read the adapter's context and callback.
     */
    public class ResurgenceShareHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_share_icon)
        AppCompatImageView shareIcon;
        @BindView(R.id.adapter_share_text)
        AppCompatTextView shareTv;
        @BindView(R.id.share_item_layout)
        ConstraintLayout shareItemLayout;


        public ResurgenceShareHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(List<ShareButtonBean> shareData, int position) {
            // Matches getItemCount, which reports no rows for a null list.
            if (shareData == null) return;
            ShareButtonBean shareButtonBean = shareData.get(position);
            shareIcon.setImageDrawable(context.getResources().getDrawable(shareButtonBean.getImageRes()));
            shareTv.setText(context.getResources().getString(shareButtonBean.getWordRes()));
            // The listener is reset on every bind, so a recycled row always reports the button it
            // now shows.
            shareItemLayout.setOnClickListener(v -> onShareClick(shareButtonBean, v));
        }

        private void onShareClick(ShareButtonBean shareData, View view) {
            if (shareCallBack != null) {
                // 分享链接
                long uId = PersonalInfoHandler.getUserInfo().getUid();
                // Example: for uid 42 the raw link is the web host followed by
                // /v3/misc/musicashare?shareuid=42, before resolveUrl and appendCommonParams are
                // applied.
                String url = UrlParamUtils
                        .appendCommonParams(ImageLoader.resolveUrl(FlavorConfig.getWebBaseHost() + "/v3/misc/musicashare?shareuid=" + uId));
                shareCallBack.callback(shareData, url);
            }
        }
    }

    /**
     * Implemented by whoever creates the adapter; it receives the clicked button and the finished
     * link.
     */
    public interface ShareCallBack {
        void callback(ShareButtonBean bean, String url);
    }
}
