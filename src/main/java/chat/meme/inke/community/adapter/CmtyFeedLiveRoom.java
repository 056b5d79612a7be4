/*
 * Binds one live-room entry in the community feed and starts playback when it is tapped. The
 * constructor looks up the row's views once and makes only the background clickable. bind reads
 * the live info from a BaseCmtyFeed and fills in the avatar, live icon, nickname, ID, location and
 * a score scaled by locale. onClick then does one of two things: if both the stream uid and the
 * stream id are known, it fetches the full stream feed and opens it on the main thread; otherwise
 * it opens the stream from the uid alone.
 */
package chat.meme.inke.community.adapter;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.community.CmtyCommunication;
import chat.meme.inke.community.model.BaseCmtyFeed;
import chat.meme.inke.community.model.CmtLiveInfo;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import rx.android.schedulers.AndroidSchedulers;
import app.util2.DisplayUtil;
import imaging.ImageRequestOptions;
import app.liveopen.router.LiveOpenRouter;
import app.scheduler.Schedulers;

public class CmtyFeedLiveRoom extends BaseFeedVH {

    /**
     * Each qualifying click replaces this subscriber with a new one, so it only ever refers to the
     * most recent fetch.
     */
    private SimpleSubscriber<StreamFeed> streamSubscriber;
    private AppCompatTextView nameView;
    private AppCompatTextView idView;
    private AppCompatTextView scoreView;
    private AppCompatTextView locationView;
    private MeMeDraweeView headView;
    private MeMeDraweeView liveImageView;


    public CmtyFeedLiveRoom(@NonNull View itemView, CmtyCommunication communication) {
        super(itemView, communication);
        // Only the background is registered here, and onClick acts only when the clicked view has
        // this id.
        itemView.findViewById(R.id.item_cmty_feed_liveroom_bg).setOnClickListener(this);
        headView = itemView.findViewById(R.id.cmty_feed_live_head);
        liveImageView = itemView.findViewById(R.id.start_live_img);
        nameView = itemView.findViewById(R.id.item_cmty_feed_name);
        idView = itemView.findViewById(R.id.item_cmty_feed_liveroom_id);
        scoreView = itemView.findViewById(R.id.item_cmty_feed_score);
        locationView = itemView.findViewById(R.id.item_cmty_feed_location);

    }

    @Override
    void bind(CmtyFeed feed) {
        super.bind(feed);
        // Any exception while binding is printed and swallowed, so views set before the failure
        // keep their new text and the rest keep whatever they held.
        try {
            // Feeds that are not BaseCmtyFeed, and feeds with null live info, leave every view
            // untouched.
            if (feed instanceof BaseCmtyFeed) {
                CmtLiveInfo liveInfo = ((BaseCmtyFeed) feed).getLiveInfo();
                if (liveInfo != null) {
                    ImageLoader.with(headView)
                            .options(ImageRequestOptions.roundedCorners(DisplayUtil.dpToPx(8.0F)))
                            .load(liveInfo.masterCover);
                    ImageLoader.with(liveImageView)
                            .loadResource(R.drawable.ic_live_status_10dp);
                    nameView.setText(liveInfo.masterNick);
                    idView.setText("ID:"+liveInfo.masterUid);
                    locationView.setText(liveInfo.getLocalizedExtension());
                    if (LocaleHelper.isChineseLocale() || LocaleHelper.isJapaneseLocale()) {
                        // The Chinese and Japanese branch switches units at 100,000,000. For
                        // example, a score of 250,000,000 is passed as 25000.0 with the
                        // numberbillion suffix, while 5,000,000 is passed unchanged with the
                        // noble_wan suffix.
                        if (liveInfo.score >= 100000000) {
                            // The cast to double comes before the division, so the fraction
                            // survives: 150,000,050 becomes 15000.005 and not 15000.
                            scoreView.setText(CommonUtils.formatWan(4, (double) liveInfo.score / 10000) +
                                    BaseApplication.getAppContext().getString(R.string.numberbillion));
                        } else {
                            scoreView.setText(CommonUtils.formatWan(4, liveInfo.score) +
                                    BaseApplication.getAppContext().getString(R.string.noble_wan));
                        }
                    } else {
                        // Other locales switch at 1,000,000 and divide by 100. For example,
                        // 2,500,000 becomes 25000.0 with the numberbillion suffix, and lower
                        // scores go through formatThousands.
                        if (liveInfo.score >= 1000000) {
                            scoreView.setText(CommonUtils.formatWan(4, (double) liveInfo.score / 100) +
                                    BaseApplication.getAppContext().getString(R.string.numberbillion));
                        } else {
                            scoreView.setText(CommonUtils.formatThousands(3, liveInfo.score) +
                                    BaseApplication.getAppContext().getString(R.string.noble_wan));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.item_cmty_feed_liveroom_bg) {
            // The stream feed is fetched only when both ids are positive. Otherwise the stream is
            // opened from the uid alone, with -1 and 0L as the remaining arguments.
            if (feed.getStreamUid() > 0 && feed.getStreamId() > 0) {
                streamSubscriber = new SimpleSubscriber<StreamFeed>(null) {
                    @Override
                    public void onNext(StreamFeed streamFeed) {
                        super.onNext(streamFeed);
                        // This guards the context lookup before the stream feed is opened from the
                        // delivered result.
                        if (itemView != null) {
                            CommonUtils.openStreamFeedDirect(itemView.getContext(), streamFeed, null, -1, "profile", false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure toast uses the application instance, not the item view's
                        // context.
                        Toast.makeText(StreamingApplication.getInstance2(), R.string.connection_fail, Toast.LENGTH_LONG).show();
                    }
                };
                // The request runs on the computation scheduler and delivers to the main thread,
                // so onNext can start UI directly. The ON_DESTROY lifecycle stage and a null first
                // argument are passed along with the two ids.
                FpnnClient.getStreamFeedById(null, BaseActivity.LifecycleStage.ON_DESTROY,
                        Schedulers.computation(),
                        AndroidSchedulers.mainThread(),
                        feed.getStreamId(),
                        feed.getStreamUid(),
                        streamSubscriber
                        );
            }
            else {
                LiveOpenRouter.openStream(itemView.getContext(), feed.getStreamUid(), -1, 0L);
            }
        }
    }
}
