/*
 * Downloads files handed to it by URI through the system DownloadManager into the public Downloads
 * folder, and opens the package installer for any finished .apk. Each start enqueues one request
 * and records its id in pendingIds; the completion receiver registered in onCreate checks each
 * finished download, drops its id, and stops the service once no ids remain. onCreate must run
 * before onStartCommand, because it sets the download manager that enqueue uses.
 */
package chat.meme.inke.web;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import files.FileNameUtils;

public class DownloadService extends Service {

    private BroadcastReceiver completeReceiver;
    private DownloadManager downloadManager;
    /**
     * Ids enqueued by onStartCommand and not yet reported complete; the service stops itself when
     * this becomes empty.
     */
    private final Set<Long> pendingIds = new HashSet<>();



    /**
     * Queries the finished download by id and launches the installer only when its status is
     * STATUS_SUCCESSFUL and the local file name ends in ".apk"; any exception is printed and the
     * cursor is closed in finally.
     */
    private void handleDownloadComplete(long downloadId) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if(status == DownloadManager.STATUS_SUCCESSFUL){
                    String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri fileUri = Uri.parse(filePath);
                    String fileName = FileNameUtils.getFileName(fileUri.getPath());
                    if(fileName.endsWith(".apk"))
                    {
                        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is required because startActivity is called from a Service
                        // context rather than an Activity.
                        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        promptInstall.setDataAndType(fileUri, "application/vnd.android.package-archive");
                        startActivity(promptInstall);
                    }
                }else {
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            c.close();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras give id 0; removing an id the set does not hold changes nothing,
                // but the empty check still runs.
                long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                handleDownloadComplete(downLoadId);
                pendingIds.remove(downLoadId);
                if (pendingIds.isEmpty()) {
                    stopSelf();
                }
            }
        };

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDestroy() {
        if(completeReceiver != null){
            unregisterReceiver(completeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system after its process was killed receives a
        // null intent; there is nothing to download then.
        if(intent == null){
            return START_NOT_STICKY;
        }

        Uri uri = intent.getData();
        // The file name from the URI path both names the saved file and picks the MIME type, e.g.
        // ".../app.apk" gives the package-archive type.
        String fileName = FileNameUtils.getFileName(uri.getPath());
        String mimeType;
        if (fileName.endsWith(".apk")) {
            mimeType = "application/vnd.android.package-archive";
        }else  {
            mimeType = "application/octet-stream"; //default
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(mimeType);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        pendingIds.add(downloadManager.enqueue(request));
        // START_STICKY asks the system to recreate the service if it is killed; that restart
        // arrives with the null intent handled above.
        return START_STICKY;
    }
}
