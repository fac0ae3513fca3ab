/*
 * Holds the settings of one report group (group-by column, order, top-N selection, the "others"
 * bucket, security grant and layout flags) and serves them to the run-time engine. Each setting
 * exists twice. One copy is a JetXxx property object, created only once the panel is made
 * editable. The other is a plain trio of fields: value, change-by name and change-by flag.
 * toPrimitive copies from the property object into the trio; setInt, setPrimUnit and setChangeBy
 * fill the trio directly; writePrim streams the trios; and the matching getters that take a
 * JRObjectResult read them back, resolving a change-by name against the result when one is in
 * force. The static primPropIds table maps each setting name to the numeric id that all these
 * switches share, so a name missing from it is ignored throughout, while other helpers find or
 * copy child objects such as headers, footers, group filters, nested groups and special functions.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.Propertiable;

/**
 * A break container whose header, footer, detail, nested group, filter and special-function
 * objects are found by type among its children. Of its DSTemplatible getters, only those for the
 * group settings read real state; the appearance ones return fixed values.
 */
public class JetRptGroupPanel extends JetRptBreakContainer implements DSTemplatible
{
	public static final int NORMAL = 0;
	public static final int ADVANCEDSORT = 1;
	public static final int SPECIFIEDORDER = 2;
	
	/**
	 * Codes for the selectType setting. initFields sets selectType to 0, which is
	 * SELECTE_TYPE_All, and NONE is 4, placed after the three N-based modes.
	 */
	public static final int SELECTE_TYPE_All = 0;
	public static final int SELECTE_TYPE_NONE = 4;
	public static final int SELECTE_TYPE_TOP_N = 1;
	public static final int SELECTE_TYPE_BOTTOM_N = 2;
	public static final int SELECTE_TYPE_SELECT = 3;

	/**
	 * Fixed type code returned by getObjectType; nothing in this class changes it.
	 */
	private int objectType = 44;

	/**
	 * Index stored by setTemplateIndex. It is transient, so Java serialization skips it and it
	 * reads back as 0.
	 */
	private transient int templateIndex = 0;
	
	/**
	 * Sort and branch lists, bound to this panel under their property names in initFields. sortBy
	 * is actually created as a JetColumnVector.
	 */
	public JetVector sortBy;
	
	public  JetVector sortOrder ;
	public JetVector branch;

	/**
	 * The four special-* vectors are bound under SpecialNames, SpecialOperators, SpecialOperands
	 * and SpecialOpNum; this class keeps no link between their entries.
	 */
	public JetVector specNames;

	public JetVector specOperators;

	public JetVector specOprands;

	public JetVector specOpNum;

	/**
	 * Table-of-contents begin and end flags; initFields turns begin on and end off.
	 */
	public JetBoolean begin;

	public JetBoolean end;

	/**
	 * Editable-only property objects stay null until setEditable runs initEditableFields, so any
	 * code reading them must run after that. toPrimitive guards on haveUnderline for this reason.
	 */
	public JetNumber groupType;

	public JetString groupBy;

	public JetString groupOrder;

	public JetNumber specFunc;

	public JetBoolean needTopN;

	public JetNumber topN;
	
	public JetBoolean keepOthers;

	public JetString othersName;

	public JetString grant;

	public JetBoolean cascade;

	public JetBoolean keepGroupTogether;

	public JetBoolean repeatWhileGF;

	public JetString groupMask;

	public JetBoolean haveUnderline;

	/**
	 * Plain values of the group settings, used whenever no change-by name overrides them. Their
	 * defaults match those given to the property objects in initEditableFields, for example -1 for
	 * top N and "Others" for the others label.
	 */
	public int iNTopN = -1;
	public int iNGroupType = 0;
	public int iNSpecialFunc;
	public String sNGroupBy = "";
	public String sNGroupOrder = "";
	public String sNOthersName = "Others";
	public String sNGrant = "";
	public String sNGroupMask = "";

	/**
	 * One change-by name per setting. When the matching bF flag is set, the run-time getter looks
	 * the value up under this name in the JRObjectResult instead of returning the plain value.
	 */
	public String cFGroupType;
	public String cFSpecialFunc;
	public String cFGroupBy;
	public String cFGroupOrder;
	public String cFOthersName;
	public String cFGrant;
	public String cFGroupMask;
	public String cFNeedTopN;
	public String cFKeepOthers;
	public String cFCascade;
	public String cFKeepGroupTogether;
	public String cFRepeatWhileGF;
	public String cFUnderline;
	public String cFTopN;

	/**
	 * bN fields hold plain boolean values, and bF fields say whether the matching cF name is in
	 * force. toPrimitive sets each bF to whether the cF name is non-null, except for TopN, which
	 * asks its property object through canChangeByOthers.
	 */
	public boolean bNNeedTopN = false;
	public boolean bNKeepOthers = false;
	public boolean bNCascade = true;
	public boolean bNKeepGroupTogether = false;
	public boolean bNRepeatWhileGF = false;
	public boolean bNUnderline = false;
	public boolean bFGroupType = false;
	public boolean bFSpecialFunc = false;
	public boolean bFGroupBy = false;
	public boolean bFGroupOrder = false;
	public boolean bFOthersName = false;
	public boolean bFGrant = false;
	public boolean bFGroupMask = false;
	public boolean bFNeedTopN = false;
	public boolean bFKeepOthers = false;
	public boolean bFCascade = false;
	public boolean bFKeepGroupTogether = false;
	public boolean bFRepeatWhileGF = false;
	public boolean bFUnderline = false;
	/**
	 * Has no initializer, so like the other flags it starts false.
	 */
	public boolean bFTopN;

	/**
	 * Per-instance flag for the lazy fill in getPrimProp. The table it guards is static and is
	 * already filled by the static initializer.
	 */
	private boolean primPropLoaded = false;

	/**
	 * Shared name-to-id table for the 14 primitive settings, using ids 156 to 169. Every switch in
	 * this class keys on these ids.
	 */
	private static Hashtable primPropIds = new Hashtable();


	/**
	 * Property copy of the instance name, refreshed each time getInstName is called.
	 */
	protected JetString instName;


	/**
	 * Block layout properties. initFields starts currentBlockIndex at 0, itemsPerBlock at -1 and
	 * isExpandData and shrinkFooter at true.
	 */
	public jet.controls.JetBLColumnName blColumnName;

	public jet.controls.JetNumber currentBlockIndex;

	public jet.controls.JetNumber itemsPerBlock;

	public jet.controls.JetBoolean isExpandData;

	public jet.controls.JetBoolean shrinkFooter;
	
	/**
	 * Row selection settings: selectType starts at SELECTE_TYPE_All, selectN at -1 and
	 * selectStartPosition at 1.
	 */
	public jet.controls.JetEnumeration selectType;
	
	public jet.controls.JetNumber selectN;
	
	public jet.controls.JetNumber selectStartPosition;
	
	public JetBLColumnVector blSortBy;

	/**
	 * Group and role names that isSecurity checks together with the grant.
	 */
	private JetString groups;

	private JetString roles;

	/**
	 * Class-wide cache, built once by getIndecialMap and then returned to every instance.
	 */
	private static HashMap indecialMap = null;

	/**
	 * Editor property groups, filled in the static initializer and handed out by getPropGrpsDesc
	 * only to editable panels.
	 */
	private static final HashVector propGrpsDesc = new HashVector(4);


	/**
	 * Only the always-present properties are created here; the editable ones wait for setEditable.
	 */
	public JetRptGroupPanel() {
		initFields();
		// Grows by 14, the number of settings writePrim streams for this class.
		primProSize += 14;
		sNGroupOrder = jet.dataengine.groupengine.GroupModel.getStringForOrder(0);
		// -1 is the value afterInit treats as meaning there is no stored special function to
		// convert.
		iNSpecialFunc = -1;
	}

	/**
	 * Returns the inherited name and also stores it into the Name_ property, so that property
	 * matches the name after any rename.
	 */
	public String getInstName()
	{
		String name = super.getInstName();
		instName.set(name);

		return name;
	}
	/**
	 * The only change-by query here that reads state. It reports whether the group-by column comes
	 * from a change-by name.
	 */
	public boolean getGroupByChBy()
	{
		return bFGroupBy;
	}
	/**
	 * Fills the static table on this instance's first call, then returns a shallow copy, so a
	 * caller editing the result leaves the shared table alone. The puts write the same 14 ids the
	 * static initializer already stored, so the contents stay the same.
	 */
	public Hashtable getPrimProp()
	{
		if (!primPropLoaded)
		{
			primPropLoaded = true;

			primPropIds.put("GroupType", new Integer(157));
			primPropIds.put("GroupBy", new Integer(159));
			primPropIds.put("GroupOrder", new Integer(160));
			primPropIds.put("SpecialFunc", new Integer(161));
			primPropIds.put("NeedTopN", new Integer(162));
			primPropIds.put("KeepOthers", new Integer(163));
			primPropIds.put("OthersName", new Integer(158));
			primPropIds.put("Grant", new Integer(164));
			primPropIds.put("Cascade", new Integer(165));
			primPropIds.put("KeepGroupTogether", new Integer(166));
			primPropIds.put("RepeatWhileGF", new Integer(167));
			primPropIds.put("GroupMask", new Integer(168));
			primPropIds.put("Underline", new Integer(169));
			primPropIds.put("TopN", new Integer(156));
		}
		return (Hashtable)primPropIds.clone();
	}
  /**
   * The editable property objects are created after the inherited setup, and toPrimitive does
   * nothing until this has run.
   */
  public void setEditable()
  {
  	super.setEditable();
		initEditableFields();
  }
	/**
	 * Copies one setting, chosen by name, from its property object into the plain value, change-by
	 * name and flag fields. Names not in primPropIds are ignored. When the setting has a change-by
	 * name, that name is also passed to addPrimByF along with the setting's id.
	 */
	public void toPrimitive(String idName)
	{
		// haveUnderline is the last object created in initEditableFields, so null here means none
		// of the editable property objects exist yet.
		if(haveUnderline == null)
			return;
		String name = null;
		int id = 0;
		Integer ii = (Integer)primPropIds.get(idName);
		if (ii == null)
			return;

		switch (((Integer)primPropIds.get(idName)).intValue())
		{
		// TopN reads its change-by state through canChangeByOthers and getChangeByObjectName. The
		// other cases instead test getChangeByObject for null.
		case 156:
			iNTopN = topN.get();
			bFTopN = topN.canChangeByOthers();
			cFTopN = topN.getChangeByObjectName();
			if (bFTopN)
				name = cFTopN;
			break;
		case 157:
			iNGroupType = groupType.get();
			cFGroupType = (String)groupType.getChangeByObject();
			bFGroupType = cFGroupType != null;
			if (bFGroupType)
				name = cFGroupType;
			break;
		case 158:
			sNOthersName = othersName.get();
			cFOthersName = (String)othersName.getChangeByObject();
			bFOthersName = cFOthersName != null;
			if(bFOthersName)
				name = cFOthersName;
			break;
		case 159:
			sNGroupBy = groupBy.get();

			cFGroupBy = (String)groupBy.getChangeByObject();
			bFGroupBy = cFGroupBy != null;
			if (bFGroupBy)
				name = cFGroupBy;
			// The group-by column itself goes to addPrimByF under id 159 even without a change-by
			// name. When a change-by name exists, addPrimByF is called a second time below with
			// that name.
			addPrimByF(sNGroupBy, 159);
			break;
		case 160:
 			sNGroupOrder = groupOrder.get();
			cFGroupOrder = (String)groupOrder.getChangeByObject();
			bFGroupOrder = cFGroupOrder != null;
			if (bFGroupOrder)
				name = cFGroupOrder;
			break;
		case 161:
			iNSpecialFunc = specFunc.get();
			cFSpecialFunc = (String)specFunc.getChangeByObject();
			bFSpecialFunc = cFSpecialFunc != null;
			if (bFSpecialFunc)
				name = cFSpecialFunc;
			break;
		case 162:
			bNNeedTopN = needTopN.get();
			cFNeedTopN = (String)needTopN.getChangeByObject();
			bFNeedTopN = cFNeedTopN != null;
			if (bFNeedTopN)
				name = cFNeedTopN;
			break;
		case 163:
			bNKeepOthers = keepOthers.get();
			cFKeepOthers = (String)keepOthers.getChangeByObject();
			bFKeepOthers = cFKeepOthers != null;
			if (bFKeepOthers)
				name = cFKeepOthers;
			break;
		case 164:
			sNGrant = grant.get();
			cFGrant = (String)grant.getChangeByObject();
			bFGrant = cFGrant != null;
			if (bFGrant)
				name = cFGrant;
			break;
		case 165:
			bNCascade = cascade.get();
			cFCascade = (String)cascade.getChangeByObject();
			bFCascade = cFCascade != null;
			if (bFCascade)
				name = cFCascade;
			break;
		case 166:
			bNKeepGroupTogether = keepGroupTogether.get();
			cFKeepGroupTogether = (String)keepGroupTogether.getChangeByObject();
			bFKeepGroupTogether = cFKeepGroupTogether != null;
			if (bFKeepGroupTogether)
				name = cFKeepGroupTogether;
			break;
		case 167:
			bNRepeatWhileGF = repeatWhileGF.get();
			cFRepeatWhileGF = (String)repeatWhileGF.getChangeByObject();
			bFRepeatWhileGF = cFRepeatWhileGF != null;
			if (bFRepeatWhileGF)
				name = cFRepeatWhileGF;
			break;
		case 168:
			sNGroupMask = groupMask.get();
			cFGroupMask = (String)groupMask.getChangeByObject();
			bFGroupMask = cFGroupMask != null;
			if (bFGroupMask)
				name = cFGroupMask;
			break;
		case 169:
			bNUnderline = haveUnderline.get();
			cFUnderline = (String)haveUnderline.getChangeByObject();
			bFUnderline = cFUnderline != null;
			if (bFUnderline)
				name = cFUnderline;
			break;
		}
		// name stays null unless the matched case found a change-by name, so plain settings skip
		// this call.
		if (name != null)
		{
			addPrimByF(name, ((Integer)primPropIds.get(idName)).intValue());
		}
	}


	/**
	 * Returns true if the parallel detail/group children belong to more than one branch.
	 */
	public boolean hasParallelNodes() {
		boolean ret = false;
		String oldBranch = null;
		 {
			// A report panel scans the children of its next break container instead of its own.
			Vector tmp = children;
			if(this instanceof JetRptReportPanel)
			{
				tmp = nextBreakContainer().getChildren();
			}
			int len = tmp.size();
			// Keeps the first branch name found and stops with true at the first parallel detail
			// or parallel group whose name differs. For branches A, A, B the loop stops at B; with
			// zero or one distinct name the result is false.
			for(int i = 0 ; i < len; ++i)
			{
				Object o = tmp.elementAt(i);
				if(o instanceof JetRptParallelDetailPanel)
				{
					String detailNameString = ((JetRptParallelDetailPanel)o).branchName.get();
					// A null first name leaves oldBranch null, so the next name found becomes the
					// reference instead.
					if(oldBranch == null)
					{
						oldBranch = detailNameString;
					}
					else if(!oldBranch.equals(detailNameString))
					{
						ret = true;
						break;
					}
				}
				else if(o instanceof JetRptParallelGroupPanel){
					String parallelGroupNameString = ((JetRptParallelGroupPanel)o).branchName.get();
					if(oldBranch == null)
					{
						oldBranch = parallelGroupNameString;
					}
					else if(!oldBranch.equals(parallelGroupNameString))
					{
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Returns the branch name of the first parallel detail child, or an empty string when there is
	 * none. Later parallel details are not consulted.
	 */
	public String getParallelDetailName()
	{
		for(int i = 0; i < children.size(); i++){
				Object o = children.elementAt(i);
				if(o instanceof JetRptParallelDetailPanel)
				{
					return ((JetRptParallelDetailPanel)o).branchName.get();
				}
		}
		return "";
	}
  /**
   * Fixed prefix for instance names, unlike getPrefix, which returns the localized message looked
   * up under the same key.
   */
  public String getInstancePrefix()
  {
    return "GroupPanel";
  }
	public String getPrefix()
	{
		return jet.JResource.getMessage("GroupPanel");
	}
  /**
   * The grant counts when it comes from a change-by name, or when its plain value is a non-empty
   * string.
   */
  private boolean hasGrantSecurity()
  {
    return bFGrant || (sNGrant != null && sNGrant.length() > 0);
  }
	/**
	 * Because && binds tighter than ||, groups or roles each count when they are change-by, or
	 * when they are set and non-empty; a set but empty string does not count. Any one of groups,
	 * roles or the grant marks the panel as secured.
	 */
	public boolean isSecurity()
	{
    return(groups.isChangeByOther() || !groups.isNull()&& groups.get().length() > 0) ||
      (roles.isChangeByOther() || !roles.isNull() && roles.get().length() > 0) ||hasGrantSecurity();
	}
	/**
	 * Sets a numeric or boolean setting by name. Any non-zero int means true for the boolean ones,
	 * so 2 and -1 both turn KeepOthers on. String settings and unknown names are left as they
	 * were.
	 */
	public void setInt(String idName, int i, int flgChg)
	{
		int id = 0;
		Integer ii = (Integer)primPropIds.get(idName);
		if(ii == null)
			return ;
		switch (((Integer)primPropIds.get(idName)).intValue())
		{
			case 156:
				iNTopN = i;
				break;
			case 157:
				iNGroupType = i;
				break;
			case 161:
				iNSpecialFunc = i;
				break;
			case 162:
				bNNeedTopN = i != 0;
				break;
			case 163:
				bNKeepOthers = i != 0;
				break;
			case 165:
				bNCascade = i != 0;
				break;
			case 166:
				bNKeepGroupTogether = i != 0;
				break;
			case 167:
				bNRepeatWhileGF = i != 0;
				break;
			case 169:
				bNUnderline = i != 0;
				break;
		}
	}
	/**
	 * Sets a string setting by name; numeric and boolean ids fall through the switch unchanged.
	 */
	public void setPrimUnit(String idName, String primUnit)
	{
		int id = 0;
		Integer ii = (Integer)primPropIds.get(idName);
		if(ii == null)
			return ;

		switch (((Integer)primPropIds.get(idName)).intValue())
		{
			case 158:
				sNOthersName = primUnit;
				break;
			case 159:
				// The stored column is upper-cased, but addPrimByF gets the text as given, so
				// "region" is stored as "REGION" while "region" goes to addPrimByF. A null
				// primUnit throws NullPointerException at toUpperCase.
				sNGroupBy = primUnit.toUpperCase();
				addPrimByF(primUnit, 159);
				break;
			case 160:
				sNGroupOrder = primUnit;
				break;
			case 164:
				sNGrant = primUnit;
				break;
			case 168:
				sNGroupMask = primUnit;
				break;
		}
	}
	/**
	 * Marks a setting as taken from another object and records that object's name, then passes the
	 * name to addPrimByF with the setting's id. id is assigned inside the switch expression so
	 * that the call after the switch can use it.
	 */
	public void setChangeBy(String idName, String ChgName)
	{
		int id = 0;
		Integer ii = (Integer)primPropIds.get(idName);
		if(ii == null)
			return ;

		switch (id = ((Integer)primPropIds.get(idName)).intValue())
		{
			case 156:
				bFTopN = true;
				cFTopN = ChgName;
				break;
			case 157:
				bFGroupType = true;
				cFGroupType = ChgName;
				break;
			case 158:
				bFOthersName = true;
				cFOthersName = ChgName;
				break;
			case 159:
				bFGroupBy = true;
				cFGroupBy = ChgName;
				break;
			case 160:
				bFGroupOrder = true;
				cFGroupOrder = ChgName;
				break;
			case 161:
				bFSpecialFunc = true;
				cFSpecialFunc = ChgName;
				break;
			case 162:
				bFNeedTopN = true;
				cFNeedTopN = ChgName;
				break;
			case 163:
				bFKeepOthers = true;
				cFKeepOthers = ChgName;
				break;
			case 164:
				bFGrant = true;
				cFGrant = ChgName;
				break;
			case 165:
				bFCascade = true;
				cFCascade = ChgName;
				break;
			case 166:
				bFKeepGroupTogether = true;
				cFKeepGroupTogether = ChgName;
				break;
			case 167:
				bFRepeatWhileGF = true;
				cFRepeatWhileGF = ChgName;
				break;
			case 168:
				bFGroupMask = true;
				cFGroupMask = ChgName;
				break;
			case 169:
				bFUnderline = true;
				cFUnderline = ChgName;
				break;
		}
		addPrimByF(ChgName, id);
	}
	/**
	 * Streams all 14 settings in a fixed order: three int settings, then six booleans, then five
	 * strings. A name already in desMap reuses its id; otherwise it takes the next value of id and
	 * stores it, so panels written with the same desMap share ids. Returns the next unused id:
	 * starting from 10 with an empty map, TopN gets 10, GroupMask gets 23 and 24 is returned. As
	 * id is a short, incrementing past 32767 wraps to a negative value.
	 */
	public short writePrim(short id, HashVector desMap, java.io.DataOutput out)
			throws java.io.IOException{
		Short propId = (Short)desMap.get("TopN");
		if (propId == null)
			desMap.put("TopN", propId = new Short(id++));
		WriterTool.writePrimUnit(propId,bFTopN,iNTopN,cFTopN,out, 5);
        propId = (Short) desMap.get("GroupType");
		if (propId == null)
			desMap.put("GroupType", propId = new Short(id++));
		WriterTool.writePrimUnit(propId,bFGroupType,iNGroupType,cFGroupType,out,5);
		propId = (Short) desMap.get("SpecialFunc");
		if (propId == null)
			desMap.put("SpecialFunc", propId = new Short(id++));
		WriterTool.writePrimUnit(propId,bFSpecialFunc,iNSpecialFunc,cFSpecialFunc,out,5);
		propId = (Short) desMap.get("NeedTopN");
		if (propId == null)
			desMap.put("NeedTopN", propId = new Short(id++));
		WriterTool.writePrimBool(propId,bFNeedTopN,bNNeedTopN,cFNeedTopN,out );
        propId = (Short) desMap.get("KeepOthers");
    	if (propId == null)
			desMap.put("KeepOthers", propId = new Short(id++));
		WriterTool.writePrimBool(propId,bFKeepOthers,bNKeepOthers,cFKeepOthers,out );
		propId = (Short) desMap.get("Cascade");
		if (propId == null)
			desMap.put("Cascade", propId = new Short(id++));
		WriterTool.writePrimBool(propId,bFCascade,bNCascade,cFCascade,out );
        propId = (Short) desMap.get("KeepGroupTogether");
		if (propId == null)
			desMap.put("KeepGroupTogether", propId = new Short(id++));
        WriterTool.writePrimBool(propId,bFKeepGroupTogether,bNKeepGroupTogether,cFKeepGroupTogether,out );
    	propId = (Short) desMap.get("RepeatWhileGF");
		if (propId == null)
			desMap.put("RepeatWhileGF", propId = new Short(id++));
		WriterTool.writePrimBool(propId,bFRepeatWhileGF,bNRepeatWhileGF,cFRepeatWhileGF,out );
        propId = (Short) desMap.get("Underline");
		if (propId == null)
			desMap.put("Underline", propId = new Short(id++));
		WriterTool.writePrimBool(propId,bFUnderline,bNUnderline,cFUnderline,out );
        propId = (Short) desMap.get("GroupBy");
		if (propId == null)
			desMap.put("GroupBy", propId = new Short(id++));
		WriterTool.writePrimString(propId,bFGroupBy,sNGroupBy,cFGroupBy,out);
		propId = (Short) desMap.get("GroupOrder");
		if (propId == null)
			desMap.put("GroupOrder", propId = new Short(id++));
		WriterTool.writePrimString(propId,bFGroupOrder,sNGroupOrder,cFGroupOrder,out );
		propId = (Short) desMap.get("OthersName");
		if (propId == null)
			desMap.put("OthersName", propId = new Short(id++));
		WriterTool.writePrimString(propId,bFOthersName,sNOthersName,cFOthersName, out);
		propId = (Short) desMap.get("Grant");
		if (propId == null)
			desMap.put("Grant", propId = new Short(id++));
		WriterTool.writePrimString(propId,bFGrant,sNGrant,cFGrant,out );
		propId = (Short) desMap.get("GroupMask");
		if (propId == null)
			desMap.put("GroupMask", propId = new Short(id++));
		WriterTool.writePrimString(propId,bFGroupMask,sNGroupMask,cFGroupMask,out);

		return id;
	}

	/**
	 * Builds a copy of this group without its nested groups and details. Element 0 is a duplicate
	 * of the panel carrying the same name and holding deep copies of every other child, such as
	 * the header, footer and filters. The hash maps each original child to its copy so the second
	 * loop can rebind attachments.
	 */
	public Vector dupWithoutSub(){
		Vector vec = new Vector();
		JetRptReportPanel rpt = JetRptReportPanel.getReportPanel(this);
		JetObject front = null;
		JetObject behind = null;

		Hashtable hash = new Hashtable();
		JetRptGroupPanel copy = (JetRptGroupPanel)dup();
		copy.setInstName(this.getInstName());
		vec.addElement(copy);
		for(int i = 0, cnt = children.size(); i < cnt; i++){
			JetObject obj = (JetObject)children.elementAt(i);
			if(!(obj instanceof JetRptDetailPanel) && !(obj instanceof JetRptGroupPanel)){
				JetObject copyobj = (JetObject)obj.deepDup();
				copyobj.setInstName(obj.getInstName());
				copy.add(copyobj);
				hash.put(obj, copyobj);
			}
		}
		// Body objects of the whole report, reached from this panel through getReportPanel.
		Vector bodys = rpt.getBodyObjects();
		int len = bodys.size();
		JetObject obj = null;
		JetObject copyobj = null;

		Object t = null;
		Object b = null;
		// A body object is copied only when both its top and bottom attachments are among the
		// children copied above. The copy is re-attached to those copies and appended to the
		// returned vector after the panel, not placed inside it. An object attached to only one of
		// them, or to other panels, is left out.
		for(int i = 0; i < len; i++){
			obj = (JetObject)bodys.elementAt(i);
			t = hash.get(((JetRptGeometryObject)obj).oNTopAttach);
			b = hash.get(((JetRptGeometryObject)obj).oNBottomAttach);
			if(t != null && b != null){
				copyobj = (JetObject)obj.deepDup();
				copyobj.setInstName(obj.getInstName());
				((JetRptGeometryObject)copyobj).oNTopAttach = t;
				((JetRptGeometryObject)copyobj).oNBottomAttach = b;
				vec.addElement(copyobj);
			}
		}
		return vec;
	}

	/**
	 * Direct children only; filters of nested groups are not included.
	 */
	public Vector getGroupFilters(){
		Vector ret = new Vector();
		Vector tmp = getChildren();
		for(int i = 0; i < tmp.size(); i++){
			if(tmp.elementAt(i) instanceof JetRptGroupFilter){
				ret.add(tmp.elementAt(i));
			}
		}
		return ret;
	}

	/**
	 * Like getGroupFilters, except that each entry is the result of deepDup rather than the child
	 * itself.
	 */
	public Vector getGrpFltBack()
	{
		Vector ret = new Vector();
		Vector tmp = getChildren();
		JetRptGroupFilter flt = null;
		for(int i = 0; i < tmp.size(); i++){
			if(tmp.elementAt(i) instanceof JetRptGroupFilter){
				ret.add(((JetRptGroupFilter)tmp.elementAt(i)).deepDup());
			}
		}
		return ret;
	}

	/**
	 * Removes the group filter children through this panel's remove method while walking
	 * getChildren by index.
	 */
	public void clearGrpFlts(){
		Vector tmp = getChildren();
		for(int i = 0; i < tmp.size(); i++){
			if(tmp.elementAt(i) instanceof JetRptGroupFilter){
				this.remove((JetObject)tmp.elementAt(i));
			}
		}
	}

	public int getObjectType(){
		return objectType;
	}

	/**
	 * A group panel is never linkable.
	 */
	public boolean isLinkable(){
		return false;
	}

	/**
	 * Direct child groups only; deeper levels need a call on each group returned.
	 */
	public Vector getCurGroups()
	{
		Vector ret = new Vector();
		Vector tmp = getChildren();
		JetObject obj = null;
		for(int i = 0; i < tmp.size(); i++){
			obj = (JetObject)tmp.elementAt(i);
			if( obj instanceof JetRptGroupPanel)
				ret.add(obj);
		}
		return ret;
	}

	/**
	 * Direct detail children only, in child order.
	 */
	public Vector getCurDetails()
	{
		Vector tmp = getChildren();
		Vector ret = new Vector();
		JetObject obj = null;
		for(int i = 0; i < tmp.size(); i++){
			obj = (JetObject)tmp.elementAt(i);
			if( obj instanceof JetRptDetailPanel)
				ret.add(obj);
		}
		return ret;
	}
	/**
	 * Turns the numeric key into a property name through PropertyMapTable, then resolves that name
	 * with the inherited nameToProperty.
	 */
	public Propertiable getProperty(short key)
	{
        return getPropertyByName(PropertyMapTable.getPropertyName(key));
	}

	public Propertiable getPropertyByName(String colname)
	{
		return nameToProperty(colname);

	}
	/**
	 * Plain accessors for the transient template index.
	 */
	public final void setTemplateIndex(int i)
	{
		this.templateIndex = i;
	}
	public final int getTemplateIndex()
	{
		return this.templateIndex;
	}
	/**
	 * From here on, the layout and appearance getters ignore jrResult and return fixed values: 0,
	 * false, an empty string, -1 for the row and column index, black for colors and null for the
	 * image.
	 */
	public int getX(JRObjectResult jrResult)
	{return 0;}
	public int getY(JRObjectResult jrResult)
	{return 0;}
	public int getWidth(JRObjectResult jrResult)
	{return 0;}
	public int getHeight(JRObjectResult jrResult)
	{return 0;}
	public boolean getInvisible(JRObjectResult jrResult)
	{return false;}
	public boolean getExportToCSV(JRObjectResult jrResult)
	{return false;}
	public boolean getExportToXLS(JRObjectResult jrResult)
	{return false;}
	public String getFontFace(JRObjectResult jrResult)
	{return "";}
	public int getFontSize(JRObjectResult jrResult)
	{return 0;}
	public int getColumnIndex(JRObjectResult jrResult)
	{return -1;}
	public int getRowIndex(JRObjectResult jrResult)
	{return -1;}
	public int getColumnNumber(JRObjectResult jrResult)
	{return 0;}
	public int getRowNumber(JRObjectResult jrResult)
	{return 0;}
	public boolean getBold(JRObjectResult jrResult)
	{return false;}
	public boolean getItalic(JRObjectResult jrResult)
	{return false;}
	public boolean getStrikeOut(JRObjectResult jrResult)
	{return false;}
	public boolean getWordWrap(JRObjectResult jrResult)
	{return false;}
	public boolean getShadow(JRObjectResult jrResult)
	{return false;}
	public boolean getTransWhileToHtml(JRObjectResult jrResult)
	{return false;}
	public int getMaxWidth(JRObjectResult jrResult)
	{return 0;}
	public int getBorderWidth(JRObjectResult jrResult)
	{return 0;}
	public int getTopLine(JRObjectResult jrResult)
	{return 0;}
	public int getBottomLine(JRObjectResult jrResult)
	{return 0;}
	public int getLeftLine(JRObjectResult jrResult)
	{return 0;}
	public int getRightLine(JRObjectResult jrResult)
	{return 0;}
	public boolean getSuppressedIfNull(JRObjectResult jrResult)
	{return false;}
	public int getAlignment(JRObjectResult jrResult)
	{return 0;}
	public boolean getSuppressedIfNull(JRObjectResult jrResult,Record jrRecord)
	{return false;}
	public java.awt.Color getPatternColor(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public int getPatternStyle(JRObjectResult jrResult)
	{return 0;}
	public java.awt.Color getForeground(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public String getFormat(JRObjectResult jrResult,Record jrRecord)
	{return "";}
	public String getFormat(JRObjectResult jrResult)
	{return "";}
	public String getDisplayNull(JRObjectResult jrResult)
	{return "";}
	public String getDisplayNull(JRObjectResult jrResult,Record jrRecord)
	{return "";}
	public boolean getIsXHeader(JRObjectResult jrResult)
	{return false;}
	public boolean getSuppressAggreate(JRObjectResult jrResult)
	{return false;}
	public boolean getAutoFit(JRObjectResult jrResult)
	{return false;}
	public boolean getSuppressed(JRObjectResult jrResult)
	{return false;}
	public String getColumnName(JRObjectResult jrResult)
	{return "";}
	public String getText(JRObjectResult jrResult)
	{return "";}
	public String getText(JRObjectResult jrResult,Record jrRecord)
	{return "";}
	public int getFieldType(JRObjectResult jrResult)
	{return 0;}
	public java.awt.Color getBorderColor(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public String getParameter(JRObjectResult jrResult)
	{return "";}
	public int getDepth(JRObjectResult jrResult)
	{return 0;}
	public int getTopAttachPosX(JRObjectResult jrResult)
	{return 0;}
	public int getTopAttachPosY(JRObjectResult jrResult)
	{return 0;}
	public int getBottomAttachPosX(JRObjectResult jrResult)
	{return 0;}
	public int getBottomAttachPosY(JRObjectResult jrResult)
	{return 0;}
	public int getRecordsPerPage(JRObjectResult jrResult)
	{return 0;}
	public int getMaxPageNumber(JRObjectResult jrResult)
	{return 0;}
	public String getQueryName(JRObjectResult jrResult)
	{return "";}
	public String getDataSourceName(JRObjectResult jrResult)
	{return "";}
	public String getSqlStatement(JRObjectResult jrResult)
	{return "";}
	public java.awt.Image getImg(JRObjectResult jrResult)
	{return null;}
	public java.awt.Color getBackground(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public boolean getHasBorder(JRObjectResult jrResult)
	{return false;}
	public int getHorizontalGap(JRObjectResult jrResult)
	{return 0;}
	public int getVerticalGap(JRObjectResult jrResult)
	{return 0;}
	public int getBoundaryValue(JRObjectResult jrResult)
	{return 0;}
	public boolean getShowBorder(JRObjectResult jrResult)
	{return false;}
	public java.awt.Color getShadowColor(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public String getRtfFile(JRObjectResult jrResult)
	{return "";}
	public int getXDepth(JRObjectResult jrResult)
	{return 0;}
	public int getYDepth(JRObjectResult jrResult)
	{return 0;}
	public int getIndex(JRObjectResult jrResult)
	{return 0;}
	public java.awt.Color getFillColor(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public String getOrderby(JRObjectResult jrResult)
	{return "";}
	public int getSortOrder(JRObjectResult jrResult)
	{return 0;}
	public String getGroup(JRObjectResult jrResult)
	{return "";}
	public java.awt.Color getLineColor(JRObjectResult jrResult)
	{return java.awt.Color.black;}
	public int getLineStyle(JRObjectResult jrResult)
	{return 0;}
	public int getLineWidth(JRObjectResult jrResult)
	{return 0;}
	public int getBorderStyle(JRObjectResult jrResult)
	{return 0;}
	public int getGroupNumber(JRObjectResult jrResult)
	{return 0;}
	public int getStartAngle(JRObjectResult jrResult)
	{return 0;}
	public int getArcAngle(JRObjectResult jrResult)
	{return 0;}
	public int getCornerFactor(JRObjectResult jrResult)
	{return 0;}
	public int getRecordLocation(JRObjectResult jrResult)
	{return 0;}
	public boolean getOnNewPage(JRObjectResult jrResult)
	{return false;}
	public boolean getCanCrossPage(JRObjectResult jrResult)
	{return false;}
	public boolean getSuppressBlankSection(JRObjectResult jrResult)
	{return false;}
	public boolean getFillWholePage(JRObjectResult jrResult)
	{return false;}
	public boolean getSuppressEmpty(JRObjectResult jrResult)
	{return false;}
	public boolean getAutoSize(JRObjectResult jrResult)
	{return false;}
	public boolean getVerticalLayout(JRObjectResult jrResult)
	{return false;}
	public boolean getRowTotalOnTop(JRObjectResult jrResult)
	{return false;}
	public boolean getColumnTotalOnLeft(JRObjectResult jrResult)
	{return false;}
	public boolean getRepeatRowHeader(JRObjectResult jrResult)
	{return false;}
	public boolean getAvoidOrphanHeader(JRObjectResult jrResult)
	{return false;}
	public boolean getRepeat(JRObjectResult jrResult)
	{return false;}
	public boolean getSuppressInLastPage(JRObjectResult jrResult)
	{return false;}
	public boolean getToBottom(JRObjectResult jrResult)
	{return false;}
	public String getAlt(JRObjectResult jrResult)
	{return "";}
	public String getAlt(JRObjectResult jrResult,Record jrRecord)
	{return "";}
	public boolean getCacheSection(JRObjectResult jrResult)
	{return false;}

	/**
	 * Change-by queries for appearance properties, each returning false. getGroupByChBy is the one
	 * change-by query in this class that reads state.
	 */
	public boolean getBackgroundChBy()
	{return false;}
	public boolean getShadowChBy()
	{return false;}
	public boolean getFontFaceChBy()
	{return false;}
	public boolean getFontSizeChBy()
	{return false;}
	public boolean getBoldChBy()
	{return false;}
	public boolean getItalicChBy()
	{return false;}
	public boolean getStrikeOutChBy()
	{return false;}
	public boolean getUnderlineChBy()
	{return false;}
	public boolean getBorderWidthChBy()
	{return false;}
	public boolean getForegroundChBy()
	{return false;}
	public boolean getAlignmentChBy()
	{return false;}
	public boolean getTopLineChBy()
	{return false;}
	public boolean getBottomLineChBy()
	{return false;}
	public boolean getLeftLineChBy()
	{return false;}
	public boolean getRightLineChBy()
	{return false;}
	public boolean getBorderColorChBy()
	{return false;}
	public boolean getPictureNameChBy()
	{return false;}
	public boolean getShadowColorChBy()
	{return false;}
	public boolean getLineColorChBy()
	{return false;}
	public boolean getLineStyleChBy()
	{return false;}
	public boolean getBorderStyleChBy()
	{return false;}
	public boolean getExportToCSVChBy()
	{return false;}
	public boolean getExportToXLSChBy()
	{return false;}
	public boolean getColumnNameChBy()
	{return false;}
	public boolean getOrderbyChBy()
	{return false;}
	public boolean getMainColumnChBy()
	{return false;}
	public boolean getRelativeFieldChBy()
	{return false;}
	public boolean getParameterChBy()
	{return false;}
	/**
	 * More fixed results that ignore jrResult, as above.
	 */
	public String getLabel(JRObjectResult jrResult)
	{return "";}
	public boolean getUnderlay(JRObjectResult jrResult)
	{return false;}
	public boolean getShowBottomLine(JRObjectResult jrResult)
	{return false;}
	public boolean getTileDetailSection(JRObjectResult jrResult)
	{return false;}
	public boolean getTileHorizontal(JRObjectResult jrResult)
	{return false;}
	public boolean getEmbedded(JRObjectResult jrResult)
	{return false;}
	public String getReport(JRObjectResult jrResult)
	{return "";}
	/**
	 * Each run-time getter below follows one pattern. With no change-by name, the plain value is
	 * returned directly; otherwise the value is looked up in jrResult under the change-by name,
	 * with the plain value passed as the default.
	 */
	public boolean getKeepGroupTogether(JRObjectResult jrResult)
	{
		if(!bFKeepGroupTogether)
		{
			return bNKeepGroupTogether;
		}
		return jrResult.getBoolean(cFKeepGroupTogether,bNKeepGroupTogether);
	}

	public int getTopN(JRObjectResult jrResult)
	{
		if(!bFTopN)
		{return iNTopN;}
		return jrResult.getInt(cFTopN,false,iNTopN);
	}
	public int getGroupType(JRObjectResult jrResult)
	{
		if(!bFGroupType)
		{return iNGroupType;}
		return jrResult.getInt(cFGroupType,false,iNGroupType);
	}
	public String getOthersName(JRObjectResult jrResult)
	{
		if(!bFOthersName)
		{return sNOthersName;}
		return jrResult.getString(cFOthersName,sNOthersName);
	}
	/**
	 * Returns the upper-cased column when it was set through setPrimUnit, but the raw property
	 * text when it was copied by toPrimitive.
	 */
	public String getGroupBy(JRObjectResult jrResult)
	{
		if(!bFGroupBy)
		{return sNGroupBy;}
		return jrResult.getString(cFGroupBy,sNGroupBy);
	}
	public String getGroupOrder(JRObjectResult jrResult)
	{
		if(!bFGroupOrder)
		{return sNGroupOrder;}
		return jrResult.getString(cFGroupOrder,sNGroupOrder);
	}
	public int getSpecialFunc(JRObjectResult jrResult)
	{
		if(!bFSpecialFunc)
		{return iNSpecialFunc;}
		return jrResult.getInt(cFSpecialFunc,false,iNSpecialFunc);
	}
	public boolean getNeedTopN(JRObjectResult jrResult)
	{
		if(!bFNeedTopN)
		{return bNNeedTopN;}
		return jrResult.getBoolean(cFNeedTopN,bNNeedTopN);
	}
	public boolean getKeepOthers(JRObjectResult jrResult)
	{
		if(!bFKeepOthers)
		{return bNKeepOthers;}
		return jrResult.getBoolean(cFKeepOthers,bNKeepOthers);
	}
	public String getGrant(JRObjectResult jrResult)
	{
		if(!bFGrant)
		{return sNGrant;}
		return jrResult.getString(cFGrant,sNGrant);
	}
	public boolean getCascade(JRObjectResult jrResult)
	{
		if(!bFCascade)
		{return bNCascade;}
		return jrResult.getBoolean(cFCascade,bNCascade);
	}
	public boolean getRepeatWhileGF(JRObjectResult jrResult)
	{
		if(!bFRepeatWhileGF)
		{return bNRepeatWhileGF;}
		return jrResult.getBoolean(cFRepeatWhileGF,bNRepeatWhileGF);
	}
	public String getGroupMask(JRObjectResult jrResult)
	{
		if(!bFGroupMask)
		{return sNGroupMask;}
		return jrResult.getString(cFGroupMask,sNGroupMask);
	}
	public boolean getUnderline(JRObjectResult jrResult)
	{
		if(!bFUnderline)
		{return bNUnderline;}
		return jrResult.getBoolean(cFUnderline,bNUnderline);
	}

	/**
	 * Returns 0 whatever the settings are; isByOther below likewise returns false for any index
	 * and template.
	 */
	public short getPrimPropS(){
		return 0;
	}
	public boolean isByOther(int i, DSTemplatible dst)
	{
	    	return false;
	}

	/**
	 * Returns the first header child in child order, or null when the group has none; getFooter
	 * does the same for the footer.
	 */
	public JetRptGroupHeaderPanel getHeader(){
		Vector tmp = getChildren();
		for(int i = 0; i < tmp.size(); i++){
			if(tmp.elementAt(i) instanceof JetRptGroupHeaderPanel)
				return (JetRptGroupHeaderPanel)tmp.elementAt(i);
		}
		return null;
	}
	public JetRptGroupFooterPanel getFooter(){
		Vector tmp = getChildren();
		for(int i = 0; i < tmp.size(); i++){
			if(tmp.elementAt(i) instanceof JetRptGroupFooterPanel)
				return (JetRptGroupFooterPanel)tmp.elementAt(i);
		}
		return null;
	}
	 /**
	  * Returns the first child implementing SpecialFunction, or null.
	  */
	 public jet.report.specialFunc.SpecialFunction getSpecialFunction()
	 {
		 Vector tmp = getChildren();
		 for(int i = 0; i < tmp.size(); i++){
			 if(tmp.elementAt(i) instanceof jet.report.specialFunc.SpecialFunction)
			 return (jet.report.specialFunc.SpecialFunction)tmp.elementAt(i);
		 }
		 return null;
	 }
	 /**
	  * Swaps the group's special function. The old one is removed through the basic component
	  * logic; the new one is first removed through that same logic and then added under this
	  * panel. Passing null only removes the old one. The previous function, or null, is returned.
	  */
	 public jet.report.specialFunc.SpecialFunction setSpecialFunction(jet.report.specialFunc.SpecialFunction sf)
	 {
		 jet.report.specialFunc.SpecialFunction old = getSpecialFunction();
		 if(old != null)
			 jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)old);
		 if(sf != null)
		 {
			 jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)sf);
			 jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic().add(this, (JetObject)sf);
		 }
		 return old;
	 }
	 /**
	  * Runs after the inherited initialization and turns a stored special-function code into a
	  * date-interval group-by child object. An iNSpecialFunc of -1 means there is nothing to
	  * convert.
	  */
	 public void afterInit()
	 {
		super.afterInit();
		if(iNSpecialFunc == -1)
			return;
		int type = -1;
		// converts the stored special function into a date interval group-by child
		switch(this.specFunc.get())
      {
        // The code read from specFunc selects the interval type: for example, code 2 gives type 10
        // and code 13 gives type 2. Codes outside 0 to 2 and 10 to 17 return early, leaving
        // iNSpecialFunc and the children unchanged.
        case 0:
          type = 13;
        break;
        case 1:
          type = 12;
        break;
        case 2:
          type = 10;
        break;
        case 10:
          type = 5;
        break;
        case 11:
          type = 24;
        break;
        case 12:
          type = 21;
        break;
        case 13:
          type = 2;
        break;
        case 14:
          type = 22;
        break;
        case 15:
          type = 20;
        break;
        case 16:
          type = 1;
        break;
        case 17:
          type = 23;
        break;
        default:
          return;
      }
		// Reset before the child is added, so a later afterInit call returns early and writePrim
		// streams -1 for SpecialFunc.
		iNSpecialFunc = -1;
		// Only the interval type varies between codes; every other argument is the same for all of
		// them.
		JetObject sf = (JetObject)jet.report.specialFuncImpl.SpecialFunctionFactory.createDateIntervalGrpBy(0L, 1L, type, false, "", 1, 0);
      jet.reportLogic.objectLogic.ObjectLogicFactory.getBasicComponentLogic().add(this, sf);

	 }

  /**
   * Builds, once for the whole class, the map from name to index. The parent's entries come first,
   * then this class's 35 names, numbered on from the parent's size. With 40 parent entries,
   * KeepOthers gets 40 and NeedTopN gets 74. Insertion order fixes each index, so reordering these
   * lines renumbers the names.
   */
  public HashMap getIndecialMap()
  {
  	// The cache is static, so the first caller's parent map decides the result for every later
  	// instance.
  	if(indecialMap != null)
  		return indecialMap;
   	indecialMap = new HashMap();
   	HashMap h = super.getIndecialMap();
   	indecialMap.putAll(h);
   	int initialSize = h.size();
    	indecialMap.put("KeepOthers",new Integer(initialSize++));
    	indecialMap.put("Branch",new Integer(initialSize++));
    	indecialMap.put("Grant",new Integer(initialSize++));
    	indecialMap.put("ShrinkFooter",new Integer(initialSize++));
    	indecialMap.put("SpecialNames",new Integer(initialSize++));
    	indecialMap.put("TOCBegin",new Integer(initialSize++));
    	indecialMap.put("SelectType",new Integer(initialSize++));
    	indecialMap.put("SpecialFunc",new Integer(initialSize++));
    	indecialMap.put("isExpandData",new Integer(initialSize++));
    	indecialMap.put("itemsPerBlock",new Integer(initialSize++));
    	indecialMap.put("SortBy",new Integer(initialSize++));
    	indecialMap.put("GroupType",new Integer(initialSize++));
    	indecialMap.put("SelectN",new Integer(initialSize++));
    	indecialMap.put("Underline",new Integer(initialSize++));
    	indecialMap.put("KeepGroupTogether",new Integer(initialSize++));
    	indecialMap.put("OthersName",new Integer(initialSize++));
    	indecialMap.put("RepeatWhileGF",new Integer(initialSize++));
    	indecialMap.put("Name_",new Integer(initialSize++));
    	indecialMap.put("Cascade",new Integer(initialSize++));
    	indecialMap.put("SelectStartPosition",new Integer(initialSize++));
    	indecialMap.put("GroupMask",new Integer(initialSize++));
    	indecialMap.put("Roles",new Integer(initialSize++));
			indecialMap.put("TOCEnd", new Integer(initialSize++));
			indecialMap.put("GroupOrder", new Integer(initialSize++));
			indecialMap.put("SpecialOpNum", new Integer(initialSize++));
			indecialMap.put("SpecialOperands", new Integer(initialSize++));
			indecialMap.put("SpecialOperators", new Integer(initialSize++));

			indecialMap.put("SortOrder", new Integer(initialSize++));
			indecialMap.put("BLColumnName", new Integer(initialSize++));
			indecialMap.put("Groups", new Integer(initialSize++));
			indecialMap.put("TopN", new Integer(initialSize++));
			indecialMap.put("currentBlockIndex", new Integer(initialSize++));
			indecialMap.put("BLSortBy", new Integer(initialSize++));
			indecialMap.put("GroupBy", new Integer(initialSize++));
			indecialMap.put("NeedTopN", new Integer(initialSize++));

   	return indecialMap;
  }

	/**
	 * Creates the properties every panel has, each constructed with this panel and its property
	 * name. It then sets the starting values: the anchor on, TOC begin on, TOC end off and the
	 * select type to SELECTE_TYPE_All.
	 */
	private void initFields()
	{
		sortBy = new jet.controls.JetColumnVector(this,"SortBy");

		sortOrder = new JetVector(this,"SortOrder");
		branch = new JetVector(this,"Branch");
		specNames = new JetVector(this,"SpecialNames");
		specOperators = new JetVector(this,"SpecialOperators");
		specOprands = new JetVector(this,"SpecialOperands");
		specOpNum = new JetVector(this,"SpecialOpNum");
		begin = new JetBoolean(this,"TOCBegin");
		end = new JetBoolean(this,"TOCEnd");
		instName = new JetString(this, "Name_");
		blColumnName = new jet.controls.JetBLColumnName(this, "BLColumnName", null);
		currentBlockIndex = new jet.controls.JetNumber(this, "currentBlockIndex", 0);
		itemsPerBlock = new jet.controls.JetNumber(this, "itemsPerBlock", -1);
		isExpandData = new jet.controls.JetBoolean(this, "isExpandData", true);
		shrinkFooter = new jet.controls.JetBoolean(this, "ShrinkFooter", true);
		selectType = new jet.controls.JetEnumeration(this, "SelectType", 87);
		selectN = new jet.controls.JetNumber(this, "SelectN", -1);
		selectStartPosition = new jet.controls.JetNumber(this, "SelectStartPosition", 1);
		blSortBy = new jet.controls.JetBLColumnVector(this, "BLSortBy");

		anchor.set(true);

		begin.set(true);

		end.set(false);

		selectType.set(new Integer(0));


		groups = new JetString(this, "Groups");
		roles = new JetString(this, "Roles");

	}

	// created only when the panel becomes editable
	private void initEditableFields()
	{
		// The defaults given here equal the initial plain values: group type 0, top N -1, special
		// function -1, cascade true, the others name "Others" and the remaining booleans false.
		groupType = new JetNumber(this, "GroupType", 0);
		groupBy = new JetColumnName(this, "GroupBy");
		groupOrder = new JetString(this, "GroupOrder", jet.dataengine.groupengine.GroupModel.getStringForOrder(0));
		specFunc = new JetNumber(this,"SpecialFunc",-1);
		needTopN = new JetBoolean(this,"NeedTopN",false);
		topN = new JetNumber(this,"TopN",-1);
		keepOthers = new JetBoolean(this,"KeepOthers",false);
		othersName = new JetString(this,"OthersName","Others");
		grant = new JetString(this, "Grant");
		cascade = new JetBoolean(this, "Cascade", true);
		keepGroupTogether = new JetBoolean(this,"KeepGroupTogether",false);
		repeatWhileGF = new JetBoolean(this,"RepeatWhileGF",false);
		groupMask = new JetString(this, "GroupMask");
		haveUnderline = new JetBoolean(this,"Underline",false);
 	}
	/**
	 * Returns the editor groups only for editable panels, and null otherwise.
	 */
	public HashVector getPropGrpsDesc()
	{
   		if (bEditable) return propGrpsDesc;
   		return null;
	}

	/**
	 * The change-by type queries for appearance properties all return -1.
	 */
	public short getTopLineChangeByType()
	{
		return -1;
	}
	public short getBottomLineChangeByType()
	{
		return -1;
	}
	public short getLeftLineChangeByType()
	{
		return -1;
	}
	public short getRightLineChangeByType()
	{
		return -1;
	}
	public short getFontFaceChangeByType()
	{
		return -1;
	}
	public short getFontSizeChangeByType()
	{
		return -1;
	}
	public short getBoldChangeByType()
	{
		return -1;
	}
	public short getItalicChangeByType()
	{
		return -1;
	}
	public short getUnderlineChangeByType()
	{
		return -1;
	}
	public short getForegroundChangeByType()
	{
		return -1;
	}
	public short getBackgroundByType()
	{
		return -1;
	}

	/**
	 * A group panel has no based area, DB field, text field or default properties; each of these
	 * returns null.
	 */
	public DSTemplatible getBasedArea()
	{
		return null;
	}
	public DSTemplatible getBasedMapDBField()
	{
		return null;
	}

	public DSTemplatible getBasedMapTextField()
	{
		return null;
	}
	
	public Hashtable getDefaultProperties()
	{
		return null;
	}
	static{
		// Fills the id table before any instance exists, so the switches work even if getPrimProp
		// is never called.
		primPropIds.put("GroupType", new Integer(157));
		primPropIds.put("GroupBy", new Integer(159));
		primPropIds.put("GroupOrder", new Integer(160));
		primPropIds.put("SpecialFunc", new Integer(161));
		primPropIds.put("NeedTopN", new Integer(162));
		primPropIds.put("KeepOthers", new Integer(163));
		primPropIds.put("OthersName", new Integer(158));
		primPropIds.put("Grant", new Integer(164));
		primPropIds.put("Cascade", new Integer(165));
		primPropIds.put("KeepGroupTogether", new Integer(166));
		primPropIds.put("RepeatWhileGF", new Integer(167));
		primPropIds.put("GroupMask", new Integer(168));
		primPropIds.put("Underline", new Integer(169));
		primPropIds.put("TopN", new Integer(156));

		// Groups property names for the editor under Others, GroupLayout, TOC and Security, which
		// getPropGrpsDesc hands to editable panels.
		Vector v = null;
    	v = new Vector(4);
    	v.add("isExpandData");
    	v.add("ShrinkFooter");
    	v.add("currentBlockIndex");
    	v.add("itemsPerBlock");
    	propGrpsDesc.put("Others", v);
    	v = new Vector(2);
    	v.add("KeepGroupTogether");
    	v.add("RepeatWhileGF");
    	propGrpsDesc.put("GroupLayout", v);
    	v = new Vector(2);
    	v.add("TOCAnchor");
    	v.add("AnchorDispValue");
    	propGrpsDesc.put("TOC", v);
		v = new Vector(2);
    	v.add("Grant");
    	v.add("Cascade");
    	v.add("Groups");
    	v.add("Roles");
    	propGrpsDesc.put("Security", v);

	}
	
}
