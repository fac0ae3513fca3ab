/*
 * Builds one compound action that removes a list of report objects, adding one step per entry in
 * list order. The constructor runs every entry through getObjectType, so an unsupported type
 * throws ActionBuilderException before any step is built. In build, an object whose parent is a
 * paragraph replace element is removed by deleting that element from its paragraph through
 * ParagraphAction. Every other object becomes an OtherObjectAction removal carrying its numeric
 * type code, the report and its parent.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.editor.JetGuideline;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArcShape;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartLabel;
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
import jet.report.JetRptSectionObject;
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
import jet.reportLogic.action.ParagraphAction;
import jet.reportset.JetRptReport;

public class RemoveObjectsActionBuilder extends RemovingActionBuilder {
    private JetRptReport report;
    private Vector objects;
    private JetRptObject object;
    /**
     * Holds the step most recently added; it is reset to null at the start of each build.
     */
    private AtomicAction action;

    public RemoveObjectsActionBuilder(Object report, Vector objects) {
        this.report = (JetRptReport)report;
        this.objects = objects;
        int count = objects.size();
        // fails early on objects of an unsupported type
        for(int i = 0; i < count;i++)
            getObjectType(objects.get(i));
    }

    public Action build() {
        action = null;
        int count = objects.size();
        for(int i = 0; i < count; i++){
            object = (JetRptObject)objects.get(i);
            // When the parent is a replace element, the element itself is deleted from its own
            // parent and no type code is needed. From then on the object field holds the element,
            // not the original entry.
            if(object.getParent() instanceof JetRptParaReplaceElement) {
                object = (JetRptObject)object.getParent();
                action = new ParagraphAction();
                ((ParagraphAction)action).prepareToDeleteReplaceElement(object.getParent(), object);
                getAction().addAtomicAction(action);
            }else{
                action = new OtherObjectAction();
                ((OtherObjectAction)action).prepareToRemove(getObjectType(object), report, object.getParent(), object);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }

    // type code passed to OtherObjectAction
    private int getObjectType(Object obj){
        // The -1 is never returned, since every branch either assigns a code or throws.
        int type = -1;
        if(obj instanceof JetRptTextField)
            type = 37;
        else if(obj instanceof JetRptDBField)
            type = 26;
        else if(obj instanceof JetRptSystemField)
            type = 30;
        else if(obj instanceof JetRptNewTable)
            type = 23;
        else if(obj instanceof JetRptCTCrossTab)
            type = 22;
        else if(obj instanceof JetRptChartPlatform)
            type = 24;
        else if(obj instanceof JetRptTabular)
            type = 25;
        else if(obj instanceof JetRptParagraph)
            type = 35;
        else if(obj instanceof JetRptSectionObject)
            type = 19;
        else if(obj instanceof JetRptArcShape)
            type = 39;
        else if(obj instanceof JetRptLine)
            type = 41;
        else if(obj instanceof JetRptGTBox)
            type = 40;
        else if(obj instanceof JetRptOvalShape)
            type = 42;
        else if(obj instanceof JetRptRoundBoxShape)
            type = 43;
        else if(obj instanceof JetRptChartLabel)
            type = 38;
        else if(obj instanceof JetRptPicture)
            type = 45;
        else if(obj instanceof JetRptMap)
            type = 46;
        else if(obj instanceof JetRptTextBox)
            type = 50;
        else if(obj instanceof JetRptForm)
            type = 51;
        else if(obj instanceof JetRptMultiValueContainer)
            type = 52;
        else if(obj instanceof JetRptDHTMLView)
            type = 54;
        else if(obj instanceof JetRptCategoryNode)
            type = 55;
        else if(obj instanceof JetRptBLNameNode)
            type = 56;
        else if(obj instanceof JetRptGroupControlImg)
            type = 53;
        else if(obj instanceof JRObjectTemplate)
            type = 67;
        else if(obj instanceof JetGuideline)
            type = 49;
        else
            throw new ActionBuilderException(new ClassCastException());

        return type;
    }
}
