package guitools.toolkit;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Conversions between the report's internal unit, pixels, inches and centimeters. The internal
 * unit is 1/5760 inch; a pixel is 1/resolution inch, the resolution being the screen's (96 dpi
 * where there is no screen). Also the standard paper sizes and orientations.
 */
public class Unit
{
    /**
     * Internal units in one inch.
     */
    public static final int UNITS_PER_INCH = 5760;

    /**
     * The step of the design grid, in internal units (1/16 inch).
     */
    public static final int GRID = 360;

    private static final double CM_PER_INCH = 2.54;

    /**
     * A value of 0 means not read yet; the first call caches it.
     */
    private static int resolution = 0;

    /**
     * Paper names, with their width and height in inches (portrait).
     */
    private static final String[] paperNames = { "Letter", "Legal", "A4", "A3", "A5", "B4", "B5",
            "Executive", "Tabloid" };
    /**
     * Paper from Letter to B5 is listed in millimetres over 25.4. For example, A4 is 210/25.4 ≈
     * 8.27 inches, 47622 units wide.
     */
    private static final double[][] paperInches = { { 8.5, 11 }, { 8.5, 14 },
            { 210 / 25.4, 297 / 25.4 }, { 297 / 25.4, 420 / 25.4 }, { 148 / 25.4, 210 / 25.4 },
            { 250 / 25.4, 353 / 25.4 }, { 176 / 25.4, 250 / 25.4 }, { 7.25, 10.5 }, { 11, 17 } };
    private static final String[] orientNames = { "Portrait", "Landscape" };

    /**
     * The screen resolution in dots per inch; 96 where there is no screen.
     */
    public static int getResolution()
    {
        if (resolution == 0)
        {
            int r = 96;
            if (!GraphicsEnvironment.isHeadless())
            {
                try
                {
                    r = Toolkit.getDefaultToolkit().getScreenResolution();
                }
                catch (Throwable e)
                {
                    r = 96;
                }
            }
            // A non-positive answer falls back to 96, so the pixel-to-unit conversions never
            // divide by zero.
            resolution = r > 0 ? r : 96;
        }
        return resolution;
    }

    public static Dimension screenSize()
    {
        // A fixed 1024 by 768 where there is no screen.
        if (GraphicsEnvironment.isHeadless())
            return new Dimension(1024, 768);
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * The width of a scroll bar, in pixels.
     */
    public static int barWidth()
    {
        Object w = javax.swing.UIManager.get("ScrollBar.width");
        // This is the Swing look-and-feel value, or 16 when it is unset or not an Integer.
        return w instanceof Integer ? ((Integer) w).intValue() : 16;
    }

    // unit -> pixel
    public static int convertUnitToPixel(int unit)
    {
        return convertUnitToPixel(unit, getResolution());
    }

    public static int convertUnitToPixel(int unit, int res)
    {
        // Rounded to the nearest pixel. At 96 dpi, 5760 units give 96 px and GRID (360) gives 6
        // px.
        return (int) Math.round((double) unit * res / UNITS_PER_INCH);
    }

    public static long convertUnitToPixel(long unit)
    {
        return convertUnitToPixel(unit, getResolution());
    }

    public static long convertUnitToPixel(long unit, int res)
    {
        return Math.round((double) unit * res / UNITS_PER_INCH);
    }

    public static float convertUnitToPixel(float unit)
    {
        return convertUnitToPixel(unit, getResolution());
    }

    public static float convertUnitToPixel(float unit, int res)
    {
        // The float and double forms don't round.
        return unit * res / UNITS_PER_INCH;
    }

    public static double convertUnitToPixel(double unit)
    {
        return convertUnitToPixel(unit, getResolution());
    }

    public static double convertUnitToPixel(double unit, int res)
    {
        return unit * res / UNITS_PER_INCH;
    }

    // pixel -> unit
    public static int convertPixelToUnit(int pixel)
    {
        return convertPixelToUnit(pixel, getResolution());
    }

    public static int convertPixelToUnit(int pixel, int res)
    {
        // At 96 dpi, one pixel is 60 units.
        return (int) Math.round((double) pixel * UNITS_PER_INCH / res);
    }

    public static long convertPixelToUnit(long pixel)
    {
        return convertPixelToUnit(pixel, getResolution());
    }

    public static long convertPixelToUnit(long pixel, int res)
    {
        return Math.round((double) pixel * UNITS_PER_INCH / res);
    }

    public static float convertPixelToUnit(float pixel)
    {
        return convertPixelToUnit(pixel, getResolution());
    }

    public static float convertPixelToUnit(float pixel, int res)
    {
        return pixel * UNITS_PER_INCH / res;
    }

    public static double convertPixelToUnit(double pixel)
    {
        return convertPixelToUnit(pixel, getResolution());
    }

    public static double convertPixelToUnit(double pixel, int res)
    {
        return pixel * UNITS_PER_INCH / res;
    }

    // inch and centimeter
    public static double convertUnitToInch(double unit)
    {
        return unit / UNITS_PER_INCH;
    }

    public static int convertInchToUnit(double inch)
    {
        return (int) Math.round(inch * UNITS_PER_INCH);
    }

    public static double convertUnitToCentimeter(double unit)
    {
        return unit * CM_PER_INCH / UNITS_PER_INCH;
    }

    public static int convertCentimeterToUnit(double cm)
    {
        // Example: 2.54 cm gives 5760 units.
        return (int) Math.round(cm / CM_PER_INCH * UNITS_PER_INCH);
    }

    public static int convertInchToPixel(double inch)
    {
        return convertInchToPixel(inch, getResolution());
    }

    public static int convertInchToPixel(double inch, int res)
    {
        return (int) Math.round(inch * res);
    }

    public static double convertPixelToInch(double pixel)
    {
        return pixel / getResolution();
    }

    public static int convertCentimeterToPixel(double cm)
    {
        return convertInchToPixel(cm / CM_PER_INCH);
    }

    public static double convertPixelToCentimeter(double pixel)
    {
        return convertPixelToInch(pixel) * CM_PER_INCH;
    }

    /**
     * Brings a length stored by a file of the given version into internal units, as JetCReader
     * does for unit properties: files before 65539 kept pixel values (pixel set) or 1/120 inch
     * (to 65537) or a 0..65535 scale (to 65540), which later files kept too for lengths.
     */
    public static int upgrade(int value, int version, boolean pixel)
    {
        // Example: version 65537, value 12 (1/120 inch each) gives 576. Version 65538 or 65539 to
        // 65540 with value 65535 gives 5760. From 65541 on, and for pixel values from 65539 on,
        // the value is returned as is.
        if (version < 65539)
        {
            if (pixel)
                return convertPixelToUnit(value);
            if (version <= 65537)
                return (int) Math.round(value * (double) UNITS_PER_INCH / 120);
            return (int) Math.round(value * (double) UNITS_PER_INCH / 65535);
        }
        if (version <= 65540 && !pixel)
            return (int) Math.round(value * (double) UNITS_PER_INCH / 65535);
        return value;
    }

    public static String[] getPaperNames()
    {
        return paperNames.clone();
    }

    /**
     * The index of the paper name, ignoring case; 0 (the first paper) for an unknown name.
     */
    public static int getPaperType(String name)
    {
        for (int i = 0; i < paperNames.length; i++)
        {
            if (paperNames[i].equalsIgnoreCase(name))
                return i;
        }
        // A null name also gives 0, since equalsIgnoreCase(null) is false.
        return 0;
    }

    public static String[] getOrientNames()
    {
        return orientNames.clone();
    }

    /**
     * 0 for portrait, 1 for landscape.
     */
    public static int getOrientType(String name)
    {
        // Any name but "Landscape", null included, counts as portrait.
        return orientNames[1].equalsIgnoreCase(name) ? 1 : 0;
    }

    /**
     * The size of the paper in internal units; orientation 1 swaps width and height.
     */
    public static Dimension getUnitPaperSize(int paperType, int orientation)
    {
        // A paper type out of range uses the first paper.
        double[] inch = paperInches[paperType >= 0 && paperType < paperInches.length ? paperType : 0];
        int w = convertInchToUnit(inch[0]);
        int h = convertInchToUnit(inch[1]);
        // Example: Letter in landscape is 63360 by 48960 units.
        return orientation == 1 ? new Dimension(h, w) : new Dimension(w, h);
    }

    public static Dimension getPixelPaperSize(int paperType, int orientation)
    {
        Dimension d = getUnitPaperSize(paperType, orientation);
        // Each side is rounded on its own; Letter in portrait at 96 dpi is 816 by 1056 pixels.
        return new Dimension(convertUnitToPixel(d.width), convertUnitToPixel(d.height));
    }
}
