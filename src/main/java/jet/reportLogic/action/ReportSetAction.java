/*
 * Creates a report set for a given universe and sets its display name, description and template
 * name. prepareToCreate must run first, because it sets the action type and creates the logic that
 * create uses. doAtomicAction acts only on type 1 and returns the set, which is null if nothing
 * was created.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class ReportSetAction extends AtomicAction implements Creatable
{
   private ReportSetLogic reportSetLogic;
   private JetRptReportSet reportSet;

   private String displayName;
   private String description;
   private JetUUniverse universe;
   private String templateName;

   public ReportSetAction()
   {
      super(-1);
   }

   private void setActionType(int actionType)
   {
      this.actionType = actionType;
   }

   public void prepareToCreate(String displayName, String description, Object universeObject, String templateName)
   {
      setActionType(1);

      reportSetLogic = new ReportSetLogicImpl();
      this.displayName = displayName;
      this.description = description;
      universe = (JetUUniverse)universeObject;
      this.templateName = templateName;
   }

   protected Object doAtomicAction()
   {
      if(actionType == 1)
         create();

      return reportSet;
   }

   /**
    * Appends the class name, report set, display name, description, universe and template name to
    * exportInfo, in that order.
    */
   protected void export()
   {
	   Vector v = new Vector();
		v.add(getClass().getName());
		v.add(reportSet);
		v.add(displayName);
		v.add(description);
		v.add(universe);
		v.add(templateName);

		exportInfo.add(v);
   }

   public void create()
   {
      reportSet = reportSetLogic.createReportSet(universe);
      reportSet.setDispName(displayName);
      reportSet.setDescription(description);
      reportSet.setTplName(templateName);
   }

   public Object getCreation()
   {
      return reportSet;
   }
}
