/*
 * Declares the operations on multi-value report containers, on top of the data-container
 * operations: creating a container, inserting, moving and removing its fields, relabelling them,
 * changing their values, and formatting. Most operations return a container, so calls can be
 * chained on the result.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.JetRptMultiValueContainer;

public interface MultiValueContainerLogic extends DataContainerLogic {

	public JetRptMultiValueContainer createMultiValueContainer(int componentType);
	
	/**
	 * Insertion overloads add a group index, then also a table index, to the field name and
	 * position.
	 */
	public JetRptMultiValueContainer insertAField(
			JetRptMultiValueContainer container, String fieldName,
			int atPosition);

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container,
			String fieldName,int atPosition,int groupIndex);	

	public JetRptMultiValueContainer insertAField(JetRptMultiValueContainer container,
			String fieldName,int atPosition,int rptTableIndex,int groupIndex);	

	/**
	 * A field can be addressed either by reference or by its number in the container.
	 */
	public JetRptMultiValueContainer moveField(
			JetRptMultiValueContainer container, JetRptField field,
			int relateToField);

	public JetRptMultiValueContainer moveField(
			JetRptMultiValueContainer container, int oldNO, int newNO);

	public JetRptMultiValueContainer removeAField(
			JetRptMultiValueContainer container, JetRptField field);

	public JetRptMultiValueContainer removeAField(
			JetRptMultiValueContainer container, int number);

	public JetRptMultiValueContainer changeFieldLabel(
			JetRptMultiValueContainer container, JetRptField field,
			String titleName);

	public JetRptMultiValueContainer changeFieldLabel(
			JetRptMultiValueContainer container, int number, String titleName);

	public JetRptMultiValueContainer changeFieldValue(
			JetRptMultiValueContainer container, JetRptField field,
			String avValueName);

	public JetRptMultiValueContainer changeFieldValue(
			JetRptMultiValueContainer container, int number, String avValueName);

	/**
	 * One overload returns a Vector and the other returns the container after sorting, ordering
	 * and formatting.
	 */
	public Vector formatMultiValueContainer(
			JetRptMultiValueContainer container, Vector formatvs);

	public JetRptMultiValueContainer formatMultiValueContainer(
			JetRptMultiValueContainer container, Vector sortby, Vector order,
			Vector formatvs);

	public void hookOfFieldInMultivalueContainer(JetRptField field);
}
