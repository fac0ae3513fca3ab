package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;
import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

/**
 * Define a parameter in universe 
 */
public class JetUParameter extends JetUResourceField implements PropertyChangeListener
{
	// %Prompt string
	private JetString prompt; 

	// %Parameter value type string
	public JetString type;

	// Default value vector
	private JetVector values;

	// Default limit values vector
	private JetVector limit;

	// MaxValue parameter 
	private JetString maxValue;

	// MinValue parameter 
	private JetString minValue;

	// Parameter format string
	private JetString format;

	// Specify the object name if the parameter value is bound to an object in Report
	public JetString objName;

	// Parameter name within the object which value is bound
	public JetString objParamName;

	// Data source column name on which this parameter might be bound
	public JetString column;

	// Data source column names on which this parameter might be bound
	public JetVector columns;

	// Distinct value
	public JetBoolean distinct;

	// Zero based index indicating which value is the default, -1 for the last value
	private JetNumber defaultIndex;

	// Parameter operation integer
	private JetNumber operation;

	// Parameter data binding definition
	private JetString binding;

	private JetBoolean useCurrentDate;
	
	private JetBoolean useCurrentDateWhenBlank;
	
	private JetString dynamicTemplate;
	
	private JetBoolean hideWhenSingleValue;
	// Required property to make sure user must specify a value for this parameter
	public JetBoolean req;
	public JetBoolean isStringNull;
	public JetBoolean isMultipleValue;
	public JetBoolean allowTypeIn;
	
	public JetNumber whenOutOfRange;
	
	public JetBoolean isAllowAll;
	public JetBoolean isAllSelected;
	
	public JetBoolean isCascading; //whether this param is cascading param or not
	
	// definition for next/previous level parameter
	public JetString previousLevel; 
	public JetString nextLevel;
	public JetString chainID; // define which chain this param belongs to
	
	public JetBoolean isSetAsParameter; 	// whether set this param as parameter

	public JetString stringFormat;
	
	private JetString importSql;
	
	// a list of parameter it refer to
	private JetVector referParams;

	private static JRLogger logger = JRLogger.getLogger(JetUParameter.class.getName());
	private JetString recordLevelSecurity;
	
	/**
	 * Property names are mapped to fixed indexes 0 to 59; these indexes are returned through
	 * getIndecialMap.
	 */
	private final static HashMap indexMap = new HashMap(59);
	
	static {
		indexMap.put("padding-right", new Integer(0));
		indexMap.put("IsStringNull", new Integer(1));
		indexMap.put("DefaultNo", new Integer(2));
		indexMap.put("RightLine", new Integer(3));
		indexMap.put("HorizontalAlignment", new Integer(4));
		indexMap.put("Value", new Integer(5));
		indexMap.put("PatternStyle", new Integer(6));
		indexMap.put("Format", new Integer(7));
		indexMap.put("ObjName", new Integer(8));
		indexMap.put("Column", new Integer(9));
		indexMap.put("MaxValue", new Integer(10));
		indexMap.put("Bold", new Integer(11));
		indexMap.put("AutoFit", new Integer(12));
		indexMap.put("Width", new Integer(13));
		indexMap.put("UserFormat", new Integer(14));
		indexMap.put("DynamicTemplate", new Integer(15));
		indexMap.put("ReferParams", new Integer(16));
		indexMap.put("GUIField", new Integer(17));
		indexMap.put("Height", new Integer(18));
		indexMap.put("UseCurrentDateWhenBlank", new Integer(19));
		indexMap.put("stringFormat", new Integer(20));
		indexMap.put("Operation", new Integer(21));
		indexMap.put("padding-bottom", new Integer(22));
		indexMap.put("ImportSql", new Integer(23));
		indexMap.put("Name", new Integer(24));
		indexMap.put("ShadowColor", new Integer(25));
		indexMap.put("Columns", new Integer(26));
		indexMap.put("BottomLine", new Integer(27));
		indexMap.put("padding-top", new Integer(28));
		indexMap.put("Description", new Integer(29));
		indexMap.put("Binding", new Integer(30));
		indexMap.put("Required", new Integer(31));
		indexMap.put("BorderWidth", new Integer(32));
		indexMap.put("Background", new Integer(33));
		indexMap.put("DisplayWidth", new Integer(34));
		indexMap.put("VerticalAlignment", new Integer(35));
		indexMap.put("PatternColor", new Integer(36));
		indexMap.put("TopLine", new Integer(37));
		indexMap.put("ObjParamName", new Integer(38));
		indexMap.put("MinValue", new Integer(39));
		indexMap.put("Limit", new Integer(40));
		indexMap.put("FontSize", new Integer(41));
		indexMap.put("Underline", new Integer(42));
		indexMap.put("LeftLine", new Integer(43));
		indexMap.put("Type", new Integer(44));
		indexMap.put("FontFace", new Integer(45));
		indexMap.put("Alignment", new Integer(46));
		indexMap.put("padding-left", new Integer(47));
		indexMap.put("WordWrap", new Integer(48));
		indexMap.put("Italic", new Integer(49));
		indexMap.put("UseCurrentDate", new Integer(50));
		indexMap.put("StrikeOut", new Integer(51));
		indexMap.put("BorderColor", new Integer(52));
		indexMap.put("PromptText", new Integer(53));
		indexMap.put("Foreground", new Integer(54));
		indexMap.put("Distinct", new Integer(55));
		indexMap.put("Shadow", new Integer(56));
		indexMap.put("Record Level Secirity", new Integer(57));
		indexMap.put("HideParameterWhenSingleValueReturn", new Integer(58));
		indexMap.put("AllowUseExpression", new Integer(59));
	}
	/**
	 * The property names in each group are listed in the order held by the vector, for each of the
	 * seven groups.
	 */
	private final static HashVector propGroups = new HashVector(7);
	
	static {
		String gname = "General";
		Vector vec = new Vector(26);		
		vec.add("Name");
		vec.add("Description");
		vec.add("GUIField");
		vec.add("DisplayWidth");
		vec.add("Columns");
		vec.add("Column");
		vec.add("PromptText");
		vec.add("Type");
		vec.add("Value");
		vec.add("MinValue");
		vec.add("MaxValue");
		vec.add("UserFormat");
		vec.add("ObjName");
		vec.add("ObjParamName");
		vec.add("Required");
		vec.add("Operation");
		vec.add("DefaultNo");
		vec.add("Binding");
		vec.add("Distinct");
		vec.add("ImportSql");
		vec.add("IsStringNull");
		vec.add("stringFormat");
		vec.add("UseCurrentDate");
		vec.add("UseCurrentDateWhenBlank");
		vec.add("RecordLevelSecurity");
		vec.add("HideParameterWhenSingleValueReturn");
		propGroups.put(gname, vec);

		gname = "TextFormat";
		vec = new Vector(11);
		vec.add("FontFace");
		vec.add("FontSize");
		vec.add("Bold");
		vec.add("Italic");
		vec.add("StrikeOut");
		vec.add("Underline");
		vec.add("Format");
		vec.add("AutoFit");
		vec.add("WordWrap");
		vec.add("VerticalAlignment");
		vec.add("HorizontalAlignment");
		propGroups.put(gname, vec);

		gname = "Padding";
		vec = new Vector(4);
		vec.add("padding-top");
		vec.add("padding-bottom");
		vec.add("padding-left");
		vec.add("padding-right");
		propGroups.put(gname, vec);

		gname = "Geometry";
		vec = new Vector(2);
		vec.add("Width");
		vec.add("Height");
		propGroups.put(gname, vec);

		gname = "Color";
		vec = new Vector(2);
		vec.add("Background");
		vec.add("Foreground");
		propGroups.put(gname, vec);

		gname = "Border";
		vec = new Vector(8);
		vec.add("BorderWidth");
		vec.add("TopLine");
		vec.add("BottomLine");
		vec.add("LeftLine");
		vec.add("RightLine");
		vec.add("Shadow");
		vec.add("BorderColor");
		vec.add("ShadowColor");
		propGroups.put(gname, vec);

		gname = "Pattern";
		vec = new Vector(2);
		vec.add("PatternColor");
		vec.add("PatternStyle");
		propGroups.put(gname, vec);
	}
	
	/**
	 * Default constructor
	 */
	public JetUParameter()
	{
		// Call the  parent constructor
		super();

		// Set resource field's object name's default value
		guiField.set("Standard_ParamField");

		// Assign default integer type value
		type.set("Integer");
	}

	/**
	 * Constructor with prompt string, type string and initial value
	 */
	public JetUParameter(String name, String desc, String prompt, String type, String val)
	{
		// The type and prompt arguments are swapped here because the delegated constructor takes
		// type before prompt.
		this ( name, desc, type, prompt, null, null, null, -1, -1 );

		Vector valList = new Vector(1);
		valList.addElement(val);
		// The single given value becomes the whole value list, and the limit is reset to an empty
		// vector.
		values.set(valList);
		limit.set(new Vector());
	}

	/**
	 * Constructor with name, desc, prompt, type, limit and value, format and screen access mode
	 */
	public JetUParameter( String name,
						  String desc,
						  String type,
						  String prompt,
						  Vector limitMinMax,
						  Vector valList,
						  String format,
						  int    opListID,
						  int    defValueIndex)
	{
		super( name, desc );

		// Set resource field's object name's default value
		guiField.set("Standard_ParamField");

		this.prompt.set(prompt);
		this.type.set(type);
		this.values.set(valList);
		this.limit.set(limitMinMax);
		this.format.set(format);
		this.operation.set(opListID);
		this.defaultIndex.set(defValueIndex);

		// If limit values are specified, set %MaxValue and %MinValue
		if(limitMinMax != null)
		{
			// Remove this as a listener to get rid of recurs
			limit.removePropertyChangeListener(this);
			maxValue.removePropertyChangeListener(this);
			minValue.removePropertyChangeListener(this);

			// One element sets only the minimum; two set both; any other size, including empty,
			// clears both bounds.
			switch ( limitMinMax.size() )
			{
			case 1: // Only have min value
				minValue.set((String) limitMinMax.firstElement());
				maxValue.set("");
				break;
			case 2: // Both min and max values are specified
				minValue.set((String) limitMinMax.firstElement());
				maxValue.set((String) limitMinMax.elementAt(1));
				break;
			default:
				minValue.set("");
				maxValue.set("");
			}

			// Reset as a listener to ensure %Limit is being updated with %MaxValue and %MinValue
			limit.addPropertyChangeListener(this);
			maxValue.addPropertyChangeListener(this);
			minValue.addPropertyChangeListener(this);
		}
	
		// Alignment and format defaults are derived from the SQL type resolved by ParamDesc, so
		// type and values must be set before these calls.
		this.setHAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		this.setVAlignmentDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
		this.setFormatDefault(MappingSQLType.mapSQLTypeToInt(getParamDesc().type));
	}

	/**
	 * Initialize all member variables, should not be called by user's code
	 */
	void init()
	{
		super.init();

		prompt   = new JetString(this, "PromptText");
		type     = new JetString(this, "Type");
		values   = new JetVector(this, "Value");
		limit    = new JetVector(this, "Limit");
		maxValue = new JetString(this, "MaxValue");
		minValue = new JetString(this, "MinValue");
		format   = new JetString(this, "UserFormat", "");

		objName      = new JetString(this, "ObjName");
		objParamName = new JetString(this, "ObjParamName");

		column  = new JetString(this, "Column");
		columns = new JetVector(this, "Columns");

		distinct    = new JetBoolean(this, "Distinct");
		// A default index of -1 selects the last value in getDefaultValue.
		defaultIndex = new JetNumber(this, "DefaultNo", -1);
		operation    = new JetNumber(this, "Operation", -1);
		binding      = new JetString(this, "Binding");
		
		req          = new JetBoolean(this, "Required");
		isStringNull = new JetBoolean(this, "IsStringNull");
		isMultipleValue =  new JetBoolean(this, "IsMultipleValue");
		// allow type in by default
		allowTypeIn =  new JetBoolean(this,  "AllowTypeIN", true);
		whenOutOfRange =  new JetNumber(this, 
			"WhenOutOfRange", 1);
		stringFormat = new JetString(this, "stringFormat");
		importSql = new JetString(this, "ImportSql");
		recordLevelSecurity = new JetString(this, "RecordLevelSecurity");
		referParams = new JetVector(this, "ReferParams");
		useCurrentDate = new JetBoolean(this, "UseCurrentDate");
		useCurrentDateWhenBlank = new JetBoolean (this, "UseCurrentDateWhenBlank");
		dynamicTemplate = new JetString (this, "DynamicTemplate");
		isCascading = new JetBoolean(this, "IsCascading");
		previousLevel = 
			new JetString(this, "PreviousLevel");
		nextLevel = new JetString(this, "NextLevel");
		chainID = new JetString(this, "ChainID");
		isAllowAll = new JetBoolean(this, "IsAllowAll");
		isAllSelected = new JetBoolean(this, "IsAllSelected", true);
		isSetAsParameter = 
			new JetBoolean(this, "IsSetAsParameter");
		hideWhenSingleValue = 
			new JetBoolean(this, "HideParameterWhenSingleValueReturn");
		
		// The type listener refreshes edit flags whenever the type changes; the bound and limit
		// listeners keep %Limit and Min/MaxValue in step.
		type.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		limit.addPropertyChangeListener(this);

		values.setEditFlag(0);
	}

	/**
	 * Check if this parameter equals to the other parameter
	 *
	 * @param other The other paramter to check
	 * @return true if same, false otherwise
	 */
	public boolean equalsTo( JetUParameter other )
	{
		// Equality is decided on the derived ParamDesc, so the name, type, values and other
		// settings it carries all take part.
		return getParamDesc().equals(other.getParamDesc());
	}

	/**
	 * Create a data copy of this parameter with same resource name
	 *
	 * @return The newly created parameter exact clone of this parameter
	 */
	public JetUParameter createNew()
	{
		// The constructor copies the core fields and the remaining properties are copied one by
		// one; a property added to this class must also be added here to be cloned.
		JetUParameter newParam =
			new JetUParameter( this.getResourceName(), getDesc(), getType(), getPrompt(), getLimit(),
							   getValues(), getFormat(), getOperation(), getDefaultIndex());

		newParam.column.set(column.get());
		newParam.columns.set(columns.get());
		newParam.distinct.set(distinct.get());
		newParam.req.set(req.get());
		newParam.importSql.set(importSql.get());
		newParam.recordLevelSecurity.set(recordLevelSecurity.get());
		newParam.referParams.set(referParams.get());
		newParam.useCurrentDate.set(this.useCurrentDate.get());
		newParam.useCurrentDateWhenBlank.set(this.useCurrentDateWhenBlank.get());
		newParam.dynamicTemplate.set(dynamicTemplate.get());
		newParam.previousLevel.set(previousLevel.get());
		newParam.nextLevel.set(nextLevel.get());
		newParam.chainID.set(chainID.get());
		newParam.hideWhenSingleValue.set(hideWhenSingleValue.get());
		newParam.isAllowAll.set(isAllowAll.get());
		newParam.isAllSelected.set(isAllSelected.get());
		newParam.isCascading.set(isCascading.get());
		newParam.isMultipleValue.set(isMultipleValue.get());
		
		newParam.whenOutOfRange.set(whenOutOfRange.get());
		
		newParam.allowTypeIn.set(allowTypeIn.get());
		newParam.maxValue.set(maxValue.get());
		newParam.minValue.set(minValue.get());
		newParam.binding.set(binding.get());
		newParam.isStringNull.set(isStringNull.get());
		newParam.stringFormat.set(stringFormat.get());
		newParam.isSetAsParameter.set(isSetAsParameter.get());
		return newParam;
	}


	/**
	 * Check if this parameter definiton is ok
	 * @param loc Current locale used to localize error message
	 * @exception InvalidParameterException An exception thrown if this parameter is not valid
	 */
	public void checkParameter(Locale loc) throws InvalidParameterException
	{
		ParamDesc desc = getParamDesc();

		// Store the values and limit as computed by the ParamDesc
		values.set(desc.getValues());
		limit.set(desc.getLimit());

		// Check the correctness of the default value and limit for this parameter
		desc.initParam(loc);			// Will throw out exception if anything wrong
	}

	/**
	 * Get the prompt string of this parameter
	 *
	 * @return The prompt string assigned to this parameter
	 */
	public String getPrompt()
	{
		return (String) prompt.get();
	}

	/**
	 * Set the prompt string for this parameter
	 */
	public void setPrompt(String prompt)
	{
		this.prompt.set(prompt);
	}

	/**
	 * Get the type string of this parameter
	 *
	 * @return The type string indicate value type assigned to this parameter
	 */
	public String getType()
	{
		return (String) type.get();
	}

	/**
	 * Get the default value of this parameter. When the default index is -1 or
	 * out of range, the last value in the value vector is returned.
	 */
	public String getDefaultValue()
	{
		// With no values the default is the empty string; an index of -1 or one past the end falls
		// back to the last value, e.g. for values [a, b, c], index 1 gives b and index 5 gives c.
		int index = defaultIndex.get();
		Vector vals = values.get();

		if ( vals.size() == 0 )
		{
			return "";
		}

		if ( index != -1 && index < vals.size() )
		{
			return (String) vals.elementAt(index);
		}
		else
		{
			// Last should be the default value
			return (String) vals.lastElement();
		}
	}

	/**
	 * Get the value of this parameter
	 *
	 * @return The value as a DbValue instance
	 */
	public DbValue getValue()
	{
		return getParamDesc().getValue();
	}

	/**
	 * Get the parent database of this parameter
	 *
	 * @return Database owning this parameter
	 */
	public JetUDatabase getDatabase()
	{
		return (JetUDatabase) getParent();
	}

	public SymbolInfo getInfo()
	{
		return getParamDesc().getInfo();
	}

	public DbColDesc getColDesc()
	{
	    ParamDesc dsc = this.getParamDesc();
	    DbColDesc cdsc = (DbColDesc) dsc.getColDesc().clone();
	    // Info data types 3 and 4 are mapped to DECIMAL and BIT on a clone, so the descriptor's
	    // own column description is left unchanged.
	    switch (dsc.getInfo().getDataType()) {
	            case 3:
	                cdsc.sqlType = java.sql.Types.DECIMAL;
	                break;

	            case 4:
	                cdsc.sqlType = java.sql.Types.BIT;
	                break;
	                
	            default:
	                break;
	        }
		addCaseSensitiveInfo(cdsc);
		addEncodingPattern(cdsc);
		return cdsc;
	}

	public String getDefinition()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("Prompt: ").append(prompt.get()).append(", ");
		buf.append("Type: ").append(type.get()).append(", ");
		buf.append("Limitation: ").append(limit.get()).append(", ");
		buf.append("Default value: ").append(values.get()).append(", ");
		buf.append("User Format: ").append(format.get()).append(", ");
		buf.append("Operation: ").append(operation.get()).append(", ");
		buf.append("Index: ").append(defaultIndex.get()).append(", ");
		buf.append("dbColDesc: ").append(getColDesc()).append(",");
		buf.append("WhenOutOfRange: ").append(whenOutOfRange.get());
		return buf.toString();

	}

	JetObject createReportField()
	{
		JetObject rptParamAsJetObject = null;
		// The report field class is loaded by name; if it cannot be loaded or instantiated, null
		// is returned with no error.
		try  {
			// The report parameter field class is instantiated by name
			String rptParamClassName = "jet.report.JetRptParameterField";
			Class rptParamClass =
				Class.forName( rptParamClassName );

			rptParamAsJetObject = (JetObject)rptParamClass.newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException  e) {
		} catch (ClassNotFoundException e) {}
		return rptParamAsJetObject;
	}

	// Make sure it is a recognize name of a parameter field, bind to
	// this parameter object
	void bindParameterName(JetObject obj)
	{
		obj.nameToProperty("Parameter").set(getResourceName());
	}

	/**
	 * Get a string representation of this parameter
	 *
	 * @return A string representing this parameter
	 */
	public String toString()
	{
		return getDefinition();
	}

	/**
	 * Create ParamDesc representing this parameter, when create ParamDesc, the ParamDesc will
	 * copy the valus from value parameter
	 *
	 * @return ParamDesc representation of this parameter
	 */
	public ParamDesc getParamDesc()
	{
		
		// A fresh ParamDesc is built on every call from the current property values, so changes
		// made to the returned object are not written back to this parameter.
		ParamDesc desc = new ParamDesc(
			name.get(), type.get(),
			prompt.get(), limit.get(), 
			values.get(), format.get(),	operation.get(),
			defaultIndex.get(), getBinding(), this.isMultipleValue.get());

		desc.setColumn(column.get());
		desc.setColumns(columns.get());
		
		desc.setDistinct(distinct.get());
		desc.setRequired(req.get());
		desc.setImportSql(importSql.get());
		desc.setSecurityEntry(recordLevelSecurity.get());
		desc.setImportParams(referParams.get());
		desc.setUseCurrentDate(this.useCurrentDate.get());
		desc.setUseCurrentDateWhenBlank(this.useCurrentDateWhenBlank.get());
		desc.setDynamicTemplate(dynamicTemplate.get());
		desc.setCascadingInfo(chainID.get(), 
			previousLevel.get(), nextLevel.get(), isSetAsParameter.get());
		desc.setHideParameterWhenSingleValueReturn(hideWhenSingleValue.get());
		
		// The data source name is set only when the parent database is present.
		if (getDatabase() != null)
			desc.setDataSource(getDatabase().getResourceName());

		desc.isStringNull = isStringNull.get();
		desc.setIsMultipleValue(this.isMultipleValue.get());
		desc.setAllowTypeIn(allowTypeIn.get());
		
		desc.setWhenOutOfRange(whenOutOfRange.get());
		desc.setAllowAll(isAllowAll.get());
		desc.setAllSelected(isAllSelected.get());
		desc.stringFormat = stringFormat.get();
		desc.isSetAsParameter();
		
		desc.setIsCascading(isCascading.get());
		
		// check if it's multiple value && allow all -> allSelected should be true
    	if (isMultipleValue.booleanValue() == true) {
        	if (isAllowAll.booleanValue() == true) {
            	desc.setAllSelected(true);
    		}
    	}

		return desc;
	}

	public Vector getValues()
	{
		return (Vector) values.get();
	}

	public int getDefaultIndex()
	{
		return defaultIndex.get();
	}

	public int getOperation()
	{
		return operation.get();
	}

	public String getFormat()
	{
		return (String) format.get();
	}

	public Vector getLimit()
	{
		return (Vector) limit.get();
	}

	public int getWhenOutOfRange()
	{
		return whenOutOfRange.get();
	}

	public static JetUParameter createParameter(ParamDesc param) {
		//Full initiation for import parameter
		JetUParameter up = new JetUParameter(param.getName(), "",param.getType(),param.getPrompt(),param.getLimit(),param.getValues(),param.getFormat(),param.getOperation(),param.getDefaultIndex());
		up.column.set(param.getColumn());
		up.columns.set(param.getColumns());
		up.distinct.set(param.isDistinct());
		up.req.set(param.isRequired());
		up.importSql.set(param.getImportSql());
		up.recordLevelSecurity.set(param.getSecurityEntry());
		up.referParams.set(param.getImportParams());
		up.createDescription();
		
		up.isStringNull.set(param.isStringNull);
		up.isMultipleValue.set(param.isMultipleValue());
		up.allowTypeIn.set(param.isAllowTypeIn());
		
		up.whenOutOfRange.set(param.getWhenOutOfRange());
		
		up.stringFormat.set(param.stringFormat);
		up.useCurrentDate.set(param.isUseCurrentDate());
		up.useCurrentDateWhenBlank.set(param.isUseCurrentDateWhenBlank());
		up.dynamicTemplate.set(param.getDynamicTemplate());
		up.isCascading.set(param.isCascading());
		up.previousLevel.set(param.getPreviousLevel());
		up.nextLevel.set(param.getNextLevel());
		up.chainID.set(param.getChainID());
		up.isAllowAll.set(param.isAllowAll());
		up.isAllSelected.set(param.isAllSelected());
		up.isSetAsParameter.set(param.isSetAsParameter());
		up.hideWhenSingleValue.set(param.isHideParameterWhenSingleValueReturn());
		// Flags are refreshed last, once the type and column from the descriptor are in place.
		up.updateEditFlags();
		return up;
	}
	
	/**
	 * Set the parameter value to the value in the input param description
	 * @param param param description object
	 */
	public void setParameter(ParamDesc param)
	{
	        Vector limitMinMax = param.getLimit();

		// Remove this as a listener to get rid of recurs
		limit.removePropertyChangeListener(this);
		maxValue.removePropertyChangeListener(this);
		minValue.removePropertyChangeListener(this);
		
		prompt.set(param.getPrompt());
		type.set(param.getType());
		values.set(param.getValues());
		limit.set(limitMinMax);
		
		// The limit vector from the descriptor must not be null, because its size is read here
		// without a check.
		switch (limitMinMax.size()) {
			case 1:
			    minValue.set((String)limitMinMax.firstElement());
				maxValue.set("");
				break;
			case 2:
			
				minValue.set((String)limitMinMax.firstElement());
				maxValue.set((String)limitMinMax.elementAt(1));
				break;
			default:
				minValue.set("");
				maxValue.set("");
		}

		// Reset as a listener to ensure %Limit is being updated with %MaxValue and %MinValue
		limit.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);

		format.set(param.getFormat());
		operation.set(param.getOperation());
		defaultIndex.set(param.getDefaultIndex());
		
		column.set(param.getColumn());
		columns.set(param.getColumns());

		distinct.set(param.isDistinct());
		
		req.set(param.isRequired());
		importSql.set(param.getImportSql());
		recordLevelSecurity.set(param.getSecurityEntry());
		referParams.set(param.getImportParams());
		isStringNull.set(param.isStringNull);
		isMultipleValue.set(param.isMultipleValue());
		allowTypeIn.set(param.isAllowTypeIn());
		
		whenOutOfRange.set(param.getWhenOutOfRange());
		
		stringFormat.set(param.stringFormat);
		useCurrentDate.set(param.isUseCurrentDate());
		useCurrentDateWhenBlank.set(param.isUseCurrentDateWhenBlank());
		dynamicTemplate.set(param.getDynamicTemplate());
		isCascading.set(param.isCascading());
		previousLevel.set(param.getPreviousLevel());
		nextLevel.set(param.getNextLevel());
		chainID.set(param.getChainID());
		isAllowAll.set(param.isAllowAll());
		isAllSelected.set(param.isAllSelected());
		isSetAsParameter.set(param.isSetAsParameter());
		hideWhenSingleValue.set(param.isHideParameterWhenSingleValueReturn());
		// The description is rebuilt and edit flags are refreshed after all fields are copied,
		// since the flags depend on type, column and cascading state.
		createDescription();
		updateEditFlags();	
	}
    
    public void setDefaultValue(String value){
        // A value already in the list becomes the default by index; a new value is only appended
        // and the default index is left unchanged.
        int index = values.get().indexOf(value);
        if(index > -1){
            defaultIndex.set(index);
        }else {
            values.add(value);
        }
    }
	
	/**
	 * Set data binding definition
	 */
	public void setBinding(String binding)
	{
		this.binding.set(binding);
	}

	/**
	 * Get data binding definition
	 */
	public String getBinding()
	{
		String b = binding.get();
		// An empty binding is reported as null, which is what ParamDesc receives from
		// getParamDesc.
		return b.equals("") ? null : b;
	}

	public String getInstancePrefix()
	{
		return "Parameter";
	}

	/**
	 * Called when a property in this object has changed
	 *
	 * @param evt The event object associated with this property change
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		Object source = evt.getSource();

		// A change to either bound rebuilds %Limit as a two-element [min, max] vector, so %Limit
		// always has two entries after an edit to MinValue or MaxValue.
		if ( source == maxValue || source == minValue )
		{
			// In case other value has been changed, we need to update the %Limit property
			Vector minMaxList = new Vector();
			minMaxList.add(minValue.get());
			minMaxList.add(maxValue.get());
			// Disable recursive call while updating %Limit
			limit.removePropertyChangeListener(this);		
			limit.set(minMaxList);
			limit.addPropertyChangeListener(this);
		}
		else if ( source == limit )
		{
			// If %Limit has been changed, we need to update %MaxValue, %MinValue
			Vector val = (Vector) limit.get();
			// Only a two-element %Limit is copied into the bounds; any other size, including
			// empty, is overwritten by [min, max] from the current bounds, e.g. setting %Limit to
			// ["5"] with min "1" and max "9" yields ["1", "9"].
			if( val.size() == 2)
			{
				// Each bound's listener is removed before its set, so writing min and max here
				// does not fire the min/max branch and rewrite %Limit.
				minValue.removePropertyChangeListener(this);	// Disable recursive call
				minValue.set((String) val.elementAt(0));
				maxValue.removePropertyChangeListener(this);
				maxValue.set((String) val.elementAt(1));
				minValue.addPropertyChangeListener(this);		// Enable listening property change
				maxValue.addPropertyChangeListener(this);
			}
			else {
				// Limit changed to Empty or other value, rebuild it from
				// %MinValue and %MaxValue
				Vector newVal = new Vector();
				newVal.addElement(minValue.get());
				newVal.addElement(maxValue.get());

				limit.removePropertyChangeListener(this);		// Disable recursive call
				limit.set(newVal);
				limit.addPropertyChangeListener(this);
			}
		}
		else if( source == type)
		{
		    updateEditFlags();
		}
	}

	void updateEditFlags(){
	    String newType = (String) type.get();
	    // Boolean parameters, and String parameters bound to a column, have their min and max
	    // bound editing disabled with flag 0; other types get flag 2.
	    if (newType.equalsIgnoreCase("Boolean"))
	    {
	        maxValue.setEditFlag(0);
	        minValue.setEditFlag(0);
	    }
	    else if(newType.equalsIgnoreCase("String") && getParamDesc().getColumn() != ""){
	        // the Minimum/Maximum Value should not be enabled if column is not empty
	        maxValue.setEditFlag(0);
	        minValue.setEditFlag(0);
	    }
	    else
	    {
	        maxValue.setEditFlag(2);
	        minValue.setEditFlag(2);
	    }
		// The import SQL edit flag depends on whether the parameter is cascading.
		if(isCascading.get() == true)
			importSql.setEditFlag(3);
		else
			importSql.setEditFlag(2);

	}
	
	/**
	 * Compare if two parameter are in fact of same definition, except the name and
	 * description field.
	 *
	 * @param obj The other object to compare to 
	 * @return true if these two objects are in fact of same definition
	 */
	public boolean isSimilar(JetUResourceEntity obj)
	{
		JetUParameter compared = (JetUParameter) obj;

		// The type is compared only when the superclass comparison matches; the column is compared
		// case-insensitively and only when both columns are non-null.
		boolean same = super.isSimilar(obj);

		if (same)
			same = this.type.equal(compared.type);		
		if (same) {
			String col1, col2;
			col1 = (String) this.column.get();
			col2 = (String) compared.column.get();
			if (col1 != null && col2 != null)
				same = col1.equalsIgnoreCase(col2);		
		}
		
		return same;
	}

	/** 
	 * whether it's a refer parameter.
	 */
	public boolean isReferPara() {
		Vector ref = referParams.get();
		if (ref != null && ref.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Collect all parameters referred to by this parameter, recursively.
	 * @param u the universe to search in
	 * @param p the first name part passed to the universe lookup, may be null
	 * @param parent the parent which contains the referred parameters
	 * @param ref the hashtable to return the result, keyed by parameter name
	 */
	public void getAllReferP(JetUUniverse u, String p, String parent, Hashtable ref) {
		Vector v = this.referParams.get();
		int i;
		int len = v.size();
		for (i = 0; i < len; i++) {
			String name = (String) v.elementAt(i);			
			// Try to get related parameter from the same universe
			JetUResourceEntity ure = null;
			// The three-part lookup is used when p is given; otherwise the parent and name are
			// used, and on failure the whole universe is searched for a parameter of that name.
			if( p!= null)
				ure = (JetUResourceEntity) u.getResourceByName(p, parent, name);
			else
				ure = (JetUResourceEntity) u.getResourceByName(parent, name);
			if (ure == null) {
				// this param can be in the root.
				ure = u.getAnyResourceByName(name);
				if (ure != null && ure instanceof JetUParameter )
				{
					ure = (JetUParameter)ure;
				}
				else
				{
					ure = null;
				}
			}

			// Each found parameter is recorded under its referred name and its own references are
			// followed recursively; a name already in the table is skipped, so a cycle of
			// references ends.
			if (ure != null && ure instanceof JetUParameter && !ref.containsKey(name)) {
				JetUParameter ujp = (JetUParameter)ure;
				// merge the result.
				ref.put(name, ure);
				// find this param refs.
				if (ujp.isReferPara())
					ujp.getAllReferP(u, p, parent, ref);
			}			
		}
	}

    public HashMap getIndecialMap()
    {   
        return indexMap;
    }

    public HashVector getPropGrpsDesc()
    {
            return propGroups;
    }

    public void afterInit()
    {
       super.afterInit();
       JetObject com = (JetObject) getParent();
       // Walks up the parent chain until a JetUUniverse is reached; a parameter with no universe
       // ancestor ends on a null parent and fails with a NullPointerException.
       while (!(com instanceof JetUUniverse))
       {
            com = (JetObject) com.getParent();   
       }
       int version = ((JetUUniverse) com).getVersion();
       // Universes with a version below 65550 always get out-of-range mode 1; versions 65550 and
       // 65551 get mode 2 when a column is bound and mode 1 otherwise; newer versions keep the
       // loaded value.
       if (version < 65550)
       {
           whenOutOfRange.set(1);
       }
       else if (version >= 65550 &&
           version <= 65551)
       {
            if(!"".equals(this.getParamDesc().getColumn()))
            {
                whenOutOfRange.set(2);
            }
            else
            {
                whenOutOfRange.set(1);
            }
       }
       
       // Older universes: type-in is not allowed by default for column bound parameters
       if(version <= 65551)
       {
            if(!"".equals(this.getParamDesc().getColumn()))
            {
                allowTypeIn.set(false);
            }
       }
       // Edit flags depend on the type, the column and the cascading flag just restored, so they
       // are recomputed after the version adjustments.
       updateEditFlags();
    }
}
