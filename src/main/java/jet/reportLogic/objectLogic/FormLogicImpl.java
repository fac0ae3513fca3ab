/*
 * Records form membership as the instance names in each form's formComps list, so every lookup
 * turns a name back into an object through the root of the object tree. getObjectBelongFrom walks
 * the whole tree from the root and returns the first form whose list holds the object's name.
 * addObjectToForm uses it to take the object out of any other form first, so adding through this
 * class moves an object rather than listing it in two forms.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptObject;

class FormLogicImpl implements FormLogic {

	public JetRptForm createForm() {
		JetRptForm form = new JetRptForm();
		form.setEditable();
		return form;
	}

	/**
	 * An object without an instance name can be in no form, because membership is keyed only by
	 * name.
	 */
	public JetRptForm getObjectBelongFrom(JetRptObject obj) {
		if (obj == null || obj.getInstName() == null)
			return null;
		Vector forms = new Vector();
		collectForms(JetObject.getRoot(obj), forms);
		// Forms are checked in depth-first order, so the first form holding the name wins.
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = (JetRptForm) forms.elementAt(i);
			if (form.formComps.get().contains(obj.getInstName()))
				return form;
		}
		return null;
	}

	/**
	 * Pre-order walk that includes obj itself when it is a form; a null obj yields nothing, and
	 * children that are not JetObjects are skipped.
	 */
	private static void collectForms(JetObject obj, Vector forms) {
		if (obj instanceof JetRptForm)
			forms.addElement(obj);
		Vector children = obj == null ? null : obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetObject)
				collectForms((JetObject) children.elementAt(i), forms);
		}
	}

	public Vector getFromContainObjects(JetRptForm form) {
		Vector objs = new Vector();
		Vector names = form.formComps.get();
		JetObject root = JetObject.getRoot(form);
		// A form with no root gives an empty result, and a name with no matching object in the
		// tree is skipped.
		for (int i = 0; root != null && i < names.size(); i++) {
			JetObject obj = root.nameToObject((String) names.elementAt(i));
			if (obj != null)
				objs.addElement(obj);
		}
		return objs;
	}

	public void addObjectToForm(JetRptForm form, JetRptObject obj) {
		if (form == null || obj == null)
			return;
		JetRptForm old = getObjectBelongFrom(obj);
		if (old != null && old != form)
			deleteObjectFromForm(old, obj);
		Vector names = form.formComps.get();
		// The contains check keeps the name listed once when the object is already in this form.
		if (!names.contains(obj.getInstName()))
			names.addElement(obj.getInstName());
	}

	public void addObjectsToForm(JetRptForm form, Vector objs) {
		for (int i = 0; objs != null && i < objs.size(); i++)
			addObjectToForm(form, (JetRptObject) objs.elementAt(i));
	}

	public void deleteObjectFromForm(JetRptForm form, JetRptObject obj) {
		// removeElement drops only the first match; an absent name leaves the list unchanged.
		if (form != null && obj != null)
			form.formComps.get().removeElement(obj.getInstName());
	}

	public void deleteObjectsFromForm(JetRptForm form, Vector objs) {
		for (int i = 0; objs != null && i < objs.size(); i++)
			deleteObjectFromForm(form, (JetRptObject) objs.elementAt(i));
	}
}
