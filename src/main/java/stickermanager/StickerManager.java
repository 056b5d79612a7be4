/*
 * Fetches a room's stickers for an anchor and stream on an io thread and hands the list, on the
 * main thread, to one of two presenters: loadStickers uses the one from setStickerPresenter,
 * requestStickers the one from loadServerStickers. Separately, saveLocalStickers keeps a list and
 * a by-id map on the shared instance.
 */
package stickermanager;

import chat.meme.inke.beauty.sticker.presenter.IStickerPresenter;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sticker.model.StickerListMessage;
import sticker.model.ZalraDor;

/**
 * Loads the text stickers a room offers from the server and keeps the last saved list, with a map
 * of the offered stickers by their CMS id.
 */
public class StickerManager {
    private static final StickerManager instance = new StickerManager();

    /**
     * The list and map are replaced together by saveLocalStickers, and the getters return them
     * live, not as copies.
     */
    private final List<ZalraDor> localStickers = new ArrayList<>();
    private final Map<Long, ZalraDor> localStickerMap = new HashMap<>();
    private IStickerPresenter stickerPresenter;
    private IStickerPresenter serverPresenter;

    public static StickerManager getInstance() {
        return instance;
    }

    public List<ZalraDor> getLocalStickers() {
        return localStickers;
    }

    public Map<Long, ZalraDor> getLocalStickerMap() {
        return localStickerMap;
    }

    public void saveLocalStickers(List<ZalraDor> stickers) {
        // Copying before clearing keeps the stickers even when the caller passes localStickers
        // itself; null saves an empty list.
        List<ZalraDor> saved = stickers == null ? new ArrayList<>() : new ArrayList<>(stickers);
        localStickers.clear();
        localStickerMap.clear();
        localStickers.addAll(saved);
        for (ZalraDor sticker : saved) {
            // With a duplicate cmsId the map keeps the later sticker while the list keeps both.
            localStickerMap.put(sticker.cmsId, sticker);
        }
    }

    /**
     * The presenter that receives the room's stickers loaded by loadStickers.
     */
    public void setStickerPresenter(IStickerPresenter presenter) {
        this.stickerPresenter = presenter;
    }

    /**
     * The presenter that receives the stickers of the next requestStickers.
     */
    public void loadServerStickers(IStickerPresenter presenter) {
        this.serverPresenter = presenter;
    }

    public void loadStickers(long anchorId, long streamId) {
        fetch(anchorId, streamId, stickerPresenter);
    }

    public void requestStickers(long anchorId, long streamId) {
        fetch(anchorId, streamId, serverPresenter);
    }

    /**
     * The presenter is captured at call time, so setting another one later does not redirect a
     * request already in flight.
     */
    private void fetch(long anchorId, long streamId, IStickerPresenter presenter) {
        ConfigClient.getInstance().mySticker(anchorId, streamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<StickerListMessage>() {
                    @Override
                    public void onResponseSucceed(StickerListMessage message) {
                        // A null message or list reaches the presenter as an empty list; with no
                        // presenter the result is dropped.
                        List<ZalraDor> stickers = message == null || message.stickers == null
                                ? new ArrayList<>() : message.stickers;
                        if (presenter != null) {
                            presenter.onCallBackStickerInit(stickers);
                        }
                    }
                });
    }
}
