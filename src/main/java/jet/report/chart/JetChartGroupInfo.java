/*
 * Stores a chart's grouping setup as named properties on an owner and converts it to and from
 * GroupInfo. setGroupInfo picks either ordered grouping with advance selection options or
 * specified grouping with named descriptions, then copies the sort fields; getGroupInfo rebuilds a
 * GroupInfo from the stored values. groupType records the outcome: 0 after ordered grouping, 2
 * after specified grouping with descriptions, and 1 whenever sort fields are present. The
 * specified descriptions are flattened into four vectors, and specOpNum tells getSpecOption how to
 * split them again.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

public class JetChartGroupInfo  extends JetChartElement {	
	public JetString groupOrder = null;
	public JetNumber groupType = null;
	//sort options
	public JetVector sortBy = null;
	public JetVector sortOrder = null;
	
	//specified options
	public JetVector specNames = null;
	public JetVector specOperators = null;
	/**
	 * Operands of all specs joined end to end; specOpNum says how many belong to each spec.
	 */
	public JetVector specOprands = null;
	/**
	 * Operand counts stored as strings, one per entry in specNames.
	 */
	public JetVector specOpNum = null;	
	public JetBoolean keepOthers = null;
	public JetString othersName = null;
	
	//advance options
	public JetEnumeration selectType = null;
	/**
	 * -1 means no count is set, which hasGroupInfo relies on; the count can instead be bound to a
	 * named parameter through setChangeByObject.
	 */
	public JetNumber selectN = null;	
	public JetNumber selectStartPosition = null;
	
	
	public JetChartGroupInfo(JetObject owner, String prefix)
	{
		super(owner, prefix);
		
		groupOrder = new JetString(owner, prefix+"GroupOrder");
		// The string for order 0 is the default, and hasGroupInfo treats it as no grouping.
		groupOrder.set(GroupModel.getStringForOrder(0));
					
		groupType = new JetNumber(owner, prefix + "GroupType", 0);				
		sortBy = new JetColumnVector(owner, prefix+"SortBy");				
		sortOrder = new JetVector(owner, prefix+"SortOrder");
		specNames =new JetVector(owner, prefix+"SpecialNames");
		specOperators = new JetVector(owner, prefix+"SpecialOperators");
		specOprands = new JetVector(owner, prefix+"SpecialOperands");
		specOpNum = new JetVector(owner, prefix+"SpecialOpNum");
		keepOthers =new JetBoolean(owner, prefix+"KeepOthers", false);
		othersName =new JetString(owner, prefix +"OthersName", "Others");
		selectType = new JetEnumeration(owner, prefix+"SelectType", 87);				
		selectN = new JetNumber(owner, prefix +"SelectN", -1);
		selectStartPosition = new JetNumber(owner, prefix +"SelectStartPosition", 1);
		selectType.set(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
	}	
	
	public String getGroupName()
	{
		return null;
	}			
	
	public void setGroupInfo(GroupInfo groupInfo)
	{		
		String orderStr = GroupConstant.getStringForOrder(groupInfo.getSortType());
		// A sort type of -1 (or a null order string) marks specified grouping, so the advance options
		// are cleared and the specified options applied; otherwise the reverse happens.
		if( orderStr != null && groupInfo.getSortType() != -1)
		{
			groupOrder.set(orderStr);
			groupType.set(0);
			clearSpecifieldOption();
			applyAdvanceOption(groupInfo.getAdvOption());
		}
		else
		{
			resetSelection();
			applySpecifieldOption(groupInfo.getSpecOption());
			
		}		
		// Sort vectors are rebuilt from scratch; when sort fields exist, groupType 1 replaces the
		// 0 or 2 set above.
		List sortInfos = groupInfo.getSortInfos();
		sortBy.clear();
		sortOrder.clear();
		if( sortInfos.size()>0)
		{
			for( int i = 0; i< sortInfos.size() ; i++)
			{
				SortInfo info = (SortInfo)sortInfos.get(i);
				sortBy.add(info.getFieldName());							
				String sorOrStr = GroupConstant.getStringForOrder(info.getSortType());
				sortOrder.add(sorOrStr);
			}
			groupType.set(1);
		}
	}
	
	private void applyAdvanceOption(AdvanceOption op)
	{		
		if( op == null) return;
		this.keepOthers.set(op.isKeepOthers());
		this.othersName.set(op.getOtherName());		
		// With a parameter name, selectN is bound to it and no literal count is written; otherwise
		// any binding is removed before the literal count is set.
		String bl = op.getParameterNameForSelectN();
		selectType.set(op.getSelectType());
		if( bl != null)
		{
			this.selectN.setChangeByObject(bl);
		}
		else
		{
			int n = op.getSelectN();
			this.selectN.setChangeByObject(null);
			this.selectN.set(n);
		}
		this.selectStartPosition.set(op.getSelectStartPosition());		
	}		
	
	/**
	 * Blanks the selection options, using -1 for the count and start position, and removes a
	 * parameter binding only when one is present.
	 */
	private void resetSelection()
	{
		this.othersName.set("");
		this.selectType.set("");
		if( selectN.isChangeByOther()) selectN.setChangeByObject(null);
		this.selectN.set(-1);
		this.selectStartPosition.set(-1);
	}
	
	private void applySpecifieldOption(SpecifieldOption op)
	{		
		if( op == null) return;
		String othersName = op.getOtherName();
		keepOthers.set(op.isKeepOthers());
		this.othersName.set(othersName);
		Vector specs = op.getSpecifieldDescs();
		// The order is cleared and type 2 set only when at least one description exists; with
		// none, both keep their current values.
		if( specs != null && specs.size() > 0)
		{
			this.groupOrder.set("");
			groupType.set(2);			
		}
		specNames.clear();
		specOperators.clear();
		specOpNum.clear();
		specOprands.clear();
		int totalNodeNum = specs == null ? 0 : specs.size();
		for( int i=0; i< totalNodeNum; i++)
		{			
			SpecifieldDesc desc = (SpecifieldDesc)specs.get(i);
			specNames.add(desc.getGroupName());
			String pr = RangGroupBreaker.getPresentationName(desc.getOperator());
			// Only operators that have a presentation name are recorded.
			if( pr != null ) specOperators.add(pr);
			Vector vect = desc.getOperands();
			int opNum = vect.size();
			// Every spec records its operand count, 0 included, so specOpNum stays in step with
			// specNames.
			specOpNum.add(""+opNum);
			if(opNum>0)
			{
				for(int j=0; j< opNum; j++)
				{
					Object obj = vect.get(j);
					// Operands are stored through toString, so getSpecOption returns them as
					// strings.
					specOprands.add(obj.toString());
				}					
			}				
		}		
	}
	
	public void clearSpecifieldOption()
	{					
		specNames.clear();
		specOperators.clear();
		specOpNum.clear();
		specOprands.clear();		
	}		
	
	public GroupInfo getGroupInfo()
	{
		// Type 2 keeps orderType at -1, and -1 selects the specified-option branch below; other
		// types take their order from the stored string.
		int gType = groupType.get();
		String orderStr = groupOrder.get();
		int orderType = -1;
		// specified grouping (type 2) has no order
		if( gType != 2)
		{
			orderType = GroupConstant.getOrderForString(orderStr);
		}
		GroupInfo info = new GroupInfo(null, null, orderType);
		if( orderType != -1 )
		{
			AdvanceOption op = createAdvanceOption();			
			info.setAdvOption(op);	
		}
		else
		{
			SpecifieldOption op = this.getSpecOption();
			info.setSpecOption(op);
		}	
		
		List sortinfos = getSortInfos();
		info.setSortInfos(sortinfos);		
		return info;
	}
		
	public Vector getSortInfos()
	{
		Vector sortInfos = new Vector();
		Vector sortBys = sortBy.get();
		Vector sortOrders = sortOrder.get();
		int totalSort = sortBys.size();
		// Pairs sortBy[i] with sortOrder[i]; setGroupInfo fills both vectors together.
		for( int i = 0; i<totalSort; i++)
		{
			String sortBy = (String)sortBys.get(i);
			String sortOrderStr = (String)sortOrders.get(i);
			int sortOrder = GroupConstant.getOrderForString(sortOrderStr);
			SortInfo info  = new SortInfo(sortBy, sortOrder);
			sortInfos.add(info);
		}
		return sortInfos;
	}
	
	public SpecifieldOption getSpecOption()
	{		
		String others = null;
		// The others name is passed only when keepOthers is set; otherwise it is null.
		if( keepOthers.get()) others = this.othersName.get();
		SpecifieldOption spOp = new SpecifieldOption(others);	
		spOp.setKeepOthers(keepOthers.get());
		Vector names = specNames.get();
		Vector operators = specOperators.get();
		Vector opRangNum = specOpNum.get();
		Vector allOprands = specOprands.get();
		Vector specs = new Vector();
		// startIndex walks the flat operand list; counts "2","0","1" over operands a,b,c give the
		// first spec a and b, the second none, and the third c.
		int startIndex = 0;
		int nodeNum = names.size();
		for( int i=0; i< nodeNum; i++)
		{
			String nodeName = (String)names.get(i);
			String operatorStr = (String)operators.get(i);
			int operator =RangGroupBreaker.getOperatorByName(operatorStr);
			String oprandNumStr = (String)opRangNum.get(i);
			// A count that is not numeric makes parseInt throw NumberFormatException.
			int oprandNum = Integer.parseInt(oprandNumStr);
			Vector specOprands = new Vector();
			for( int j=0; j< oprandNum; j++)
			{
				Object obj = allOprands.get(startIndex+j);
				specOprands.add(obj);												
			}	
			startIndex = startIndex + oprandNum;
			SpecifieldDesc desc = new SpecifieldDesc(nodeName, operator, specOprands);
			specs.add(desc);
		}
		spOp.setSpecifieldDescs(specs);
		return spOp;
	}	 
	
	private AdvanceOption createAdvanceOption()
	{
		AdvanceOption advOp = new AdvanceOption();		
		String o = this.othersName.get();
		advOp.setKeepOthers(this.keepOthers.get());
		if(advOp.isKeepOthers()) advOp.setOtherName(o);
		// Stores the enumeration's current key rather than its display name.
		advOp.setSelectType(this.selectType.getCurKey());
		advOp.setSelectStartPosition(this.selectStartPosition.get());
		advOp.setSelectN(this.selectN.get());				
		advOp.setParameterNameForSelectN(this.selectN.getChangeByObjectName());
		return advOp;				
	}
	
	public boolean hasGroupInfo()
	{
		// True when any value differs from its default: an order other than order 0, a sort field,
		// keepOthers, or a bound or non -1 selectN. The specified-option vectors are not checked.
		if( this.groupOrder.get() != null && !this.groupOrder.get().equals(GroupModel.getStringForOrder(0))) return true;
		if( this.sortBy.get()!= null && this.sortBy.get().size()!= 0) return true;
		if( keepOthers.get()) return true;
		if( this.selectN.getChangeByObjectName() != null || selectN.get() != -1 ) return true;
		return false;
	}
}
