package jet.util;

import java.util.StringTokenizer;

/**
 * Reads the coordinates of the shape of a map area.
 */
public class MapUtil
{
    /**
     * The comma-separated numbers of the coordinates, as they stand (in units); a token that is
     * not a number ends the parsing and leaves the rest 0.
     */
    public static int[] parseAreaShapeCoordinate(String coords)
    {
        // No coordinates gives an empty array, never null.
        if (coords == null)
            return new int[0];
        StringTokenizer st = new StringTokenizer(coords, ",");
        // Sized by the token count before parsing, so unparsed slots stay 0. For example, "10, x,
        // 30" gives {10, 0, 0}.
        int[] shape = new int[st.countTokens()];
        try
        {
            for (int i = 0; i < shape.length; i++)
                shape[i] = Integer.parseInt(st.nextToken().trim());
        }
        catch (NumberFormatException e)
        {
        }
        return shape;
    }
}
