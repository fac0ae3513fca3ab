package chart.data;

/**
 * A chart type is one int made of four parts: the primitive type in the low byte (0 bar, 1 bench,
 * 2 line, 3 area, 4 pie, 5 radar, 6 gauge, 7 surface, 8 scatter, 9 bubble, 10 stock), the sub
 * type (0 stacked, 256 100% stacked, 512 clustered, 768 3-D depth), the effect (0 plain, 4096 3-D)
 * and the series type (0 one value a point, 65536 two (X-Y, high-low), 131072 three (X-Y-size,
 * high-low-close), 196608 four (open-high-low-close)).
 */
public class ChartTypeInfo {

    /**
     * Each part has its own bits, so the parts combine with | without overlap. Example: clustered
     * 3-D bar is 0 | 512 | 4096 = 4608.
     */
    public static final int PRIM_MASK = 0xFF;
    public static final int SUBTYPE_MASK = 0xF00;
    public static final int EFFECT_MASK = 0xF000;
    public static final int SERIESTYPE_MASK = 0xF0000;

    /**
     * Being 0, STACKED can't be told apart from "no sub type". Pie, radar and gauge entries
     * without sub type bits read as stacked in getSubType().
     */
    public static final int STACKED = 0;
    public static final int PERCENT = 256;
    public static final int CLUSTERED = 512;
    public static final int DEPTH = 768;
    public static final int EFFECT_3D = 4096;

    public static final int SERIES_1D = 0;
    public static final int SERIES_2D = 65536;
    public static final int SERIES_3D = 131072;
    public static final int SERIES_4D = 196608;

    /**
     * The built-in types, one row a primitive type, in the order of their display names
     * (Clustered Bar 2-D, Stacked Bar 2-D, ... Open-High-Low-Close 2-D).
     */
    public static final int[][] BUILTINTYPES = {
        {0 | CLUSTERED, 0 | STACKED, 0 | PERCENT,
         0 | CLUSTERED | EFFECT_3D, 0 | STACKED | EFFECT_3D, 0 | PERCENT | EFFECT_3D, 0 | DEPTH | EFFECT_3D},
        {1 | CLUSTERED, 1 | STACKED, 1 | PERCENT,
         1 | CLUSTERED | EFFECT_3D, 1 | STACKED | EFFECT_3D, 1 | PERCENT | EFFECT_3D, 1 | DEPTH | EFFECT_3D},
        {2 | CLUSTERED, 2 | STACKED, 2 | PERCENT, 2 | DEPTH | EFFECT_3D},
        {3 | CLUSTERED, 3 | STACKED, 3 | PERCENT,
         3 | DEPTH | EFFECT_3D, 3 | STACKED | EFFECT_3D, 3 | PERCENT | EFFECT_3D},
        {4 | CLUSTERED, 4 | CLUSTERED | EFFECT_3D},
        {5},
        {6, 6 | PERCENT, 6 | CLUSTERED},
        {7 | EFFECT_3D},
        {8 | SERIES_2D, 8 | PERCENT | SERIES_2D, 8 | CLUSTERED | SERIES_2D},
        {9 | SERIES_3D},
        {10 | SERIES_2D, 10 | PERCENT | SERIES_3D, 10 | CLUSTERED | SERIES_4D}
    };

    /**
     * Row i of BUILTINTYPES holds the types whose primitive type is i.
     */
    public static int getPrimType(int type) {
        return type & PRIM_MASK;
    }

    public static int getSubType(int type) {
        return type & SUBTYPE_MASK;
    }

    public static int getEffect(int type) {
        return type & EFFECT_MASK;
    }

    public static int getSeriesType(int type) {
        return type & SERIESTYPE_MASK;
    }

    /**
     * Returns {row, column} of the type in BUILTINTYPES, or {-1, -1} when it is not built in.
     */
    public static int[] getIndexOfBuildInTypes(int type) {
        // Only an exact code matches, and the first match is returned. A type with extra bits set
        // gives {-1, -1}.
        for (int i = 0; i < BUILTINTYPES.length; i++) {
            for (int j = 0; j < BUILTINTYPES[i].length; j++) {
                if (BUILTINTYPES[i][j] == type) {
                    return new int[] {i, j};
                }
            }
        }
        return new int[] {-1, -1};
    }
}
