/*
 * Builds an edit that splits a paragraph at a given position. The constructor is protected, so
 * only this package or subclasses create it, and it stores the paragraph and the object
 * getOriginalObject resolves for it. build() appends a ParagraphAction for the paragraph and, when
 * the resolved one differs, a second at the same position, then returns the action from
 * getAction().
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class SplitParagraphBuilder extends EditingActionBuilder {
	
	private JetRptReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph resolvedParagraph;
	
	private int splitPosition;
	
	protected SplitParagraphBuilder(Object report, Object paragraph, int splitPos){
		this.report = (JetRptReport) report;
		
		this.paragraph = (JetRptParagraph)paragraph;
		this.resolvedParagraph = (JetRptParagraph) this.getOriginalObject(this.report, this.paragraph);
		
		this.splitPosition = splitPos;
	}
    
	public Action build(){
		ParagraphAction action = new ParagraphAction();
		action.prepareToSplite(paragraph, this.splitPosition);
		
		getAction().addAtomicAction(action);
		
		if(resolvedParagraph != paragraph){
			ParagraphAction action1 = new ParagraphAction();
			action1.prepareToSplite(resolvedParagraph, this.splitPosition);
			
			getAction().addAtomicAction(action1);
		}		
		
		return getAction();
	}
}
