/*
 * Creates a report, adds it to or removes it from a report set, or switches its columned layout,
 * as one atomic action. A prepare method picks the action type (1 create, 2 insert, 3 remove, 5
 * columned) and stores its inputs. doAtomicAction then dispatches on that type and returns the
 * report. export appends the action's class name and fields to exportInfo.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.export.excel.ColumnedRptTool;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class ReportAction extends AtomicAction implements Creatable, Insertable, PropertyEditable, Removable
{
   private ReportSetLogic reportSetLogic;
   private JetRptReportSet reportSet;
   private JetRptReport report;

   private String displayName;
   private String description;

   public ReportAction()
   {
      super(-1);
   }

   /**
    * Only types 1 to 3 need report-set logic; the columned change (5) works on the report directly
    * and leaves reportSetLogic unset.
    */
   private void setActionType(int actionType)
   {
      this.actionType = actionType;

      switch( actionType )
      {
         case 1:
         case 2:
         case 3:
            reportSetLogic = new ReportSetLogicImpl();
            break;
      }
   }

   public void prepareToCreate(String displayName, String description)
   {
      setActionType(1);

      this.displayName = displayName;
      this.description = description;
   }

   public void prepareToInsert(Object parentReportSet, Object reportObject, int index)
   {
      setActionType(2);

      reportSet = (JetRptReportSet)parentReportSet;
      report = (JetRptReport)reportObject;
   }

   public void prepareToRemove(Object parentReportSet, Object reportObject)
   {
      setActionType(3);

      reportSet = (JetRptReportSet)parentReportSet;
      report = (JetRptReport)reportObject;
   }

   /**
    * The flag travels as the string true or false in description, and editProperties parses it
    * back.
    */
   public void prepareToSetColumned(Object reportObject, boolean columned)
   {
      setActionType(5);

      report = (JetRptReport)reportObject;
      description = String.valueOf(columned);
   }

   protected Object doAtomicAction()
   {
      switch(actionType)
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

         case 5:
            editProperties();
            break;
      }

      return report;
   }

   /**
    * Entries go in a fixed order (class name, report set, report, display name, description);
    * fields that the action type does not use may be null.
    */
   protected void export()
   {
		Vector v = new Vector();
		v.add(getClass().getName());
		v.add(reportSet);
		v.add(report);
		v.add(displayName);
		v.add(description);	

		exportInfo.add(v);
   }

   /**
    * The report is made by the report-set logic and then named; it is not added to a set here.
    */
   public void create()
   {
      report = reportSetLogic.createReport();
      report.setDisplayName(displayName);
      report.setDescription(description);
   }

   public Object getCreation()
   {
      return report;
   }

   public void insert()
   {
      reportSetLogic.addReport(reportSet, report);
   }

   public void remove()
   {
      reportSetLogic.removeReport(reportSet, report);
   }

   public void editProperties()
   {
      // the columned flag is carried in the description field
      boolean columned = Boolean.valueOf(description).booleanValue();
      // Row and column indexes are assigned only when columned layout is turned on; turning it off
      // just clears both flags.
      if (columned)
         new ColumnedRptTool().setRowColumnIndex(report, null);

      report.columned.set( columned );
      report.isColumned.set( columned );
   }
}
