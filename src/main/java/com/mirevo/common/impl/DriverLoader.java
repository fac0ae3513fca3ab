/*
 * Parses JdbcDriversConfig.properties into DriverInfo objects held by a lazily created singleton.
 * getInstance runs loadDriverInfos once; the instance is kept only if at least one valid entry
 * loaded, otherwise it stays null. loadDriverInfos groups lines into a seven-row array started by
 * each DriverName_ line and keeps those whose name, vendor and version are set and not commented.
 * add then copies later values over earlier entries that share keys or a name/vendor/version
 * triple and builds the DriverInfo list in reverse file order.
 */
package com.mirevo.common.impl;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jet.ReportEnv;

public class DriverLoader {

  private ArrayList driverInfos = null;
  private static DriverLoader instance = null;
  /**
   * Set after the first attempt whether or not loading succeeded, so a missing file or a file with
   * no valid entry is not read again and getInstance keeps returning null.
   */
  private static boolean initialized = false;
  private String binPath = "";

  private DriverLoader() {
    this.driverInfos = new ArrayList();
    // The file name is appended without a separator, so the file is found only when
    // ReportEnv.binPath already ends with one.
    binPath = new StringBuffer().append(ReportEnv.binPath).append("JdbcDriversConfig.properties").toString();
  }

  public static DriverLoader getInstance() {
    if(!initialized) {
      DriverLoader loader = new DriverLoader();
      boolean result = loader.loadDriverInfos();
      if(result) {
        instance = loader;
      }
      initialized = true;
    }
    
    return instance;
  }

  public ArrayList getDriverInfos() {
    return this.driverInfos;
  }

  /**
   * Reads the driver entries from JdbcDriversConfig.properties.
   * Returns true when at least one valid entry was loaded.
   */
  private boolean loadDriverInfos() {
    File configFile = new File(binPath);
    if (!configFile.exists()) {
      if(JRLog.isTrace(4)) {
        JRLog.trace(4, "Load JdbcDriverConfig.properties: File no found!");
      }
      return false;
    }
    // parse JdbcDriversConfig.properties
    FileReader fr = null;
    BufferedReader br = null;
    String line = "";
    try {
      ArrayList list = new ArrayList();
      String[][] array = null;
      String key = "";
      String value = "";
      fr = new FileReader(configFile.getPath());
      br = new BufferedReader(fr);
      while ((line = br.readLine()) != null) {
        // parse one line
        int i = line.indexOf('=');
        key = "";
        value = "";
        // Lines without '=' (blank lines, headers) carry no key and are skipped.
        if (i == -1) {
          continue;
        }
        key = line.substring(0, i);
        key = key.trim();
        value = line.substring(i + 1);
        value = value.trim();
        // The substring test also matches commented lines such as #DriverName_1=x; the key keeps
        // its '#', so the check below rejects that entry once it is complete.
        if (line.indexOf("DriverName_") != -1) {
          if(list.size() >= 0) {
            if(array != null) {
              boolean isRight = true;
              for (int k = 0; k <= 2; k++) {
                // An entry is kept only if its driver name, vendor and version rows each have a
                // non-empty key not starting with '#' and a non-empty value; the key is tested for
                // emptiness first, so substring(0, 1) cannot fail here.
                if (array[k][1].equals("") || array[k][1].substring(0, 1).equalsIgnoreCase("#") ||
                    array[k][2].equals("")) {
                  isRight = false;
                  break;
                }
              }
              if(isRight) {
                list.add(array);
              }
            }
          }
          // Rows are {label, property key, value}: 0 driver name, 1 vendor, 2 version, 3 fetch
          // size (default "0"), 4 max-row pushdown, 5 max-duration pushdown, 6 cancel query; an
          // empty flag value later parses as false.
          array = new String[][] {{"DriverName", "", ""}, {"Vendor", "", ""}, {"Version", "", ""},
                                  {"setFetchSize", "", "0"}, {"supportMaxRowPushDown", "", ""}, {"supportMaxDurPushDown", "", ""}, {"supportCancelQueryStatement", "", ""}};

          array[0][1] = key;
          array[0][2] = value;
        }
        else if (array == null) {
          continue;
        }
        else if (line.indexOf("Vendor_") != -1) {
          // A Vendor_ or later line before any DriverName_ line finds array null and is skipped
          // above.
          array[1][1] = key;
          array[1][2] = value;
        }
        else if (line.indexOf("Version_") != -1) {
          array[2][1] = key;
          array[2][2] = value;
        }
        else if (line.indexOf("setFetchSize_") != -1) {
          array[3][1] = key;
          // A commented fetch size line still overrides: after setFetchSize_1=100, a following
          // #setFetchSize_1=50 leaves "0". The flag branches below behave the same way with
          // "false".
          if(key.substring(0, 1).equalsIgnoreCase("#")) {
            array[3][2] = "0";
          }
          else {
            array[3][2] = value;
          }
        }
        else if (line.indexOf("supportMaxRowPushDown_") != -1) {
          array[4][1] = key;
          if(key.substring(0, 1).equalsIgnoreCase("#")) {
            array[4][2] = "false";
          }
          else {
            array[4][2] = value;
          }
        }
        else if (line.indexOf("supportMaxDurPushDown_") != -1) {
          array[5][1] = key;
          if(key.substring(0, 1).equalsIgnoreCase("#")) {
            array[5][2] = "false";
          }
          else {
            array[5][2] = value;
          }
        }
        else if (line.indexOf("supportCancelQueryStatement_") != -1) {
          array[6][1] = key;
          if(key.substring(0, 1).equalsIgnoreCase("#")) {
            array[6][2] = "false";
          }
          else {
            array[6][2] = value;
          }
        }
      }// end of while bufferedReader.readline()
      // The last entry has no following DriverName_ line to trigger validation inside the loop, so
      // it is checked and added here.
      fr.close();
      if(array != null) {
        boolean isRightStatus = true;
        for (int k = 0; k <= 2; k++) {
          if(array[k][1].equals("") || array[k][1].substring(0, 1).equalsIgnoreCase("#") ||
             array[k][2].equals("")) {
            isRightStatus = false;
            break;
          }
        }
        if(isRightStatus) {
          list.add(array);
        }
      }
      if(list.size() <= 0) {
        return false;
      }
      add(list);

      if(driverInfos.size() > 0) {
        return true;
      }
      else {
        return false;
      }
    }
    catch(IOException ioe) {
      return false;
    }
  }
  
  private void add(ArrayList list) {
    if(driverInfos == null) {
      driverInfos = new ArrayList();
    }
    
    // set same information to the old configuration
    for(int j = list.size() - 1; j >= 0; j--) {
      String[][] st = (String[][])list.get(j);
      for(int i = j - 1; i >= 0; i--) {
        String[][] st0 = (String[][])list.get(i);
        for (int k = 0; k < 6; k++) {
          if(st0[k][1].equalsIgnoreCase(st[k][1]) && st[k][2].length() > 0) {
            st0[k][2] = st[k][2];
          }
        }
      }
    }

    // set setFetchSize, supportMaxRowPushDown and supportMaxDurPushDown to others
    for(int j = list.size() - 1; j >= 0; j--) {
      String[][] st = (String[][])list.get(j);
      // Builds an identity such as Oracle[Oracle+10] from the name, vendor and version values.
      String str1 = new StringBuffer().append(st[0][2]).append("[").append(st[1][2]).append("+").append(st[2][2]).append("]").toString();
      for(int i = j - 1; i >= 0; i--) {
        String[][] st0 = (String[][])list.get(i);
        String str2 = new StringBuffer().append(st0[0][2]).append("[").append(st0[1][2]).append("+").append(st0[2][2]).append("]").toString();
        // Earlier entries with the same identity, ignoring case, take this entry's fetch size and
        // row and duration pushdown values, but keep their own cancel flag.
        if(str2.equalsIgnoreCase(str1)) {
          st0[3][2] = st[3][2];
          st0[4][2] = st[4][2];
          st0[5][2] = st[5][2];
        }
      }
    }

    // Iterating backwards stores entries in reverse file order, so lookups that return the first
    // match pick the entry defined last in the file.
    for(int i = list.size() - 1; i >= 0; i--) {
      String[][] st = (String[][])list.get(i);
      HashMap driverNames_0 = new HashMap();
      HashMap vendors_0 = new HashMap();
      HashMap versions_0 = new HashMap();
      int fetchSize_0 = -1;
      boolean supportMaxRows_0 = false;
      boolean supportMaxDuration_0 = false;
      boolean supportCancelQueryStatement_0 = false;
      driverNames_0.put(st[0][1],st[0][2]);
      vendors_0.put(st[1][1],st[1][2]);
      versions_0.put(st[2][1],st[2][2]);
      try {
        // Only a value equal to "true", ignoring case, enables a flag. The flags are read before
        // the fetch size is parsed, so a non-numeric fetch size resets only the size to 0 and
        // leaves the flags as parsed.
        supportMaxDuration_0 = st[5][2].equalsIgnoreCase("true");
        supportMaxRows_0 = st[4][2].equalsIgnoreCase("true");
        supportCancelQueryStatement_0 = st[6][2].equalsIgnoreCase("true");
        fetchSize_0 = Integer.valueOf(st[3][2]).intValue();
      }catch(NumberFormatException e) {
        if(JRLog.isTrace(4)) {
          JRLog.trace(4, new StringBuffer().append("Create DriverInfo: FetchSize =").append(st[3][2]).append(" is illegal!").toString());
        }
        fetchSize_0 = 0;
      }
      DriverInfo driverInfo = new DriverInfo(driverNames_0, vendors_0,versions_0,fetchSize_0, supportMaxDuration_0, supportMaxRows_0, supportCancelQueryStatement_0);
      driverInfos.add(driverInfo);
    }
  }
}
