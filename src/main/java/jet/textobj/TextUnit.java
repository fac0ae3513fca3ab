package jet.textobj;

import guitools.toolkit.Unit;

/**
 * The TextUnit class defines a set of methods convert between different units:
 * 
 * Unit                     Comment    
 * Pixel                    the unit used to draw on screen and printer
 * Twip                     in RTF, linear measurement unit are in twips
 * FontSize                 font size
 * Unit                     an internal unit; 80 units make one pixel at the
 *                          default resolution
 */

public class TextUnit {
    /**
     * Default resolution is a constant
     */

	static int defaultResolution = 72;

    /**
     * Current resolution
     */
	static int      resolution   = Unit.getResolution();

    /**
     * True when the resolution equals the default resolution. This value changes
     * its behaviours of the methods in the class.
     */
	static boolean  round        = defaultResolution == resolution;

    /**
     * Twips per pixel at the default resolution.
     */
	static int      twipFactor = 20;

    /**
     * Factor between font size and pixel.
     */
    static int fontFactor = 72;

    /**
     * Get the factor between twip and point.
     */
	public static int getTwipFactor() { return twipFactor; }
    public static int getDefaultResolution() { return defaultResolution; }
    public static int getFontFactor() { return fontFactor; }

    /**
     * convert twip to pixel value
     */
	public static int convertTwipToPixel(int a)  {
		// Integer division happens before Math.round, so results truncate: 30 twips give 1 pixel,
		// not 2. At 96 dpi, 1440 twips give 96 pixels.
		if (round)
            return Math.round(a / twipFactor);
		else
			return Math.round(a * resolution /
				(twipFactor * defaultResolution));
	}
    
    /**
     * convert pixel to twip value
     */
	public static int convertPixelToTwip(int a)  {
		// At 96 dpi, 96 pixels give 96 * 20 * 72 / 96 = 1440 twips.
		if(round)
			return Math.round(a * twipFactor);
		else
			return Math.round(a * twipFactor * defaultResolution / resolution);
	}

    /**
     * convert pixel to font size
     */
	public static int convertPixelToFontSize(int a)  {
		// fontFactor equals defaultResolution, so at 72 dpi the size is unchanged; at 96 dpi, 96
		// pixels give 72.
		if(round)
			return a * fontFactor / defaultResolution;
		else
			return Math.round(a * fontFactor / resolution);
	}
    
    /**
     * convert font size to pixel
     */
	public static int convertFontSizeToPixel(int a)  {
		// At 96 dpi, font size 12 gives 12 * 96 / 72 = 16 pixels.
		if(round)
			return Math.round(a * defaultResolution / fontFactor);
		else
			return Math.round(a * resolution / fontFactor);
	}

    /**
     * Units per pixel at the default resolution.
     */
    static int unitFactor = 80;

	public static int getUnitFactor() { return unitFactor; }

    /**
     * convert unit to pixel
     */
	public static int convertUnitToPixel(int a)  {
		// Truncates like the twip conversion: 159 units give 1 pixel at 72 dpi.
		if(round)
			return Math.round(a / unitFactor);
		else
			return Math.round(a * resolution / (defaultResolution * unitFactor));
	}
    
    /**
     * convert pixel to unit
     */
	public static int convertPixelToUnit(int a)  {
		// At 96 dpi, 1 pixel gives 7680 / 72 = 106 units, truncated.
		if(round)
			return Math.round(a * unitFactor);
		else
			return Math.round(a * unitFactor * resolution / defaultResolution);
	}

}
