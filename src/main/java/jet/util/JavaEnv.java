/*
 * Inspects Graphics objects: isPrinter reports whether one comes from a java.awt.print printer
 * job, and is2D whether it is a Graphics2D other than a PSGraphics. Both return false if the check
 * throws.
 */
package jet.util;

import com.mirevo.awt.ps.PSGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;

public class JavaEnv {
    public static boolean IS_JAVA2;
    static {
        IS_JAVA2 = false;
        try {
            Object object = null;
            IS_JAVA2 = true;
        }catch(Throwable t) {
            IS_JAVA2 = false;
        }
    }

	public static boolean isPrinter(Graphics g) {
	    boolean isPrint = false;
	    try {
			isPrint = g instanceof PrinterGraphics;
		}catch(Throwable t) {
			isPrint = false;
		}
		return isPrint;
	}

    public final static boolean is2D(Graphics g) {
        boolean is2D = false;
   	    try {
   	        is2D = g instanceof Graphics2D && ! (g instanceof PSGraphics);
   	    }catch(Throwable t) {
   	        is2D = false;
   	    }
        return is2D;
    }
}
