/*
 * Describes an aggregate cross-tab field that carries six special-calculation settings (type,
 * breakBy, refer, function, isX, referIndex) on top of what CTSumFldInfo records.
 * getAllAggFieldProperties scans the cross-tab's children. Label fields with the aggregate's index
 * supply title properties, keyed by a header info or "GRAND_TOTAL". Special fields with that index
 * supply the settings, plus properties and conditional formats keyed by an AggFieldKey of header
 * column names. The report constructor maps breakBy, refer and referIndex to instance names of
 * matching aggregate infos, and setters, compare and duplicate all take the six settings into
 * account.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTSpecialFldInfo extends CTSumFldInfo
{
	/**
	 * These are bit flags tested against keyMode. Since keyMode starts as FLAG_BLCOLUMN (1), key
	 * names use blColumnName and fall back to fldname when it is null.
	 */
	private static int FLAG_BLCOLUMN = 1;

	private static int CTHdFldName = 2;

	// selects which header name is used for the aggregate field key
	private static int keyMode = FLAG_BLCOLUMN;

	private int type;

	private int breakBy;

	private int function;

	/**
	 * Instance name of the aggregate info whose index equals breakBy; it stays null if no child
	 * matches.
	 */
	private String breakByInstName;

	private int referIndex;

	private boolean isX;

	private String referIndexInstName;

	private int refer;

	private String referInstName;

	public void set_breakByInstName(String string)
	{
		this.breakByInstName = string;
	}

	public String get_breakByInstName()
	{
		return breakByInstName;
	}

	public void set_referInstName(String string)
	{
		this.referInstName = string;
	}

	public String get_referInstName()
	{
		return referInstName;
	}

	public void set_referIndexInstName(String string)
	{
		this.referIndexInstName = string;
	}

	public String get_referIndexInstName()
	{
		return referIndexInstName;
	}

	public int get_type()
	{
		return type;
	}

	public void set_type(int type)
	{
		// Only infos built from a report (isNew false) record a change, and setting the same value
		// again leaves isReplaced as it was. The other setters follow the same rule.
		if (!isNew && this.type != type)
			isReplaced = true;

		this.type = type;
	}

	// breakBy
	public int get_breakBy()
	{
		return breakBy;
	}

	public void set_breakBy(int breakBy)
	{
		if (!isNew && this.breakBy != breakBy)
			isReplaced = true;

		this.breakBy = breakBy;
	}

	public int get_refer()
	{
		return refer;
	}

	public void set_refer(int refer)
	{
		if (!isNew && this.refer != refer)
			isReplaced = true;

		this.refer = refer;
	}

	public int get_function()
	{
		return function;
	}

	public void set_function(int function)
	{
		if (!isNew && this.function != function)
			isReplaced = true;

		this.function = function;
	}

	public int get_referIndex()
	{
		return referIndex;
	}

	public void set_referIndex(int referIndex)
	{
		if (!isNew && this.referIndex != referIndex)
			isReplaced = true;

		this.referIndex = referIndex;
	}

	public boolean get_isX()
	{
		return isX;
	}

	public void set_isX(boolean isX)
	{
		if (!isNew && this.isX != isX)
			isReplaced = true;

		this.isX = isX;
	}

	/**
	 * These fields have no initializers, so values assigned to them while the superclass
	 * constructor runs are kept. The loop below reads breakBy, refer and referIndex as they stand
	 * at that point.
	 */
	public CTSpecialFldInfo(JetRptCTCrossTab crossTab,
							JetRptCTAggInfo parent,
							Vector yHeadInfos,
							Vector xHeadInfos)
	{
		super(crossTab, parent, yHeadInfos, xHeadInfos);
		//breakByInstName 
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.get(i);
			if (child instanceof JetRptCTAggInfo)
			{
				JetRptCTAggInfo caInfo = (JetRptCTAggInfo) child;
				// All three checks run on every aggregate info, so one info can supply several
				// names. If several infos share an index, the last one in child order wins.
				if (caInfo.index.get() == breakBy)
					breakByInstName = caInfo.getInstName();

				if (caInfo.index.get() == refer)
					referInstName = caInfo.getInstName();

				if (caInfo.index.get() == referIndex)
					referIndexInstName = caInfo.getInstName();
			}
		}

	}

	/**
	 * Title properties and aggregate properties are both gathered only from children whose index
	 * equals the parent aggregate's index.
	 */
	protected void getAllAggFieldProperties(JetRptCTCrossTab crossTab,
											JetRptCTAggInfo parent,
											Vector yHeadInfos,
											Vector xHeadInfos)
	{
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.get(i);
			if (child instanceof JetRptCTHdLabelField)
			{
				JetRptCTHdLabelField hc = (JetRptCTHdLabelField) child;
				int index = hc.index.get();
				int depth = hc.depth.get();
				if (index == parent.index.get())
				{
					Hashtable properties = new Hashtable();
					CTInfo.copyAllJetProperties(hc.getProperties(), properties);
					CTHdFldInfo ctField = null;
					// A label at depth d belongs to the header info at position d-1 in the y list
					// (vertical layout) or the x list. For example, depth 2 with three y infos
					// uses yHeadInfos.get(1).
					if (depth > 0)
					{
						if (crossTab.verticalLayout.get())
						{
							// The size check skips labels deeper than the header list. With one y
							// info, depth 2 gives 0 >= 1, which is false, so no entry is stored.
							if (yHeadInfos.size() - 1 >= depth - 1)
							{
								ctField = (CTHdFldInfo) yHeadInfos.get(depth - 1);
							}
						}
						else
						{
							if (xHeadInfos.size() - 1 >= depth - 1)
							{
								ctField = (CTHdFldInfo) xHeadInfos.get(depth - 1);
							}
						}

						if (ctField != null)
						{
							// The key is the header info object itself; a label at depth 0 is
							// stored under "GRAND_TOTAL" instead.
							titleFieldProperties.put(ctField, properties);
						}
					}
					else
					{
						titleFieldProperties.put("GRAND_TOTAL", properties);
					}
				}
			}
			else if (child instanceof JetRptCTAggSpecialField)
			{
				JetRptCTAggSpecialField aci = (JetRptCTAggSpecialField) child;
				int index = aci.index.get();
				int xDepth = aci.xdepth.get();
				int yDepth = aci.ydepth.get();
				if (index == parent.index.get())
				{
					// Assigned directly rather than through the setters, so isReplaced is
					// untouched. If several special fields share the index, the last one's
					// settings remain.
					this.function = aci.function.get();
					this.breakBy = aci.breakBy.get();
					this.refer = aci.refer.get();
					this.referIndex = aci.referIndex.get();
					this.isX = aci.isXheader.get();
					this.type = aci.type.get();
					//getKey from xdepth and ydepth
					Vector xValues = new Vector();
					Vector yValues = new Vector();
					// Takes the first xDepth x-header names in order. For example, xDepth 2 over
					// infos with blColumnName "colA" and a null blColumnName with fldname "B"
					// gives ["colA", "B"]. A depth of 0 or an empty list gives an empty name list.
					if (xDepth != 0 && xHeadInfos.size() > 0)
					{
						for (int k = 0; k <= xDepth - 1; k++)
						{
							String columnName = null;
							if ( ( (keyMode & FLAG_BLCOLUMN) != 0))
							{
								columnName = ( (CTHdFldInfo) xHeadInfos.get(k)).get_blColumnName();
								if (columnName == null)
									columnName = ( (CTHdFldInfo) xHeadInfos.get(k)).get_fldname();
							}
							else if ( ( (keyMode & CTHdFldName) != 0))
								columnName = ( (CTHdFldInfo) xHeadInfos.get(k)).get_fldname();
							xValues.add(columnName);
						}
					}
					if (yDepth != 0 && yHeadInfos.size() > 0)
					{
						for (int k = 0; k <= yDepth - 1; k++)
						{
							Object columnName = null;
							if ( ( (keyMode & FLAG_BLCOLUMN) != 0))
							{
								columnName = ( (CTHdFldInfo) yHeadInfos.get(k)).get_blColumnName();
								if (columnName == null)
									columnName = ( (CTHdFldInfo) yHeadInfos.get(k)).get_fldname();
							}
							else if ( ( (keyMode & CTHdFldName) != 0))
								columnName = ( (CTHdFldInfo) yHeadInfos.get(k)).get_fldname();
							yValues.add(columnName);
						}
					}
					// Both aggFieldProperties and conditionalFormatInfos are filled under this
					// same key, so their entries line up per header combination.
					AggFieldKey key = new AggFieldKey(xValues, yValues);

					Hashtable properties = new Hashtable();
					CTInfo.copyAllJetProperties(aci.getProperties(), properties);
					//find rendererName
					properties
							.put(CTInfo.RENDERER_PROPERTY_NAME, ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(aci));

					aggFieldProperties.put(key, properties);
					
					JetRptCTAggSpecialField specialField=aci;
					ConditionalFormattingLogic formattingLogic=ObjectLogicFactory.getConditionalFormattingLogic();
					// If reading the formats fails, the error is printed and logged, and
					// conditionalFormatInfos gets no entry for this key even though
					// aggFieldProperties already has one.
					try
					{
						Vector conditionFormatting=formattingLogic.getConditionalFormatting(specialField);
						conditionalFormatInfos.put(key,conditionFormatting);
					
					} catch (ConditionException e)
					{
						e.printStackTrace();
						JRLog.error(2, e);
					}
					

				}
			}
		}
	}

	/**
	 * Used by duplicate. CTInfo gives the new info a fresh uuid and sets isNew to true.
	 */
	public CTSpecialFldInfo()
	{
		super();
	}

	public CTSpecialFldInfo(String aggFunc,
							String relativeField,
							String label,
							int type,
							int breakBy,
							int refer,
							int function,
							boolean isX,
							int referIndex)
	{
		// The six settings are assigned directly, bypassing the setters' change tracking.
		super(aggFunc, relativeField, label);

		this.type = type;
		this.breakBy = breakBy;
		this.refer = refer;
		this.function = function;
		this.isX = isX;
		this.referIndex = referIndex;

	}

	/**
	 * Returns 2 when the other info is not special. Otherwise the result of super.compare is
	 * combined with whether all six settings match.
	 */
	public int compare(CTSumFldInfo compared)
	{
		//compare whether they are SpecialFieldInfo
		if (!(compared instanceof CTSpecialFldInfo))
			return 2;

		CTSpecialFldInfo tmpCtSfi = (CTSpecialFldInfo) compared;
		int sumResult = super.compare(compared);
		boolean specialResult = true;
		if (tmpCtSfi.type != this.type || tmpCtSfi.breakBy != this.breakBy
				|| tmpCtSfi.refer != this.refer || tmpCtSfi.function != this.function || tmpCtSfi.isX != this.isX
				|| tmpCtSfi.referIndex != this.referIndex)
			specialResult = false;

		// Traced outcomes: a negative super result is returned as is. A super result of 0 gives 0
		// when the settings match and 2 otherwise. A positive super result gives 3 when the
		// settings match and 2 otherwise; for example, 1 with equal settings returns 3.
		if (sumResult < 0)
		{
			return sumResult;
		}
		else if (sumResult == 0)
		{
			if (!specialResult)
				return 2;
		}
		else
		// sumResult >0
		{
			if (!specialResult)
				return 2;
			else
				return 3;
		}

		return 0;
	}

	/**
	 * conditionalFormatInfos is copied as CTSumFldInfo copies it, so the duplicate keeps the
	 * conditional formats.
	 */
	public CTSumFldInfo duplicate()
	{		
		// The uuid and isNew are carried over but isReplaced is not. Each table is rebuilt, so
		// adding or removing entries on one info does not affect the other.
		CTSpecialFldInfo result = new CTSpecialFldInfo();
		result.aggFieldProperties = new Hashtable();		
		result.aggFieldProperties.putAll(this.aggFieldProperties);
		result.aggFunc = this.aggFunc;
		result.blColumnName = this.blColumnName;
		result.uuid = this.uuid;
		result.indexInstName = this.indexInstName;
		result.isNew = this.isNew;
		result.label = this.label;
		result.MDMName = this.MDMName;
		result.properties = new Hashtable();		result.properties.putAll(this.properties);
		result.relativeField = this.relativeField;
		result.titleFieldProperties = new Hashtable();	
		result.titleFieldProperties.putAll(this.titleFieldProperties);
		result.conditionalFormatInfos = new Hashtable();
		result.conditionalFormatInfos.putAll(this.conditionalFormatInfos);
		
		result.type = this.type;
		result.breakBy = this.breakBy;
		result.refer = this.refer;
		result.function = this.function;
		result.referIndex = this.referIndex;
		result.isX = this.isX;
		        //breakByInstName 
        result.breakByInstName = this.breakByInstName;  

        //referInstName 
        result.referInstName = this.referInstName; 
        
        //referIndexInstName 
        result.referIndexInstName = this.referIndexInstName; 
		
		return result;
	}

	public String toString()
	{
		return new StringBuffer().append("CTSpecialFldInfo[").append(this.aggFunc).append(", ").append(this.relativeField).append(",")
				.append(this.label).append(",").append(this.type).append(", ").append(this.breakBy).append(",").append(
						this.refer).append(",").append(this.function).append(", ").append(this.isX).append(",").append(this.referIndex).append(
						"]").toString();
	}
}
