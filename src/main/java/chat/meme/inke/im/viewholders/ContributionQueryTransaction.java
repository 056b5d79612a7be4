/*
 * Runs on DBFlow's async transaction thread and looks up the cached top-contribution row that
 * matches both the message article's seqId and the current user's uid. It then hands the row, or
 * null, to the holder's view queue inside a ContributionUpdateRunnable.
 */
package chat.meme.inke.im.viewholders;

import chat.meme.inke.im.mdouleImpl.SuperTopMessage;
import chat.meme.inke.im.topContribution.IMTopContributionTable;
import chat.meme.inke.utils.UserManager;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.db3.TopContributionTableAdapter;

class ContributionQueryTransaction implements ITransaction {
    final ImMeMeHelperMessageHolder holder;
    final SuperTopMessage message;

    ContributionQueryTransaction(ImMeMeHelperMessageHolder holder, SuperTopMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void execute(DatabaseWrapper databaseWrapper) {
        IMTopContributionTable table = null;

        try {
            // querySingle gives null when no row matches, and an exception also leaves table null,
            // so both cases reach the holder as a cache miss.
            table = SQLite.select()
                    .from(IMTopContributionTable.class)
                    .where(TopContributionTableAdapter.seqIdProperty.eq(message.article.seqId),
                            TopContributionTableAdapter.uidProperty.eq(UserManager.getUid()))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posting to itemView moves the bind onto the UI thread, because this transaction runs off
        // it.
        holder.itemView.post(new ContributionUpdateRunnable(this, table));
    }
}
