/*
 * Builds report field components, area text blocks and geometry shapes with a common set of
 * default formatting, and converts them to and from info objects (DisplayFieldInfo, AreaTextInfo,
 * GeometryObjInfo). Most public factory overloads funnel into createSimpleField or
 * createField(Class, ...), which construct the object, mark it editable and pass it through
 * applyDefaultFormatting. The info conversions flatten an object's properties into a
 * name-to-string table plus a marks table flagging change-by values; the rebuild path creates a
 * fresh object from the stored type code and replays that table onto it. The type codes returned
 * by getSimpleComponentType and getGeometryObjType are the same codes the creation switches
 * accept, so an info object rebuilds the class it came from.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGTBox;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;
import jet.report.JetRptMapAddTextField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptOvalShape;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import jet.util.ValueToUnit;

/**
 * Holds no state of its own; every shared service, such as mode creation, data set lookups and
 * child insertion, is reached through ObjectLogicFactory on each call.
 */
class SimpleComponentLogicImpl implements SimpleComponentLogic{

	/**
	 * The shorter overloads fill in a null business-layer name and mode 0 before delegating to the
	 * four-argument form.
	 */
	public JetRptField createSimpleField(String name, int fieldType ,int modeIndex){
		return createSimpleField(name,null,fieldType,modeIndex);
	}
	public JetRptField createSimpleField(String name, int fieldType){
		return createSimpleField(name, null, fieldType,0);
	}

	public JetRptField createSimpleField(String name,String blName, int fieldType)
    {
        return createSimpleField(name, blName, fieldType,0);
    }
    
	/**
	 * Each case stores name in the property that identifies that field kind: text for the
	 * text-like fields, columnName for DB fields, fieldType for system fields and param for
	 * parameter fields. Only DB fields later use blName.
	 */
	public JetRptField createSimpleField(String name,String blName, int fieldType,int modeIndex){
		JetRptField f = null;
        switch(fieldType)
        {
            case 9:
            	f = new JetRptTextField();
                f.setEditable();
                ((JetRptTextField) f).text.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 10:
            	f = new JetRptDBField();
                f.setEditable();
                ((JetRptDBField) f).columnName.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 37:
            	f = new JetRptSystemField();
                f.setEditable();
                ((JetRptSystemField) f).fieldType.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 45:
            	f = new JetRptParameterField();
                f.setEditable();
                ((JetRptParameterField) f).param.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 59:
            	f = new JetRptMapTextField();
                f.setEditable();
                ((JetRptMapTextField) f).text.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 60:
            	f = new JetRptMapDBField();
                f.setEditable();
                ((JetRptMapDBField) f).columnName.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);

            case 323:
            	f = new JetRptMapAddTextField();
                f.setEditable();
                ((JetRptMapAddTextField) f).text.set(name);
                return applyDefaultFormatting(f,blName,modeIndex);
            // Any other type code is logged and yields null, so callers that cast the result get
            // null rather than a ClassCastException.
            default:
            	JRLog.trace(5,5210500,new String[]{fieldType+"","Simple/Map Field"});
            	return null;
        }		
	}	
	
	/**
	 * Maps a crosstable type code to its field class and delegates to createField(Class, ...), so
	 * every crosstable kind gets the same reflective construction and default formatting.
	 */
	public JetRptField createCrosstableField(int componenetType, String basedBL, int modeIndex){
		JetRptField f = null;
        Class c = null;
        switch(componenetType)
        {
            case 129:
            	c = JetRptCTHdLabelField.class;
                break;
            case 131:
            	c = JetRptCTHdDBTitleField.class;
                break;

            case 22:
            	c = JetRptCTHdDBField.class;
                break;

            case 20:
            	c = JetRptCTAggField.class;
                break;

            case 130:
            	c = JetRptCTAggSpecialField.class;
                break;

            case 43:
            	c = JetRptCTHdTextField.class;
                break;
            default:
            	JRLog.trace(5,5210500,new String[]{componenetType+"","Crosstable Field"});
            	return null;        	
        }
        f = createField(c,basedBL,modeIndex);
        return f;
	}
	
	/**
	 * Instantiates the class through its no-argument constructor; if instantiation fails, the
	 * exception is logged and f is still null, so null is returned without formatting.
	 */
	public JetRptField createField(Class c,String basedBL,int modeIndex){
		JetRptField f = null;
        try{
            f = (JetRptField)c.newInstance();
        }	catch (InstantiationException e) {
        		JRLog.trace(5,5210502,e.getMessage());
        		return f;
        }	catch (IllegalAccessException e) {
        		JRLog.trace(5,5210503,e.getMessage());
        		return f;
        }	catch(ClassCastException e)		{
        		JRLog.trace(5,5210504,e.getMessage());
        		return f;
        }
        // Formatting runs only after construction succeeds, because applyDefaultFormatting
        // dereferences the field straight away.
        f.setEditable();
        return applyDefaultFormatting(f,basedBL,modeIndex);
	}
	
	/**
	 * Shared by every field factory here: it sets alignment, flow position, PDF export off, render
	 * mode, padding, business-layer column, size and link target. Callers that need other values,
	 * such as the area text factories, overwrite them after this returns.
	 */
	private JetRptField applyDefaultFormatting(JetRptField f,String basedBL,int modeIndex){
        // set alignment and position
        if(f instanceof JetRptMapDBField || f instanceof JetRptMapTextField)
            f.HAlignment.set(new Integer(2));
        else
            f.HAlignment.set(EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);

        f.position.set(EnumerationConstant.FLOW_POSITION[0]);
        f.exportToPDF.set(false);
        
        // only parameter fields may use render modes 8 and 9; others fall back to mode 0
        if(!(f instanceof JetRptParameterField) && ((modeIndex == 8)|| (modeIndex == 9)))
        {
            JRLog.trace(5,5210501);
            modeIndex = 0;
        }
        // gotoDetail is forced off for all fields except a system field whose field type is 9;
        // that one keeps the value its constructor gave it.
        if(!(f instanceof JetRptSystemField) || (((JetRptSystemField)f).getFieldType() != 9))
            f.gotoDetail.set(false);            
        // set mode
        JetRptMode mode=(JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(modeIndex);
        f.refMode.setObject(mode);
        // Set the padding 
        f.topPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
        // Padding is given in inches and converted to the current unit, so the stored values
        // follow the unit setting, not fixed unit counts.
        f.bottomPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
        f.leftPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
        f.rightPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
        // The business-layer name is recorded only on DB fields, including their map, area and
        // crosstable subclasses; other field kinds ignore it.
        if(basedBL != null){
        	if(f instanceof JetRptDBField)
        		((JetRptDBField)f).blColumnName.set(basedBL);
        }
        // set default size, height and width;
        f.width.setUnitValue(6000);
        // Width and height are raw unit values, not inches, unlike the padding above.
        f.height.setUnitValue(1037);
        f.linkURLTargetFrame.set(new Integer(4));
        return f;	
	}
	
	public JetRptSystemField createSystemField(String name,int modeIndex){
		// A system field's name is its presentation name, which createSimpleField stores in the
		// fieldType property.
		return (JetRptSystemField) createSimpleField(name,null,37,modeIndex);
	}
	
	public JetRptSystemField createSystemField(int fieldType ,int modeIndex){
		String fieldName="";
		try {
			// If the type is unsupported, the exception is logged and the field is still built,
			// with fieldName left as it was initialised.
			fieldName = JetRptSystemField.getPresentationName(fieldType);
		} catch (JRUnSupportedSpecialTypeException e) {
			JRLog.trace(2, e);
		}
		return (JetRptSystemField) createSimpleField(fieldName,null,37,modeIndex);
	}
	
	public JetRptMapTextField createMapTextField(String name){
		return (JetRptMapTextField) createSimpleField(name,null, 59,0);
	}
	
	/**
	 * A multi-value container is created only for modes 8 and 9; any other mode returns null. It
	 * skips applyDefaultFormatting, so it gets only the mode and the PDF flag.
	 */
	public JetRptMultiValueContainer createMultiValueContainer(int modeIndex){
		if((modeIndex == 8)|| (modeIndex == 9)){
			JetRptMultiValueContainer f = null;
        	f = new JetRptMultiValueContainer();
	        f.setEditable();
	        JetRptMode mode=(JetRptMode) ObjectLogicFactory.getModeRendererLogic().createMode(modeIndex);
	        f.refMode.setObject(mode);
	        f.exportToPDF.set(false);
	        return f;
		}
		return null;
	}
	
	/**
	 * Inverse of the creation switches. Subclasses must be tested before their superclasses: a
	 * JetRptCTAggSpecialField is also a JetRptCTAggField and a JetRptDBField, so it yields 130
	 * only because that test runs first.
	 */
	public int getSimpleComponentType(JetRptField field){
		if(field instanceof JetRptDBField){
			// A crosstable DB field that is neither an aggregate nor a header DB field has no code
			// and returns -1.
			if(field instanceof JetRptCTDBField){
				if(field instanceof JetRptCTAggField){
					if(field instanceof JetRptCTAggSpecialField)return 130;
					return 20;
				}else  if(field instanceof JetRptCTHdDBField){
						return 22;
				}else return -1;
			}else if(field instanceof JetRptMapDBField){
						return 60;
			}else if(field instanceof  JetRptAreaDBText){
						return 321;
			}
			// Any other JetRptDBField, including subclasses not listed above, is reported as a
			// plain DB field.
			return 10;
			
		}else if(field instanceof JetRptTextField){
			if(field instanceof JetRptCTHdTextField){
				if(field instanceof JetRptCTHdDBTitleField)return 131;
				if(field instanceof JetRptCTHdLabelField)return 129;
				return 43;
			}else if(field instanceof JetRptMapTextField){
					return 59;
			}else if(field instanceof JetRptAreaText){
					return 320;
			}else if(field instanceof JetRptMapAddTextField){
				return 323;
			}
			// The plain text code 9 is likewise the fallback for unlisted JetRptTextField
			// subclasses.
			return 9;
		}else if(field instanceof JetRptParameterField){
			return 45;
		}else if(field instanceof JetRptSystemField){
			return 37;
		}
		return -1;
	}

	/**
	 * Area text fields are rejected up front because they are captured through createAreaTextInfo.
	 * The branch order matches getSimpleComponentType, and createField(DisplayFieldInfo) rebuilds
	 * a field from the result.
	 */
	public DisplayFieldInfo createFieldInfo(JetRptField field,DataSet ds){
		if(field instanceof JetRptAreaText) throw new IllegalArgumentException("JetRptAreaText");
		if(field instanceof JetRptAreaDBText) throw new IllegalArgumentException("JetRptAreaDBText");
		
		DisplayFieldInfo tmp = null;
		if(field instanceof JetRptTextField){
			tmp = new DisplayFieldInfo(null,null,field.getDisplayName(),null);
			tmp.setFieldType(getSimpleComponentType(field));
		}else if(field instanceof JetRptDBField){
			// For DB fields the info takes the business-layer column, the display column name and
			// the display name.
			tmp = new DisplayFieldInfo(((JetRptDBField)field).blColumnName.get(),((JetRptDBField)field).sDisColumnName,((JetRptDBField)field).getDisplayName(),null);
			tmp.setFieldType(getSimpleComponentType(field));
			
			// SQL type, summary and formula details are filled in only when a data set is
			// supplied; createAreaTextInfo passes null for map text fields, so those get none.
			if(ds!=null){
				String key = ((JetRptDBField)field).sNColumnName;
				Object obj = ds.getResourceByName(key);
				// The SQL type is looked up from the data set's current universe, data source and
				// query using the field's column name as the key.
				int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false, key);
				// For a summary, the reported SQL type becomes the type of the summary function
				// applied to the column type, not the raw column type.
				if(obj instanceof JetUSummary){
					JetUSummary sObj = (JetUSummary)obj;
					tmp.setSummaryInfo(true,sObj.getFunction(),sObj.getGroupByFld());
					tmp.setSumOnFieldName(sObj.getFieldName());
					sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sObj.getFunction(), sqlType);
				}else if(obj instanceof JetUFormula){
					tmp.setFormula(true);				
				}
				tmp.setSqlType(sqlType);
			}			
		}else if(field instanceof JetRptParameterField){
			tmp = new DisplayFieldInfo(null,((JetRptParameterField)field).param.getDispName(),field.getDisplayName(),null);
			tmp.setFieldType(45);		
		}else if(field instanceof JetRptSystemField){
			tmp = new DisplayFieldInfo(null,null,field.getDisplayName(),null);
			tmp.setFieldType(37);
			tmp.setSystemFieldType(((JetRptSystemField)field).getFieldType());
		}else return null;
				
		// Instance name, current render type and a snapshot of all non-skipped properties are
		// recorded for every supported field kind.
		tmp.setInstName(field.getInstNameDirectly());
		tmp.setRenderType(ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field).getRenderType());
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(field,properties,marks);
		tmp.setProperties(properties);
		tmp.setMarks(marks);
		return tmp;
	}
	
	/**
	 * Replays a property table onto obj. Entries named in marks as TRUE are restored as change-by
	 * bindings; others are set as unit strings, and any existing binding is cleared.
	 */
	private void applyProperties(JetObject obj,Hashtable props, Hashtable marks){
		for(Iterator iter = props.entrySet().iterator();iter.hasNext();){
			Map.Entry entry = (Map.Entry)iter.next();
			String toStr = (String)entry.getValue();
			Boolean isByOther = (Boolean)marks.get(entry.getKey());
			// Names that obj does not have resolve to null and are skipped by isSkippable.
			JetProperty pr = obj.nameToProperty((String)entry.getKey());
			if(isSkippable(pr))continue;
			if(isByOther!=null && isByOther.booleanValue()){
				pr.setChangeByObject(toStr);
			}else{
				pr.setUnitValue(toStr);
				pr.setChangeByObject(null);
			}
		}
	}
	
	/**
	 * Fills props with one string per property and sets marks to TRUE only for properties whose
	 * value comes from another object, so applyProperties can tell the two kinds apart.
	 */
	private void collectProperties(JetObject obj,Hashtable props, Hashtable marks){
		for(Iterator iter = obj.getProperties().values().iterator();iter.hasNext();){
			JetProperty prop = (JetProperty)iter.next();
			if(isSkippable(prop)) continue;
			if(prop.isChangeByOther()){
				props.put(prop.getName(), prop.getChangeByObject());
				marks.put(prop.getName(),Boolean.TRUE);
			}else
				props.put(prop.getName(), prop.toUnitString());
		}		
	}
	/**
	 * A property is left out of snapshots and replays when it is missing, is an object reference
	 * or reference list, or has no unit string. Reference properties cannot be written back from a
	 * string.
	 */
	private boolean isSkippable(JetProperty prop){
		if((prop == null) || (prop instanceof JetReference) || (prop instanceof JetReferences)||
		   ((prop instanceof JetChangeBy) && (((JetChangeBy) prop).toUnitString() == null))||
		    (prop.toUnitString() == null))
			return true;			
		return false;
	}
	
	/**
	 * Rebuilds a field from a DisplayFieldInfo. The render type becomes the mode, so modes 8 and 9
	 * stay only on parameter fields. Unknown type codes give null.
	 */
	public JetRptField createField(DisplayFieldInfo info){
		int fieldType = info.getFieldType();
		JetRptField field = null;
		if(fieldType == 10||fieldType == 60 || fieldType==45){
			// DB, map DB and parameter fields are created from the stored field name, with the
			// business-layer name used by DB kinds.
			field = (JetRptField)createSimpleField(info.getFieldName(),info.getBLName(),fieldType, info.getRenderType());
		}else if(fieldType == 37){
			String name = null;
			try {
				name = JetRptSystemField.getPresentationName(info.getSystemFieldType());
			} catch (JRUnSupportedSpecialTypeException e) {
				// An unsupported system type gives null here, while createSystemField(int, int)
				// logs the same error and still builds a field.
				return null;
			}
			field = (JetRptField)createSimpleField(name,null,fieldType, info.getRenderType());			
		}else if(fieldType == 9 || fieldType == 59 || fieldType== 323){
			// Text-like fields take their text from the display name, with an empty string when
			// the name is null.
			field = (JetRptField)createSimpleField(info.getDisplayName()==null?"":info.getDisplayName(),null,fieldType, info.getRenderType());
		}else if(fieldType == 22||fieldType == 20||fieldType == 130){
			// Crosstable DB kinds carry their column name, so it is set after
			// createCrosstableField, whose construction takes no column.
			field = (JetRptField)createCrosstableField(fieldType, info.getBLName(), info.getRenderType());
			((JetRptDBField)field).columnName.set(info.getFieldName());
		}else if(fieldType == 43||fieldType == 129||fieldType == 131){
			field = (JetRptField)createCrosstableField(fieldType, null, info.getRenderType());
		}else 
			return null;

		// Stored properties are applied after the display name and defaults, so any stored value
		// overrides the default formatting.
		field.setDisplayName(info.getDisplayName());
		Hashtable props = field.getProperties();
		Hashtable bindProps = info.getProperties();
		Hashtable marks = info.getMarks();
		
		for(Iterator iter = bindProps.entrySet().iterator();iter.hasNext();){
			Map.Entry entry = (Map.Entry)iter.next();
			JetProperty prop = (JetProperty)props.get(entry.getKey());
			if(isSkippable(prop))	continue;
			// With no marks table, no stored property is applied at all, not even plain values.
			if(marks==null) continue;
			Boolean isByOther = (Boolean)marks.get(entry.getKey());
			if(isByOther!=null && isByOther.booleanValue()){
				prop.setChangeByObject(entry.getValue());
			}else{
				prop.setUnitValue((String)entry.getValue());
			}
		}
		
		// turn goto-detail on for summaries that have a break field
		if(info.isSummary() && info.getBreakFieldName()!=null && info.getBreakFieldName().trim().length()>0)
			field.gotoDetail.set(true);
		return field;		
	}
	
	/**
	 * Captures area text with type code 320: its property snapshot, the field info of its based
	 * map text field if one exists, its instance name and one GeometryObjInfo for each 2D geometry
	 * child. createAreaText(AreaTextInfo) reverses it.
	 */
	public AreaTextInfo createAreaTextInfo(JetRptAreaText areaText){
		AreaTextInfo atInfo = new AreaTextInfo(320,null);
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(areaText,properties,marks);
		atInfo.appendProperties(properties,marks);
		JetRptMapTextField mapField = (JetRptMapTextField)((JetRptAreaText)areaText).getBasedMapTextField();
		if(mapField!=null){
			atInfo.setBasedDislayFieldInfo(createFieldInfo(mapField,null)); 
		}

		atInfo.setInstName(areaText.getInstNameDirectly());
		List gObjs = areaText.getChildren();
		List gObjInfos = new Vector();
		// Children that are not JetRpt2DGeometryObject are not recorded, so they are not recreated
		// on rebuild.
		for(int i=0;i<gObjs.size();i++){
			if(gObjs.get(i) instanceof JetRpt2DGeometryObject)
				gObjInfos.add(createGeometryInfo((JetRpt2DGeometryObject)gObjs.get(i)));
		}
		atInfo.setGeometryInfos(gObjInfos);
		return atInfo;
	}

	/**
	 * Same capture for area DB text with type code 321, which also records the based DB column.
	 * The data set is passed on so the based map DB field info can include SQL type and summary
	 * details.
	 */
	public AreaTextInfo createAreaTextInfo(JetRptAreaDBText areaDBText,DataSet ds){
		AreaTextInfo atInfo = new AreaTextInfo(321,areaDBText.getBasedDBColumn());
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(areaDBText,properties,marks);
		atInfo.appendProperties(properties,marks);
		
		JetRptMapDBField mapDbField = (JetRptMapDBField) ((JetRptAreaDBText)areaDBText).getBasedMapDBField();
		if(mapDbField != null)
			atInfo.setBasedDislayFieldInfo(createFieldInfo(mapDbField,ds));

		atInfo.setInstName(areaDBText.getInstNameDirectly());
		List gObjs = areaDBText.getChildren();
		List gObjInfos = new Vector();
		for(int i=0;i<gObjs.size();i++){
			if(gObjs.get(i) instanceof JetRpt2DGeometryObject)
				gObjInfos.add(createGeometryInfo((JetRpt2DGeometryObject)gObjs.get(i)));
		}
		atInfo.setGeometryInfos(gObjInfos);
		return atInfo;
	}
	
	/**
	 * Records a shape's type, properties and attach points. A polyline stores every vertex with no
	 * attached object; other shapes store exactly two entries, top then bottom, each with its
	 * attached object.
	 */
	public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject geometryObj){
		int type = getGeometryObjType(geometryObj);	
		GeometryObjInfo gInfo = new GeometryObjInfo(type);
		Hashtable properties = new Hashtable();
		Hashtable marks = new Hashtable();
		collectProperties(geometryObj,properties,marks);
		gInfo.appendProperties(properties,marks);
		gInfo.setInstName(geometryObj.getInstNameDirectly());
		if(type == 322){
			int[] crs = ((JetRptPolyLine) geometryObj).parsePointsInUnit();
			// parsePointsInUnit returns x and y flattened in pairs, so each step consumes two
			// entries; for points (10,20) and (30,40) the array is {10,20,30,40} and two positions
			// are appended.
			for(int i=0;i<crs.length;){
				gInfo.appendAttachPos(null,crs[i++],crs[i++]);
			}
			return gInfo;
		}
		gInfo.appendAttachPos(((JetRptGeometryObject)geometryObj).oNTopAttach,((JetRptGeometryObject)geometryObj).iNTopAttachPosX, ((JetRptGeometryObject)geometryObj).iNTopAttachPosY);
		gInfo.appendAttachPos(((JetRptGeometryObject)geometryObj).oNBottomAttach,((JetRptGeometryObject)geometryObj).iNBottomAttachPosX, ((JetRptGeometryObject)geometryObj).iNBottomAttachPosY);
		return gInfo;
	}

	/**
	 * Rounded, oval and arc shapes are box subclasses, so they are tested inside the JetRptGTBox
	 * branch before falling back to the plain box code 4. Unknown shapes give -1.
	 */
	public int getGeometryObjType(JetRpt2DGeometryObject obj){
		int type = -1;
		if(obj instanceof JetRptLine)			type = 5;
		else if(obj instanceof JetRptGTBox){
			if(obj instanceof JetRptArcShape)		type = 3;
			else if(obj instanceof JetRptOvalShape)	type = 6;
			else if(obj instanceof JetRptRoundBoxShape)	type = 7;
			else	type = 4;
		}
		else if(obj instanceof JetRptPolyLine)	type = 322;
		return type;
	}
	
	/**
	 * Area text gets the common field defaults, then its horizontal alignment is set to 2, the
	 * value applyDefaultFormatting gives only to map fields.
	 */
	public JetRptAreaText createAreaText(String name){
		JetRptAreaText f = new JetRptAreaText();
        f.setEditable();
        f.text.set(name);
        JetRptField tmpField = applyDefaultFormatting(f, null, 0);
        tmpField.HAlignment.set(new Integer(2));
        return (JetRptAreaText)tmpField;
	}	

	public JetRptAreaText createAreaText(AreaTextInfo at){
		// Only info captured from plain area text (320) is accepted; area DB text info must go to
		// createAreaDBText.
		if(at.getTextInfoType()!=320) throw new IllegalArgumentException();
        JetRptAreaText f = new JetRptAreaText();
        f.setEditable();
        JetRptField tmpField = applyDefaultFormatting(f,null,0);
        tmpField.HAlignment.set(new Integer(2));
        // Properties are replayed after the defaults so captured values override them; geometry
        // children are then recreated and added through BasicComponentLogic.
        applyProperties(f, at.getProperties(), at.getMarks());
		List objInfos = at.getGeometryInfos();
		for(int i=0;i<objInfos.size();i++){
			ObjectLogicFactory.getBasicComponentLogic().add(f,createGeometryObject((GeometryObjInfo)objInfos.get(i)));
		}
	    return f;
	}
	
	/**
	 * Like createAreaText but also records the business-layer column through the defaults, and
	 * narrows the width to 3000 units.
	 */
	public JetRptAreaDBText createAreaDBText(String columnName,String blColumnName){
		JetRptAreaDBText f = new JetRptAreaDBText();
        f.setEditable();
        f.columnName.set(columnName);
        JetRptField tmpField = applyDefaultFormatting(f,blColumnName,0);
        tmpField.width.setUnitValue(3000);
        tmpField.HAlignment.set(new Integer(2));
        return (JetRptAreaDBText)tmpField;
	}	

	public JetRptAreaDBText createAreaDBText(AreaTextInfo at){
		if(at.getTextInfoType()!=321) throw new IllegalArgumentException();
        // The rebuild passes no business-layer column, so any blColumnName comes only from the
        // replayed property snapshot.
        JetRptAreaDBText f = createAreaDBText(at.getDbColumnText(),null);
        applyProperties(f, at.getProperties(), at.getMarks());
		List objInfos = at.getGeometryInfos();
		for(int i=0;i<objInfos.size();i++){
			ObjectLogicFactory.getBasicComponentLogic().add(f,createGeometryObject((GeometryObjInfo)objInfos.get(i)));
		}
	    return f;
	}
	
	/**
	 * Creates the shape for the stored type code and then restores its properties and points.
	 */
	public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo gObjinfo){
		int type = gObjinfo.getGeometryType();
		JetRpt2DGeometryObject rtnObj = this.createGeometryObjectByType(type);
		resetPropertiesToGeometryObj(rtnObj,gObjinfo);
		return rtnObj;
	}	
	/**
	 * A type code with no case leaves gbObj null; resetPropertiesToGeometryObj returns at once for
	 * null, and createGeometryObject then returns null.
	 */
	private JetRpt2DGeometryObject createGeometryObjectByType(int type){
		JetRpt2DGeometryObject gbObj = null;
		switch (type){
		case 5:
			gbObj = new JetRptLine();
			gbObj.setEditable();
			break;
		case 3:
			gbObj = new JetRptArcShape();
			gbObj.setEditable();
			break;
		case 4:
			gbObj = new JetRptGTBox();
			gbObj.setEditable();
			break;
		case 6:
			gbObj = new JetRptOvalShape();
			gbObj.setEditable();
			break;
		case 7:
			gbObj = new JetRptRoundBoxShape();
			gbObj.setEditable();
			break;
		case 322:
			gbObj = new JetRptPolyLine();
			gbObj.setEditable();
			break;
		}
		return gbObj;
	}
	
	public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject gmObj,GeometryObjInfo gbInfo){
		if(gmObj == null) return;
		applyProperties((JetObject) gmObj,gbInfo.getProperties(),gbInfo.getMarks());
		// A polyline's points are written back as one comma-separated Coordinates string of x,y
		// pairs; points (10,20) and (30,40) give "10,20,30,40", the layout parsePointsInUnit
		// reads.
		if(gbInfo.getGeometryType()==322){
			int len = gbInfo.getGPointInfoCount();
			StringBuffer buffer = new StringBuffer();
			for(int i=0;i<len;i++){
				GeometryObjInfo.GPointInfo pInfo = gbInfo.getGPointInfoAt(i);
				int[] pos = pInfo.getCoordinate();
				if(i>0)	buffer.append(",");
				buffer.append(pos[0]).append(",");
				buffer.append(pos[1]);
			}
			((JetRpt2DGeometryObject)gmObj).getPropertyByName("Coordinates").set(buffer.toString());
			return;
		}
		int[] pos;
		// Other shapes take their top attach point from the first stored entry.
		GeometryObjInfo.GPointInfo pointInfo = gbInfo.getGPointInfoAt(0);
		pos = pointInfo.getCoordinate();
		((JetRptGeometryObject)gmObj).topAttach.setObject(pointInfo.getAttachedObj());
		((JetRptGeometryObject)gmObj).topAttachPosX.set(pos[0]);
		((JetRptGeometryObject)gmObj).topAttachPosY.set(pos[1]);
		
		// the bottom point is the second one when present
		pointInfo = gbInfo.getGPointInfoAt(gbInfo.getGPointInfoCount() > 1 ? 1 : 0);
		pos = pointInfo.getCoordinate();
		((JetRptGeometryObject)gmObj).bottomAttach.setObject(pointInfo.getAttachedObj());
		((JetRptGeometryObject)gmObj).bottomAttachPosX.set(pos[0]);
		((JetRptGeometryObject)gmObj).bottomAttachPosY.set(pos[1]);
	}
	
	/**
	 * Convenience overloads default the business-layer name to null and, where omitted, the mode
	 * to 0.
	 */
	public JetRptField createCrosstableField(int componenetType){
		return createCrosstableField(componenetType, null, 0);
	}
	
	public JetRptField createCrosstableField(int componenetType ,int modeIndex){
		return createCrosstableField(componenetType, null, modeIndex);
	}
	
	public JetRptSystemField createSystemField(int fieldType){
		return createSystemField(fieldType,0);
	}
	
	public JetRptSystemField createSystemField(String name){
		return createSystemField(name,0);
	}
	
	public JetRptDBField createDBField(String columnName){
		return (JetRptDBField) createSimpleField(columnName,10);
	}
	
	public JetRptDBField createDBField(String columnName,int modeIndex){
			return (JetRptDBField) createSimpleField(columnName,10,modeIndex);
	}
	
	public JetRptDBField createDBField(String columnName,String blColumnName){
		return (JetRptDBField) createSimpleField(columnName,blColumnName,10);
	}
	
	public JetRptDBField createDBField(String columnName,String blColumnName,int modeIndex){
		return (JetRptDBField) createSimpleField(columnName,blColumnName,10,modeIndex);
	}
	
	public JetRptMapDBField createMapDBField(String columnName){
		// Map DB field overloads without a mode use mode 3 rather than the 0 used by the other
		// field kinds.
		return (JetRptMapDBField) createSimpleField(columnName,60,3);
	}
	
	public JetRptMapDBField createMapDBField(String columnName,int modeIndex){
		return (JetRptMapDBField) createSimpleField(columnName,60,modeIndex);
	}
	
	public JetRptField createField(Class fieldClass,int modeIndex){
		return createField(fieldClass, null, modeIndex);
	}
	
	public JetRptMapDBField createMapDBField(String columnName,String blColumnName){
		return (JetRptMapDBField) createSimpleField(columnName,blColumnName,60,3);
	}
	
	public JetRptMapDBField createMapDBField(String columnName,String blColumnName, int modeIndex){
		return (JetRptMapDBField) createSimpleField(columnName,blColumnName,60,modeIndex);
	}
	
	public JetRptParameterField createParameterField(String name){
		return (JetRptParameterField) createSimpleField(name,45);
	}
	
	public JetRptParameterField createParameterField(String name,int modeIndex){
		return (JetRptParameterField) createSimpleField(name,45,modeIndex);
	}

	public JetRptTextField createTextField(String name){
		return (JetRptTextField) createSimpleField(name, 9);
	}
	
	public JetRptTextField createTextField(String name,int modeIndex){
		return (JetRptTextField) createSimpleField(name, 9,modeIndex);
	}
	
	
	public JetRptMapTextField createMapTextField(String name,int modeIndex){
		return (JetRptMapTextField) createSimpleField(name, null, 59,modeIndex);
	}
	
	/**
	 * Insertion and removal delegate to BasicComponentLogic; removeField returns the same field it
	 * was given so the caller can keep using it.
	 */
	public JetRptField insertField(JetContainable container,JetRptField field,int index){
		return (JetRptField) ObjectLogicFactory.getBasicComponentLogic().add(container,field,index);
	}

	public JetRptField removeField(JetRptField field){
		ObjectLogicFactory.getBasicComponentLogic().remove(field);
		return field;
	}
	
	public JetRptCTHdDBField createCTHdDBField(){
		return (JetRptCTHdDBField) createField(JetRptCTHdDBField.class,0);
	}
	
	public JetRptCTHdDBField createCTHdDBField(int modeIndex){
		return (JetRptCTHdDBField) createField(JetRptCTHdDBField.class,modeIndex);
	}
	
	/**
	 * Pictures skip applyDefaultFormatting, so they keep their constructor defaults apart from the
	 * file name and, in this overload, the given width and height in units.
	 */
	public JetRptPicture createSimplePicture(String fileName, int w, int h){
		JetRptPicture f;
        f = new JetRptPicture();
        f.setEditable();
        f.pictureName.set(fileName);
        f.width.setUnitValue(w);
        f.height.setUnitValue(h);
        return f;		
	}	

	/**
	 * Without a size, the picture keeps its constructor's width and height.
	 */
	public JetRptPicture createSimplePicture(String fileName){
		JetRptPicture f;
        f = new JetRptPicture();
        f.setEditable();
        f.pictureName.set(fileName);
        return f;		
	}


}
