/*
 * Receives CpCardDialog results for one card. Accept and reject are passed on to CpCardCallbacks.
 * A successful use decrements the card's count, removes the row at zero and shows the empty view
 * once the list is empty, or otherwise refreshes the row.
 */
package chat.meme.inke.profile.pretty.probcard;

import app.dordeto.CpCardCallbacks;

class UseCardCallback implements CpCardDialog.CpCardCallback {
    final CardInfoSubscriber subscriber;

    UseCardCallback(CardInfoSubscriber cardInfoSubscriber) {
        this.subscriber = cardInfoSubscriber;
    }

    @Override
    public void onAccepted() {
        CpCardCallbacks.showCpCard(this);
    }

    @Override
    public void onRejected() {
        CpCardCallbacks.hideCpCard(this);
    }

    @Override
    public void onUseCardSuccess() {
        // For example, count 3 becomes 2 and the row is redrawn, while count 1 becomes 0 and the
        // row is removed; a count that drops below zero is clamped back to 0.
        this.subscriber.data.count--;
        if (this.subscriber.data.count <= 0) {
            this.subscriber.data.count = 0;
            this.subscriber.fragment.adapter.removeCard(this.subscriber.data, this.subscriber.position);
            if (this.subscriber.fragment.adapter.getItemCount() == 0) {
                this.subscriber.fragment.showEmptyView();
                return;
            }
            return;
        }
        this.subscriber.fragment.adapter.notifyItemChanged(this.subscriber.position);
    }
}
