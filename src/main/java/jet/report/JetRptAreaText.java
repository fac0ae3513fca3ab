/*
 * Models a report text area that owns child report objects and can take its appearance from a map
 * text field. The text area finds that field by going up two parents to a JetRptMap and taking the
 * map's first JetRptMapTextField child. When the UseDefault boolean is true, the style, border,
 * pattern, font, format, visibility and export getters return that field's values, and
 * forbidenEditFlagOnProps locks most properties against editing. When UseDefault is false, the
 * same getters fall back to the inherited JetRptTextField values. A static property-group table
 * and a lazily built static index map add the AutoConnector and UseDefault properties to those the
 * superclass declares.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaText extends JetRptTextField
                                     implements JetContainable {
    /**
     * Child objects in display order; add, remove and beforeRemoved all work on this vector, and
     * each child's parent is kept pointing back here.
     */
    Vector children = new Vector();
    public Vector getChildren() {
        return children;
    }
    /**
     * Passing -1 makes the two-argument form append at the end.
     */
    public JetObject add(JetObject _child) {
        return add(_child, -1);
    }
    public JetObject add(JetObject _child, int _index) {
        // The child is detached from any current parent first, so an object is never listed under
        // two containers; this also calls that parent's remove, which runs the child's
        // beforeRemoved.
        if (_child.getParent() != null)
            _child.getParent().remove(_child);
        // If the child already belonged to this area, it was removed above, so _index counts
        // positions in the shortened list: moving the first of three children to index 2 puts it
        // last among the remaining two plus itself.
        if (_index == -1)
            children.addElement(_child);
        else
            children.insertElementAt(_child, _index);
        _child.setParent(this);
        return _child;
    }
    public void broadcast(JetObject _child,int i) {
    }
    public void beforeRemoved() {
        // Cascades removal notice to every child after the superclass has handled this object, so
        // nested objects can release their own state.
        super.beforeRemoved();
        int size=children.size();
        for(int i=0;i<size;i++)
            ((JetObject)children.elementAt(i)).beforeRemoved();
    }
    public JetObject remove(JetObject _child) {
        // A child not held here is returned unchanged, with its parent and beforeRemoved left
        // untouched; a held child is notified before it loses its parent link.
        if (children.contains(_child)) {
            _child.beforeRemoved();
            _child.setParent(null);
            children.removeElement(_child);
        }
        return _child;
    }
    
    public String getInstancePrefix() {
        return "AreaText";
    }
    
    /**
     * Both booleans are bound to this object under names that also appear in the property groups
     * and in the index map below.
     */
    private JetBoolean autoConnector;
    private JetBoolean useDefault;
    public JetRptAreaText(){
        super();
        setObjectType(393513);
        autoConnector = new JetBoolean(this,"AutoConnector");
        useDefault = new JetBoolean(this,"UseDefault");
        // UseDefault has all three setCanChangeBy flags cleared, while AutoConnector keeps the
        // defaults JetBoolean gives it.
        useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);
    }
    
    public DSTemplatible getBasedMapTextField() {
        // The map text field is looked for two levels up, in the parent of this object's parent,
        // not among this area's siblings.
        JetObject parent = (JetObject)((JetObject)getParent()).getParent();
        if (parent instanceof JetRptMap) {
            Vector v = parent.getChildren();
            // Returns the first JetRptMapTextField child in the map's child order; a map without
            // one gives null, as does a grandparent that is not a JetRptMap.
            for (int i=0;i<v.size();i++)
                if (v.elementAt(i) instanceof JetRptMapTextField)
                    return (JetRptMapTextField)v.elementAt(i);
            return null;
        }
        return null;
    }
    
    public Hashtable getDefaultProperties() {
        Hashtable ht = null;
        JetRptMapTextField txt = (JetRptMapTextField)getBasedMapTextField();
        // With no map text field the result is null, not an empty table; otherwise the field
        // supplies its area-text default settings.
        if (txt == null) return ht;
        return txt.getAreaTextDefSettings();
    }
    
    public void afterInit() {
        super.afterInit();
    }
    
    @Override
	public void forbidenEditFlagOnProps() {
        // Only runs when UseDefault is true; turning it false later does not reset edit flags
        // already cleared here.
        if (useDefault.booleanValue()) {
            HashVector pgd = getPropGrpsDesc();
            for (int i = 0; i < pgd.size(); i++) {
                String pgn = (String) pgd.get(i);
                // The General group holds UseDefault, so skipping it keeps that switch editable
                // and lets the user turn delegation back off.
                if (pgn.equals("General"))
                    continue;
                List pl = (List) pgd.get(pgn);
                for (int j = 0; j < pl.size(); j++) {
                    String pn = (String) pl.get(j);
                    // Keys listed in JetRptMapTextField.unDefPropKeys stay editable; every other
                    // property name, such as BorderWidth in the Border group, gets edit flag 0.
                    if (!JetRptMapTextField.unDefPropKeys.contains(pn))
                        nameToProperty(pn).setEditFlag(0);
                }
            }
        }
    }
    
    /**
     * Each delegating getter reads UseDefault at call time, so switching it changes the next
     * render without copying any values; with UseDefault on, getBasedMapTextField must find a map
     * text field.
     */
    public boolean getInvisible(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getInvisible(jrresult) : super.getInvisible(jrresult);
    }
    
    public Color getBackground(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBackground(jrresult) : super.getBackground(jrresult);
    }
    
    public boolean getExportToCSV(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getExportToCSV(jrresult) : super.getExportToCSV(jrresult);
    }
    
    public boolean getExportToXLS(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getExportToXLS(jrresult) : super.getExportToXLS(jrresult);
    }
    
    /**
     * The Record overloads cast the field to JetRptMapTextField and call it through that type,
     * passing the same jrresult and rd the caller gave.
     */
    public boolean getInvisible(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getInvisible(jrresult, rd) : super.getInvisible(jrresult, rd);
    }
    
    public Color getBackground(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getBackground(jrresult, rd) : super.getBackground(jrresult, rd);
    }
    
    public boolean getExportToCSV(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getExportToCSV(jrresult, rd) : super.getExportToCSV(jrresult, rd);
    }
    
    public boolean getExportToXLS(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getExportToXLS(jrresult, rd) : super.getExportToXLS(jrresult, rd);
    }
    
    public boolean getShadow(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadow(jrresult) : super.getShadow(jrresult);
    }
    
    public int getBorderWidth(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBorderWidth(jrresult) : super.getBorderWidth(jrresult);
    }
    
    public int getTopLine(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getTopLine(jrresult) : super.getTopLine(jrresult);
    }
    
    public int getBottomLine(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBottomLine(jrresult) : super.getBottomLine(jrresult);
    }
    
    public int getLeftLine(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getLeftLine(jrresult) : super.getLeftLine(jrresult);
    }
    
    public int getRightLine(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getRightLine(jrresult) : super.getRightLine(jrresult);
    }
    
    public Color getBorderColor(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBorderColor(jrresult) : super.getBorderColor(jrresult);
    }
    
    public Color getShadowColor(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadowColor(jrresult) : super.getShadowColor(jrresult);
    }
    
    public boolean getShadow(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getShadow(jrresult, rd) : super.getShadow(jrresult, rd);
    }
    
    public Color getBorderColor(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getBorderColor(jrresult, rd) : super.getBorderColor(jrresult, rd);
    }
    
    public Color getShadowColor(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getShadowColor(jrresult, rd) : super.getShadowColor(jrresult, rd);
    }
    
    /**
     * The ChBy getters follow the same UseDefault switch, so they report on the map text field
     * when delegation is on.
     */
    public boolean getShadowChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadowChBy() : super.getShadowChBy();
    }
    
    public boolean getBorderColorChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getBorderColorChBy() : super.getBorderColorChBy();
    }
    
    public boolean getShadowColorChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getShadowColorChBy() : super.getShadowColorChBy();
    }
    
    /**
     * Text, alignment, geometry, padding and accessibility properties have no override here and so
     * keep the inherited behaviour whatever UseDefault holds.
     */
    public String getFontFace(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getFontFace(jrresult) : super.getFontFace(jrresult);
    }
    
    public int getFontSize(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getFontSize(jrresult) : super.getFontSize(jrresult);
    }
    
    public boolean getBold(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getBold(jrresult) : super.getBold(jrresult);
    }
    
    public boolean getItalic(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getItalic(jrresult) : super.getItalic(jrresult);
    }
    
    public boolean getStrikeOut(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getStrikeOut(jrresult) : super.getStrikeOut(jrresult);
    }
    
    public boolean getUnderline(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getUnderline(jrresult) : super.getUnderline(jrresult);
    }
    
    public int getMaxWidth(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getMaxWidth(jrresult) : super.getMaxWidth(jrresult);
    }
    
    public boolean getAutoFit(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getAutoFit(jrresult) : super.getAutoFit(jrresult);
    }
    
    public boolean getWordWrap(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getWordWrap(jrresult) : super.getWordWrap(jrresult);
    }
    
    public int getPatternStyle(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getPatternStyle(jrresult) : super.getPatternStyle(jrresult);
    }
    
    public Color getPatternColor(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getPatternColor(jrresult) : super.getPatternColor(jrresult);
    }
    
    public Color getForeground(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getForeground(jrresult) : super.getForeground(jrresult);
    }
    
    public String getFormat(JRObjectResult jrresult) {
        return useDefault.booleanValue() ? getBasedMapTextField().getFormat(jrresult) : super.getFormat(jrresult);
    }
    
    /**
     * This record overload passes both jrresult and rd on, in both branches, so rd can change the
     * font face returned.
     */
    public String getFontFace(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getFontFace(jrresult, rd) : super.getFontFace(jrresult, rd);
    }
    
    public boolean getBold(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getBold(jrresult, rd) : super.getBold(jrresult, rd);
    }
    
    public boolean getItalic(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getItalic(jrresult, rd) : super.getItalic(jrresult, rd);
    }
    
    public boolean getStrikeOut(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getStrikeOut(jrresult, rd) : super.getStrikeOut(jrresult, rd);
    }
    
    public boolean getUnderline(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getUnderline(jrresult, rd) : super.getUnderline(jrresult, rd);
    }
    
    public boolean getAutoFit(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getAutoFit(jrresult, rd) : super.getAutoFit(jrresult, rd);
    }
    
    public boolean getWordWrap(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getWordWrap(jrresult, rd) : super.getWordWrap(jrresult, rd);
    }
    
    public Color getPatternColor(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getPatternColor(jrresult, rd) : super.getPatternColor(jrresult, rd);
    }
    
    public Color getForeground(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getForeground(jrresult, rd) : super.getForeground(jrresult, rd);
    }
    
    public String getFormat(JRObjectResult jrresult, Record rd) {
        return useDefault.booleanValue() ? ((JetRptMapTextField)getBasedMapTextField()).getFormat(jrresult, rd) : super.getFormat(jrresult, rd);
    }
    
    /**
     * These ChBy getters for font style and foreground match the Record overloads above that take
     * rd for the same properties.
     */
    public boolean getFontFaceChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getFontFaceChBy() : super.getFontFaceChBy();
    }
    
    public boolean getBoldChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getBoldChBy() : super.getBoldChBy();
    }
    
    public boolean getItalicChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getItalicChBy() : super.getItalicChBy();
    }
    
    public boolean getStrikeOutChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getStrikeOutChBy() : super.getStrikeOutChBy();
    }
    
    public boolean getUnderlineChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getUnderlineChBy() : super.getUnderlineChBy();
    }
    
    public boolean getForegroundChBy() {
        return useDefault.booleanValue() ? getBasedMapTextField().getForegroundChBy() : super.getForegroundChBy();
    }
    
    // property group description
    private static final HashVector propertyGroups = new HashVector(10);
    static {
        // Builds the ordered group table once per class load; the groups go in insertion order,
        // and each group's list gives the property names shown under it.
        Vector v = null;
        String propGrpName = null;
        //text format props group
        propGrpName = "TextFormat";
        v = new Vector(12);
        v.add("Text");
        v.add("FontFace");
        v.add("FontSize");
        v.add("Bold");
        v.add("Italic");
        v.add("StrikeOut");
        v.add("Underline");
        v.add("AutoFit");
        v.add("MaxWidth");
        v.add("WordWrap");
        v.add("VerticalAlignment");
        v.add("HorizontalAlignment");
        // Each vector's initial capacity equals its entry count, for example 12 for TextFormat.
        propertyGroups.put(propGrpName, v);
        //geometry props group
        propGrpName = "Geometry";
        v = new Vector(4);
        v.add("X");
        v.add("Y");
        v.add("Width");
        v.add("Height");
        propertyGroups.put(propGrpName, v);
        //color props group
        propGrpName = "Color";
        v = new Vector(2);
        v.add("Background");
        v.add("Foreground");
        propertyGroups.put(propGrpName, v);
        //padding props group
        propGrpName = "Padding";
        v = new Vector(4);
        v.add("padding-top");
        v.add("padding-bottom");
        v.add("padding-left");
        v.add("padding-right");
        propertyGroups.put(propGrpName, v);
        //border group
        propGrpName = "Border";
        v = new Vector(8);
        v.add("BorderWidth");
        v.add("TopLine");
        v.add("BottomLine");
        v.add("LeftLine");
        v.add("RightLine");
        v.add("Shadow");
        v.add("BorderColor");
        v.add("ShadowColor");
        propertyGroups.put(propGrpName, v);
        //report pattern group
        propGrpName = "Pattern";
        v = new Vector(2);
        v.add("PatternColor");
        v.add("PatternStyle");
        propertyGroups.put(propGrpName, v);
        //others
        propGrpName = "Others";
        // AutoConnector is listed under Others, so it is one of the properties
        // forbidenEditFlagOnProps may lock when UseDefault is on.
        v = new Vector(2);
        v.add("Invisible");
        v.add("AutoConnector");
        propertyGroups.put(propGrpName, v);
        //accessibility
        propGrpName = "Accessibility";
        v = new Vector(10);
        v.add("ExternalCSSClassValue");
        v.add("ExternalID");
        v.add("ExternalStyle");
        v.add("ExternalAccessKey");
        v.add("ExternalDir");
        v.add("ExternalTabIndex");
        v.add("ExternalTitle");
        v.add("LongDesc");
        v.add("Lang");
        v.add("HrefLang");
        propertyGroups.put(propGrpName, v);
        //general group
        propGrpName = "General";
        // UseDefault alone sits in General, the one group the edit-locking pass skips.
        v = new Vector(1);
        v.add("UseDefault");
        propertyGroups.put(propGrpName, v);
    }
    @Override
    public HashVector getPropGrpsDesc() {
        // Returns the single static table shared by every instance, so a change made to it through
        // one object shows in all.
        return propertyGroups;
    }
    
    //cache of indecialMap
    private static HashMap indecialMapCache = null;
    
    @Override
    public HashMap getIndecialMap() {
        // The index map is built on the first call and then reused by every instance, so the
        // superclass map read at that moment fixes the indices for the class.
        if (indecialMapCache != null)
            return indecialMapCache;
        indecialMapCache = new HashMap();
        HashMap o = super.getIndecialMap();
        indecialMapCache.putAll(o);
        // The two new keys take the next indices after the inherited entries: if the superclass
        // map has 40 entries, AutoConnector gets 40 and UseDefault gets 41.
        int i = o.size();
        indecialMapCache.put("AutoConnector", new Integer(i++));
        indecialMapCache.put("UseDefault", new Integer(i++));
        return indecialMapCache;
    }
}
