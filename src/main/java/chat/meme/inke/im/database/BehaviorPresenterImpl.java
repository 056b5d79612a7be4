/*
 * Loads and saves a per-user UserBehavior row on DBFlow's asynchronous transaction queue, and
 * hands the loaded row to a callback on the UI thread. Only one query transaction is tracked: each
 * new query cancels the previous one, onDestroy cancels it too, and the query body returns early
 * once the presenter is destroyed. When the stored date differs from today, the counters are reset
 * and saved before the row is handed out. A missing row is created with the same reset values.
 * Updates run in their own transaction, which is not tracked.
 */
package chat.meme.inke.im.database;

import androidx.lifecycle.Lifecycle;

import account.UserBehaviorAdapter;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.im.notification.NotificationMigrations;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.raizlabs.android.dbflow.sql.language.SQLite;

public class BehaviorPresenterImpl extends BaseLifecyclePresenter implements IBehaviorPresenter {

  private OnBehaviorCallback callback;

  /**
   * Most recent query transaction, kept only so cancelQuery can cancel it.
   */
  private Transaction transaction;

  private void cancelQuery() {
    if (transaction != null) {
      // A failure to cancel is only logged, so teardown and new queries go on regardless.
      try {
        transaction.cancel();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels any pending query so it doesn't run against a destroyed presenter.
    cancelQuery();
  }

  public BehaviorPresenterImpl(Lifecycle lifecycle) {
    super(lifecycle);
  }

  @Override
  public void setOnBehaviorCallback(OnBehaviorCallback callback) {
    this.callback = callback;
  }

  @Override
  public void requestQueryBehaviorAsync(long uid) {
    // Cancelling first drops an earlier query that is still waiting, so rapid calls usually end
    // with just the latest uid's result.
    cancelQuery();
    transaction = FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
      @Override
      public void execute(DatabaseWrapper databaseWrapper) {
        // If the presenter was destroyed before the transaction ran, nothing is read, written or
        // posted.
        if (isDestroy()) {
          return;
        }

        try {
          // Day string in year-month-day form from the default time zone; comparing it with the
          // stored date is how a new day is detected.
          String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
          final UserBehavior userBehavior =
              SQLite.select().from(UserBehavior.class).where(UserBehaviorAdapter.UID.eq(uid)).querySingle();
          if (userBehavior == null) {
            // First sighting of this uid: closed 0, send 0 and show 1, the same values the new-day
            // branch writes.
            UserBehavior deflt = UserBehavior.create(uid, today, 0, 0, 1);
            deflt.save();
            // The callback field is read when the runnable runs on the UI thread, so a callback
            // replaced or cleared in the meantime is the one that gets called or skipped.
            StreamingApplication.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (callback != null) {
                  callback.onBehaviorGot(deflt);
                }
              }
            });

          } else if (!today.equals(userBehavior.date)) {

            // A new day resets the counters; the uid is kept and only the date and the three
            // integers change.
            userBehavior.date = today;
            userBehavior.closed = 0;
            userBehavior.send = 0;
            userBehavior.show = 1;

            // Saved before posting, so the callback gets values that are already stored.
            userBehavior.save(databaseWrapper);

            StreamingApplication.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (callback != null) {
                  callback.onBehaviorGot(userBehavior);
                }
              }
            });
          } else {
            // Same day: the row is passed on unchanged, with no write.
            StreamingApplication.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (callback != null) {
                  callback.onBehaviorGot(userBehavior);
                }
              }
            });
          }

        } catch (Exception e) {
          // Any query or save failure is only logged, and then no callback fires for this request.
          e.printStackTrace();
        }
      }
    }).build();

    try {
      // Queues the transaction; its body runs later on DBFlow's transaction thread.
      transaction.execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void requestUpdate(UserBehavior behavior) {
    // This transaction isn't stored in the transaction field, so neither cancelQuery nor onDestroy
    // can stop it, and it reports nothing back.
    FlowManager.getDatabase(NotificationMigrations.class).beginTransactionAsync(new ITransaction() {
      @Override
      public void execute(DatabaseWrapper databaseWrapper) {
        try {
          behavior.save(databaseWrapper);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }).execute();
  }

  /**
   * Always invoked on the UI thread via StreamingApplication.runOnUiThread.
   */
  public interface OnBehaviorCallback {
    void onBehaviorGot(UserBehavior behavior);
  }
}
