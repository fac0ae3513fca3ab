package chart.data;

/**
 * The built-in chart types in the order of the version 2 type list (the old chart type names of
 * jet.export.xml.PropertyValue: 2DBarSideBySide ... 3DPieSideBySide, the bar and line
 * combinations with a second Y axis, the stocks, radar, scatters and bubble), one row a family,
 * coded as in ChartTypeInfo. A combination (e.g. 2DBarStack-LineArray2Y) is coded as its primary
 * graph (here Stacked Bar 2-D); the graph on the second axis is not part of the code.
 */
public class ChartTypeInfoVersion2 {

    /**
     * These short names only keep the rows below readable.
     */
    private static final int CL = ChartTypeInfo.CLUSTERED;
    private static final int ST = ChartTypeInfo.STACKED;
    private static final int PC = ChartTypeInfo.PERCENT;

    /**
     * The first rows are the same array objects as in ChartTypeInfo. A change to an entry there
     * shows here as well. Codes repeat across rows, since combinations keep only their primary
     * graph, so a code alone doesn't give its row.
     */
    public static final int[][] BUILTINTYPES = {
        ChartTypeInfo.BUILTINTYPES[0],
        ChartTypeInfo.BUILTINTYPES[1],
        ChartTypeInfo.BUILTINTYPES[2],
        ChartTypeInfo.BUILTINTYPES[3],
        ChartTypeInfo.BUILTINTYPES[4],
        // bar side by side / stack / percent with a line array, then with a line stack, on Y2
        {0 | CL, 0 | ST, 0 | PC, 0 | CL, 0 | ST, 0 | PC},
        // line array with a line array on Y2
        {2 | CL},
        // bar side by side / stack / percent with an area stack on Y2
        {0 | CL, 0 | ST, 0 | PC},
        // high-low-close, open-high-low-close
        {ChartTypeInfo.BUILTINTYPES[10][1], ChartTypeInfo.BUILTINTYPES[10][2]},
        // radar
        ChartTypeInfo.BUILTINTYPES[5],
        // scatter array, stack, side by side
        ChartTypeInfo.BUILTINTYPES[8],
        // bubble
        ChartTypeInfo.BUILTINTYPES[9]
    };
}
