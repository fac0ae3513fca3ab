/*
 * Reports the patch notes bundled as a classpath resource by reading them into lines and sending
 * each line to a log. GetLog does the reading. ServerPatchLog sends lines to the JRLogger named by
 * LOG_EVENT_NAME, while DesignerPatchLog and EnginePatchLog share logPatches, which uses
 * JRLog.trace. Each logging method returns true whether or not patch lines were found.
 */
package com.mirevo.version;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class PatchLog {
  private static String patchInfoPath = "com/mirevo/version/PatchInfo.dat";
  public static String LOG_EVENT_NAME = "com.mirevo.server.logEvent";
  private static String noPatchMessage = "No patch.";

  public static boolean ServerPatchLog() {
    JRLogger logger = (JRLogger) JRLogger.getLogger(LOG_EVENT_NAME);
    String[] patchLogs = GetLog();
    if (patchLogs != null && patchLogs.length > 0) {
      for (int i = 0; i < patchLogs.length; i ++) {
        logger.trace(patchLogs[i], 4);
      }
      return true;
    } else {
      return true;
    }
  }

  public static boolean DesignerPatchLog() {
    return logPatches();
  }

  public static boolean EnginePatchLog() {
    return logPatches();
  }

  private static boolean logPatches() {
    String[] patchLogs = GetLog();
    if (patchLogs != null && patchLogs.length > 0) {
      for (int i = 0; i < patchLogs.length; i ++)
        JRLog.trace(4, patchLogs[i]);
      return true;
    } else {
      return true;
    }
  }

  public static String[] GetLog() {
    // An instance is made only to reach this class's loader; the thread's context loader is the
    // fallback when that loader is null.
    ClassLoader loader = new PatchLog().getClass().getClassLoader();
    if (loader == null)
      loader = Thread.currentThread().getContextClassLoader();
    InputStream is = loader.getResourceAsStream(patchInfoPath);
    BufferedReader in = null;
    Vector tmp = new Vector();
    // A missing resource, an empty file or a read failure each add the single "No patch." line, so
    // the result is never empty; after a failure partway through the file, lines already read stay
    // ahead of that line.
    if (is != null) {
      try {
        in = new BufferedReader(new InputStreamReader(is, "8859_1"));
        String str = "";
        while ((str = in.readLine()) != null) {
          tmp.add(str);
        }
        in.close();
        if (tmp.size() <= 0) {
          tmp.add(noPatchMessage);
        }
      } catch (java.io.IOException e) {
        tmp.add(noPatchMessage);
      }
    } else {
      tmp.add(noPatchMessage);
    }
    String[] r = new String[tmp.size()];
    for (int i = 0; i < tmp.size(); i ++) {
      String line = (String) tmp.get(i);
      r[i] = line;
    }
    return r;
  }
}
