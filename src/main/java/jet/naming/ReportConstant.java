/*
 * Fixed dimensions, paddings, a default font size and style-sheet names for report fields and
 * crosstab cells. The widths nest as FIELD_MIN_WIDTH 600 under FIELD_WIDTH 6000 under
 * FIELD_MAX_WIDTH 12000. A default crosstab cell is as tall as a default field, 1037.
 */
package jet.naming;

public class ReportConstant
{
    public static final int FIELD_HEIGHT = 1037;
    public static final int FIELD_WIDTH = 6000;
    public static final int FIELD_MAX_WIDTH = 12000;
    public static final int FIELD_MIN_WIDTH = 600;
    public static final int FIELD_MIN_HEIGHT = 120;
    public static final int AERADBTEXT_WIDTH = 3000;
    public static final int CROSSTAB_CELL_WIDTH = 4800;
    public static final int CROSSTAB_CELL_HEIGHT = 1037;
    public static final int CROSSTAB_BLANK_CELL_WIDTH = 5100;
    public static final int CROSSTAB_BLANK_CELL_HEIGHT = 1680;
    public static final int CROSSTAB_MAX_CELL_WIDTH = 7200;
    /**
     * Top and bottom paddings are equal, and so are left and right.
     */
    public static final int FIELD_PADDING_TOP = 58;
    public static final int FIELD_PADDING_BOTTOM = 58;
    public static final int FIELD_PADDING_LEFT = 173;
    public static final int FIELD_PADDING_RIGHT = 173;
    public static final int FIELD_FONT_SIZE = 9;
    /**
     * Style names; NONE_STYLE is a bare name without the ".css" suffix that the others carry.
     */
    public static final String NO_STYLE = "None*.css";
    public static final String NULL_STYLE = "nullStyle*.css";
    public static final String CUSTOMIZE_STYLE = "<Customize*>.css";
    public static final String NONE_STYLE = "None";
    public static final String CUSTOM_STYLE = "<Custom>.css";
}
