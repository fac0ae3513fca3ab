/*
 * Models a cross-tab aggregate cell that adds three integer properties, XDepth, YDepth and Index,
 * to the inherited field. Each value exists in two forms. One is an editable JetNumber, created by
 * initCrossTabProps when the field becomes editable. The other is a plain int, which toPrimitive
 * copies from the JetNumber, setInt assigns directly, and writePrim serialises under a numeric
 * key. The Index value links the cell to the JetRptCTAggInfo sibling with the matching index
 * inside the parent JetRptCTCrossTab, and the cell's name prefix and aggregate info are read from
 * that sibling. Static tables map the property names to numeric codes, to sequential positions and
 * to display groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * cross tab aggration field.
 */
public class JetRptCTAggField extends JetRptCTDBField {
    public JetNumber xdepth;//记录水平方向上这个点的索引号
    public JetNumber ydepth;//记录垂直方向上这个点的索引号
    public JetNumber index;//索引号

    /**
     * Plain int copies of the three JetNumbers. Only these are read by the getters and written by
     * writePrim.
     */
    public int iNXDepth,iNYDepth,iNIndex;
    /**
     * Marks whether primProps has been built; that happens lazily on the first getPrimProp call.
     */
    private boolean primPropInit = false;
    private Hashtable primProps = new Hashtable();
    /**
     * Shared name-to-code table that toPrimitive and setInt use to choose a branch for the three
     * cross-tab properties; other names go to the superclass.
     */
    private static Hashtable propCodes = new Hashtable();
    static{
        propCodes.put("XDepth", new Integer(98));
        propCodes.put("YDepth", new Integer(99));
        propCodes.put("Index", new Integer(101));
    }

    public JetRptCTAggField() {
        super();
        iNAlignment = 6;
        // Three more primitive properties than the parent, one per added value.
        primProSize += 3;
        
        // Makes the aggregate-field style the default and ensures the style list exists and holds
        // it. It is inserted at the front of an existing list, and left where it is if already
        // present.
        style.setDefault(JRObjectTemplate.CTAGGFIELD_STL);
        if(style.getList()==null)
        {
            Vector result=new Vector();
            result.add(JRObjectTemplate.CTAGGFIELD_STL);
            style.setList(result);
        }
        else if(!style.getList().contains(JRObjectTemplate.CTAGGFIELD_STL))
        {
            style.getList().insertElementAt(JRObjectTemplate.CTAGGFIELD_STL,0);
        }
    }

    //重载
    public Hashtable getPrimProp() {
        // Takes the superclass table and adds the three codes into it. The result is cached, so
        // later calls return the same table.
        if(!primPropInit) {
            primPropInit = true;
            primProps = super.getPrimProp();
            primProps.put("XDepth", new Integer(98));
            primProps.put("YDepth", new Integer(99));
            primProps.put("Index", new Integer(101));
        }
        return primProps;
    }

    public void setEditable() {
        super.setEditable();
        // The JetNumbers exist only after this call, which is why toPrimitive returns early while
        // index is null.
        initCrossTabProps();
    }

    public void toPrimitive(String name) {
        //index为null时不处理
        if(index==null){
            return;
        }
        String prop = null;
        // A known name copies its JetNumber value into the matching int; for example, name YDepth
        // maps to 99 and sets iNYDepth from ydepth.
        Integer codeInt = (Integer)propCodes.get(name);
        if(codeInt==null){
            super.toPrimitive(name);
            return;
        }
        int code = codeInt.intValue();
        switch( code ) {
            case 98:
            	iNXDepth = xdepth.get();
            	break;
            case 99:
            	iNYDepth = ydepth.get();
            break;
            case 101:
            	iNIndex = index.get();
            break;
        }
        if(prop!=null){
            addPrimByF(prop,code);
        }
    }

    protected boolean addToDatasource(){
        return false;
    }
    
    /**
     * This and the JRObjectResult overloads below return the stored ints and ignore the argument.
     */
    public int getIndex(){
        return iNIndex;
    }
    // 返回本报表对象的前缀字符串
    public String getPrefix(){
        return JResource.getMessage("CTAggField");
    }
    
    //在图框上的位置
    public int getXDepth(JRObjectResult dh){
    	return iNXDepth;
    }

    public int getYDepth(JRObjectResult dh){
    	return iNYDepth;
    }

    public int getIndex(JRObjectResult dh){
    	return iNIndex;
    }

    
    public void setInt(String key, int n, int iSysUnit) {
        boolean isProcessed = false;

        int code = 0;
        // A name found in propCodes sets its int directly; for example, Index with 4 sets iNIndex
        // to 4. Other names go to the superclass setInt.
        Integer codeInt = (Integer)propCodes.get(key);
        if(codeInt!=null){
            code = codeInt.intValue();
        }
        else{
            super.setInt( key, n, iSysUnit );
        }
        switch( code ) {
            case 98:
            	iNXDepth = n;
            	isProcessed = true;
                break;
            case 99:
            	iNYDepth = n;
            	isProcessed = true;
                break;
            case 101:
            	iNIndex = n;
            	isProcessed = true;
                break;
            default:
                isProcessed = false ;
        }
        if(!isProcessed)
            super.setInt( key, n, iSysUnit );
    }

    public short writePrim(short start, HashVector codes, DataOutput out)
    throws IOException {
        // Superclass properties are written first and return the next free key. Each added
        // property reuses a key already in codes or takes the next free one. For example, start 40
        // with no entries assigns XDepth 40, YDepth 41 and Index 42, and returns 43.
        start = super.writePrim( start, codes, out );
        Short key;
        key = (Short) codes.get( "XDepth" );
        if( key == null ) {
            key = new Short( start++ );
            codes.put( "XDepth", key );
        }
    	WriterTool.writePrimUnit( key, false, iNXDepth, null, out, 5 );
        key = (Short) codes.get( "YDepth" );
        if( key == null ) {
            key = new Short( start++ );
            codes.put( "YDepth", key );
        }
        WriterTool.writePrimUnit( key, false, iNYDepth, null, out, 5 );
        key = (Short) codes.get( "Index" );
        if( key == null ) {
            key = new Short( start++ );
            codes.put( "Index", key );
        }
        WriterTool.writePrimUnit( key, false, iNIndex, null, out, 5 );
        return start;
    }
    
    //得到这个Aggfield的前缀（字段名_聚合函数）
    public String getInstancePrefix() {
        // Looks for the crosstab child JetRptCTAggInfo whose getIndex equals this field's index
        // and builds field_function from it; for example, field Sales with function Sum gives
        // Sales_Sum. With no parent, no match or an empty result, the fallback CTAggField is
        // returned.
        int ii = getIndex();
        //通过索引找出对应的CTAggInfo
        JetRptCTCrossTab pParent = (JetRptCTCrossTab) getParent();
        JetRptCTAggInfo sourceInfo = null;

        String info="";
        if (pParent != null) {
            Vector vFields = pParent.getChildren();
            for (int i = 0; sourceInfo == null && i < vFields.size(); i++) {
                Object obj = vFields.elementAt(i);
                if (obj instanceof JetRptCTAggInfo
                    && ((JetRptCTAggInfo) obj).getIndex() == ii) {
                    sourceInfo = (JetRptCTAggInfo) obj;
                }
            }
            if(sourceInfo!=null){
                info=sourceInfo.field.get() + "_" + sourceInfo.aggFunc.get();
            }
        }
        if (info == null || info.length() == 0)
            info = "CTAggField";
        return info;
    }

public JetRptCTAggInfo getAggInfo() {

        // Unlike getInstancePrefix, this compares against index.get() on each info's JetNumber. It
        // returns null unless the parent is a crosstab holding a match.
        JetObject parent = (JetObject) getParent();
        	if(parent instanceof JetRptCTCrossTab) {
                int ii = getIndex();
                    Vector vc = parent.getChildren();
                    for (int i = 0; i < vc.size(); i++) {
                        if (vc.elementAt(i)instanceof JetRptCTAggInfo
                            && ((JetRptCTAggInfo) vc.elementAt(i)).index.get() == ii) {
                            return (JetRptCTAggInfo) vc.elementAt(i);
                        }
                    }
        }
        else
            return null;

        return null;
    }
    
    /**
     * Static, so the map built on the first call by any instance is returned to all later callers.
     */
    private static HashMap indecialCache = null;
    public HashMap getIndecialMap(){
        if(indecialCache!=null){
            return indecialCache;
        }
        indecialCache = new HashMap();        
        HashMap tempMap =super.getIndecialMap();
        indecialCache.putAll(tempMap);
        // Added names continue the parent's numbering from its size; for example, a parent map of
        // 30 entries gives XDepth 30, YDepth 31 and Index 32.
        int start = tempMap.size();
        indecialCache.put("XDepth", new Integer(start++));
        indecialCache.put("YDepth", new Integer(start++));
        indecialCache.put("Index", new Integer(start++));
        return indecialCache;
    }

    private void initCrossTabProps() {
        // Creates the editable properties. x, y and the three cross-tab numbers get edit flag 0,
        // and the cross-tab numbers are also barred from change by other objects and by BL.
        xdepth = new JetNumber(this, "XDepth");
        ydepth = new JetNumber(this, "YDepth");
        index = new JetNumber(this, "Index");
        align.set(new Integer(6));

        x.setEditFlag(0);
        y.setEditFlag(0);
        xdepth.setEditFlag(0);
        ydepth.setEditFlag(0);
        index.setEditFlag(0);
           
        xdepth.setCanChangeByOthers(false);
        xdepth.setCanChangeByBL(false);
        ydepth.setCanChangeByOthers(false);
        ydepth.setCanChangeByBL(false);
        index.setCanChangeByOthers(false);
        index.setCanChangeByBL(false);
    }

	/**
	 * 属性组描述：组名 -> 该组中的属性名
	 */
	private static final HashVector propGroupsDesc = new HashVector(8);
	static{
        // Fills the static group table once, at class load: each group name maps to the ordered
        // property names listed under it.
        String strName =	null;
        Vector vProp = 	null;
        //	Geometry
        strName = "Geometry";
        vProp = new Vector(4);
        vProp.add("X");
        vProp.add("Y");
        vProp.add("Width");
        vProp.add("Height");
        propGroupsDesc.put(strName,vProp);
        //	Color
        strName = "Color";
        vProp = new Vector(2);
        vProp.add("Background");
        vProp.add("Foreground");
        propGroupsDesc.put(strName,vProp);
        //	CSS
        strName = "CSS";
        vProp = new Vector(3);
		vProp.add("Style");
		vProp.add("id");
		vProp.add("class");
        propGroupsDesc.put(strName,vProp);
        //	Padding
        strName = "Padding";
        vProp = new Vector(4);
        vProp.add("padding-top");
        vProp.add("padding-bottom");
        vProp.add("padding-left");
        vProp.add("padding-right");
        propGroupsDesc.put(strName,vProp);
        //	Border
        strName = "Border";
        vProp = new Vector(8);
        vProp.add("BorderWidth");
        vProp.add("TopLine");
        vProp.add("BottomLine");
        vProp.add("LeftLine");
        vProp.add("RightLine");
        vProp.add("Shadow");
        vProp.add("BorderColor");
        vProp.add("ShadowColor");
        propGroupsDesc.put(strName,vProp);
        //	Pattern
        strName = "Pattern";
        vProp = new Vector(2);
        vProp.add("PatternColor");
        vProp.add("PatternStyle");
        propGroupsDesc.put(strName,vProp);
        //	TextFormat
        strName = "TextFormat";
        vProp = new Vector(12);
        vProp.add("FontFace");
        vProp.add("FontSize");
        vProp.add("Bold");
        vProp.add("Italic");
        vProp.add("StrikeOut");
        vProp.add("Underline");
        vProp.add("Format");
        vProp.add("MaxWidth");
        vProp.add("WordWrap");
        vProp.add("TransWhileToHtml");
        vProp.add("VerticalAlignment");
        vProp.add("HorizontalAlignment");
        propGroupsDesc.put(strName,vProp);
        //	Others
        strName = "Others";
        vProp = new Vector(20);
        vProp.add("ExportToDHTML");
        vProp.add("Suppressed");
        vProp.add("SuppressedIfNoRecords");
        vProp.add("RecordLocation");
        vProp.add("ExportToCSV");
        vProp.add("ExportToXLS");
        vProp.add("Link");
        vProp.add("EnableHyperlinkOnPDF");
        vProp.add("EnableHyperlinkOnExcel");
        vProp.add("EnableHyperlinkOnHTML");
        vProp.add("TransferStyle");
        vProp.add("GotoDetail");
        vProp.add("DetailTargetFrame");
        vProp.add("FilterOptions");
        vProp.add("DataMappingFile");
        vProp.add("SuppressedIfNull");
        vProp.add("DisplayNull");
        vProp.add("ColumnName");
        vProp.add("ValueDelimiter");
        vProp.add("CacheValue");
        vProp.add("ExportToPDF");
        
        propGroupsDesc.put(strName,vProp);
        //	Accessibility
        strName = "Accessibility";
        vProp = new Vector(14);
        vProp.add("ExternalCSSClassValue");
        vProp.add("ExternalID");
        vProp.add("ExternalStyle");
        vProp.add("ExternalAccessKey");

        vProp.add("ExternalDir");
        vProp.add("ExternalTabIndex");
        vProp.add("ExternalTitle");
        vProp.add("LongDesc");
        vProp.add("Lang");
        vProp.add("HrefLang");

        vProp.add("Abbr");
        vProp.add("Axis");
        vProp.add("Headers");
        vProp.add("Scope");
        propGroupsDesc.put(strName,vProp);
    }
	
	public HashVector getPropGrpsDesc(){
		// The groups are offered only while the field is editable; otherwise null is returned.
		if(bEditable)
			return propGroupsDesc;
		return null;
	}
    
}
