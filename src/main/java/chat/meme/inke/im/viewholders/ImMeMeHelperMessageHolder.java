/*
 * Displays an official helper message in the chat list in one of two layouts, chosen by attachment
 * type: a card with image, title, content and link for SuperMessageAttachment, or a ranking panel
 * for SuperTopAttachment. For the ranking, bindTopMessage sizes the list and starts an async
 * database transaction. Its result returns through ContributionUpdateRunnable to
 * bindTopContribution, which shows the cached JSON list. On a miss it requests the list from
 * ConfigClient, shows it and saves it for later binds. memeAttachment keeps the last bound card so
 * the click handlers can read its payload.
 */
package chat.meme.inke.im.viewholders;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import app.user.info.SuperMessageAttachment;
import app.user.info.SuperMessagePayload;
import app.user.info.SuperTopAttachment;
import app.im.model.NimMessageModel;
import rx.android.schedulers.AndroidSchedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.im.mdouleImpl.SuperTopMessage;
import chat.meme.inke.im.notification.NotificationMigrations;
import chat.meme.inke.im.topContribution.IMTopContributionAdapter;
import chat.meme.inke.im.topContribution.IMTopContributionModel;
import chat.meme.inke.im.topContribution.IMTopContributionTable;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.moments.ImageSliderActivity;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.util2.DisplayUtil;
import logging.Logger2;
import scheme.SchemeRouter;
import scheme.SchemeUri;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImMeMeHelperMessageHolder extends ImBaseMessageHolder {
    @BindView(R.id.meme_layout) @Nullable ViewGroup memelayout;
    @BindView(R.id.meme_content) TextView memeContent;
    @BindView(R.id.meme_title) TextView memeTitle;
    @BindView(R.id.meme_link_text) TextView memeLinkText;
    @BindView(R.id.meme_image) MeMeDraweeView memeImage;
    /**
     * Set only by bindMemeMessage and never cleared, so after a ranking message it still holds the
     * previous card's attachment.
     */
    SuperMessageAttachment memeAttachment;

    /**
     * The ranking views exist only in layouts that contain the panel; bindTopContribution checks
     * memeTopLoadingView before it uses them.
     */
    @BindView(R.id.im_top_panel) @Nullable View memeTopPanel;
    @BindView(R.id.im_top_image_view) @Nullable MeMeDraweeView memeTopImgView;
    @BindView(R.id.im_top_recycler_view) @Nullable RecyclerView memeTopRecyclerView;
    @BindView(R.id.im_top_loading_view) @Nullable ProgressBar memeTopLoadingView;
    @BindView(R.id.im_top_empty_view) @Nullable TextView memeTopEmptyView;

    @OnClick(R.id.meme_image)
    public void clickLargeImage() {
        ImageSliderActivity.startSingleImage(context, memeAttachment.getPayload().imageUrl);

        // Reports the click with type "image"; clickLink reports the same event name with type
        // "link".
        AnalyticsTracker.trackBasicEvent("official_message_click", 0L, 0L, "image", "", 0L, "");
    }

    @OnClick(R.id.meme_link_text)
    public void clickLink() {
        // No card has been bound yet, so there is no payload to read.
        if (memeAttachment == null) {
            return;
        }

        Uri linkUri = Uri.parse(memeAttachment.getPayload().linkUrl);
        if (linkUri == null) {
            return;
        }

        SuperMessagePayload payload = memeAttachment.getPayload();
        // A claimed reward (prizeSended == 1) that points at the purchase scheme only shows the
        // already-claimed toast. prizeSended is boxed, so the null check has to come first to
        // avoid unboxing null.
        if (payload.prizeSended != null &&
                payload.prizeSended == 1 &&
                SchemeRouter.matchesScheme(payload.linkUrl, SchemeUri.SCHEMA_PURCHASE)) {
            ToastUtils.makeText(context, R.string.treasurebox_detail_claimed).show();
            return;
        }

        String link = payload.linkUrl;

        // SchemeRouter routes in-app scheme links; when it reports a link unhandled, the link is
        // opened as a web page in BannerNotificationActivity.
        if (!SchemeRouter.handleUrlOnMain(context, link)) {
            //Load Web
            Intent intent = BannerNotificationActivity.createIntent(context, link);
            context.startActivity(intent);
        }

        //Stat.
        if (!TextUtils.isEmpty(link) && SchemeUri.isMemeUrl(link)
                && SchemeRouter.isOpenSvipScheme(link)) {
            AnalyticsTracker.trackBasicEvent("vip_enter_button", 0L, 0L, "message", "", 0L, null);
        }
        AnalyticsTracker.trackBasicEvent("official_message_click", 0L, 0L, "link", "", 0L, "");
    }

    @Optional
    @OnClick(R.id.im_top_rule_view)
    @Nullable
    public void clickTopContributionRule() {
        // Opens the ranking rules page on the configured web host; this is reachable only when the
        // layout has im_top_rule_view.
        Intent intent = DialogWebActivity.createIntent(itemView.getContext(),
                FlavorConfig.getWebBaseHost() + "/v3/misc/pushrankpop");
        itemView.getContext().startActivity(intent);
    }

    public ImMeMeHelperMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Stores the model, requests the avatar for avatarListener, binds by attachment type and
     * refreshes the time label. An attachment of neither type leaves both layouts as the previous
     * bind set them. A binding exception is logged and does not stop updateTimer.
     */
    public void bindMessage(NimMessageModel model, long timeDifference) {
        message = model;
        // 获取avatar
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(model.getMsgTime()), avatarListener);

        MsgAttachment attachment = null;
        try {
            attachment = (MsgAttachment) model.getAttachment2();
            if (attachment instanceof SuperMessageAttachment) {
                bindMemeMessage((SuperMessageAttachment) attachment);
            } else if (attachment instanceof SuperTopAttachment) {
                bindTopMessage((SuperTopAttachment) attachment);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }

        updateTimer(timeDifference, model.getCreateTime());
    }

    private void bindMemeMessage(SuperMessageAttachment attachment) {
        // The ranking panel is hidden because a recycled holder may have shown it for an earlier
        // message.
        memelayout.setVisibility(View.VISIBLE);
        if (memeTopPanel != null) {
            memeTopPanel.setVisibility(View.GONE);
        }

        memeAttachment = attachment;
        SuperMessagePayload payload = attachment.getPayload();

        // Image Content
        if (!TextUtils.isEmpty(payload.imageUrl)) {
            // The aspect ratio is applied only when both dimensions are positive, which keeps a
            // zero height out of the division; otherwise the loader uses its default sizing.
            if (payload.imageWidth > 0 && payload.imageHeight > 0) {
                float aspectRatio = payload.imageWidth / payload.imageHeight;
                ImageLoader.with(memeImage).aspectRatio(aspectRatio).load(payload.imageUrl);
            } else {
                ImageLoader.with(memeImage).load(payload.imageUrl);
            }
            memeImage.setVisibility(View.VISIBLE);
        } else {
            memeImage.setVisibility(View.GONE);
        }

        // Title
        if (!TextUtils.isEmpty(payload.getArticleTitle())) {
            memeTitle.setText(payload.getArticleTitle());
            memeTitle.setVisibility(View.VISIBLE);
        } else {
            memeTitle.setVisibility(View.GONE);
        }

        // Content
        if (!TextUtils.isEmpty(payload.getContent())) {
            memeContent.setText(payload.getContent());
            memeContent.setVisibility(View.VISIBLE);
        } else {
            memeContent.setVisibility(View.GONE);
        }

        // Link Text
        if (!TextUtils.isEmpty(payload.linkUrl)) {
            // The label defaults to learn_more. subType 3 with a non-zero timestamp is a reward
            // card, and its label and enabled state depend on its age.
            int resStr = R.string.learn_more;
            boolean hasTreasureBoxEnable = true;
            if (payload.subType == 3 && payload.timestamp != 0) {
                // The card stays claimable for 72 hours (1000*60*60*72 = 259,200,000 ms) after
                // payload.timestamp, measured against device time corrected by RtmRoomManager's
                // offset. For example, a card sent 80 hours ago gives 288,000,000 ms, which is
                // over the limit, so it gets the expired label and no end drawable, and it is
                // disabled.
                hasTreasureBoxEnable = System.currentTimeMillis() +
                        RtmRoomManager.getTimeOffset() -
                        payload.timestamp <= 1000 * 60 * 60 * 72;
                resStr = hasTreasureBoxEnable ?
                        R.string.treasurebox_detail_button : R.string.treasurebox_detail_expired;
            }

            // Passing 0 clears the end drawable, so a recycled view showing an expired card
            // doesn't keep the icon from an earlier card.
            memeLinkText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    hasTreasureBoxEnable ? R.drawable.line_copy_2 : 0, 0
            );
            memeLinkText.setText(resStr);
            // A disabled view does not perform clicks, so clickLink is not reached for expired
            // cards.
            memeLinkText.setEnabled(hasTreasureBoxEnable);
            memeLinkText.setVisibility(View.VISIBLE);
        } else {
            memeLinkText.setVisibility(View.GONE);
        }
    }

    private void bindTopMessage(SuperTopAttachment attachment) {
        memelayout.setVisibility(View.GONE);
        if (memeTopPanel != null) {
            memeTopPanel.setVisibility(View.VISIBLE);
        }

        // Without a message or article there is nothing to rank; the panel stays visible with
        // whatever it showed before.
        SuperTopMessage superTopMessage = attachment.getSuperTopMessage();
        if (superTopMessage == null ||
                superTopMessage.article == null) {
            return;
        }

        if (memeTopImgView != null) {
            ImageLoader.with(memeTopImgView).load(superTopMessage.article.imageURL);
        }
        memeTopRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        if (superTopMessage.article.rankSize > 0) {
            // The height is 30 dp plus 50 dp per ranked entry; for example, rankSize 3 gives
            // dpToPx(180). An empty ranking instead gets a fixed 315 dp with the empty text shown.
            memeTopRecyclerView.getLayoutParams().height = DisplayUtil.dpToPx(30 + superTopMessage.article.rankSize * 50);
            memeTopEmptyView.setVisibility(View.GONE);
        } else {
            memeTopRecyclerView.getLayoutParams().height  = DisplayUtil.dpToPx(315.0F);
            memeTopEmptyView.setVisibility(View.VISIBLE);
        }

        // Look up the cached list first; the result is bound on the main thread
        FlowManager.getDatabase(NotificationMigrations.class)
                .beginTransactionAsync(new ContributionQueryTransaction(this, superTopMessage))
                .execute();
    }

    /**
     * Called on the UI thread by ContributionUpdateRunnable with the cached row, or with null. A
     * row that has content is parsed and shown without a network call. Otherwise the loading view
     * is shown, and the list is fetched, shown and written back as a row. Layouts without the
     * ranking views return at once.
     */
    final void bindTopContribution(SuperTopMessage superTopMessage, @Nullable IMTopContributionTable table) {

        if (memeTopLoadingView == null) {
            return;
        }

        // An empty content string counts as a miss. The "[]" saved for an empty server list is not
        // empty, so such a row parses to an empty list and is not fetched again.
        if (table != null && !TextUtils.isEmpty(table.content)) {
            try {
                List<IMTopContributionModel> dataList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(table.content);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        IMTopContributionModel m = new IMTopContributionModel();
                        // The optXxx calls fill a missing key with 0, "" or false instead of
                        // throwing, so a partial entry still produces a model.
                        m.uid = object.optLong("uid");
                        m.avatar = object.optString("avatar");
                        m.nick = object.optString("nick");
                        m.description = object.optString("description");
                        m.invisible = object.optInt("invisible");
                        m.online = object.optBoolean("online");

                        dataList.add(m);
                    }
                }

                // A malformed JSON string is only printed: the list stays unchanged and no fetch
                // is made.
                StreamingApplication.mainHandler.post(() -> showContributionList(superTopMessage, dataList));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            StreamingApplication.mainHandler.post(this::showLoading);

            //Query Top Contribution List
            ConfigClient.getInstance()
                    .starWeekly(superTopMessage.article.seqId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ListResponseSubscriber<IMTopContributionModel>() {
                        @Override
                        public void onResponseSucceed(ListResponseWrapper<IMTopContributionModel> wrapper) {
                            super.onResponseSucceed(wrapper);

                            if (itemView == null || itemView.getContext() == null) {
                                return;
                            }
                            memeTopLoadingView.setVisibility(View.GONE);
                            // A null wrapper shows the empty state and saves nothing.
                            if (wrapper == null) {
                                memeTopEmptyView.setVisibility(View.VISIBLE);
                                memeTopRecyclerView.setVisibility(View.INVISIBLE);
                                return;
                            }

                            // This default is saved for an invalid list, so the next bind reads an
                            // empty cached list instead of requesting again.
                            String contributionListString = "[]";
                            if (!wrapper.isValidList()) {
                                memeTopRecyclerView.setVisibility(View.INVISIBLE);
                                memeTopEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                contributionListString = JsonUtils.toJson(wrapper.getList());
                                memeTopRecyclerView.setAdapter(new IMTopContributionAdapter(superTopMessage.article.title, wrapper.getList()));
                            }

                            try {
                                // The row is keyed on the same seqId and uid that
                                // ContributionQueryTransaction filters on, so the next bind of
                                // this message for this user hits the cache; async() performs the
                                // save off the calling thread.
                                IMTopContributionTable table = new IMTopContributionTable();
                                table.content = contributionListString;
                                table.seqId = superTopMessage.article.seqId;
                                table.uid = UserManager.getUid();
                                table.async().save();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void showLoading() {
        memeTopLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Used for the cached path only; the network path sets its adapter directly in the callback.
     */
    private void showContributionList(SuperTopMessage superTopMessage, List<IMTopContributionModel> dataList) {
        memeTopRecyclerView.setAdapter(new IMTopContributionAdapter(superTopMessage.article.title, dataList));
    }
}
