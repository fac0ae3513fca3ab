/*
 * Opens a hyperlink target in the system browser and falls back to a shared built-in help frame
 * when launching fails. On Windows NT it writes the URL into a temporary internet shortcut file
 * and opens that file through cmd; elsewhere it runs start with the URL. It returns null on
 * success or for a null or empty URL, and returns the launch error's message only when the
 * fallback also fails.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;

import html.HelpFrame;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.SystemTools;
import jet.util.TempFile;

public class IEExecuter implements HyperLinkExecutable {

	TempFile urlTempFile = new TempFile("","~url","url");

	public String execute(Component c,String target,String url){
		if(url!=null && url.length()!=0){
			Runtime rt=Runtime.getRuntime();
			try {
				if(SystemTools.isWinNT){
					// A line break would add further lines to the shortcut file; throwing here
					// sends the URL to the help-frame fallback instead.
					if(url.indexOf('\r')>=0 || url.indexOf('\n')>=0)
						throw new IOException("Invalid URL: line break in " + url);
					File file = urlTempFile.createTempFile();
					// save the URL to an internet shortcut file
					FileOutputStream fos = new FileOutputStream(file);
					PrintWriter pw = new PrintWriter(fos);
					pw.println("[InternetShortcut]");
					pw.println("URL=" + url);
					pw.println("Modified=F0DB6E5C9293BE0179");
					pw.close();
					fos.close();
					// start takes the empty quoted argument as the window title, so the file path
					// is what gets opened.
					Process process=rt.exec(new String[]{"cmd", "/c", "start", "\"\"", file.getAbsolutePath()});
					process.waitFor();
                    // give the started browser time to read the file before deleting it
                    synchronized(this){
                        try {
                            wait(3000);
                        } catch(Exception e) {
                        }
                    }
					file.delete();
				} else {
					rt.exec(new String[]{"start", url});
				}
			} catch (Exception e){
				try {
					// The help frame is static and created on first use, so every instance reuses
					// one window.
					if(helpFrame==null)
						helpFrame = new HelpFrame();
					helpFrame.setLocation(new URL(url));
				} catch (IOException ex){
					if(logger.isErrorEnabled()) {
						logger.error("",ex);
					}
					return e.getMessage();
				}
			}
			return null;
		}
        return null;
	}

    static HelpFrame helpFrame;
    private static JRLogger logger = JRLogger.getLogger(IEExecuter.class.getName());
}
