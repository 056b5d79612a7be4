/*
 * Packs the external logs directory's .log files into one zip and lists the zip files found there.
 * zipLogs names the archive by appending a timestamp and the process id to the directory path,
 * takes at most ten files of up to 11 MiB each, and returns that name even when the directory is
 * missing and nothing was written.
 */
package chat.meme.inke.utils.logagent;

import chat.meme.inke.foundation.Dir;
import chat.meme.inke.utils.ZipUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class LogArchiver {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

    private String zipLogs() {
        final String extLogDir = Dir.getInstance().getExternalSubDir("logs");
        final String zipName = extLogDir + dateFormat.format(new Date()) + "_PID_" + android.os.Process.myPid() + ".zip";
        File logDir = new File(extLogDir);
        if (logDir.exists()){
            File[] files = logDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file != null && file.getName().contains(".log") && file.length() <= 11 * 1024  * 1024;
                }
            });
            if (files != null){
                // listFiles gives no defined order, so the ten files kept are not chosen by age.
                if (files.length > 10){
                    files = Arrays.copyOfRange(files, 0, 10);
                }
                ZipUtils.zipFiles(zipName, files);
            }
        }
        return zipName;
    }

    public File[] listZipFiles(){
        final String extLogDir = Dir.getInstance().getExternalSubDir("logs");
        File logDir = new File(extLogDir);
        // Returns null when the directory is missing, as listFiles also does on an I/O error.
        if (logDir.exists()){
           return logDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file != null && file.getName().endsWith(".zip") && file.length() <= 11 * 1024  * 1024;
                }
            });
        }
        return null;
    }

    public String createLogArchive() {
        return zipLogs();
    }
}
