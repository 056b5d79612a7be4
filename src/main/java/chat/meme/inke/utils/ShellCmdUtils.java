/*
 * Runs shell commands through Runtime.exec and returns their text output. runCommand and
 * runCommandOutput read standard output line by line until the stream ends or the elapsed time
 * passes the timeout. When nothing was read, they fall back to the first line of standard error,
 * and they destroy the process afterwards. pingHost builds a ping command and hands it to
 * runCommand.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jetbrains.annotations.Nullable;

/*
 * Shell Command Execute Tool
 */
public class ShellCmdUtils {

  @Nullable
  public static String runCommand(String cmd, long timeout) throws IOException {
    BufferedReader reader = null;
    BufferedReader errorReader = null;
    String output = null;
    Process p = null;
    try {
      p = Runtime.getRuntime().exec(cmd);
      reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
      // The timeout is only checked after a line arrives, so a readLine that blocks is not cut
      // short by it.
      long startTime = System.currentTimeMillis();
      String read = "";
      output = "";
      while ((read = reader.readLine()) != null) {
        Log.d("CmdTool", read);
        // Each line keeps a trailing newline, so lines "a" and "b" give "a\nb\n".
        output += read + "\n";
        if (System.currentTimeMillis() - startTime > timeout) {
          break;
        }
      }
      if (TextUtils.isEmpty(output)) {
        // Only the first line of standard error is used; if there is none, output becomes null.
        output = errorReader.readLine();
      }
    } catch (IOException e) {
      Log.e("CmdTool", "exeCmd: " , e);
      // A failure to start or read the command is returned as its message rather than thrown.
      output = e.getMessage();
    } finally {
      if (reader != null) {
        reader.close();
      }

      if (errorReader != null) {
        errorReader.close();
      }

      if (p != null) {
        p.destroy();
      }
    }
    Log.d("CmdTool", "cmd output \t " + output);
    return output;
  }

  /**
   * Works like runCommand, but lines are joined with no trailing newline ("a\nb"), and null is
   * returned when neither stream produced a line.
   */
  @Nullable
  public static String runCommandOutput(String cmd, long timeout) throws IOException {
    BufferedReader reader = null;
    BufferedReader errorReader = null;
    StringBuilder output = null;
    Process p = null;
    try {
      p = Runtime.getRuntime().exec(cmd);
      reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
      errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
      long startTime = System.currentTimeMillis();
      String read = null;
      while ((read = reader.readLine()) != null) {
        if (output == null) {
          output = new StringBuilder(read);
        } else {
          output.append("\n").append(read);
        }
        if (System.currentTimeMillis() - startTime > timeout) {
          break;
        }
      }
      if (output == null || TextUtils.isEmpty(output.toString())) {
        read = errorReader.readLine();
        if (read != null) {
          output = new StringBuilder(read);
        }
      }
    } catch (Exception e) {
      // Any Exception is caught here, not only IOException.
      Log.e("CmdTool", "exeCmd: " , e);
      output = new StringBuilder(e.getMessage());
    } finally {
      if (reader != null) {
        reader.close();
      }

      if (errorReader != null) {
        errorReader.close();
      }

      if (p != null) {
        p.destroy();
      }
    }
    if (output == null) {
      return null;
    }
    return output.toString();
  }

  @Nullable
  public static String pingHost(String host, int count, long timeout) throws IOException {
    // Runtime.exec splits this string on whitespace, so count and host become separate arguments;
    // for count 3 and host "h" the command is "ping -c 3 h".
    String cmd = "ping -c " + count + " " + host;
    return runCommand(cmd, timeout);
  }

}
