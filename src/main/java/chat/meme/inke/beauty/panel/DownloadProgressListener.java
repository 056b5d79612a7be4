/*
 * Per-tap progress listener created by BeautyAdapter.onItemClicked that updates the tapped holder
 * rather than looking rows up by id. Progress is posted to the adapter's main-looper handler as a
 * ProgressUpdateRunnable, which also reports the selection once the download reaches 100.
 */
package chat.meme.inke.beauty.panel;

import chat.meme.inke.utils.NetworkUtils;

import app.effect.ui.EffectItemHolder;

import config2.ResourceItem;

class DownloadProgressListener implements NetworkUtils.ProgressListener {

    final BeautyAdapter adapter;
    final EffectItemHolder holder;
    final int position;
    final String path;
    final ResourceItem item;

    DownloadProgressListener(BeautyAdapter adapter, EffectItemHolder holder, int position, String path, ResourceItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.path = path;
        this.item = item;
    }

    @Override
    public void onProgress(int id, int progress) {
        adapter.mainHandler.post(new ProgressUpdateRunnable(this, progress));
    }

    @Override
    public void onFail(int id) {
    }

    @Override
    public void onFinish(int id) {
        // The bar is hidden only when the item's hashCode equals the id, while the id is marked
        // downloaded in every case.
        if (item.hashCode() == id) {
            adapter.mainHandler.post(() -> holder.hideProgress());
        }
        adapter.downloadedStates.put(id, true);
    }
}
