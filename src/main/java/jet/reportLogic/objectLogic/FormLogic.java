package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.report.JetRptObject;

/**
 * The logic of web forms: a form knows the objects it submits by their instance names.
 */
public interface FormLogic {
	/**
	 * The form is set editable as soon as it is made.
	 */
	public JetRptForm createForm();

	/** The form of the report that holds obj; null when none does. */
	public JetRptForm getObjectBelongFrom(JetRptObject obj);

	/** The objects of the report that the form holds, in the order of the form. */
	public Vector getFromContainObjects(JetRptForm form);

	/** Puts obj in the form, taking it out of any other form first. */
	public void addObjectToForm(JetRptForm form, JetRptObject obj);

	/**
	 * Adds each object in turn, as addObjectToForm does.
	 */
	public void addObjectsToForm(JetRptForm form, Vector objs);

	/**
	 * Removes the object's instance name from the form's list.
	 */
	public void deleteObjectFromForm(JetRptForm form, JetRptObject obj);

	public void deleteObjectsFromForm(JetRptForm form, Vector objs);
}
