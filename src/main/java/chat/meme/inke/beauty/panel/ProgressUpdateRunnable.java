/*
 * Main-looper step that applies one progress value to the holder of a DownloadProgressListener.
 */
package chat.meme.inke.beauty.panel;

class ProgressUpdateRunnable implements Runnable {
    final DownloadProgressListener owner;
    final int progress;

    ProgressUpdateRunnable(DownloadProgressListener owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        // At 100 the bar is hidden and, if a listener is set, the item is reported as selected
        // with the stored path; without a listener the value still goes to setProgress.
        if (progress == 100) {
            owner.holder.hideProgress();
            if (owner.adapter.listener != null) {
                owner.adapter.listener.onItemSelected(owner.position, owner.path);
                return;
            }
        }
        owner.holder.setProgress(progress);
    }
}
