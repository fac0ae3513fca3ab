/*
 * Builds a new page panel, optionally with a page header and a page footer child, or adds an
 * existing panel to a report or removes it. A prepare method stores the action kind and its
 * inputs, and doAtomicAction runs create, insert or remove and returns the panel. The class offers
 * no undo or redo of its own.
 */
package jet.reportLogic.action;

import guitools.toolkit.Unit;

import java.awt.Dimension;

import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class PagePanelAction extends AtomicAction implements Creatable, Insertable, Removable {

    private BasicComponentLogic componentLogic;
    private JetRptReport report;
    private JetRptPagePanel pagePanel;
    /**
     * Flags from prepareToCreate saying whether create() adds a header child, a footer child, or
     * both.
     */
    private boolean header, footer;

    public PagePanelAction() {
        super(-1);
    }   

    private void initAction (int actionType)
    {
        this.actionType = actionType;
        switch (actionType)
        {
            case 1:
                break;
            case 2:
            case 3:
                componentLogic = ObjectLogicFactory.getBasicComponentLogic();
                break;
        }       
    }   
    
    public void prepareToCreate(boolean isCreateHeader, boolean isCreateFooter)
    {
        initAction(1);
        this.header = isCreateHeader;
        this.footer = isCreateFooter;
    }
     
    // insert
    public void prepareToAdd(Object container, Object pagePanel)
    {
        initAction(2);
        this.report = (JetRptReport)container;
        this.pagePanel = (JetRptPagePanel)pagePanel;
    }
    
    // remove
    public void prepareToRemove(Object container, Object pagePanel)
    {
        initAction(3);
        this.pagePanel = (JetRptPagePanel)pagePanel;
        this.report = (JetRptReport)container;
    }
    

    protected Object doAtomicAction() {
        switch (actionType)
        {
            case 1:
                create();
                break;
            case 2:
                insert();
                break;
            case 3:
                remove();
                break;
        }
        return pagePanel;
    }

    protected void export() {
    }

    /**
     * The new panel takes the first paper name from Unit and the pixel size that
     * Unit.getPixelPaperSize(0,0) returns. The header is added before the footer when both are
     * requested. The locals named header and footer hide the boolean fields inside their blocks.
     */
    public void create() {
        pagePanel = new JetRptPagePanel();
        pagePanel.setEditable();

        pagePanel.pageType.set(Unit.getPaperNames()[0]);
        Dimension size = Unit.getPixelPaperSize(0,0);
        pagePanel.width.set(size.width);
        pagePanel.height.set(size.height);

        if (header) {        
            JetRptPageHeaderPanel header = new JetRptPageHeaderPanel();
            header.setEditable();
            pagePanel.add(header);
        }
        if (footer) {
            JetRptPageFooterPanel footer = new JetRptPageFooterPanel();
            footer.setEditable();
            pagePanel.add(footer);
        }        
    }

    public Object getCreation() {
        return pagePanel;
    }

    /**
     * prepareToAdd must run first so that componentLogic and report are set; the panel is added to
     * the report with no position.
     */
    public void insert() {
        componentLogic.add(report, pagePanel);
    }

    public void remove() {
        componentLogic.remove(pagePanel);
    }
}
