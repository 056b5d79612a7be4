/*
 * Removes outdated cached files of a gift on a background executor. The constructor fixes the
 * cache directory from GiftPoolManager and a file-name pattern, and fetches the executor from the
 * application's injector. deleteOldFiles then lists the directory off the calling thread and
 * deletes each file whose name carries the given gift id and a lower version. When no application
 * instance is available there is no executor, and cleanup does nothing.
 */
package gift.download;

import chat.meme.inke.StreamingApplication;

import com.fenvonor.meme.common.BaseApplication;

import gift.GiftPoolManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftCacheCleaner {
    private final File cacheDir;
    private final StreamingApplication app;
    private final Pattern filePattern;
    private Executor executor;

    public GiftCacheCleaner() {
        cacheDir = new File(GiftPoolManager.getInstance().getCacheDirectory());
        this.app = StreamingApplication.getInstance2();
        // Group 1 is the gift id and group 2 the version, matching names built as
        // id_version_name.ext. For "12_2_show_pic.webp" the groups are 12 and 2, and level files
        // such as "12_2_1_msg_pic.png" match the same way.
        this.filePattern = Pattern.compile("(\\d+)_(\\d+)[a-zA-Z_0-9]+.[a-zA-Z]+");
        getExecutor();
    }

    private Executor getExecutor() {
        BaseApplication application = this.app;
        if (application != null) {
            if (this.executor == null) {
                // Fetched once and kept in the field, so later calls reuse the same executor.
                this.executor = application.getInjector().executor();
            }
            return this.executor;
        }
        return null;
    }

    // Deletes cached files of the given gift whose version is older than the current one.
    void deleteOldFiles(final long giftId, final long currentVersion) {
        Executor executor = getExecutor();
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (cacheDir == null) {
                        return;
                    }
                    File[] listFiles = cacheDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            Matcher matcher = filePattern.matcher(name);
                            // With giftId 12 and currentVersion 3, "12_2_show_pic.webp" is
                            // accepted and "12_3_show_pic.webp" is kept, since only strictly lower
                            // versions are deleted.
                            return matcher.find() && Integer.parseInt(matcher.group(1)) == giftId
                                    && Integer.parseInt(matcher.group(2)) < currentVersion;
                        }
                    });
                    if (listFiles != null && listFiles.length > 0) {
                        for (File file : listFiles) {
                            file.delete();
                        }
                    }
                }
            });
        }
    }
}
