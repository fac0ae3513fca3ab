/*
 * Represents one conditional format: a condition plus border widths, font and colour properties.
 * setIExpression converts the condition into a JetFilterExpression child that replaces the
 * previous one, and caches the IExpression. getIExpression converts the child back when needed.
 * getConditionExpression renders the condition as formula text through IExpressionToFormulaTool.
 * The universe, data source and query it needs come from the full constructor or, when the
 * universe is unset, from the first reference object of the parent list. Every setter sets
 * conditionChanged, and nothing in this class clears it.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class JetRptConditionalFormat extends JetRptContainer {

    /**
     * Cached form of the condition. It stays null after no-arg construction until
     * getIExpression(false) rebuilds it from the first child.
     */
    private IExpression expression = null;

    /**
     * Set true by setIExpression and by every property setter; nothing in this class ever sets it
     * back to false.
     */
    private boolean conditionChanged = false;

    /**
     * Each property gets this container as owner and a name. The names match the keys of
     * getIndecialMap and refObjectIndexes.
     */
    private JetRptBorderStyle topLine = new JetRptBorderStyle(this, "TopLine");
    private JetRptBorderStyle bottomLine = new JetRptBorderStyle(this, "BottomLine");
    private JetRptBorderStyle leftLine = new JetRptBorderStyle(this, "LeftLine");
    private JetRptBorderStyle rightLine = new JetRptBorderStyle(this, "RightLine");
    private JetFont fontFace = new JetFont(this, "FontFace");
    /**
     * The default font size is 0.125 inch, converted to layout units.
     */
    private JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.125));
    private JetBoolean bold = new JetBoolean(this, "Bold");
    private JetBoolean italic = new JetBoolean(this, "Italic");
    private JetBoolean underline = new JetBoolean(this, "Underline");
    private JetColor foreground = new JetColor(this, "Foreground");
    private JetColor background = new JetColor(this, "Background", null, true);

    /**
     * Context for the field-type lookup during formula conversion. It is filled by the full
     * constructor, or lazily by getConditionExpression when universe is null.
     */
    private JetUUniverse universe;
    private String dataSource;
    private String queryName;

    /** The property of the name; null when the format has none. */
    public jet.controls.JetProperty getPropertyByName(String name) {
        // Delegates to the inherited name lookup.
        return nameToProperty(name);
    }

    public String getInstancePrefix() {
        return "ConditionalFormat";
    }

    public boolean canBeBrowse() {
        return false;
    }

    public JetRptConditionalFormat(IExpression expression, int topBorderWidth, int bottomBorderWidth, int leftBorderWidth, int rightBorderWidth,
                                   String fontFace, int fontSize, boolean isBold, boolean isItalic, boolean isUnderline, Color fontColor, Color bgColor, 
                                   JetUUniverse universe, String dataSource, String queryName)
            throws ConditionException {
        // Runs the no-arg constructor first so all four borders start at 0 before the setters
        // apply the given widths.
        this();
        this.universe = universe;
        this.dataSource = dataSource;
        this.queryName = queryName;
        setIExpression(expression);
        setTopBorder(topBorderWidth);
        setBottomBorder(bottomBorderWidth);
        setLeftBorder(leftBorderWidth);
        setRightBorder(rightBorderWidth);
        setFontFace(fontFace);
        setFontSize(fontSize);
        setBold(isBold);
        setItalic(isItalic);
        setUnderline(isUnderline);
        setFontColor(fontColor);
        setBgColor(bgColor);
    }

    public JetRptConditionalFormat() {
        // Starting every border at Integer 0 lets the border getters unbox without hitting null.
        topLine.set(new Integer(0));
        bottomLine.set(new Integer(0));
        leftLine.set(new Integer(0));
        rightLine.set(new Integer(0));
    }

    /**
     * A static cache shared by all instances; the map is built on the first call and returned
     * as-is afterwards.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
        if (indecialMapCache != null)
            return indecialMapCache;

        indecialMapCache = new HashMap();
        HashMap superIndecialMap = super.getIndecialMap();
        indecialMapCache.putAll(superIndecialMap);
        // New names are numbered after the superclass entries. If the superclass map has 20
        // entries, Underline gets 20 and FontSize gets 30.
        int indecial = superIndecialMap.size();
        String name;
        name = "Underline";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "RightLine";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "BottomLine";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "Italic";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "Background";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "Bold";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "LeftLine";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "Foreground";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "TopLine";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "FontFace";
        indecialMapCache.put(name, new Integer(indecial++));
        name = "FontSize";
        indecialMapCache.put(name, new Integer(indecial++));

        return indecialMapCache;
    }

    /**
     * Holds the same eleven names in the same order, numbered from 0 (Underline 0 to FontSize 10).
     * Each value equals the getIndecialMap index minus the superclass map size.
     */
    private static final HashMap refObjectIndexes = new HashMap(11);

    static {
        int i = 0;
        refObjectIndexes.put("Underline", new Integer(i++));
        refObjectIndexes.put("RightLine", new Integer(i++));
        refObjectIndexes.put("BottomLine", new Integer(i++));
        refObjectIndexes.put("Italic", new Integer(i++));
        refObjectIndexes.put("Background", new Integer(i++));
        refObjectIndexes.put("Bold", new Integer(i++));
        refObjectIndexes.put("LeftLine", new Integer(i++));
        refObjectIndexes.put("Foreground", new Integer(i++));
        refObjectIndexes.put("TopLine", new Integer(i++));
        refObjectIndexes.put("FontFace", new Integer(i++));
        refObjectIndexes.put("FontSize", new Integer(i++));
    }

    /**
     * Returns the shared static map itself, so changes made by a caller affect every user of it.
     */
    public static HashMap getIndecialMapForCF() {
        return refObjectIndexes;
    }

	public String getConditionExpression(ConditionalFormatable formatable)
    {
		// The parent must be a JetRptConditionalFormatList whose first reference object is
		// ConditionalFormatable. Its dataset supplies all three context values, which then stay
		// set.
		if(universe == null){
			JetRptConditionalFormatList list = (JetRptConditionalFormatList)this.getParent();
			ConditionalFormatable f = (ConditionalFormatable)list.getRefObjects().get(0);

			universe = f.getDataSet().getCurrentUniverse();
			dataSource = f.getDataSet().getDataSourceName();
			queryName = f.getDataSet().getQueryName();
		}

        try {
            IExpression expression = this.loadExpression();
            // formatable is passed through for crosstab names that start with [.
            String result = IExpressionToFormulaTool.Expression2String(expression, universe, dataSource, queryName, formatable);
            JRLog.trace(6,"[ConditionalFormatting] IExpression : " + expression);
            JRLog.trace(6,"[ConditionalFormatting] IExpression To Formula Expression : " + result);
            return result;
        } catch (ConditionException e) {
            e.printStackTrace();
            return "";
        }
    }

    public synchronized void setIExpression(IExpression expression) throws ConditionException {
        // Conversion happens before the old child is removed. If conversion throws, the old child
        // and the cached expression are left untouched.
        JetFilterExpression je = new CvIExpression()
                .cvIExpresstion(expression);
        // Only the first child is removed, so the condition is expected to sit at index 0.
        if (this.getChildren().size() > 0) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)this.getChildren().get(0));
        }
        ObjectLogicFactory.getBasicComponentLogic().add(this, je);
        // The cache holds the caller's object itself, not one rebuilt from the child.
        this.expression = expression;
        this.setConditionChanged(true);
    }

     /**
      * JetFilterExpression --> IExpression
      */
    public synchronized IExpression getIExpression(boolean create) throws ConditionException {
        // With create true, a fresh IExpression is built from child 0 on every call and the cache
        // is left alone. With create false, the cache is used and is built once if empty. Both
        // paths need a JetFilterExpression at index 0.
        if (create) { // recreate each time.
            JetFilterExpression jetFilterExpression = (JetFilterExpression) getChildren().get(0);
            return new CvJetExpression().cvExpression(jetFilterExpression);
        } else {
            if (expression == null) {
                JetFilterExpression jetFilterExpression = (JetFilterExpression) getChildren().get(0);
                expression = new CvJetExpression().cvExpression(jetFilterExpression);
            }
            return expression;
        }
    }

    /**
     * Uses the cached expression, so type changes Expression2String makes on its constants stay in
     * the cache.
     */
    private IExpression loadExpression() throws ConditionException {
        return getIExpression(false);
    }

    public void setFontFace(String fontFace) {
         this.setConditionChanged(true);
         this.fontFace.set(fontFace);
    }

    public String getFontFace() {
        return this.fontFace.get();
    }

    public void setFontSize(double fontSize) {
         this.setConditionChanged(true);
        // The cast drops any fraction, so 10.7 is stored as 10.
        this.fontSize.setUnitValue((int) fontSize);
    }

    public int getFontSize() {
        return this.fontSize.getUnit();
    }

    public void setBold(boolean isBold) {
         this.setConditionChanged(true);
        this.bold.set(isBold);
    }

    public boolean isBold() {
        return this.bold.get();
    }

    public void setItalic(boolean isItalic) {
         this.setConditionChanged(true);
        this.italic.set(isItalic);
    }

    public boolean isItalic() {
        return this.italic.get();
    }

    public void setUnderline(boolean isUnderline) {
        this.setConditionChanged(true);
        this.underline.set(isUnderline);
    }

    public boolean isUnderline() {
        return this.underline.get();
    }

    public void setFontColor(Color fontColor) {
         this.setConditionChanged(true);
        this.foreground.set(fontColor);
    }

    public Color getFontColor() {
        return this.foreground.get();
    }

    public void setBgColor(Color bgColor) {
        this.setConditionChanged(true);
        this.background.set(bgColor);
    }

    public Color getBgColor() {
        return this.background.get();
    }

    public void setTopBorder(int topBorderWidth) {
        this.setConditionChanged(true);
        this.topLine.setValue(new Integer(topBorderWidth));
    }

    public int getTopBorder() {
        // The border getters rely on Integer values, which the constructor and setters always
        // store.
        return ((Integer) this.topLine.get()).intValue();
    }

    public void setBottomBorder(int bottomBorderWidth) {
         this.setConditionChanged(true);
        this.bottomLine.setValue(new Integer(bottomBorderWidth));
    }

    public int getBottomBorder() {
        return ((Integer) this.bottomLine.get()).intValue();
    }

    public void setLeftBorder(int leftBorderWidth) {
         this.setConditionChanged(true);
        this.leftLine.setValue(new Integer(leftBorderWidth));
    }

    public int getLeftBorder() {
       return ((Integer) this.leftLine.get()).intValue();
    }

    public void setRightBorder(int rightBorderWidth) {
        this.setConditionChanged(true);
        this.rightLine.setValue(new Integer(rightBorderWidth));
    }

    public int getRightBorder() {
        return ((Integer) this.rightLine.get()).intValue();
    }

    private void setConditionChanged(boolean b) {
        conditionChanged = b;
    }

    public boolean isConditionChanged() {
        return conditionChanged;
    }
}
