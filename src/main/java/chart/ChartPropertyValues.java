package chart;

import java.util.Hashtable;
import java.util.Vector;

import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;

/**
 * Constants and name mappings shared by the chart properties: the default series colours, the
 * value label positions and the names of the built-in chart types.
 */
public class ChartPropertyValues {

    /** Default fill colours (RGB) of the series, used in turn. */
    public static final int[] DEFAULTCOLORS = {
        0x3366CC, 0xDC3912, 0xFF9900, 0x109618, 0x990099, 0x0099C6, 0xDD4477, 0x66AA00,
        0xB82E2E, 0x316395, 0x994499, 0x22AA99, 0xAAAA11, 0x6633CC, 0xE67300, 0x8B0707
    };

    /**
     * Always equal to DEFAULTCOLORS.length.
     */
    public static final int COLORLENGTH = DEFAULTCOLORS.length;

    /**
     * A position's code is its index here, and code 0 means no value labels. Inserting a name
     * shifts every later code.
     */
    public static final String[] VALUELABEL_POSITION_NAMES = {
        "None", "All_AutoFit", "Bar_OutSideTop", "Bar_InSideTop", "Bar_InSideCenter",
        "Bar_InSideBottom", "Line_TopCenter", "Line_TopLeft", "Line_TopRight", "Line_BottomLeft",
        "Line_BottomCenter", "Line_BottomRight", "Pie_Sticker", "Pie_SlimLeg", "Pie_BestFit"
    };

    /** Value label position name to its Integer. */
    public static final Hashtable VALUELABEL_POSITION_ENUMERATIONS = new Hashtable();

    /** Value label position Integer to its name. */
    public static final Hashtable VALUELABEL_POSITION_INTEGERS = new Hashtable();

    /** Names of the built-in chart types, row by row of ChartTypeInfo.BUILTINTYPES. */
    public static final String[][] CHARTTYPE_NAMES = {
        {"Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D", "Clustered Bar 3-D",
         "Stacked Bar 3-D", "100% Stacked Bar 3-D", "Bar 3-D"},
        {"Clustered Bench 2-D", "Stacked Bench 2-D", "100% Stacked Bench 2-D", "Clustered Bench 3-D",
         "Stacked Bench 3-D", "100% Stacked Bench 3-D", "Bench 3-D"},
        {"Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D", "Line 3-D"},
        {"Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D", "Area 3-D", "Stacked Area 3-D",
         "100% Stacked Area 3-D"},
        {"Clustered Pie", "Pie 3-D"},
        {"Radar 2-D"},
        {"Gauge Dial 2-D", "Gauge Bar 2-D", "Gauge Bubble 2-D"},
        {"Surface 3-D"},
        {"Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D"},
        {"Bubble 2-D"},
        {"High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D"}
    };

    /*
     * The names the report keeps for the codes of the chart's styles (as the XML export of the
     * report names them), and the tables from code (Integer) to name and, for the fill type,
     * from name to code. Where a name stands twice, the name gives the first code.
     */
    public static final String[] AXIS_TICKMARKTYPE_NAMES = {"None", "Outside", "Inside", "Cross", "Outside"};
    public static final String[] AXIS_PLACEMENT_NAMES = {"Origin", "Bottom"};
    public static final String[] BACKGROUND_BORDERSTYLE_NAMES = {"None", "Raised", "Recess", "Shadow", "Solid"};
    public static final String[] PATTERN_TYPE_NAMES = {"None", "Color", "Texture", "Gradient", "Image"};
    public static final String[] PATTERN_TEXTURESTYLE_NAMES = {"Small Dot", "Big Dot", "Horizontal Line",
        "Vertical Line", "Grid", "Diagonal Up", "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle",
        "Blurred Diamond", "None"};
    public static final String[] PATTERN_GRADIENTSTYLE_NAMES = {"Linear", "Cyclic Linear", "Square Radial", "Round Radial"};
    public static final String[] PATTERN_IMAGELAYOUT_NAMES = {"Tile", "Center", "Scaled"};
    public static final String[] PEN_STYLE_NAMES = {"Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted",
        "2Dots,3Dashes", "Fine Dotted", "Line Dots", "2Dots,2Dashes", "Invisible"};
    public static final String[] PEN_ENDCAPS_NAMES = {"Butt", "Round", "Square"};
    public static final String[] PEN_LINEJOINT_NAMES = {"Miter", "Round", "Bevel"};
    public static final String[] TEXT_STYLE_NAMES = {"Plain", "Bold", "Italic", "Bold Italic"};
    public static final String[] TEXT_UNDERLINE_NAMES = {"None", "Single", "Single Lower", "Bold Line", "Bold Lower",
        "Double Lines", "Bold Double", "Patterned Line", "Bold patterned"};
    public static final String[] TEXT_STRIKETHROUGH_NAMES = {"None", "Thin Line", "Bold Line", "Double Lines"};

    /**
     * These tables map code to name only. Pattern type is the only one that also maps name to
     * code.
     */
    public static final Hashtable AXIS_TICKMARKTYPE_INTEGERS = integers(AXIS_TICKMARKTYPE_NAMES);
    public static final Hashtable AXIS_PLACEMENT_INTEGERS = integers(AXIS_PLACEMENT_NAMES);
    public static final Hashtable BACKGROUND_BORDERSTYLE_INTEGERS = integers(BACKGROUND_BORDERSTYLE_NAMES);
    public static final Hashtable PATTERN_TYPE_ENUMERATIONS = enumerations(PATTERN_TYPE_NAMES);
    public static final Hashtable PATTERN_TEXTURESTYLE_INTEGERS = integers(PATTERN_TEXTURESTYLE_NAMES);
    public static final Hashtable PATTERN_GRADIENTSTYLE_INTEGERS = integers(PATTERN_GRADIENTSTYLE_NAMES);
    public static final Hashtable PATTERN_IMAGELAYOUT_INTEGERS = integers(PATTERN_IMAGELAYOUT_NAMES);
    public static final Hashtable PEN_STYLE_INTEGERS = integers(PEN_STYLE_NAMES);
    public static final Hashtable PEN_ENDCAPS_INTEGERS = integers(PEN_ENDCAPS_NAMES);
    public static final Hashtable PEN_LINEJOINT_INTEGERS = integers(PEN_LINEJOINT_NAMES);
    public static final Hashtable TEXT_STYLE_INTEGERS = integers(TEXT_STYLE_NAMES);
    public static final Hashtable TEXT_UNDERLINE_INTEGERS = integers(TEXT_UNDERLINE_NAMES);
    public static final Hashtable TEXT_STRIKETHROUGH_INTEGERS = integers(TEXT_STRIKETHROUGH_NAMES);

    /** Code i to names[i]. */
    static Hashtable integers(String[] names) {
        Hashtable t = new Hashtable();
        for (int i = 0; i < names.length; i++) {
            // Keys are Integer objects, so a lookup needs an Integer of the same value.
            t.put(new Integer(i), names[i]);
        }
        return t;
    }

    /** A name to the first code that has it. */
    static Hashtable enumerations(String[] names) {
        Hashtable t = new Hashtable();
        // The loop runs backwards so the lowest index is written last and wins. Example: {"A",
        // "B", "A"} maps "A" to 0.
        for (int i = names.length - 1; i >= 0; i--) {
            t.put(names[i], new Integer(i));
        }
        return t;
    }

    static {
        // This block must stay below the name array and both tables, because static initializers
        // run in textual order.
        for (int i = 0; i < VALUELABEL_POSITION_NAMES.length; i++) {
            VALUELABEL_POSITION_ENUMERATIONS.put(VALUELABEL_POSITION_NAMES[i], new Integer(i));
            VALUELABEL_POSITION_INTEGERS.put(new Integer(i), VALUELABEL_POSITION_NAMES[i]);
        }
    }

    /**
     * The chart type of a built-in type name; a name that is a number is taken as the type
     * itself. Returns -1 for an unknown name.
     */
    public static int mapTypeFromStrToInt(String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < CHARTTYPE_NAMES.length; i++) {
            for (int j = 0; j < CHARTTYPE_NAMES[i].length; j++) {
                // The name is trimmed and compared ignoring case; the first match in row order
                // wins. A row longer than the matching BUILTINTYPES row would throw here.
                if (CHARTTYPE_NAMES[i][j].equalsIgnoreCase(name.trim())) {
                    return ChartTypeInfo.BUILTINTYPES[i][j];
                }
            }
        }
        try {
            // A numeric name is returned as it stands without checking it is a known type.
            // Example: "23" gives 23, and "-1" looks the same as an unknown name.
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Appends a filter of the given function type and pattern to the filter.
     */
    public static void addFilter(ChartDataFilter filter, int type, String pattern) {
        // A null filter is left alone with no error.
        if (filter == null) {
            return;
        }
        // getFilters must return a Vector or the cast throws. Each entry is {Integer type,
        // pattern}.
        Vector filters = (Vector) filter.getFilters();
        filters.add(new Object[] {new Integer(type), pattern});
        // Re-initialised after every append so the new entry takes effect.
        filter.init();
    }
}
