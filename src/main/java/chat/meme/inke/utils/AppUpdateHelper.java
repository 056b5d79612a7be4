/*
 * Checks Google Play for a newer app build at most once per calendar day, starts a flexible in-app
 * update when one is offered, and shows a restart snackbar once the update has downloaded.
 * checkForUpdate creates the AppUpdateManager lazily and requests AppUpdateInfo. It hands the
 * result to UpdateSuccessListener or UpdateFailureListener, then swaps in a fresh
 * InstallStateListener. UpdateSuccessListener and InstallStateListener both call back into the
 * helper's showRestartSnackbar when the status is DOWNLOADED. Results and install state changes
 * are logged through KibanaFactory under "AppUpdate", and stopListening unregisters the current
 * install listener.
 */
package chat.meme.inke.utils;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.log.IKibana;

import com.chika.live.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.util2.PreferenceStore2;
import logging.KibanaFactory;

import java.lang.ref.WeakReference;

public class AppUpdateHelper {

    /**
     * Held strongly for the helper's lifetime; the listeners below reach it only through weak
     * references.
     */
    private final MainActivity activity;
    /**
     * Created on the first checkForUpdate and reused afterwards, so every registration, update
     * flow and completeUpdate call goes to one manager.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * The listener currently registered with appUpdateManager. It is kept after stopListening, so
     * a later checkForUpdate unregisters it again before replacing it.
     */
    private InstallStateUpdatedListener installStateListener;

    public AppUpdateHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void checkForUpdate() {
        // Without an activity there is no context to create the manager from, so nothing is
        // checked.
        if (activity == null) return;
        // Check at most once per day
        if (DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("app_update_check_ts", 0L), System.currentTimeMillis())) return;

        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(activity.getApplicationContext());
        }
        AppUpdateManager manager = appUpdateManager;
        AppUpdateHelper helper = this;

        // The daily timestamp is written only by UpdateSuccessListener, and only when the status
        // is not DOWNLOADED. A failed request or a pending restart is therefore retried on the
        // next call, even on the same day.
        Task<AppUpdateInfo> info = manager.getAppUpdateInfo();
        info.addOnSuccessListener(new UpdateSuccessListener(manager, activity, helper));
        info.addOnFailureListener(new UpdateFailureListener());

        // Unregistering the earlier listener first keeps repeated calls from piling up listeners
        // that would each log every state change and each show the snackbar.
        if (installStateListener != null) {
            try {
                manager.unregisterListener(installStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        installStateListener = new InstallStateListener(helper);
        manager.registerListener(installStateListener);
    }

    public void stopListening() {
        if (appUpdateManager != null && installStateListener != null) {
            try {
                appUpdateManager.unregisterListener(installStateListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a view with id main_root_view in the activity. The RESTART action calls
     * completeUpdate, which installs the downloaded update and restarts the app.
     */
    private void showRestartSnackbar() {
        if (appUpdateManager == null || activity == null) return;
        try {
            Snackbar snackbar = Snackbar.make(
                    activity.findViewById(R.id.main_root_view),
                    "An update has just been downloaded.",
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", v -> appUpdateManager.completeUpdate());
            snackbar.setActionTextColor(activity.getResources().getColor(R.color.new_main_embellishment_color));
            snackbar.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with weak references, so a callback arriving after the helper, activity or manager
     * has been collected skips whatever needs them; the logging still runs.
     */
    public static class UpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {
        private final WeakReference<AppUpdateManager> managerRef;
        private final WeakReference<MainActivity> activityRef;
        private final WeakReference<AppUpdateHelper> helperRef;

        public UpdateSuccessListener(AppUpdateManager manager, MainActivity activity, AppUpdateHelper helper) {
            this.managerRef = new WeakReference<>(manager);
            this.activityRef = new WeakReference<>(activity);
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onSuccess(AppUpdateInfo info) {
            if (info == null) return;
            KibanaFactory.createKibana("AppUpdate")
                    .rootSubFlow("checkUpdate")
                    .addDetailInfo("updateAvailability", info.updateAvailability())
                    .addDetailInfo("installStatus", info.installStatus())
                    .addDetailInfo("availableVersionCode", info.availableVersionCode())
                    .addDetailInfo("clientVersionStalenessDays", info.clientVersionStalenessDays())
                    .send();

            MainActivity activity = activityRef.get();
            AppUpdateHelper helper = helperRef.get();

            // A downloaded update that is waiting to install gets the restart prompt. The method
            // returns before the timestamp is written, so the check repeats on the same day until
            // the user restarts.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                if (helper != null) {
                    helper.showRestartSnackbar();
                }
                return;
            }

            // Any other status marks today as checked, whether or not an update is offered.
            PreferenceStore2.getInstance().putLong("app_update_check_ts", System.currentTimeMillis());

            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                try {
                    AppUpdateManager manager = managerRef.get();
                    if (manager != null && activity != null) {
                        // Launches the flexible flow, which downloads in the background, with
                        // request code 7006. The user's choice goes to the activity's
                        // onActivityResult, and download progress reaches InstallStateListener.
                        manager.startUpdateFlowForResult(info, activity,
                                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE)
                                        .setAllowAssetPackDeletion(true)
                                        .build(), 7006);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only logs the failure; no timestamp is stored, so the next checkForUpdate tries again.
     */
    public static class UpdateFailureListener implements OnFailureListener {
        @Override
        public void onFailure(@NonNull Exception e) {
            KibanaFactory.createKibana("AppUpdate")
                    .rootSubFlow("checkPlayStoreUpdate")
                    .addExceptionInfo(e)
                    .send();
        }
    }

    public static class InstallStateListener implements InstallStateUpdatedListener {
        private final WeakReference<AppUpdateHelper> helperRef;

        public InstallStateListener(AppUpdateHelper helper) {
            this.helperRef = new WeakReference<>(helper);
        }

        @Override
        public void onStateUpdate(@NonNull InstallState state) {
            int status = state.installStatus();
            int errorCode = state.installErrorCode();
            state.bytesDownloaded();
            state.totalBytesToDownload();

            // Progress updates arrive repeatedly while downloading and are not logged.
            if (status == InstallStatus.DOWNLOADING) return;

            IKibana kibana = KibanaFactory.createKibana("AppUpdate");
            String statusText;
            switch (status) {
                case InstallStatus.UNKNOWN:
                    statusText = "UNKNOWN";
                    break;
                case InstallStatus.PENDING:
                    statusText = "PENDING";
                    break;
                case InstallStatus.INSTALLING:
                    statusText = "INSTALLING";
                    break;
                case InstallStatus.INSTALLED:
                    statusText = "INSTALLED";
                    break;
                case InstallStatus.FAILED:
                    statusText = "FAILED";
                    break;
                case InstallStatus.CANCELED:
                    statusText = "CANCELED";
                    break;
                // Reaching DOWNLOADED while the app is running prompts the restart, as onSuccess
                // does for an update that finished downloading earlier.
                case InstallStatus.DOWNLOADED:
                    statusText = "DOWNLOADED";
                    AppUpdateHelper helper = helperRef.get();
                    if (helper != null) {
                        helper.showRestartSnackbar();
                    }
                    break;
                // Statuses not named above are logged as their decimal number.
                default:
                    statusText = "" + status;
                    break;
            }

            kibana.rootSubFlow("onStateUpdate")
                    .addDetailInfo("installStatus", statusText)
                    .addDetailInfo("installErrorCode", errorCode)
                    .send();
        }
    }
}
