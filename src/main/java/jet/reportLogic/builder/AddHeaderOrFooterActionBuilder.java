/*
 * Builds the action that adds a header or footer to a report container, then asks for the
 * enclosing body or template to grow by the new section's height. One constructor creates a new,
 * editable section whose class depends on the container type and copies the width unit from the
 * nearest section object. The other takes a ready-made header or footer panel. build adds a
 * PanelHeaderFooterAction and calls resetContainerSize for every container except a
 * JetRptPagePanel.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportset.JetRptReport;

/**
 * Page Header 是一个特殊的Header.
 */
public class AddHeaderOrFooterActionBuilder extends InsertingActionBuilder{

	private JetRptReport report;
	private JetContainable container;
	private JetRptSection section;
	private boolean isHeader;
	private int unit;
	
	public AddHeaderOrFooterActionBuilder(Object report, Object container, boolean isHeader){
		// A unit of -1 is the value used when the caller gives none; it is passed on unchanged to
		// prepareToAddHeader or prepareToAddFooter.
		this(report, container, isHeader, -1);
	}
	
	public AddHeaderOrFooterActionBuilder(Object report, Object container, boolean isHeader, int unit) {
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;
		
		this.isHeader = isHeader;
		this.unit = unit;
		
		// The JetRptSectionPagePanel test runs before the JetRptPagePanel test, so a container
		// matching both gets a section page header or footer. A container matching none of the
		// four branches leaves section null.
		if(container instanceof JetRptSectionPagePanel){

			if(this.isHeader){
				section = new JetRptSectionPageHeader();
			}
			else{
				section = new JetRptSectionPageFooter();
			}
			section.setEditable();	
			
			// Climbs from the container to the nearest JetRptSectionObject so the new section's
			// width uses the same unit as its section. For example, a unit of 2 there becomes 2
			// here.
			JetRptSectionObject secObject = findSectionObject((JetRptObject)container);
			
			int curUnit = secObject.width.getUnit();
			section.width.setUnitValue(curUnit);
		}
		else if(container instanceof JetRptPagePanel){

			if(this.isHeader){
				section = new JetRptPageHeaderPanel();
			}
			else{
				section = new JetRptPageFooterPanel();
			}			
			// A plain page panel needs no width unit, so nothing is copied in this branch.
			section.setEditable();				
		}
		else if (container instanceof JetRptSectionObject){

			if(this.isHeader){
				section = new JetRptSectionHeader();
			}
			else{
				section = new JetRptSectionFooter();
			}		
			section.setEditable();				

			JetRptSectionObject secObject = findSectionObject((JetRptObject)container);
			
			int curUnit = secObject.width.getUnit();
			section.width.setUnitValue(curUnit);
		}
		else if (container instanceof JetRptGroupPanel) {
			if(this.isHeader){
				section = new JetRptGroupHeaderPanel();
			}
			else{
				section = new JetRptGroupFooterPanel();
			}			
			section.setEditable();				

			JetRptSectionObject secObject = findSectionObject((JetRptObject)container);
			
			int curUnit = secObject.width.getUnit();
			section.width.setUnitValue(curUnit);			
		}
	}
	
	/**
	 * Wraps an existing section: a JetRptHeaderPanel makes it a header and a JetRptFooterPanel a
	 * footer. Any other object throws ActionBuilderException around a ClassCastException.
	 */
	public AddHeaderOrFooterActionBuilder(Object report, Object container, Object section, int unit) {
		this.report = (JetRptReport) report;
		this.container = (JetContainable) container;

		if(section instanceof JetRptHeaderPanel){
			this.section = (JetRptSection) section;
			this.isHeader = true;
		}
		else if(section instanceof JetRptFooterPanel){
			this.section = (JetRptSection) section;
			this.isHeader = false;
		}
		else{
			throw new ActionBuilderException(new ClassCastException());
		}
	
		this.unit = unit;
	}
	
	public Action build() {

		PanelHeaderFooterAction action = new PanelHeaderFooterAction();
		
		if(isHeader){
			action.prepareToAddHeader(container, section, unit);
		}
		else{
			action.prepareToAddFooter(container, section, unit);
		}

		this.getAction().addAtomicAction(action);
		
		// Page panels are not resized. For every other container the report body or template above
		// it is told to grow.
		if(!(container instanceof JetRptPagePanel)){
			
			// The growth amount is the new section's height as its getUnit value.
			int incHeight = section.height.getUnit();
			
			JetRptObject rptCont = (JetRptObject) container;
			JetRptObject parent = (JetRptObject) rptCont.getParent();
			// Walks up from the container's parent and stops at the first JetRptReportBody or
			// JRObjectTemplate. It also stops at null, so parent is null when there is no such
			// ancestor.
			while(parent != null && !(parent instanceof JetRptReportBody) && !(parent instanceof JRObjectTemplate)){
				parent = (JetRptObject) parent.getParent();
			}	
			// The left offset is always 0; only the height changes.
			int left = 0;
			resetContainerSize(report, parent, left, incHeight);			
		}
		
		return this.getAction();
	}
	
	/**
	 * Returns the container itself when it is already a JetRptSectionObject. Otherwise it follows
	 * getParent until one is found.
	 */
	private JetRptSectionObject findSectionObject(JetRptObject container){
		
		JetRptObject curObj = container;
		
		while(!(curObj instanceof JetRptSectionObject)){
			curObj = (JetRptObject) curObj.getParent();
		}
		
		return (JetRptSectionObject) curObj;
	}

}
