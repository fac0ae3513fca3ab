/*
 * One level of a doubly linked chain of grouping settings, built from chart group info or from a
 * report map. Each constructor links the new level under its parent by setting the parent's child,
 * so levels are built top down and a parent keeps only its last-built child. The settings fields
 * point at the source's holder objects themselves, and hasGroupInfo tells whether they were
 * filled.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptMap;
import jet.report.chart.JetChartGroupInfo;
import jet.report.specialFunc.SpecialFunction;

public class GroupStructionInfo {
	/**
	 * Set only by the constructor of the next level down.
	 */
	GroupStructionInfo child;
	 // reference to upper layer element
	GroupStructionInfo parent;
	String groupFld;
	String sortFld;
	SpecialFunction specialFunction;
	/**
	 * True only when a group-info source was given; otherwise the public settings stay null and
	 * GroupLevelInfo checks this before reading them.
	 */
	boolean groupInfoPresent = false;
	public JetString groupOrder = null;
	public JetNumber groupType = null;
	public JetVector sortBy = null;
	public JetVector sortOrder = null;
	public JetVector specNames = null;
	public JetVector specOperators = null;
	public JetVector specOprands = null;
	public JetVector specOpNum = null;
	public JetBoolean keepOthers = null;
	public JetString othersName = null;
     public JetEnumeration selectType= null;
	 public JetNumber selectN= null;
     public JetNumber selectStartPosition= null;
	/**
	 * Only the report-map constructor fills this; chart-built levels keep null until
	 * setGroupFilters.
	 */
	Vector groupFilters = null;

	/**
	 * Every constructor overwrites this, so it is null if a null key is passed.
	 */
	String keyName = "";

	// for chart construction
	public GroupStructionInfo(String groupFld, JetChartGroupInfo groupInfo, SpecialFunction specialFunction,
	                          String keyName, GroupStructionInfo parent) {
		this.groupFld = groupFld;
		// Without chart group info only the field, special function, key and parent link are set.
		if (groupInfo != null) {
			groupInfoPresent = true;
			groupOrder = groupInfo.groupOrder;
			groupType = groupInfo.groupType;
			sortBy = groupInfo.sortBy;
			sortOrder = groupInfo.sortOrder;
			specNames = groupInfo.specNames;
			specOperators = groupInfo.specOperators;
			specOprands = groupInfo.specOprands;
			specOpNum = groupInfo.specOpNum;
			keepOthers = groupInfo.keepOthers;
			othersName = groupInfo.othersName;
			selectType=groupInfo.selectType;
			selectN=groupInfo.selectN;
			selectStartPosition = groupInfo.selectStartPosition;
		}
		this.specialFunction = specialFunction;

		this.keyName = keyName;

		this.parent = parent;
		// Any earlier child of the parent is replaced by this level.
		if (parent != null) {
			parent.child = this;
		}
	}

	public GroupStructionInfo(String groupFld, JetRptMap groupInfo, SpecialFunction specialFunction,
					String keyName, GroupStructionInfo parent) {
		this.groupFld = groupFld;
		if (groupInfo != null) {
			groupInfoPresent = true;
			groupOrder = groupInfo.groupOrder;
			groupType = groupInfo.groupType;
			sortBy = groupInfo.sortBy;
			sortOrder = groupInfo.sortOrder;
			specNames = groupInfo.specNames;
			specOperators = groupInfo.specOperators;
			specOprands = groupInfo.specOprands;
			specOpNum = groupInfo.specOpNum;
			keepOthers = groupInfo.keepOthers;
			othersName = groupInfo.othersName;
			selectType=groupInfo.selectType;
			selectN=groupInfo.selectN;
			selectStartPosition = groupInfo.selectStartPosition;
			groupFilters = groupInfo.getGroupFilters();
		}
		this.specialFunction = specialFunction;
		this.keyName = keyName;
		this.parent = parent;
		if (parent != null) {
			parent.child = this;
		}
	}

	public void setSortFld(String sortFld) {
		this.sortFld = sortFld;
	}

	public String getSortFld()
	{
		return sortFld;
	}

	public String getGroupFld()
	{
		return this.groupFld;
	}

	public void setSpecialFunction(SpecialFunction specialFunction) {
		this.specialFunction = specialFunction;
	}

	public Vector getGroupFilters()
	{
		return groupFilters;
	}

	public void setGroupFilters(Vector groupFilters)
	{
		this.groupFilters = groupFilters;
	}

	public SpecialFunction getSpecialFunction()
	{
		return this.specialFunction;
	}

	public boolean hasGroupInfo()
	{
		return groupInfoPresent;
	}

	public GroupStructionInfo getChild(){
		return child;
	}

	public GroupStructionInfo getParent(){
		return parent;
	}
	
	public String getKeyName()
	{
		return keyName;
	}
}
