/*
 * A parameter entry dialog that turns Param objects into a name-keyed ParamDesc table for its
 * superclass and, once closed, returns the entered values either as a request hashtable or as a
 * Param vector. Every instance shares one static change listener, so each constructor call resets
 * that listener's locale. OK runs validation, including a server-side check through ParamsTookit,
 * before closing, while Default only checks required values. isCanceled is true when neither
 * button closed the dialog.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.cs.Param;
import jet.cs.ui.param.EnterParameterValuesDialog;
import jet.formula.ParamDesc;
import jet.util.JHelp;

public class ParamsDialog extends EnterParameterValuesDialog {

	private static GroupParameterChangeListener changeListener = new GroupParameterChangeListener();

	public ParamsDialog(Frame parent, String title, Vector paramDescs, Vector rpt, boolean modal, Locale locale, Hashtable options) {
		super(parent, buildParamDescTable(paramDescs, locale), rpt, locale, changeListener, options);
		changeListener.setLocale(locale);
	}

	public boolean isCanceled() {
		return !isOk() && !isDefault();
	}

	public java.util.Hashtable getParamValuesInHashtable() {
		Hashtable table = new Hashtable();
		Enumeration enParam = getParamDescs().elements();
		while (enParam.hasMoreElements()) {
			ParamDesc desc = (ParamDesc) enParam.nextElement();
			if (desc.isMultipleValue()) {
				// Explicit values are sent only when not every value is selected and defaults were
				// not chosen; a null multi-value list puts no value, but the _isMultiple_ flag is
				// still added.
				if (!desc.isAllSelected() && !isDefault) {
					if (desc.getMultiStrValue() != null)
						table.put("jrs.param$" + desc.getName(), desc.getMultiStrValue());
				} else
					// all values selected or defaults requested: send the marker value
					table.put("jrs.param$" + desc.getName(), new String[] { "\007" });
				table.put("_isMultiple_jrs.param$" + desc.getName(), "true");
			} else
			if (isDefault)
				table.put("jrs.param$" + desc.getName(), desc.getDefaultValue());
			else
				table.put("jrs.param$" + desc.getName(), desc.value);
		}
		return table;
	}

	public Vector getParamsVector() {
		Vector params = new Vector();
		Enumeration enParam = getParamDescs().elements();
		while (enParam.hasMoreElements()) {
			ParamDesc desc = (ParamDesc) enParam.nextElement();
			params.addElement(Param.parseFromParamDescToParam(desc));
		}
		return params;
	}

	/**
	 * The table is keyed by descriptor name, so a later Param whose name matches an earlier one
	 * replaces it.
	 */
	private static Hashtable buildParamDescTable(Vector vParams, Locale locale) {
		Hashtable paramDescs = new Hashtable();
		int count = vParams.size();
		for (int i = 0; i < count; i++) {
			Param pm = (Param) vParams.elementAt(i);
			ParamDesc paramDesc = Param.toParamDesc(pm, locale);
			paramDescs.put(paramDesc.getName(), paramDesc);
		}
		return paramDescs;
	}

	protected String serverValidateParam() {
		String errMsg = super.serverValidateParam();
		// The server is consulted only when the local check passed; a null message means the
		// values are valid.
		if (errMsg == null)
			errMsg = ParamsTookit.validateParameter(getParamValuesInHashtable(), rptProps);
		return errMsg;
	}

	protected void clickOk() {
		isDef = false;
		if (validateParam() && checkReqValue()) {
			isOk = true;
			isDefault = false;
			dialog.dispose();
		}
	}

	protected void clickDefault() {
		isDef = true;
		if (checkReqValue()) {
			isOk = false;
			isDefault = true;
			dialog.dispose();
		}
	}

	protected void onClickHelp() {
		JHelp.helpLink(30016);
	}
}
