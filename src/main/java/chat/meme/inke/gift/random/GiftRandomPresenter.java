/*
 * Passes a list of gift ids to the inherited group downloader with submitGifts and relays its
 * callbacks to the view: high-resource completion, per-gift result and overall progress. Each
 * relay runs only while the presenter is not destroyed and a view is present. fetchRandomGifts is
 * synchronized, so concurrent submissions run one at a time.
 */
package chat.meme.inke.gift.random;

import androidx.annotation.NonNull;

import chat.meme.inke.gift.core.download.GroupGiftDownloader;

import java.util.ArrayList;

public class GiftRandomPresenter extends GroupGiftDownloader implements GiftRandomContract.IRandomGiftPresenter {
    private final GiftRandomContract.GiftRandomView view;

    public GiftRandomPresenter(@NonNull GiftRandomContract.GiftRandomView view) {
        super(view.getLifecycle());
        this.view = view;
    }

    @Override
    public synchronized void fetchRandomGifts(ArrayList<Long> ids) {
        submitGifts(ids);
    }

    @Override
    public void onHighFinish(long id, long sum) {
        if (!isDestroy() && view != null) {
            view.onHighResourceReady(true, id);
        }
    }

    @Override
    public void downloadGift(Long id, boolean success) {
        if (!isDestroy() && view != null) {
            view.onGiftResourceReady(success);
        }
    }


    @Override
    public void retryGift(long id) {

    }

    @Override
    public void reportProgress(int progress) {
        if (!isDestroy() && view != null) {
            view.onProgressChanged(progress);
        }
    }
}
