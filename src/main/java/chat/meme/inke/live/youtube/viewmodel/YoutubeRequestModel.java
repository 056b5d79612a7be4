/*
 * Supplies the data behind the YouTube live screen. It loads play info from the app's own API, and
 * loads video categories, most-popular videos and keyword search results from the YouTube Data
 * API. It also sends playback-state updates for the live room over the socket and the app API.
 * Each YouTube call builds a fresh client in createYouTubeService and runs the blocking execute()
 * inside an Rx subscriber on the computation scheduler. Results come back through LiveData or
 * listener callbacks invoked on that background thread. Play-info, video-list and search requests
 * each keep one subscription, which is cancelled before a new request of the same kind starts and
 * again in onCleared.
 */
package chat.meme.inke.live.youtube.viewmodel;

import app.youtube.ApiKeys;
import app.youtube.LoadTask;
import app.youtube.PlayerState;
import app.youtube.YoutubeUtils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.scheduler.Schedulers;

import chat.meme.inke.live.youtube.YTProviderListener;
import chat.meme.inke.live.youtube.request.YTInfoReq;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.live.youtube.search.IYTSearchProvider;
import chat.meme.inke.live.youtube.search.SearchData;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.YouTubeRequestInitializer;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import api.InkeApi;

import playback.model.PlaybackPayload;

import logging.Logger2;

import json.GsonProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

public class YoutubeRequestModel extends ViewModel {

    /**
     * Observers receive the category list or null; any failure posts null, so observers treat null
     * as an error, distinct from an empty list.
     */
    public MutableLiveData<List<VideoCategory>> categories = new MutableLiveData<>();

    private Subscription playInfoSubscription;

    private Subscription videoSubscription;

    private Subscription searchSubscription;

    /**
     * Skips null entries and subscriptions that have already ended, so it can be called before the
     * first request of a kind has ever started.
     */
    private void unsubscribeAll(Subscription... subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription == null)
                continue;
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Builds a new transport and client on every call. The API key is attached through
     * YouTubeRequestInitializer so every request carries it. The per-request hook
     * initializeRequest leaves requests unchanged.
     */
    private YouTube createYouTubeService() {

        HttpTransport transport = AndroidHttp.newCompatibleTransport();
        JacksonFactory jsonFactory =  JacksonFactory.getDefaultInstance();

        return new YouTube.Builder(transport, jsonFactory, YoutubeRequestModel::initializeRequest)
                .setYouTubeRequestInitializer(new YouTubeRequestInitializer(ApiKeys.apiKey))
                .build();
    }

    public void loadPlayInfo(long playerStreamId, long anthorId, @NonNull YTProviderListener<YTPlayInfo> listener) {
        // Cancels any play-info request still pending before starting one for this anchor and
        // stream. Both outcomes pass true as the second argument. On failure only the server
        // message is kept, wrapped in an Exception, and the code i is dropped.
        unsubscribeAll(playInfoSubscription);
        playInfoSubscription  = InkeApi.getInstance().youtubePlayInfo2(new YTInfoReq(anthorId, playerStreamId), new ResponseSubscriber<YTPlayInfo>() {
            @Override
            public void onResponseSucceed(YTPlayInfo libaryItem) {
                listener.onDataLoaded(libaryItem, true);
            }

            @Override
            public void onResponseFailed(int i, String s) {
                listener.onDataLoadFailed(new Exception(s), true);
            }
        });

    }

    public void loadVideoCategories() throws IOException {
        // The just("snippet") emission only moves the blocking request onto a computation thread,
        // and its value becomes the requested part. The subscription is not stored, so neither
        // unsubscribeAll nor onCleared reaches it.
        Observable.just("snippet")
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        android.util.Log.e("youtube", "", throwable);
                        categories.postValue(null);
                    }

                    @Override
                    public void onNext(String part) {
                        try {
                            YouTube youtubeService = createYouTubeService();
                            // Limits the categories to the region code returned by
                            // YoutubeUtils.getCountryCode().
                            VideoCategoryListResponse response = youtubeService.videoCategories().list(Collections.singletonList(part))
                                    .setRegionCode(YoutubeUtils.getCountryCode())
                                    .execute();
                            categories.postValue(response.getItems());
                        }
                        catch (GoogleJsonResponseException e) {
                            // API error responses and other exceptions both post null; only the
                            // second kind prints a stack trace.
                            categories.postValue(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            categories.postValue(null);
                        }
                    }
                });
    }

    public void loadVideos(YTProviderListener listener, String category, String pageToken, boolean loadMore) throws IOException {
        // The listener's second argument is always !loadMore, so true marks a first-page load and
        // false marks an appended page, on success and failure alike.
        unsubscribeAll(videoSubscription);
        videoSubscription = Observable.just(category)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        listener.onDataLoadFailed(throwable, !loadMore);
                    }

                    @Override
                    public void onNext(String category) {
                        try {
                            YouTube youtubeService = createYouTubeService();
                            YouTube.Videos.List listVideo =  youtubeService.videos()
                                    .list(Collections.singletonList("snippet,contentDetails,statistics,player"))
                                    .setChart("mostPopular")
                                    .setRegionCode(YoutubeUtils.getCountryCode());
                            // The analytics event is recorded before execute(), so requests that
                            // later fail are counted too.
                            AnalyticsTracker.trackProperty("youtube_refresh", "");
                            VideoListResponse videoResp = null;

                            // Both branches ask the mostPopular chart for 20 videos in the given
                            // category. Only the load-more branch sends pageToken, so a first load
                            // ignores any token passed in. Example: loadVideos(l, "10", t, false)
                            // fetches the first 20 videos of category "10" and calls
                            // onDataLoaded(resp, true).
                            if (!loadMore) {
                                videoResp = listVideo.setVideoCategoryId(category)
                                        .setMaxResults(20L)
                                        .execute();
                            } else {
                                videoResp = listVideo.setVideoCategoryId(category)
                                        .setMaxResults(20L)
                                        .setPageToken(pageToken)
                                        .execute();
                            }
                            listener.onDataLoaded(videoResp, !loadMore);
                        }
                        catch (GoogleJsonResponseException e) {
                            listener.onDataLoadFailed(e, !loadMore);
                        } catch (Exception e) {
                            listener.onDataLoadFailed(e, !loadMore);
                        }
                    }
                });
    }

    /**
     * Searches YouTube for videos and loads the duration and view count of each result.
     *
     * @param keyQ      keywords associated with the search.
     * @param pageToken token which directs the server which page of results should be returned.
     */
    public void searchVideos(String keyQ, String pageToken, boolean loadMore, @NonNull IYTSearchProvider<SearchData> YTSearchProvider) {
        unsubscribeAll(searchSubscription);
        // Cancels the previous search before this one starts, so a new keyword replaces the
        // earlier request.
        searchSubscription = Observable.just(keyQ)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        YTSearchProvider.onDataLoadFail(throwable);
                    }

                    @Override
                    public void onNext(String  keyQ) {
                        try {
                            final String value = "id,snippet";
                            YouTube youtubeService = createYouTubeService();
                            // Define the API request for retrieving search results.
                            YouTube.Search.List search = youtubeService.search().list(Collections.singletonList(value));

                            search.setQ(keyQ);

                            // Restrict the search results to only include videos.
                            search.setType(Collections.singletonList("video"));

                            search.setMaxResults(20L);

                            // A page token is sent only when loading more; the first search always
                            // starts from page one.
                            if (loadMore) {
                                search.setPageToken(pageToken);
                            }
                            search.setRegionCode(YoutubeUtils.getCountryCode());

                            SearchListResponse searchResponse = search.execute();
                            AnalyticsTracker.trackProperty("youtube_search", "");
                            Logger2.debug("SearchListResponse :" + searchResponse);

                            List<SearchResult> searchResultList = searchResponse.getItems();
                            List<SearchData.SearchItem> resultList = new ArrayList<>();
                            // Each search result needs a second request, restricted by the fields
                            // filter to duration and view count, using a new client each time. A
                            // page of 20 results therefore makes 21 sequential requests on this
                            // thread. An exception from any one of them skips onDataLoaded and
                            // reports the whole search through onDataLoadFail.
                            for (SearchResult mainResult : searchResultList) {
                                SearchData.SearchItem item = new SearchData.SearchItem();
                                ResourceId rId = mainResult.getId();
                                YouTube.Videos.List listVideo =  createYouTubeService().videos()
                                        .list(Collections.singletonList("contentDetails,statistics"))
                                        .setId(Collections.singletonList(rId.getVideoId()));
                                listVideo.setFields("items(contentDetails/duration,statistics/viewCount)");
                                VideoListResponse videoResp = listVideo.execute();
                                AnalyticsTracker.trackProperty("youtube_refresh", "");
                                List<Video> videoResultList = videoResp.getItems();
                                String duration = "";
                                long count = 0;
                                // When the lookup returns no items, the entry keeps an empty
                                // duration and a view count of 0 and is still added to the list.
                                if (videoResultList != null && videoResultList.size() >= 1){
                                    Video videoResult = videoResultList.get(0);
                                    duration = videoResult.getContentDetails().getDuration();
                                    count = videoResult.getStatistics().getViewCount().longValue();
                                }
                                item.result = mainResult;
                                item.duration = duration;
                                item.viewCount = count;
                                resultList.add(item);
                            }

                            // SearchData carries both the enriched items and the raw response. The
                            // response includes the paging data from the search call.
                            YTSearchProvider.onDataLoaded(new SearchData(resultList, searchResponse), !loadMore);
                        }
                        catch (GoogleJsonResponseException e) {
                            YTSearchProvider.onDataLoadFail(e);
                        } catch (Exception e) {
                            YTSearchProvider.onDataLoadFail(e);
                        }
                    }
                });


    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels all three stored request subscriptions when the ViewModel is discarded; the
        // category request is not among them.
        unsubscribeAll(searchSubscription,playInfoSubscription,videoSubscription);
    }

    /**
     * Passed to the builder as the HTTP request initializer; it adds nothing to requests.
     */
    private static void initializeRequest(HttpRequest request) throws IOException {
        // No per-request setup is needed.
    }

    //下面是同步直播间的状态的逻辑
    public void sendVodPushProcess(String videoId, int duration, String  videoPlayer) {

        // Wraps the video id, duration and player name in a LoadTask under the action
        // "vod_push_process", serialises it with Gson and sends it through the socket manager with
        // -1 as the first argument. No reply is handled here.
        NettyMsgBody<LoadTask> nettyMsgBody = new NettyMsgBody<LoadTask>();
        nettyMsgBody.setData(new LoadTask(videoId, duration,videoPlayer));
        nettyMsgBody.setAction("vod_push_process");
        String jsonBody = GsonProvider.toJson(nettyMsgBody);
        NettySocketManager.getInstance()
                .sendBizMessage(
                        -1
                        , jsonBody);

    }

    /**
     * The payload takes state.value rather than the enum itself. receiveId is passed before
     * passId, the reverse of this method's parameter order.
     */
    public PlaybackPayload buildRequest(PlayerState state, long passId,long receiveId,int currentplay,String videoId, String videoTitle){
        return new PlaybackPayload(state.value, receiveId, passId,
                currentplay, videoId,videoTitle);
    }
    public void sendRequest(PlayerState state, long passId,long receiveId,int currentplay,String videoId, String videoTitle){
        // Posts the built payload through youtubePlayOperate2 with a plain ResponseSubscriber, so
        // neither success nor failure is acted on here.
        InkeApi.getInstance().youtubePlayOperate2(
                buildRequest(state,passId,receiveId,currentplay,videoId,videoTitle),
                new ResponseSubscriber<>());
    }


}
