package guitools;

/**
 * Constants shared by the painters of boxes, lines and text.
 */
public interface PainterConstants
{
    /** Shadow width of boxes and text objects, in report units (72 units, as JTextObjCreater). */
    public static final int DEFAULT_SHADOW_WIDTH = 72;

    /** Line styles: none, solid, dash, dot, dash dot, double. */
    public static final int LINE_NONE = 0;
    public static final int LINE_SOLID = 1;
    public static final int LINE_DASH = 2;
    public static final int LINE_DOT = 3;
    public static final int LINE_DASHDOT = 4;
    /**
     * LINE_DOUBLE is the highest code; a new style needs the next unused number so that every code
     * stays distinct.
     */
    public static final int LINE_DOUBLE = 5;
}
