/*
 * Carries a cache lookup result back to the UI thread and passes it, with the transaction's
 * message, to the holder's bindTopContribution, printing any exception instead of rethrowing it.
 */
package chat.meme.inke.im.viewholders;

import chat.meme.inke.im.topContribution.IMTopContributionTable;

class ContributionUpdateRunnable implements Runnable {
    final IMTopContributionTable table;
    final ContributionQueryTransaction transaction;

    ContributionUpdateRunnable(ContributionQueryTransaction transaction, IMTopContributionTable table) {
        this.transaction = transaction;
        this.table = table;
    }

    @Override
    public void run() {
        try {
            transaction.holder.bindTopContribution(transaction.message, table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
