/*
 * Report column object on top of JRObjectTemplate that adds three border properties (width,
 * colour, show-border) and a list of referenced objects, and picks property-panel groups by the
 * orientation of its container. Border values live twice: as JetProperty objects created only by
 * setEditable, and as plain fields read at run time. toPrimitive copies an edited property into
 * its field, while setInt, setPrimUnit and setChangeBy fill the fields straight from loaded
 * values, and writePrim serializes the fields after the superclass's primitives. The border colour
 * can come from a formula whose name is kept in cFBorderColor and resolved per result or record by
 * getBorderColor. afterInit locks properties against change by other objects and, in edit mode,
 * clears the geometry edit flags of referenced templates.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptColumn extends JRObjectTemplate {

	public static int PADDING = 2;


    /**
     * The three border property objects stay null until setEditable calls initBorderFields;
     * toPrimitive checks showBorder for null to tell whether they exist yet.
     */
    public JetRptLineWidth borderWidth;
    public JetColor borderColor;

    public JetBoolean showBorder;


    //变量
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    /**
     * True when the border colour is taken from the formula named in cFBorderColor; cNBorderColor
     * is then only the fallback handed to the result lookup.
     */
    public boolean bFBorderColor = false;
    public boolean bNShowBorder = true;

    //变量
    public String cFBorderColor;
    public Color cNBorderColor = Color.black;

    /**
     * Set on the first getPrimProp call so the three border entries are added to the inherited map
     * only once.
     */
    private boolean propsLoaded = false;
    private Hashtable primProps = new Hashtable();

    // maps border property names to their primitive type ids
    private static Hashtable  primPropTypes = new Hashtable();
    static{
         // The switches below test these same ids in hex: 31 is 0x1F, 42 is 0x2A and 95 is 0x5F.
         primPropTypes.put("BorderWidth", new Integer(31));
    primPropTypes.put("BorderColor", new Integer(42));
    primPropTypes.put("ShowBorder", new Integer(95));
    }
    public JetRptColumn() {
        initReferences();
        // Counts the three border primitives this class adds on top of those of the superclass.
        primProSize +=3;
        setObjectType(0x4002);
    }

    /**
     * getPrimProp
     *
     * @return Hashtable
     */
    public Hashtable getPrimProp(){

        if(!propsLoaded){

            propsLoaded = true;
            // The border entries are put into the map the superclass returns, with the same names
            // and ids as primPropTypes.
            primProps = super.getPrimProp();
            primProps.put("BorderWidth", new Integer(0x001F));
            primProps.put("BorderColor", new Integer(0x002A));
            primProps.put("ShowBorder", new Integer(0x005F));

        }

        return primProps;

    }

    public void setEditable(){
        super.setEditable();
        // Border property objects are created only in edit mode, after the superclass's edit
        // setup.
        initBorderFields();

        // Every property, the new border ones included, is barred from change by other objects;
        // suppressed is released again afterwards, so that line must stay after the loop.
        Enumeration enu = getProperties().elements();
        while (enu.hasMoreElements()) {
            ((JetProperty) enu.nextElement()).setCanChangeByOthers(false);
        }
        suppressed.setCanChangeByOthers(true);
    }


    /**
     * Copies one edited property value into its primitive field and sends names outside the border
     * set to the superclass. If the border properties were never created, the call returns at
     * once, even for names the superclass would handle.
     */
    public void toPrimitive(String propName){
        if(showBorder==null){
            return;
        }

        int type = 0;
        String fName = null;

        Integer value = (Integer)primPropTypes.get(propName);
        if(value == null){
            super.toPrimitive(propName);
            return;
        }

        type = value.intValue();
        switch(type){

            case 0x001F:
                iNBorderWidth = borderWidth.getUnit();
                break;
            case 0x002A:
                cNBorderColor = borderColor.get();
                // getChangeByObject gives the formula name, or null for a fixed colour; only a
                // formula name is registered through addPrimByF below, with type 0x2A.
                cFBorderColor = (String)borderColor.getChangeByObject();
                bFBorderColor = cFBorderColor == null?false:true;

                if(bFBorderColor)
                    fName = cFBorderColor;
                break;
            case 0x005F:
                bNShowBorder = showBorder.get();
                break;
        }

        if(fName!=null)
            addPrimByF(fName, type);
    }

    public String getColumnName() {
      return this.getInstName();
    }

    public void setColumnName(String strColumnName){
        this.setInstName(strColumnName);
    }


    public String getInstancePrefix(){
        return "Column";
    }

    public String getPrefix(){
        return JResource.getMessage("Column");
    }

    // nearest ancestor that is a report panel or a section object
    private JetContainable getContainer() {
        // Each step up is cast to JetRptObject; the result is null when the parent chain ends
        // before a report panel or section object is found.
        JetContainable cont = getParent();
        while (cont != null && !(cont instanceof JetRptReportPanel) &&
               !(cont instanceof JetRptSectionObject))
            cont = ( (JetRptObject) cont).getParent();

        return cont;
    }

    public void afterInit(){
        Enumeration enu = getProperties().elements();
        while (enu.hasMoreElements()) {
            ((JetProperty) enu.nextElement()).setCanChangeByOthers(false);
        }
        // Only edit mode lets the suppressed property be changed by others again, as setEditable
        // does.
        if(bEditable)
            suppressed.setCanChangeByOthers(true);


        bAfterInited = true;


        // References are resolved before the edit-mode pass below reads them through refers.get().
        refers.setReference();
        if(bEditable){
            JetObject[] jos = refers.get();
            if (jos == null || jos.length == 0) {
                return;
            }
            // Walks the referenced objects from last to first and sets the edit flag of x, y,
            // width and height to 0 on each template; other referenced objects are skipped.
            int len = jos.length;
            while (--len >= 0) {
                JetObject jo = jos[len];
                if (jo instanceof JRObjectTemplate) {
                    JRObjectTemplate jrt = ( (JRObjectTemplate) jo);
                    jrt.x.setEditFlag(0);
                    jrt.y.setEditFlag(0);
                    jrt.width.setEditFlag(0);
                    jrt.height.setEditFlag(0);
                }
            }

        }



    }

    //读取变量的值
    /**
     * getBorderWidth
     *
     * @return int
     */
    public int getBorderWidth(JRObjectResult jors){

        // The result argument is not consulted: width is always the stored value, and
        // getShowBorder works the same way.
        return iNBorderWidth;

    }

    /**
     * getBorderColor
     *
     * @return Color
     */
    public Color getBorderColor(JRObjectResult jors){

        // With a formula the result resolves the colour by name and falls back to cNBorderColor;
        // the overload below does the same against a given record.
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return (Color)jors.getColor(cFBorderColor, cNBorderColor);
    }

    /**
     * getShowBorder
     *
     * @return boolean
     */
    public boolean getShowBorder(JRObjectResult jors){

        return bNShowBorder;

    }

    public Color getBorderColor(JRObjectResult jors, Record rec){
        if(!bFBorderColor)
            return cNBorderColor;
        else
            return (Color)jors.getColor(cFBorderColor, rec, cNBorderColor);
    }


    /**
     * getBorderWidthChBy
     *
     * @return boolean
     */
    public boolean getBorderWidthChBy(){

        // Border width never comes from a formula, whereas getBorderColorChBy reports the colour's
        // formula flag.
        return false;

    }

    /**
     * getBorderColorChBy
     *
     * @return boolean
     */
    public boolean getBorderColorChBy(){

        return bFBorderColor;

    }

    /**
     * Fills border fields from loaded integers: width is converted from the given unit by
     * Unit.upgrade, and show-border is true for any non-zero value, so 0 hides it and 1 or -1
     * shows it. A BorderColor name matches no case and changes nothing; names not in primPropTypes
     * go to the superclass.
     */
    public void setInt(String propName, int value, int unit){

        int type = 0;
        if((Integer)primPropTypes.get(propName) != null)
            switch((Integer)primPropTypes.get(propName)){

            case 0x001F:
                iNBorderWidth = Unit.upgrade(value, unit, true);

                break;
            case 0x005F:
                bNShowBorder = (value!=0);

                break;
            }
        else
            super.setInt(propName, value, unit);
    }

    /**
     * Only BorderColor is parsed here, by MiscTools._mapStringToColor; the other two border names
     * change nothing, and unknown names go to the superclass.
     */
    public void setPrimUnit(String propName, String value){
        int type = 0;
        if(primPropTypes.get(propName) != null)
            switch((Integer)primPropTypes.get(propName)){

        case 0x002A:
            cNBorderColor = MiscTools._mapStringToColor(value);
        }
        else
            super.setPrimUnit(propName, value);
    }

    /**
     * Binds a property to a formula name; for BorderColor this switches colour lookup to that
     * formula. addPrimByF then runs for every name, with the border type id, or with 0 when the
     * superclass handled the name.
     */
    public void setChangeBy(String propName, String FName){
        int type = 0;
        if(primPropTypes.get(propName) != null){
            type = (Integer)primPropTypes.get(propName);
            switch(type){

            case 0x002A:

                bFBorderColor = true;
                cFBorderColor = FName;

                break;
            }
        }else
            super.setChangeBy(propName, FName) ;

        addPrimByF(FName, type);
    }

    /**
     * writePrim
     *
     * @param serial short
     * @param commonprims HashVector
     * @param jdo DataOutput
     * @return short
     */
    public short writePrim(short serial, HashVector commonprims, DataOutput jdo) throws IOException {

        Short rl;
        // The superclass writes first and returns the next free serial. Each border primitive
        // reuses an id already stored in commonprims under its name, or takes the next serial and
        // records it. With serial 10 and nothing shared, width gets 10, colour 11, show-border 12,
        // and 13 is returned; if BorderWidth were already mapped, colour gets 10, show-border 11,
        // and 12 is returned.
        serial = super.writePrim(serial, commonprims, jdo);

        rl = (Short)commonprims.get("BorderWidth");

        if(rl == null){
            rl = new Short(serial++);
            commonprims.put("BorderWidth", rl);
        }
        WriterTool.writePrimUnit(rl, false, iNBorderWidth, null, jdo, 4);

        rl = (Short)commonprims.get("BorderColor");


        if(rl == null){
            rl = new Short(serial++);
            commonprims.put("BorderColor", rl);
        }
        // Only the colour carries a formula flag and name; width and show-border are written as
        // fixed values with false and null.
        WriterTool.writePrimColor(rl, bFBorderColor, cNBorderColor, cFBorderColor, jdo);

        rl = (Short)commonprims.get("ShowBorder");


        if(rl == null){
            rl = new Short(serial++);
            commonprims.put("ShowBorder", rl);
        }
        WriterTool.writePrimBool(rl, false, bNShowBorder, null, jdo);
        return serial;

    }

	/**
	 * Maps each property name to its position, 0 to 43 in the order listed, so inserting or moving
	 * a line renumbers every entry after it.
	 */
	private static final HashMap indexMap;
	static {
		indexMap = new HashMap(40);
		int i = 0;

		indexMap.put("SuppressedIfNoRecords", new Integer(i++));
		indexMap.put("class", new Integer(i++));
		indexMap.put("ShowBorder", new Integer(i++));
		indexMap.put("ObjectIndex", new Integer(i++));
		indexMap.put("Suppressed", new Integer(i++));
		indexMap.put("RTFID", new Integer(i++));
		indexMap.put("Style", new Integer(i++));
		indexMap.put("Width", new Integer(i++));
		indexMap.put("Height", new Integer(i++));
		indexMap.put("Name_", new Integer(i++));
		indexMap.put("ExportToCSV", new Integer(i++));
		indexMap.put("float", new Integer(i++));
		indexMap.put("refMode", new Integer(i++));
		indexMap.put("clear", new Integer(i++));
		indexMap.put("ColumnIndex", new Integer(i++));
		indexMap.put("DisplayName", new Integer(i++));
		indexMap.put("id", new Integer(i++));
		indexMap.put("BorderWidth", new Integer(i++));
		indexMap.put("Background", new Integer(i++));
		indexMap.put("Invisible", new Integer(i++));
		indexMap.put("WebStyleName", new Integer(i++));
		indexMap.put("position", new Integer(i++));
		indexMap.put("z-order", new Integer(i++));
		indexMap.put("UDOResultName", new Integer(i++));
		indexMap.put("ExternalCSSClassValue", new Integer(i++));
		indexMap.put("AnchorDispValue", new Integer(i++));
		indexMap.put("RowIndex", new Integer(i++));
		indexMap.put("RecordLocation", new Integer(i++));
		indexMap.put("Reference", new Integer(i++));
		indexMap.put("TOCAnchor", new Integer(i++));
		indexMap.put("UDORenderName", new Integer(i++));
		indexMap.put("WebStyleGroup", new Integer(i++));
		indexMap.put("ExportToDHTML", new Integer(i++));
		indexMap.put("ExportToXLS", new Integer(i++));
		indexMap.put("BorderColor", new Integer(i++));
		indexMap.put("UDOName", new Integer(i++));
		indexMap.put("Y", new Integer(i++));
		indexMap.put("display", new Integer(i++));
		indexMap.put("X", new Integer(i++));
		indexMap.put("StyleName", new Integer(i++));
		indexMap.put("ExternalTitle", new Integer(i++));
		indexMap.put("Lang", new Integer(i++));
		indexMap.put("ExternalStyle", new Integer(i++));
		indexMap.put("ExternalID", new Integer(i++));

	}

	public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Objects this column refers to; afterInit resolves them and, in edit mode, clears their
	 * geometry edit flags.
	 */
	public JetReferences refers;
	public JetString title;
	/**
	 * Runs from the constructor: creates the reference list and title property, then makes the
	 * column style the default and puts it at the head of the style list unless it is already
	 * listed.
	 */
	private void initReferences() {

		refers = new JetReferences(this, "Reference");
		title=new JetString(this,"ExternalTitle");
		this.style.setDefault(JRObjectTemplate.COLUMN_STL);

	if(style.getList()==null){
	java.util.Vector view = new java.util.Vector();
	view.add(JRObjectTemplate.COLUMN_STL);
	style.setList(view);
}
else if(!style.getList().contains(JRObjectTemplate.COLUMN_STL))
	style.getList().insertElementAt(JRObjectTemplate.COLUMN_STL, 0);


	}


	private void initBorderFields() {
		borderWidth = new JetRptLineWidth(this, "BorderWidth");
		borderColor = new JetColor(this, "BorderColor", Color.black);
		showBorder = new JetBoolean(this, "ShowBorder", true);
	}

	/**
	 * Property groups for the panel, chosen by layout; both maps share the same vectors for every
	 * group but Geometry, where a horizontal layout lists only Height and a vertical one only
	 * Width.
	 */
	private static final HashVector horizontalPropGroups;
	private static final HashVector verticalPropGroups;
	static {
		horizontalPropGroups = new HashVector(5);
		verticalPropGroups = new HashVector(5);
		String str = null;
		Vector views = null;
		str = "Geometry";
		views = new Vector(1);
		views.add("Height");
		horizontalPropGroups.put(str, views);
		views = new Vector(1);
		views.add("Width");
		verticalPropGroups.put(str, views);

		str = "Color";
		views = new Vector(1);
		views.add("Background");
		horizontalPropGroups.put(str, views);
		verticalPropGroups.put(str, views);

		str = "CSS";
		views = new Vector(2);
		views.add("Style");
		views.add("class");
		horizontalPropGroups.put(str, views);
		verticalPropGroups.put(str, views);
		str = "Others";
		views = new Vector(7);
		views.add("position");
		views.add("ExportToDHTML");
		views.add("Suppressed");
		views.add("SuppressedIfNoRecords");
		views.add("RecordLocation");
		views.add("ExportToCSV");
		views.add("ExportToXLS");

		horizontalPropGroups.put(str, views);
		verticalPropGroups.put(str, views);
		str = "Border";
		views = new Vector(1);
		views.add("ShowBorder");
		horizontalPropGroups.put(str, views);
		verticalPropGroups.put(str, views);

		str = "Accessibility";
		views = new Vector(5);
		views.add("ExternalCSSClassValue");
		views.add("ExternalID");
		views.add("ExternalStyle");
		views.add("Lang");
		views.add("ExternalTitle");
		horizontalPropGroups.put(str, views);
		verticalPropGroups.put(str, views);
	}
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			// Null outside edit mode. In a report panel the orientation comes from the root
			// report's bNHorizontal, in a section from its horizontal property, and with no such
			// container the horizontal groups are used.
			JetRptObject obj = (JetRptObject) getContainer();
			if (obj != null) {
				boolean isHorizontal = false;
				if (obj instanceof JetRptReportPanel) {
					JetRptReportPanel report = (JetRptReportPanel) getRoot(this);
					isHorizontal = report.bNHorizontal;
				} else if (obj instanceof JetRptSectionObject) {
					JetRptSectionObject sectionObj = (JetRptSectionObject) obj;
					isHorizontal = sectionObj.horizontal.get();
				}

				return (isHorizontal) ? horizontalPropGroups : verticalPropGroups;
			}
			return horizontalPropGroups;
		}
		return null;
	}
}
