/*
 * Detects the operating system family from os.name and finds the CPU count, computing it when the
 * class loads and again on each getCPUs call, both times storing it in cpuCount.
 * Runtime.availableProcessors is used when Runtime declares it. Otherwise, on Windows a registry
 * key is exported with regedit to cpu.reg in the temporary path and NUMBER_OF_PROCESSORS is read
 * back. Other systems run uname -X and fall back to counting processor lines in /proc/cpuinfo.
 * Failures are logged and leave a default count.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

public class SystemTools {
	public static final String OS_WIN      = "WINDOWS";
	public static final String OS_WIN_NT   = "WINDOWS NT";
	public static final String OS_WINNT    = OS_WIN_NT + " WINDOWS 2000 WINDOWS XP WINDOWS 2003"+
											 " WINDOWS VISTA WINDOWS NT (UNKNOWN)";
	public static final String OS_WIN_2k   = "WINDOWS 2000";

	private static final String osName     = System.getProperty("os.name").toUpperCase();
	/**
	 * True when the upper-cased OS name occurs inside the OS_WINNT list, e.g. "WINDOWS XP". This
	 * test runs in the reverse direction from the contains checks below it, and any name lacking
	 * "WINDOWS" counts as Unix.
	 */
	public static boolean isWinNT          = OS_WINNT.indexOf(osName) >=0;
	public static boolean isUnixOS         = (osName.indexOf(OS_WIN) < 0);
	public static boolean isWin_NT         = (osName.indexOf(OS_WIN_NT)>= 0);
	public static boolean isWin2k          = (osName.indexOf(OS_WIN_2k)>= 0);
	private static int cpuCount;
	
     /**
      * Declared before the static block, so it is already set when the CPU helpers called from
      * that block log errors.
      */
     private static JRLogger log = JRLogger.getLogger(SystemTools.class.getName());

	static {
		if(supportsAvailableProcessors()) {
			cpuCount = Runtime.getRuntime().availableProcessors();
            cpuCount = cpuCount < 1 ? 1 : cpuCount;
		} else if(isWin_NT || isWinNT){
			cpuCount = availableProcessors();
		} else if(isWin2k) {
			cpuCount = getCPUsOnWin2k();
		} else if(isUnixOS) {
			cpuCount = getCPUsOnUnix();
		} else {
			cpuCount = 1;
		}
	}
	
	/**
	 * Checks whether Runtime declares availableProcessors().
	 * @return true if the method is available
	 */
	private static boolean supportsAvailableProcessors() {	
		try {
			// getDeclaredMethod throws NoSuchMethodException on runtimes without the method, and
			// that case is reported as false.
			Method method = Runtime.class.getDeclaredMethod("availableProcessors");
			if(method != null) {
				return true;
			}
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		}
		
		return false;		
	}
	
	/**
	 * public method of obtaining the number of CPU's of a system.
	 * It determines the number of CPUs again on every call and keeps
	 * that number in a static field.
	 * @return the number of CPU's on the current system
	 */
	public static synchronized int getCPUs() {
		// Synchronized because each call overwrites the shared cpuCount that the static block also
		// set.
		if(supportsAvailableProcessors()) {
			cpuCount = Runtime.getRuntime().availableProcessors();
            cpuCount = cpuCount < 1 ? 1 : cpuCount;
		} else if(isWin_NT){ // Windows NT
			cpuCount = availableProcessors();
		} else if(isWin2k) { // Windows 2000
			cpuCount = getCPUsOnWin2k();
		} else if(isUnixOS) { //Unix
			cpuCount = getCPUsOnUnix();
		} else { 
			cpuCount = 1;
		}
		return cpuCount;
	}
        
    /**
     * Method for obtaining the number of CPU's on a system running Windows 2000
     * @return the number of CPU's on Windows 2000
     */
	public static int getCPUsOnWin2k() {
		int procNum = 1;
		String jrtmpDir = "";
		// With no temporary path, the file name is the relative "cpu.reg", resolved against the
		// working directory.
		String tmpdir = Env.temporaryPath;
		if(tmpdir != null) {
			jrtmpDir = tmpdir;
		}
		String cpuFileName =  jrtmpDir + "cpu.reg";
		String valueStr = null;
		try {
			exportRegistryKey(
						"HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
						cpuFileName
			);
			// Java's "Unicode" charset decodes UTF-16 using the byte order mark;
			// availableProcessors reads the same file as Latin-1.
			valueStr = readRegistryValue(cpuFileName, "\"NUMBER_OF_PROCESSORS\"=",
				"Unicode");
			// A missing or non-numeric value leaves the default of 1; the NumberFormatException is
			// caught below.
			if(valueStr != null) procNum = new Integer(valueStr).intValue();
		} catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("", e);
            }
		} 
		
		
		return procNum;
	}
        
    /**
     * Method for obtaining the number of CPU's on a Unix System
     * @return the number of CPU's on a Unix system
     */
    private static int getCPUsOnUnix() {
        int rtn = 1;
        try {
            // The command output is loaded as key/value properties. A non-zero exit or a missing
            // NumCPU key falls back to /proc/cpuinfo.
            Process process = Runtime.getRuntime().exec("uname -X");
            int rtnCode = process.waitFor();
            if (rtnCode == 0) {
                InputStream s = process.getInputStream();
                Properties p = new Properties();
                p.load(s);
                s.close();
                if (p.get("NumCPU") != null) {
                    rtn = new Integer((String) p.get("NumCPU")).intValue();
                } else {
                    rtn = getCPUsFromCpuinfo();
                }
            } else {
                // some os does not have "uname -X" command,
                // in this case, we used "cat /proc/cpuinfo" instead.
                rtn = getCPUsFromCpuinfo();
            }
        } catch (Exception ex) {
            // An exception, such as uname failing to start, is logged and returns 1 without trying
            // /proc/cpuinfo.
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
        }
        
        return rtn;
    }
    
    /**
     * Method for obtaining the number of CPU's on a Unix System
     * via the file /proc/cpuinfo
     * @return the number of CPU's on a Unix system
     */
    private static int getCPUsFromCpuinfo() {
        int cpuinfoCount = 0;
        try {
            Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            int rtnCode = process.waitFor();
            if (rtnCode == 0) {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // In the Linux cpuinfo format each logical CPU has one line starting with
                    // "processor".
                    if (line.startsWith("processor")) {
                        cpuinfoCount++;
                    }
                }
                reader.close();
                return cpuinfoCount;
            }
        } catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
        }
        // Unlike the other helpers, this returns 0 rather than 1 when the command fails or prints
        // no processor lines.
        return cpuinfoCount;
    }
	
	private static int availableProcessors() {
		int procNum = 1;
		String valueStr = null;
  		String jrtmpDir = "";
  		String tmpdir = Env.temporaryPath;
      	if(tmpdir != null) {
      		jrtmpDir = tmpdir;
      	}
      	
   		try {
            String keyName = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
            String name = "\"NUMBER_OF_PROCESSORS\"=";
  			String regFileName = jrtmpDir + "cpu.reg";
  			File regFile = null;
  			
  			exportRegistryKey(keyName, regFileName);
  			regFile = new File(regFileName);
            valueStr = readRegistryValue(regFileName, name , "8859_1");// Latin-1
            if(valueStr != null) {
  				procNum = new Integer(valueStr).intValue();
  			}else{
            	// When no value is found, versions that sort at or below "1.3" as strings retry
            	// through getCPUsOnWin2k, which exports again and reads as Unicode. "1.2.2" and
            	// "1.3" qualify, while "1.3.1" sorts above "1.3" and keeps 1.
            	if(("1.3").compareTo(System.getProperty("java.version")) >=0) {
            		return getCPUsOnWin2k();
            	}
			}	
   		} catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }	
   		} 
			
	         
		return procNum;
	}
	

  	private static void exportRegistryKey(String keyName, String regFileName) throws IOException {
      	// Runs regedit -e to write the key into the file and waits for it so the file is complete
      	// before it is read. An interrupt ends the wait silently.
      	Process process = Runtime.getRuntime().exec(
      		new StringBuffer().append("regedit -e \"").append(regFileName).append("\"")
      		                  .append(" ")
      		                  .append("\"").append(keyName).append("\"").toString()
      				                  );
		try{
  			process.waitFor();
		}catch(InterruptedException e){
		}
   }	
	
    
   /**
    * Returns the unescaped text after the first '=' on the first line that starts with name,
    * ignoring case. It returns null when the file is missing or no line matches. Read errors are
    * logged, and the reader is closed in finally.
    */
   private static String readRegistryValue(String regFileName, String name, String charsetName) throws Exception {
      String cpuNum = null;
      File regFile = new File(regFileName);

      if(regFile.exists()) {
         BufferedReader readerBuff = null;
         try {
            readerBuff = new BufferedReader (
                new InputStreamReader(new FileInputStream(regFileName), charsetName));
            String line = null;
               while((line = readerBuff.readLine()) != null){
					if(line.toUpperCase().startsWith(name.toUpperCase())) {
						// For the line "NUMBER_OF_PROCESSORS"="2" this takes "2" with its quotes,
						// which unescape removes.
						cpuNum = line.substring((line.indexOf("=")+1), line.length());
						cpuNum = unescape(cpuNum);
						return cpuNum;
					}
               }
         } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("", e);
            }
         } finally {
            if (readerBuff != null) readerBuff.close();
         }
          
      }
	  return cpuNum;
   }
   
   private static String unescape(String s) {
   	StringBuffer result = new StringBuffer();
   	
   	s = stripQuotes(s);
   	int index = 0;
   	for( ; index < s.length(); index++) {
   	  char c = s.charAt(index);
   	  // On Windows the separator is a backslash, so a doubled backslash becomes one and the char
   	  // after any backslash is kept literally.
   	  if(c ==File.separatorChar) {
   	  	c = s.charAt(++index);
   	  	result.append(c);
   	  }else{
   	 	result.append(c);
   	  }
   	}
   	
   	return result.toString();
   	
   }  
   private static String stripQuotes(String s) {
   	int start = 0;
   	int end   = s.length();
   	// Only one pair of quotes is removed, and only when the string both starts and ends with one.
   	if(end >= 2 ) {
   		if(s.charAt(start) == '"'
   		   && s.charAt(end-1) == '"') {
   			 start += 1;
   			 end -= 1;
   			 return s.substring(start, end);
   		   }
   	} 
   	return s;
   	
   }

}
