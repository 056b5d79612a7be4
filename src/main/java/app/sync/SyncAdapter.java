/*
 * Sync adapter that, on each sync, hands the request extras to a push sender on the computation
 * scheduler. Its authority and account type are public static values chosen once, when the class
 * loads, from a feature check. The cancel, security-exception and unsyncable-account callbacks
 * only defer to the base adapter.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import app.scheduler.Schedulers;
import chat.meme.inke.push.StreamPushSender;
import chat.meme.inke.utils.AppUtils;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private StreamPushSender syncHelper;


    public static String AUTHORITY = "com.chika.live.datasync.provider";
    public static String ACCOUNT_TYPE = "com.chika.live";

    static {
        if(AppUtils.isFeatureDisabledAlt2()) {
            // The lite build uses its own provider authority and account type.
            AUTHORITY = "com.chika.live.lite.datasync.provider";
            ACCOUNT_TYPE = "com.chika.live.lite";
        }
    }

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // Created lazily on the first sync with the adapter's context, then reused for every later
        // sync on this instance.
        if(syncHelper == null) {
            syncHelper = new StreamPushSender(getContext());
        }
        // The account, authority, provider and sync result are not used; only the extras reach the
        // sender.
        syncHelper.startPush(extras, Schedulers.computation());

    }

    @Override
    public void onSyncCanceled() {
        super.onSyncCanceled();
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        super.onSyncCanceled(thread);
    }

    @Override
    public void onSecurityException(Account account, Bundle extras, String authority, SyncResult syncResult) {
        super.onSecurityException(account, extras, authority, syncResult);
    }

    @Override
    public boolean onUnsyncableAccount() {
        return super.onUnsyncableAccount();
    }
}
