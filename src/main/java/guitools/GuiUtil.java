/*
 * Static helpers for AWT screens: string trimming and comparison, reading lines and whole files,
 * searching the class path for files and directories, drawing dotted and bevelled lines and
 * rectangles, placing text inside a box, finding the enclosing Frame, measuring text, and
 * adjusting heights per platform. Two static initializers run once when the class loads: one
 * derives a set of shading colors from the "Control Background" resource, which draw3DRect and
 * draw3DLine then read, and one records whether the OS is Windows for isWindows and getRealHeight.
 * The class-path helpers each split java.class.path and return the first entry that qualifies, or
 * null.
 */
package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

public class GuiUtil
{
// ...................................................................
// filter out the character out of the specified boundary
// ...................................................................

    public static String filter(String in_, char start_, char end_)
    {
        // Keeps only characters inside the inclusive range start_..end_, so filter("a1b2", '0',
        // '9') gives "12"; when start_ > end_ nothing passes and the result is empty.
        String temp  = new String("");

        final int length = in_.length();
        for(int i = 0; i < length; i++) {
            final char ch = in_.charAt(i);
            if(ch >= start_ && ch <= end_)
            temp += ch;
        }
    return temp;
    }

// ...................................................................
// is the same with each other string
// ...................................................................

    public static boolean areEqual(String s1, String s2)
    {
        // Null and the empty string count as the same value, so areEqual(null, "") is true, while
        // areEqual(null, "a") is false.
        return ( ((s1 == null||s1.length() == 0)&&(s2 == null||s2.length() == 0))
                || (s1 != null && s2 != null && s1.equals(s2)) );
    }

// ...................................................................
// is the same with each other string (ignore case)
// ...................................................................

    public static boolean areEqualIgnoreCase(String s1, String s2)
    {
        // Same null-equals-empty rule as areEqual, but "Abc" and "aBC" also match.
        return ( ((s1 == null||s1.length() == 0)&&(s2 == null||s2.length() == 0))
                || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2)) );
    }

// ...................................................................
// read one char after another from the input stream until getting
// the given end char (which is included)
// ...................................................................

    public static String readLine(char enter_, InputStream is) throws IOException
    {
        // ..... read the first line from the inputStream
        int    ch;
        String temp = new String("");

    // Each byte read becomes one char, so multi-byte text is not decoded; the end char is appended
    // before the break, so it ends the result, and at end of stream whatever was read so far is
    // returned, which is "" if the stream was already exhausted.
    while( (ch = is.read()) != -1) {
            temp += (char)ch;
            if((char)ch == enter_) break;
        }
        return temp;
    }

// ...................................................................
// return the string before the enter char excluding this
// ...................................................................

    public static String getBefore( String in_, char enter_ )
    {
        char ch;
        String temp = new String("");

        final int length = in_.length();
        // The whole string is returned when enter_ never occurs, e.g. getBefore("key=val", '=')
        // gives "key" and getBefore("key", '=') gives "key".
        for(int i = 0; i < length; i++) {
            ch = in_.charAt( i );
            if(ch == enter_) break;
            temp += ch;
        }
        return temp;
    }

// ...................................................................
// make a byte[] from the specified file
// ...................................................................

    public static byte[] getByteArrayFrom(String name)
                                              throws Exception
    {
        FileInputStream fis = new FileInputStream(name);
        // The buffer length is taken from available() right after opening, and one read() call
        // fills it; the returned array keeps that length whatever count read() reports.
        byte[] bytes        = new byte[fis.available()];

        fis.read(bytes);
        fis.close ();
    return bytes;
    }

// ...................................................................
// fill the string array with each form file
// ...................................................................

    public static Vector getFormFile(String path)
                     throws IOException
    {
        String str;
        Vector txts = new Vector();

        final RandomAccessFile raf =
        new RandomAccessFile(path, "r");

        // RandomAccessFile.readLine turns each byte into one char; lines are trimmed before
        // storing and the loop stops when readLine returns null at end of file.
        for(str = null, str = raf.readLine();
            str != null; str = raf.readLine())
        txts.addElement(str.trim());

        raf.close();
    return txts;
    }

// ...................................................................
// draw dot line
// ...................................................................

    public static void drawDotLine(Graphics g, int n, int s, int e, int dot, boolean is_vert)
    {
        // n is the fixed coordinate (x when vertical, y when horizontal) and segments run from i -
        // dot to i for i = s + dot, s + 2*dot, ... while i < e; with s = 0, e = 7, dot = 2 the
        // segments are 0-2, 2-4, 4-6.
        if(dot > 0) { // a non-positive step draws nothing
        if(is_vert) { // vertical
        for(int i = s + dot; i < e; i += dot)
                    g.drawLine(n, i - dot, n, i);
        }
        else { // horizontal
        for(int i = s + dot; i < e; i += dot)
                    g.drawLine(i - dot, n, i, n);
        }
        }
    }

// ...................................................................
// draw dot rectangle
// ...................................................................

    public static void drawDotRect(Graphics g, int x, int y, int w, int z) {
        // hbs and tal are the inclusive right and bottom pixel coordinates, e.g. x = 10, w = 5
        // gives hbs = 14.
        int hbs = x + w - 1;
        int tal = y + z - 1;

        drawDotLine(g, x  , y  , tal, 2, true );  // left
        drawDotLine(g, y  , x  , hbs, 2, false);  // top
        drawDotLine(g, hbs, y  , tal, 2, true );  // right
        drawDotLine(g, tal, x  , hbs, 2, false);  // bottom
    }

// ...................................................................
// try directory in search path
// ...................................................................

    public static String tryDirectory(String name, boolean create)
    {
        String temp    = null;
        String dirPath = System.getProperty("java.class.path");
        StringTokenizer st = new StringTokenizer(dirPath, File.pathSeparator);

    // Only class-path entries that are directories are considered, so archive entries are skipped.
    while(st.hasMoreTokens()) {
            String entry = st.nextToken();
            temp = entry + File.separatorChar + name;
            if(new File(entry).isDirectory()) {
                File file = new File(temp);
                if(file.isDirectory()) return temp;
                else if(create) {
                file.mkdirs();
                return temp;
                }
            }
        }

        return null;
    }

// ...................................................................
// try filename in search path ...pathchar
// ...................................................................

    public static String tryFileName(String fileName)
    {
        // Names written with backslashes are converted to the local separator by the two-argument
        // form.
        return tryFileName(fileName, '\\');
    }

//-------------------------------------------------------------------
// try filename in search path with specified pathchar; every
// pathChar in the name is replaced by the local file separator
//-------------------------------------------------------------------

    public static String tryFileName(String name, char pathChar)
    {
        String temp      = null;
        String dirPath   = System.getProperty("java.class.path");
        String pathSepar = System.getProperty("path.separator");
        String fileSepar = System.getProperty("file.separator");

        StringTokenizer st =
        new StringTokenizer(dirPath, pathSepar);

    while(st.hasMoreTokens()) {
            // No separator is inserted between the class-path entry and the name, so the name must
            // start with pathChar: "\\img\\a.gif" on a '/' system becomes "/img/a.gif", and with
            // entry "/opt/app" the candidate is "/opt/app/img/a.gif".
            temp = st.nextToken() +
                   name.replace(pathChar, fileSepar.charAt(0));
        try {
                // Existence is tested by opening and closing the file; a missing file raises
                // FileNotFoundException, an IOException, so temp is cleared and the next entry
                // tried, which leaves null when none matches.
                FileInputStream fi =
                new FileInputStream(new File(temp));
                    fi.close();
        }
            catch(IOException ex) {
            temp = null;
                continue;
            }
        break;
        }

        return temp;
    }

// ...................................................................
// list the names of all files that have the specified extension
// ...................................................................

    public static Vector getFiles(String path, String extension) {
        Vector   files   = new Vector();
        String[] fileArr;
        String   nameStr;

        // ..... correct the extension name
        if(!extension.startsWith("."))
        extension = "." + extension;

        final File dir = new File(path);
        // list() returns null when path is not a readable directory, in which case an empty Vector
        // is returned.
        if(dir != null && (fileArr = dir.list()) != null) {
        // Only the file name is lowercased before matching, so "Notes.TXT" with extension "txt"
        // yields "Notes", while an extension given as "TXT" matches nothing.
        for(int i = 0; i < fileArr.length; i++)
            if((nameStr = fileArr[i]).toLowerCase().endsWith(extension))
            // when added to file, the extension name should cut off
            files.addElement(nameStr.substring(0, nameStr.length() - extension.length()));
        }

        return files;
    }

// .....................................................
// get the first class-path entry which, with the given
// suffix appended, is a directory
// .....................................................

    public static final String getPath(String nPath)
    {
        String temp      = null;
        String dirPath   = System.getProperty("java.class.path");
        StringTokenizer st = new StringTokenizer(dirPath, File.pathSeparator);
        String suffix    = nPath; 

    while(st.hasMoreTokens()) {
            // As in tryFileName, the suffix is appended directly, so nPath must begin with a
            // separator to form a child path of the entry.
            temp = st.nextToken() + suffix;
            if(new File(temp).isDirectory()) return temp;
        }
        
        return null;
    }

// colors used for 3D drawing, derived from the control background
    public static Color BACKGROUND; 
    public static Color FOREGROUND; 
    public static Color DARK_BACKGROUND; 
    public static Color BRIGHT_BACKGROUND; 
    public static Color BLACK_BACKGROUND; 
    public static Color BRIGHT_BACKGROUND_; 

    static {
    BACKGROUND = UIResource.getColor("Control Background");
    FOREGROUND = UIResource.getColor("Control Foreground");

    // These first shades are provisional; the code below replaces each of the four with a
    // brightness-based shade.
    DARK_BACKGROUND   = BACKGROUND.darker();
    BRIGHT_BACKGROUND = BACKGROUND.brighter();
    BLACK_BACKGROUND  = BACKGROUND.darker();
    BRIGHT_BACKGROUND_= BACKGROUND.brighter();

        // derive the shades from the background brightness
        Color bkgrd  = BACKGROUND;
        float old[]  = new float[3]; 
        float step   = .1f; 

        // old receives hue, saturation and brightness, each in 0..1; every derived shade keeps hue
        // and saturation and only moves brightness, clamped to 0..1, e.g. brightness 0.75 gives
        // bright 0.85, dark 0.65, black 0.25 and the extra-bright shade 0.90.
        Color.RGBtoHSB(bkgrd.getRed(), bkgrd.getGreen(), bkgrd.getBlue(), old);

        // ..... bright or dark color 
        Color color;
        float bright = old[2] + step; // bright first 
        if (bright >= 1.0f) bright = 1.0f;

        if((color = Color.getHSBColor(old[0], old[1], bright)) != null)
                   BRIGHT_BACKGROUND = color; 
                   
        float dark = old[2] - step; // dark
        if (dark <= 0.0f) dark = 0.0f;

        if((color = Color.getHSBColor(old[0], old[1], dark)) != null)
                   DARK_BACKGROUND = color; 

        float black = old[2] - 0.5f; // black 
        if (black <= 0.0f) black = 0.0f;

        if((color = Color.getHSBColor(old[0], old[1], black)) != null)
                   BLACK_BACKGROUND = color; 

        float brighter = old[2] + step + 0.05f; // a little brighter than bright 
        if (brighter >= 1.0f) brighter = 1.0f;

        if((color = Color.getHSBColor(old[0], old[1], brighter)) != null)
                   BRIGHT_BACKGROUND_ = color; 
    }

    public static void draw3DRect(int x, int y, int z, int h, boolean isRaised, Graphics g)
    {
        if(g != null) {

            // hbs and tal are the inclusive right and bottom edges, so a z by h box covers exactly
            // z by h pixels.
            int hbs = x + z - 1;
            int tal = y + h - 1;

        // Raised: a bright outer and background inner edge on top and left, then a dark inner and
        // black outer edge on bottom and right, giving a two-pixel bevel lit from the top left.
        if(isRaised) {
            g.setColor(BRIGHT_BACKGROUND);
            g.drawLine(x    ,   y,     hbs,   y );  /* top */
            g.drawLine(x    ,   y,     x  , tal );  /* left*/

                g.setColor(BACKGROUND);
            g.drawLine(x + 1, y + 1, hbs - 1,   y + 1  );
            g.drawLine(x + 1, y + 1,     x + 1, tal - 1);

            g.setColor(DARK_BACKGROUND);
            g.drawLine(x + 1  , tal - 1, hbs - 1, tal - 1);
            g.drawLine(hbs - 1, y + 1  , hbs - 1, tal - 1);

            g.setColor(BLACK_BACKGROUND);
            g.drawLine(x, tal, hbs    , tal);
            g.drawLine(hbs   , y, hbs    , tal);
        }
        else { // assumed dipping down
            // Sunken reverses the shading: black and dark on top and left, bright and background
            // on bottom and right.
            g.setColor(BLACK_BACKGROUND);
        g.drawLine(x, y, hbs - 1, y);
            g.drawLine(x, y, x, tal - 1);

        g.setColor(DARK_BACKGROUND);
        g.drawLine(x + 1, y + 1, hbs - 1, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, tal - 1);

        g.setColor(BRIGHT_BACKGROUND);
        g.drawLine(x + 1, tal, hbs, tal);
            g.drawLine(hbs, y + 1, hbs, tal);

        g.setColor(BACKGROUND); 
            g.drawLine(x + 1, tal - 1, hbs - 1, tal - 1);
            g.drawLine(hbs - 1, y + 1, hbs - 1, tal - 1);
        }
       }
    }

    public static void draw3DLine(int x, int y, int dot, boolean isHorizntl, boolean isLowSeat, Graphics g)
    {
        Color left = null, right = null;
        // Two parallel lines of length dot are drawn, the first in left and the second one pixel
        // lower or to the right in right; isLowSeat swaps the two colors to turn a ridge into a
        // groove.
        if(!isLowSeat) {
            left  = BRIGHT_BACKGROUND;
            right = DARK_BACKGROUND;
        } 
        else {
            left  = DARK_BACKGROUND;
            right = BRIGHT_BACKGROUND;
        } 

        int x1 = 0, y1 = 0;
        if(isHorizntl) {
            // For example a horizontal call with x = 5, y = 10, dot = 20 draws (5,10)-(25,10) and
            // then (5,11)-(25,11).
            x1 = x + dot;
            y1 = y;
        }
        else {
            x1 = x;
            y1 = y + dot;
        }

        g.setColor(left);
        g.drawLine(x, y, x1, y1);
        g.setColor(right);

        // The pre-increment takes effect before the call's arguments are read, so both ends of the
        // second line use the shifted coordinate.
        if(isHorizntl) g.drawLine(x, ++y1, x1, y1);
        else g.drawLine(++x1, y, x1, y1);
    }

// ...................................................................
// draw the item to the avaliable space, and adjust for the space
// ...................................................................

    public static void drawString(String name, int x_, int y_, int w_, int h_, boolean center_, Graphics g)
    {
        if(name == null) return;

    FontMetrics fm = g.getFontMetrics();
        int    width  = fm.stringWidth(name);
        int    height = fm.getHeight() - 3;
        int    scatt  = 0, ascat = 0, adjust = 0;

        // Centered text gets half the spare width and otherwise all of it, right-aligning the
        // text; e.g. w_ = 100 and width 40 give 30 or 60, and a negative result is clamped to 0 so
        // wide text starts at the left edge.
        if(center_) adjust = (w_ - width) / 2;
        else adjust = w_ - width;
        scatt = (adjust > 0) ? adjust : 0;

        /* vertical baseline: centered in the height, or at the */
        /* bottom when the text is higher than the available space */
        adjust   = (h_ - height) / 2 + 1;
        adjust   = h_ - adjust - 1;
        ascat = (h_ < height)  ? (h_ - 1): adjust;

        g.drawString(name, x_ + scatt, y_ + ascat);
    }

//
// Utility method to get a parent frame
//

    public static Frame getFrame(Component foo)
    {
        // Walks up the parent chain and returns the component itself when it is a Frame; null
        // comes back when no Frame ancestor exists or once more than 100 levels have been climbed.
        int counter = 0;

        while( foo != null &&
               !(foo instanceof java.awt.Frame) ) {
            if(counter++ > 100) {
                foo = null;
                break;
            }
            foo = foo.getParent();
        }
        return (java.awt.Frame)foo;
    }

//
// ..... utility method to get the width of the given string
//

    public static int getWidthOfString(Graphics graphic, String text, int defaultWidth) {

        // The result is the larger of the measured and default widths; a missing Graphics or text
        // measures -1, so the default is used.
        int wSpecial = getWidthOfString(graphic, text);
        if( wSpecial < 0 || wSpecial < defaultWidth) wSpecial = defaultWidth;
        return wSpecial;
    }

    public static int getWidthOfString(Graphics graphic, String text)
    {
        int wSpecial = -1;
        if( graphic != null &&
            text    != null ) {
            wSpecial = graphic.getFontMetrics().stringWidth(text);
        }
        return wSpecial;
    }

// ...................................................................
// whether running on Windows
// ...................................................................

    private static boolean windowsFlag = true;
    static {

    // Read once at class load; any os.name starting with "Windows" sets the flag.
    String os_name = System.getProperty("os.name");
        if(os_name != null && os_name.startsWith("Windows"))
      windowsFlag = true;
    else
      windowsFlag = false;
  }

    public static boolean isWindows() {
        return windowsFlag;
    }

    public static int heightOffset = 10;

    /**
     * Outside Windows heightOffset is added, e.g. 25 stays 25 on Windows and becomes 35 elsewhere;
     * heightOffset is public and may be changed at run time.
     */
    public static int getRealHeight( int h ) {
        return isWindows() ? h : (h + heightOffset);
    }
}
