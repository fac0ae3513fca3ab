/*
 * Models a report field that shows the value of a named parameter, with a text to show when that
 * value is null and a flag to suppress the field when it is null. Each of these properties exists
 * in two forms. One is an editable property object, created only when setEditable runs. The other
 * is a set of primitive fields: sN holds the plain value, cF holds a change-by name and bF records
 * whether one is set. toPrimitive copies editor values into the primitives, the set* methods fill
 * them from loaded data, the get* methods resolve them against a result set, and writePrim
 * serializes Parameter and DisplayNull after the parent's properties.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParameterField extends JetRptField {
    public JetBoolean				suppressedIfNull;
    public JetColumnName		param;
    public JetString				displayNull;
    public String						sNDisplayNull="";
    public String						cFDisplayNull;
    public boolean					bFDisplayNull=false;
    public boolean					bNSuppressedIfNull=false;
    public boolean					bFSuppressedIfNull=false;
    public String						cFSuppressedIfNull;
    public String						sNParameter="";
    public int							iParamEdType;						// Edit type
    public int							iParamEdFlag;						// Edit richness state
    /**
     * getPrimProp builds primPropTable once, on its first call; this flag stops it from being
     * rebuilt on later calls.
     */
    private boolean					primPropLoaded=false;
    private  Hashtable			primPropTable=new Hashtable();
    /**
     * Maps the three property names handled here to their numeric ids. Any name not in this table
     * is passed on to the parent in toPrimitive, setInt, setPrimUnit and setChangeBy.
     */
    private static Hashtable	propertyIds=  new Hashtable();
        public JetRptDataSourceProperty		dataSource ;
        public JetBLColumnName   	blParam ;
        public JetString 			dataMappingFile ;
  		public JetString  valueDelimiter;

    static{
        propertyIds.put( "SuppressedIfNull", new Integer(32));
        propertyIds.put( "Parameter", new Integer(43));
        propertyIds.put( "DisplayNull",new Integer(44));
    }
    public JetRptParameterField(){
        super();
        setObjectType(261);
        // Only the data-source, mapping, delimiter and style properties are created here; the
        // three parameter properties wait for setEditable.
        initProperties();
        // primProSize grows by two, in step with the two extra primitives, Parameter and
        // DisplayNull, that writePrim appends.
        primProSize+=2;
        iParamEdType=JetProperty.PARAMCOL_EDITOR;
		iParamEdFlag=2;
	    sNDisplayNull="";
    }
    public Hashtable getPrimProp(){
        // The table starts from the parent's primitive table and then adds this class's three ids.
        if (!primPropLoaded){
            primPropLoaded=true;
            primPropTable=super.getPrimProp();
            primPropTable.put("SuppressedIfNull",new Integer(32));
            primPropTable.put("Parameter",new Integer(43));
            primPropTable.put("DisplayNull",new Integer(44));
	    }
        return primPropTable;
	}
    
    public void setEditable(){
        super.setEditable();
        initEditableProperties();
	}
    
    public void toPrimitive(String prop){
    		// displayNull stays null until setEditable has run, so before that no property, not
    		// even an inherited one, is copied to the primitives.
    		if( displayNull == null ){
    			return;
    		}
        String tmp=null;
        int iPropID=0,n=0;

        if( (Integer) propertyIds.get(prop)==null ){
            super.toPrimitive(prop);
            return;
        }
        iPropID=((Integer)propertyIds.get(prop)).intValue();
        switch( iPropID ) {
            case 32: // pr_SuppressedIfNull=32
                bNSuppressedIfNull =suppressedIfNull.get();
                // A non-null change-by name marks the value as driven by it; tmp carries that name
                // so it can be registered with addPrimByF after the switch.
                cFSuppressedIfNull =(String)suppressedIfNull.getChangeByObject();
                bFSuppressedIfNull=(cFSuppressedIfNull!=null);
                if(bFSuppressedIfNull) {
                    tmp=cFSuppressedIfNull;
                }
                n=1;
            break;
            case 43: // pr_Parameter=43
                sNParameter	         =   param.get();
                // Unlike the other two cases, this one registers the parameter name itself with
                // addPrimByF, not a change-by name.
                addPrimByF(sNParameter,43);
                n=1;
            break;
            case 44: // pr_DisplayNull=44
	            sNDisplayNull	 = displayNull.get();
    	        cFDisplayNull		 = (String)displayNull.getChangeByObject();
	    		bFDisplayNull	=(cFDisplayNull!=null);
   		if(bFDisplayNull) {
   				tmp=cFDisplayNull;
   			}
                n=1;
            break;
    }

        // tmp stays null when no change-by name is set, so only properties that have one are
        // registered here.
        if(tmp!=null){
            addPrimByF(tmp,iPropID);
    	}

	}  
    
    public String getInstancePrefix(){
        String nm=getDspFldName();
        // For example, an empty sNParameter gives the prefix "ParameterField", while "P1" gives
        // "P1".
        if(nm==null || ( nm!=null && nm.length()==0 ) ) {
            nm="ParameterField";
        }
        return nm;
    }

	/** get DspFldName
	return Display field name
	*/
	public String getDspFldName(){
		return  sNParameter;
	}	

	/**
	 get field name
	return the localized "ParameterField" message
	 */
	public String getPrefix(){
		return JResource.getMessage("ParameterField");
	}


    /**
     * The result set is not used; the stored parameter name is returned as it is.
     */
    public String  getParameter(JRObjectResult rs) {
        return sNParameter;
	}

    public boolean getSuppressedIfNull(JRObjectResult rs){
        // Without a change-by name the stored value is used directly. Otherwise the result set
        // looks up the value named by cFSuppressedIfNull, with the stored value as its default.
        if (!bFSuppressedIfNull)
            return bNSuppressedIfNull;
		return rs.getBoolean(cFSuppressedIfNull,bNSuppressedIfNull);
	}

    public boolean getSuppressedIfNull(JRObjectResult rs,Record rd){
        // Same as the one-argument form, but the lookup reads from the given record.
        if (!bFSuppressedIfNull)
            return bNSuppressedIfNull;
		return rs.getBoolean(cFSuppressedIfNull,rd,bNSuppressedIfNull);
	}

    public String getDisplayNull(JRObjectResult rs){
        // Same pattern as getSuppressedIfNull: the stored text is used unless a change-by name is
        // set.
        if (!bFDisplayNull)
            return sNDisplayNull;
		return rs.getString(cFDisplayNull,sNDisplayNull);
	}		

    public String getDisplayNull(JRObjectResult rs,Record rd){
        if (!bFDisplayNull)
            return sNDisplayNull;
		return rs.getString(cFDisplayNull,rd,sNDisplayNull);
	}		

    /**
     * Only SuppressedIfNull is handled here, and any non-zero value means true. Only names absent
     * from propertyIds reach the parent.
     */
    public void setInt(String prop, int value, int n) {
        int idIndex=0;
        boolean bDone=false;

        if( (Integer) propertyIds.get(prop)!=null ){

            idIndex=((Integer)propertyIds.get(prop)).intValue();
            switch( idIndex ) {
                case 32: // pr_SuppressedIfNull=32
                    bNSuppressedIfNull =(value==0)?false:true;
                    bDone=true;
                break;
            }
        }
        else if(!bDone){
            super.setInt(prop,value,n);
		}
    }

    /**
     * Sets plain values from loaded data. SuppressedIfNull is not set here; it is set through
     * setInt.
     */
    public void setPrimUnit(String prop, String value)  {
        int iPropID=0;
        boolean bDone=false;
        if( (Integer)propertyIds.get(prop)!=null ){

            iPropID=((Integer)propertyIds.get(prop)).intValue();
            switch( iPropID ) {
                case 43: // pr_Parameter=43
                    // The stored name is upper-cased, so "region" becomes "REGION", while
                    // addPrimByF receives the value exactly as given.
                    sNParameter		=value.toUpperCase();
					addPrimByF(value,43);
                    bDone=true;
                    break;
                case 44: // pr_DisplayNull=44
                    sNDisplayNull	=value;
                    bDone=true;
                    break;
            }
        }
        else if( !bDone ) {
            super.setPrimUnit(prop,value);
                    }
    }

    public void setChangeBy(String prop, String value)  {
        int iPropID=0;
        boolean bDone=false;
        // Recording a change-by name turns on the matching flag, so from then on the getters
        // resolve the value through the result set.
        if( (Integer)propertyIds.get(prop)!=null ){

            iPropID=((Integer)propertyIds.get(prop)).intValue();
            switch( iPropID ) {
                case 32: // pr_SuppressedIfNull=32
                    bFSuppressedIfNull=true;
                    cFSuppressedIfNull=value;
                    bDone=true;
                break;
	            case 44: // pr_DisplayNull=44
                    bFDisplayNull	=true;
	                cFDisplayNull=value;
	                bDone=true;
                break;
            }
        }
        else if(!bDone){
            super.setChangeBy(prop,value);
		}
        // This runs on every call, whether the name was handled here or by the parent.
        addPrimByF(value,iPropID);
	}

    /* overridden from the parent */
	public short writePrim(short numOfProps, HashVector hIDTable,	DataOutput ds) throws IOException
	{
		// The parent writes first and returns the next free id. Each name reuses its id if
		// hIDTable already has one; otherwise it takes the next id. For example, if the parent
		// returns 10 and neither name is known, Parameter gets 10, DisplayNull gets 11, and 12 is
		// returned.
		numOfProps = super.writePrim(numOfProps, hIDTable,ds);
		Short isid;
		isid = (Short) hIDTable.get("Parameter");
		if (isid == null)
			hIDTable.put("Parameter", isid = new Short(numOfProps++));
		// Parameter is written without a change-by flag or name, so only its plain value is
		// stored. SuppressedIfNull is not written by this method.
		WriterTool.writePrimString(isid, false, sNParameter, null, ds);
		
		isid = (Short) hIDTable.get("DisplayNull");
		if (isid == null)
			hIDTable.put("DisplayNull", isid = new Short(numOfProps++));
		WriterTool.writePrimString(isid, bFDisplayNull, sNDisplayNull, cFDisplayNull, ds);
		return numOfProps;
	}
	
    /**
     * The map is static, so it is built on the first call and then shared by every parameter
     * field.
     */
    private static HashMap indecialMapCache;
    public HashMap getIndecialMap() {
        if( indecialMapCache!=null ) return indecialMapCache;

        indecialMapCache = new HashMap();
        HashMap parentMap = super.getIndecialMap();
        indecialMapCache.putAll(parentMap);
        // The seven names are numbered after the parent's entries. For a parent map of size 40,
        // DataSource gets 40 and DisplayNull gets 46.
        int n=parentMap.size();
        indecialMapCache.put( "DataSource",new Integer(n++));
        indecialMapCache.put( "BLParameter",new Integer(n++));
        indecialMapCache.put( "DataMappingFile",new Integer(n++));
        indecialMapCache.put( "ValueDelimiter",new Integer(n++));

        indecialMapCache.put( "SuppressedIfNull",new Integer(n++));
        indecialMapCache.put( "Parameter",new Integer(n++));
        indecialMapCache.put( "DisplayNull",new Integer(n++));
        return indecialMapCache;
    }
    
   	private void initProperties(){
		dataSource=new JetRptDataSourceProperty( this ,"DataSource");
		blParam = new JetBLColumnName( this,"BLParameter");
		dataMappingFile = new JetString(this,"DataMappingFile");

		dataSource.setTransient(true);
		// make sure the default style is the first entry of the style list
		style.setDefault(JRObjectTemplate.PARAMETERFIELD_STL);
		// A missing style list is created holding only the parameter-field style. If the list
		// exists but lacks that style, the style is inserted at index 0; if it is already present
		// anywhere in the list, the list is left as it is.
		if (style.getList()==null) {
			Vector v=new Vector();
			v.add(JRObjectTemplate.PARAMETERFIELD_STL);
			style.setList(v);
		}
		else if (!style.getList().contains(JRObjectTemplate.PARAMETERFIELD_STL)) {
			style.getList().insertElementAt(JRObjectTemplate.PARAMETERFIELD_STL,0);
		}		

		dataMappingFile.setEditorType(jet.controls.JetString.COMBO_EDITOR);
		valueDelimiter = new JetString(this,"ValueDelimiter"," LF");
	}
    
	private void initEditableProperties(){
		suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
		param = new JetColumnName(this, "Parameter");
		displayNull = new JetString(this, "DisplayNull");

		// The SuppressedIfNull property object is kept when saved. Its value reaches the
		// primitives through toPrimitive.
		suppressedIfNull.setTransient(false);

		// This matches the editor type and flag that the constructor stores in iParamEdType and
		// iParamEdFlag.
		param.setEditorType(JetProperty.PARAMCOL_EDITOR);
		param.setEditFlag(2);

		// Setting the text to "" means toPrimitive starts from an empty display text.
		displayNull.set("");
	}

  /**
   * A static table mapping property-group names to the property names shown in each group; it is
   * built once and shared by every instance.
   */
  private static final HashVector  groupedProperties= new HashVector(10);

  static {
    String name="Geometry";
    Vector vec=new Vector(4);
    vec.add("X");
    vec.add("Y");
    vec.add("Width");
    vec.add("Height");
    groupedProperties.put(name,vec);
    
    name="Color";
    vec=new Vector(2);
    vec.add("Background");
    vec.add("Foreground"); 
    groupedProperties.put(name,vec);
			    
    name="CSS";
    vec=new Vector(3);
    vec.add("Style");
    vec.add("id");
    vec.add("class");
    groupedProperties.put(name,vec);
    
    name="Excel";
    vec=new Vector(2);
		vec.add("ColumnIndex");
		vec.add("RowIndex");    
    groupedProperties.put(name,vec);
     
    name="Padding";
    vec=(new Vector(4));
    vec.add("padding-top");
    vec.add("padding-bottom");
    vec.add("padding-left");
    vec.add("padding-right");
    groupedProperties.put(name,vec);
    
    name="Border";
    vec=new Vector(8);
    vec.add("BorderWidth");
    vec.add("TopLine");
    vec.add("BottomLine");
    vec.add("LeftLine");
    vec.add("RightLine");
    vec.add("Shadow");
    vec.add("BorderColor");
    vec.add("ShadowColor");
    groupedProperties.put(name, vec);
    
    name="Pattern";
    vec=new Vector(2);
    vec.add("PatternColor");
    vec.add("PatternStyle");
    groupedProperties.put(name, vec);
    
    name="TextFormat";
    vec=new Vector(13);
    vec.add("FontFace");
    vec.add("FontSize");
    vec.add("Bold");
    vec.add("Italic");
    vec.add("StrikeOut");
    vec.add("Underline");
    vec.add("Format");
    vec.add("AutoFit");
    vec.add("MaxWidth");
    vec.add("WordWrap");
    vec.add("TransWhileToHtml");
    vec.add("VerticalAlignment");
    vec.add("HorizontalAlignment");
    groupedProperties.put(name, vec);
    
    name="Others";
    vec=new Vector(20);
    vec.add("position");
    vec.add("ExportToDHTML");
    vec.add("Invisible");
    vec.add("Suppressed");
    vec.add("SuppressedIfNoRecords");
    vec.add("RecordLocation");
    vec.add("ExportToCSV");
    vec.add("ExportToXLS");
    vec.add("Link");
    vec.add("EnableHyperlinkOnPDF");
    vec.add("EnableHyperlinkOnExcel");
    vec.add("EnableHyperlinkOnHTML");
    vec.add("DetailReport");
    vec.add("TransferStyle");
    vec.add("GotoDetail");
    vec.add("DetailTargetFrame");
    // The parameter field's own properties are listed in the Others group.
    vec.add("Parameter");      
    vec.add("SuppressedIfNull");
    vec.add("DisplayNull");    
    vec.add("DataMappingFile");    
    vec.add("ValueDelimiter");
    vec.add("ExportToPDF");
    
    groupedProperties.put(name, vec);

    name="TOC";
    vec=new Vector(2);
    vec.add("TOCAnchor");
    vec.add("AnchorDispValue");
    groupedProperties.put(name, vec);
		  
    name="Accessibility";
    vec=new Vector(8);
    vec.add("ExternalCSSClassValue");
    vec.add("ExternalID");
    vec.add("ExternalStyle");
	vec.add("ExternalAccessKey");	
    vec.add("ExternalDir");
    vec.add("ExternalTabIndex");
    vec.add("Lang");
    vec.add("HrefLang");
    groupedProperties.put(name, vec);  
  }

  public HashVector getPropGrpsDesc(){
    // The groups pass through the parent's specialCaseOfPropGrps before they are returned.
    return specialCaseOfPropGrps(groupedProperties);
  }


    
}
