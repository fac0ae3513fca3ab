/*
 * Holds the settings of one drawn shape as plain fields with getters and setters: its placement as
 * a ChartLocInfo, a type code from the first constant group, a line style code from the second,
 * line and fill colors, line weight and a corner value. The non-default constructors chain from
 * five to six to seven arguments, so the seven-argument one does all of their field assignment.
 */
package jet.report.xls;

/**
 * Describes a shape of a chart: its location, type, line style, colors,
 * line weight and corner.
 */
public class ShapesInfo{

    public final static int LINE  = 0x00000001;
    public final static int RECTANGLE = 0x00000002;
    public final static int OVAL = 0x00000003;
    public final static int ARC = 0x00000004;
    public final static int ROUNDBOX = 0x0000001E;

    /*The line style of Shape*/
    public final static short SOLID = 0x0000;
    public final static short DOT = 0x0002;
    public final static short DASH = 0x0006;
    public final static short DASH_DOT = 0x0008;
    public final static short LDASH = 0x0007;
    public final static short LDASH_DOT = 0x0009;
    public final static short LDASH_DOT_DOT = 0x000A;
    public final static short NONE = -1;

    int type;

    short style;

    int color;

    int bgColor;

    /**
     * Kept as a float so the constructors can take fractional weights, but getWeight and setWeight
     * work only in whole numbers.
     */
    float weight;

    /**
     * Starts at -1, and the six-argument constructor passes -1 as well, so only the seven-argument
     * constructor or setCorner gives it another value.
     */
    double corner = -1;

    ChartLocInfo shapeLoc;

	/**
	 * Leaves every field at its Java default except corner, which stays -1; shapeLoc stays null.
	 */
	public ShapesInfo() {}

	public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, float weight, int bgColor) {

		this(shapeLoc, type, style, color, weight, bgColor, -1);
	}

	public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, float weight, int bgColor, double roundRate) {

		this.shapeLoc = shapeLoc;
		this.type = type;
		this.style = style;
		this.color = color;
		this.weight = weight;
		this.bgColor = bgColor;
		corner = roundRate;
	}

	public ShapesInfo(ChartLocInfo shapeLoc, int type, short style, int color, int bgColor) {

		// Delegates to the six-argument constructor with the field's default weight of 0,
		// so the corner is left at its default of -1.
		this(shapeLoc, type, style, color, 0f, bgColor);
	}

    public ChartLocInfo getShapeLoc() {
        return shapeLoc;
    }

    public void setShapeLoc(ChartLocInfo shapeLoc) {
        this.shapeLoc = shapeLoc;
    }

    public void setCorner(double corner){
        this.corner = corner;
    }

    public double getCorner(){
        return corner;
    }

    public int getType() {
        return type;
    }

    public void setType(int newType) {
        type = newType;
    }

    public short getStyle() {
        return style;
    }

    public void setStyle(short newStyle) {
        style = newStyle;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int newColor) {
        color = newColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int newBgColor) {
        bgColor = newBgColor;
    }

    /**
     * Truncates toward zero, so a weight of 1.75 passed to a constructor reads back as 1.
     */
    public int getWeight() {
        return (int) weight;
    }

    public void setWeight(int newWeight) {
        weight = (float)newWeight;
    }


}
