/*
 * Builds the removal of a single report object as one OtherObjectAction step. The constructor maps
 * the object's class to a numeric type code and throws ActionBuilderException for any class it
 * does not list; only then does it cast and store the report and object. build adds the step with
 * that code, the report and the object's parent. When the object lives inside a paragraph replace
 * element, the element is removed instead, still under the inner object's code.
 * RemoveObjectsActionBuilder uses ParagraphAction for that case.
 */
package jet.reportLogic.builder;

import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;

public class RemoveOtherObjectActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private JetRptObject object;
    private AtomicAction action;
    /**
     * Fixed at construction from the object passed in, and kept by build even when it switches to
     * removing the enclosing replace element.
     */
    private int objectType;

    /**
     * The type check runs before the casts, so an unlisted object fails with
     * ActionBuilderException. A null object also reaches that throw, because instanceof is false
     * for null.
     */
    public RemoveOtherObjectActionBuilder(Object report, Object object){
        // type code passed to OtherObjectAction
        if(object instanceof JetRptTextField)
            objectType = 37;
        else if(object instanceof JetRptDBField)
            objectType = 26;
        else if(object instanceof JetRptSystemField)
            objectType = 30;
        else if(object instanceof JetRptNewTable)
            objectType = 23;
        else if(object instanceof JetRptCTCrossTab)
            objectType = 22;
        else if(object instanceof JetRptChartPlatform)
            objectType = 24;
        else if(object instanceof JetRptTabular)
            objectType = 25;
        else if(object instanceof JetRptParagraph)
            objectType = 35;
        else if(object instanceof JetRptArcShape)
            objectType = 39;
        else if(object instanceof JetRptGTBox)
            objectType = 40;
        else if(object instanceof JetRptLine)
            objectType = 41;
        else if(object instanceof JetRptOvalShape)
            objectType = 42;
        else if(object instanceof JetRptRoundBoxShape)
            objectType = 43;
        else if(object instanceof JetRptPicture)
            objectType = 45;
        else if(object instanceof JetRptMap)
            objectType = 46;
        else if(object instanceof JetRptTextBox)
            objectType = 50;
        else if(object instanceof JetRptForm)
            objectType = 51;
        else if(object instanceof JetRptMultiValueContainer)
            objectType = 52;
        else if(object instanceof JetRptDHTMLView)
            objectType = 54;
        else if(object instanceof JetRptCategoryNode)
            objectType = 55;
        else if(object instanceof JetRptBLNameNode)
            objectType = 56;
        else if(object instanceof JetRptGroupControlImg)
            objectType = 53;
        else if(object instanceof JRObjectTemplate)
            objectType = 67;
        else if(object instanceof JetGuideline)
            objectType = 49;
        else
            throw new ActionBuilderException(new ClassCastException());
        // The report is cast only after the object passes the type check; a report argument of the
        // wrong type still fails here with ClassCastException.
        this.report = (JetRptReport)report;
        this.object = (JetRptObject)object;
    }

    public Action build() {
        // Both branches add the same kind of step; they differ only in which object and which
        // parent are passed to prepareToRemove.
        if(this.object.getParent() instanceof JetRptParaReplaceElement){
            // The field now holds the replace element, so the step below removes that element from
            // its own parent.
            this.object = (JetRptObject)this.object.getParent();
            this.action = new OtherObjectAction();
            ((OtherObjectAction)this.action).prepareToRemove(objectType, this.report, this.object.getParent(), this.object);
            this.getAction().addAtomicAction(this.action);
        }else{
            this.action = new OtherObjectAction();
            ((OtherObjectAction)this.action).prepareToRemove(objectType, this.report, this.object.getParent(), this.object);
            this.getAction().addAtomicAction(this.action);
        }
        return this.getAction();
    }
}
