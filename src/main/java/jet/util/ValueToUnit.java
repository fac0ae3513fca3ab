package jet.util;

import guitools.toolkit.Unit;

/**
 * The unit conversions of guitools.toolkit.Unit, under the name the paragraph and layout code
 * uses.
 */
public class ValueToUnit extends Unit
{
    public static int convertMillimeterToUnit(double mm)
    {
        // There are 10 mm to the centimetre: 25.4 mm goes on as 2.54 cm.
        return convertCentimeterToUnit(mm / 10);
    }

    /** A point is 1/72 inch. */
    public static int convertPointToUnit(double point)
    {
        // For example, 36 points go on as 0.5 inch.
        return convertInchToUnit(point / 72);
    }

    /** A pica is 12 points, 1/6 inch. */
    public static int convertPicaToUnit(double pica)
    {
        return convertInchToUnit(pica / 6);
    }

    /** A twip is 1/20 point, 1/1440 inch. */
    public static int convertTwipToUnit(double twip)
    {
        return convertInchToUnit(twip / 1440);
    }
}
