/*
 * Keeps a per-uid stamp of the day a team application was made, stored through DBFlow in the
 * TeamApplyInfo table and reached through the one instance from getInstance. Days are written as
 * yyyy-MM-dd text from the device's default zone, so comparing two days is plain string equality.
 * recordTeamApply and saveTeamApplies stamp uids with today, getValidTeamApply reads a stamp back
 * and discards it once its day has passed, and deleteTeamApply removes a stamp outright. Every
 * method but saveTeamApplies queries on the calling thread.
 */
package account;

import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.im.database.TeamApplyInfo;
import chat.meme.inke.im.notification.NotificationMigrations;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class TeamApplyStore {
    private static final String TAG = "c";

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * lazily and once.
     */
    private static class InstanceHolder {
        private static final TeamApplyStore INSTANCE = new TeamApplyStore();
    }

    public static TeamApplyStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TeamApplyStore() {
    }

    public void recordTeamApply(String uid) {
        // A null or empty uid writes nothing.
        if (!TextUtils.isEmpty(uid)) {
            // Each call builds its own formatter, so no SimpleDateFormat instance is shared
            // between threads.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // An existing row keeps its object and only moves its date to today; otherwise a new
            // row is built, and save then updates or inserts by uid, so repeated calls for one uid
            // leave a single row.
            TeamApplyInfo info = SQLite.select().from(TeamApplyInfo.class).where(TeamApplyInfoAdapter.UID.eq(uid)).querySingle();
            if (info != null) {
                info.date = today;
            } else {
                info = new TeamApplyInfo(uid, today);
            }
            info.save();
        }
    }

    public void saveTeamApplies(List<String> uids) {
        // Null or empty input writes nothing.
        if (uids != null && !uids.isEmpty()) {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Final so the anonymous transaction below can capture it; every uid in the batch gets
            // the same day string.
            final List<TeamApplyInfo> infos = new ArrayList<>();
            for (String uid : uids) {
                infos.add(new TeamApplyInfo(uid, today));
            }
            try {
                // The transaction runs asynchronously, so this method returns before any row is
                // written; failures inside it reach the error callback, while the surrounding
                // catch covers exceptions thrown while building or starting it.
                FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        // Saves each model through the adapter, inserting new uids and updating
                        // existing ones, so a uid listed twice still ends as one row.
                        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(TeamApplyInfo.class)).addAll(infos).build().execute(databaseWrapper);
                    }
                }).error(new Transaction.Error() {
                    @Override
                    public void onError(Transaction transaction, Throwable error) {
                        Log.e(TAG, "saveTeamApply: " + error.toString());
                    }
                }).build().execute();
            } catch (Throwable e) {
                Log.e(TAG, "saveTeamApply: " + e.toString());
            }
        }
    }

    // An entry is only valid on the day it was recorded; older entries are removed.
    public TeamApplyInfo getValidTeamApply(String uid) {
        // Trace: a row stamped today is saved and returned; a row stamped on any other day,
        // earlier or later, fails the exact string match, so it is deleted and null comes back.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Null here means no stamp exists for this uid.
        TeamApplyInfo teamApplyInfo = SQLite.select().from(TeamApplyInfo.class).where(TeamApplyInfoAdapter.UID.eq(uid)).querySingle();
        if (teamApplyInfo == null) {
            return null;
        }
        if (TextUtils.equals(today, teamApplyInfo.date)) {
            teamApplyInfo.date = today;
            teamApplyInfo.save();
            return teamApplyInfo;
        }
        teamApplyInfo.delete();
        return null;
    }

    public void deleteTeamApply(String uid) {
        // Looks the row up first, so deleting an unknown uid does nothing.
        BaseModel info = SQLite.select().from(TeamApplyInfo.class).where(TeamApplyInfoAdapter.UID.eq(uid)).querySingle();
        if (info != null) {
            info.delete();
        }
    }
}
