/*
 * Deletes elements from a paragraph. build adds a ParagraphAction for the given paragraph, and a
 * second identical deletion when the report resolves that paragraph to a different counterpart
 * object.
 */
package jet.reportLogic.builder;

import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

/**
 * 删除一段中的元素Builder.
 *
 */
public class DeleteParagraphElementsBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptParagraph paragraph;
	private JetRptParagraph otherParagraph;
	private int elementIndex;
	private int elementType;
	/**
	 * 构造函数
	 */
	protected DeleteParagraphElementsBuilder(Object report, Object paragraph,
			int elementIndex, int elementType) {
		this.report = (JetRptReport) report;
		this.paragraph = (JetRptParagraph) paragraph;
		// Resolved once, at construction; build compares it by reference to decide whether a
		// second deletion step is needed.
		otherParagraph = (JetRptParagraph) getOriginalObject(this.report, this.paragraph);
		this.elementIndex = elementIndex;
		this.elementType = elementType;
	}

	
	/**
     * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action,
     * 然后组合成一个更高阶的Action
     * @return Action    : 返回一个高阶Action
     */
    public Action build() {
    	ParagraphAction paraAction = new ParagraphAction();
    	paraAction.prepareToDeleteParagraphElements(paragraph,elementIndex,elementType);
    	   	
      	getAction().addAtomicAction(paraAction);
      	
      	// This is a reference comparison. When getOriginalObject returned the same paragraph, only
      	// one step is added; otherwise the same index and type are also deleted from the
      	// counterpart, in a step appended after the first.
      	if(otherParagraph != paragraph){
      		paraAction = new ParagraphAction();
        	paraAction.prepareToDeleteParagraphElements(otherParagraph, elementIndex, elementType);
        	getAction().addAtomicAction(paraAction);
      	}
   		return getAction();
    }

}
