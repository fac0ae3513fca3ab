/*
 * Builds, once when the class loads, static lookup tables that map a chart property name to the
 * one or more property names that replace it. There are four groups (platform, coordinate paper,
 * legend and label), each in a JetRpt and a DS variant. Each DS table starts as a clone of its
 * JetRpt table and then gains further keys such as Background, Bold, Italic, Type and Value, so a
 * DS table holds every JetRpt key but not the reverse. Two vectors list old names whose values
 * change form: from string to vector, and from boolean to enumeration.
 */
package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/*
 * Mappings of chart property names to the property names they were changed to.
 */

public class ChangedProperties {

    //JetRpt
    public static Hashtable htJetRptChartPlatform = new Hashtable(8);

    //DS
    public static Hashtable htDSChartPlatform;

    //JetRpt
    public static Hashtable htJetRptChartCoordinatepaper;

    //DS
    public static Hashtable htDSChartCoordinatepaper;

    //JetRpt
    public static Hashtable htJetRptChartLegend;

    //DS
    public static Hashtable htDSChartLegend;

    //JetRpt
    public static Hashtable htJetRptChartLabel;

    //DS
    public static Hashtable htDSChartLabel;

    /**
     * Holds FirstGroup, SecondGroup and Value, filled in the static block below.
     */
    public static Vector vStringToVector;

    /**
     * Holds Bold and Italic, filled in the static block below.
     */
    public static Vector vBooleanToEnum;

    static {
        // Fill the platform HashTable
        // JetRpt
        htJetRptChartPlatform.put("FirstGroup", new String[]{"Category"});
        htJetRptChartPlatform.put("SecondGroup", new String[]{"Series"});
        htJetRptChartPlatform.put("Surface", new String[]{"Image"});
        // sPCT is reused as scratch space: each put stores the array it refers to at that moment,
        // so later reassignments of sPCT leave earlier entries unchanged.
        String[] sPCT = new String[]{"StartOffset(1st Data Set)",
                "EndOffset(1st Data Set)"};
        // One old name can map to several new ones; here NumberofGroups(1st Data Set) becomes the
        // StartOffset and EndOffset pair of the same data set.
        htJetRptChartPlatform.put("NumberofGroups(1st Data Set)", sPCT);
        sPCT = new String[]{"StartOffset(2nd Data Set)",
                "EndOffset(2nd Data Set)"};
        htJetRptChartPlatform.put("NumberofGroups(2nd Data Set)", sPCT);
        htJetRptChartPlatform.put("BorderSize", new String[]{"PenThickness"});
        htJetRptChartPlatform.put("InnerGroupColorList", new String[]{
                "InnerGroupPatternList"});
        htJetRptChartPlatform.put("OuterGroupColorList", new String[]{
                "OuterGroupPatternList"});

        // DS
        htDSChartPlatform = (Hashtable) htJetRptChartPlatform.clone();
        // The clone is taken after every JetRpt platform put, so the DS table inherits them all.
        // Hashtable.clone copies the table but not the arrays, so both tables share the same
        // String[] values, and the puts from here on change only the DS table.
        htDSChartPlatform.put("Type", new String[]{"Type"});
        // Background fans out to both the background color and the pen color names.
        htDSChartPlatform.put("Background", new String[]{"BackgroundColor",
                "PenColor"});
        htDSChartPlatform.put("Value", new String[]{"Value"});

        // Fill the coordinatepaper HashTable
        // JetRpt
        htJetRptChartCoordinatepaper = new Hashtable(16);
        // Foreground covers fifteen names: grid pen, axis pen, axis, tick mark and axis font
        // colors, each for X, Y and Z.
        sPCT = new String[]{"GridXPenColor", "GridYPenColor", "GridZPenColor",
                "AxisXPenColor", "AxisYPenColor", "AxisZPenColor", "AxisXColor",
                "AxisYColor", "AxisZColor", "TickMarkXPenColor",
                "TickMarkYPenColor", "TickMarkZPenColor", "AxisXFontPenColor",
                "AxisYFontPenColor", "AxisZFontPenColor"};
        htJetRptChartCoordinatepaper.put("Foreground", sPCT);
        sPCT = new String[]{"XYWallBackgroundColor", "YZWallBackgroundColor",
                "FloorBackgroundColor"};
        htJetRptChartCoordinatepaper.put("WallColor", sPCT);
        htJetRptChartCoordinatepaper.put("BorderSize",
                new String[]{"PenThickness"});
        sPCT = new String[]{"AxisXFontFace", "AxisYFontFace", "AxisZFontFace"};
        htJetRptChartCoordinatepaper.put("FontFace", sPCT);
        sPCT = new String[]{"AxisXFontSize", "AxisYFontSize", "AxisZFontSize"};
        htJetRptChartCoordinatepaper.put("FontSize", sPCT);
        sPCT = new String[]{"AxisXLabelWidth", "AxisYLabelWidth",
                "AxisZLabelWidth"};
        htJetRptChartCoordinatepaper.put("LabelWidth", sPCT);
        htJetRptChartCoordinatepaper.put("TickMarkAngle(Y)",
                new String[]{"AxisYFontRotation"});
        htJetRptChartCoordinatepaper.put("TickMarkAngle(X,Z)",
                new String[]{"AxisXFontRotation"});
        htJetRptChartCoordinatepaper.put("TickMarkAngle(Z)",
                new String[]{"AxisZFontRotation"});
        sPCT = new String[]{"DrawAxisXBestEffort", "DrawAxisYBestEffort",
                "DrawAxisZBestEffort"};
        htJetRptChartCoordinatepaper.put("DrawAxisBestEffort", sPCT);
        htJetRptChartCoordinatepaper.put("NumberOfXLabels",
                new String[]{"NumOfLabelsX"});
        htJetRptChartCoordinatepaper.put("NumberOfZLabels",
                new String[]{"NumOfLabelsZ"});
        htJetRptChartCoordinatepaper.put("XDrawLabelEveryN",
                new String[]{"LabelEveryNTickMarksX"});
        htJetRptChartCoordinatepaper.put("ZDrawLabelEveryN",
                new String[]{"LabelEveryNTickMarksZ"});
        htJetRptChartCoordinatepaper.put("ShowZAxis",
                new String[]{"ShowAxisZ"});

        // DS
        htDSChartCoordinatepaper = (Hashtable) htJetRptChartCoordinatepaper
                .clone();
        // As with the platform table, puts made after this clone stay in the DS table only.
        htDSChartCoordinatepaper.put("Background", new String[]{
                "BackgroundColor", "PenColor"});
        sPCT = new String[]{"AxisXFontStyle", "AxisYFontStyle", "AxisZFontStyle"};
        // Bold and Italic both map to the same three per-axis font style names. Bold stores the
        // sPCT array and Italic stores a separate array with equal contents.
        htDSChartCoordinatepaper.put("Bold", sPCT);
        htDSChartCoordinatepaper.put("Italic",
                new String[]{"AxisXFontStyle", "AxisYFontStyle", "AxisZFontStyle"});

        // Fill the legend HashTable
        // JetRpt
        htJetRptChartLegend = new Hashtable(7);
        htJetRptChartLegend.put("Foreground", new String[]{"FontColor"});
        htJetRptChartLegend.put("BorderSize", new String[]{"PenThickness"});
        htJetRptChartLegend.put("HideOuterGroup", new String[]{"HideSeries"});
        htJetRptChartLegend.put("HideInnerGroup",
                new String[]{"HideCategory"});
        htJetRptChartLegend.put("Spacing", new String[]{"LabelVSpacing"});

        // DS
        htDSChartLegend = (Hashtable) htJetRptChartLegend.clone();
        // The legend and label DS tables add the same three keys: Background maps to two names,
        // while Bold and Italic each map to FontStyle alone.
        htDSChartLegend.put("Background", new String[]{"BackgroundColor",
                "PenColor"});
        htDSChartLegend.put("Bold", new String[]{"FontStyle"});
        htDSChartLegend.put("Italic", new String[]{"FontStyle"});

        // Fill the label HashTable
        // JetRpt
        htJetRptChartLabel = new Hashtable(5);
        htJetRptChartLabel.put("Foreground", new String[]{"FontColor"});
        htJetRptChartLabel.put("BorderSize", new String[]{"PenThickness"});

        // DS
        htDSChartLabel = (Hashtable) htJetRptChartLabel.clone();
        htDSChartLabel.put("Background", new String[]{"BackgroundColor",
                "PenColor"});
        htDSChartLabel.put("Bold", new String[]{"FontStyle"});
        htDSChartLabel.put("Italic", new String[]{"FontStyle"});

        // Transform String to Vector
        vStringToVector = new Vector(4);
        // FirstGroup and SecondGroup are keys of both platform tables, while Value is a key of
        // htDSChartPlatform only.
        vStringToVector.addElement("FirstGroup");
        vStringToVector.addElement("SecondGroup");
        vStringToVector.addElement("Value");

        // Transform Boolean to enumeration
        vBooleanToEnum = new Vector(3);
        // Both names are keys only in the DS coordinate paper, legend and label tables, and in no
        // JetRpt table.
        vBooleanToEnum.addElement("Bold");
        vBooleanToEnum.addElement("Italic");

    }
}
