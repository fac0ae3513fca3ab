/*
 * Keeps two Hashtable lookups: from a report object template to its form, and from a form to the
 * DSForm created for it. createDSForm numbers DSForms in creation order, starting from 0.
 * getDSFormIndex resolves a template or a form to that number, records the DSForm it found in
 * currentDSForm and returns -1 when a lookup misses. The layout methods inherited from
 * AbstractCreator return null or do nothing.
 */
package jet.rptengine.creator;

import java.util.Hashtable;

import jet.datastream.DSForm;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class FormCreator extends AbstractCreator
{

	/**
	 * Starts at -1 so that the pre-increment gives the first DSForm index 0; init resets it, so
	 * numbering restarts at 0.
	 */
	private int formCounter = -1;
	private DSForm currentDSForm = null;
	private Hashtable formToDSMap = new Hashtable();
	private Hashtable rptToFormMap = new Hashtable();
	
	public Hashtable getRptToForm()
	{
		return (Hashtable) rptToFormMap;
	}
	
	public Hashtable getFormToDS()
	{
		return (Hashtable) formToDSMap;
	}
	
	public boolean isContainRpt(JRObjectTemplate t) 
	{
		return rptToFormMap.containsKey(t);
	}
	
	public boolean isContainForm(JetRptForm f)
	{
		return formToDSMap.containsKey(f);
	}
	
	public void addForm(JetRptForm f,DSForm ds)
	{
		// Hashtable rejects null keys and values, so a null form or a null DSForm throws
		// NullPointerException.
		formToDSMap.put(f,ds);
	}
	
	public void addRpt(JRObjectTemplate r,JetRptForm f)
	{
		rptToFormMap.put(r,f);
	}
	
	public int getDSFormIndex(JRObjectTemplate r)
	{
		JetRptForm f = (JetRptForm)rptToFormMap.get(r);
		// A template that is mapped to a form without a DSForm yet yields -1, the same as an
		// unknown template.
		currentDSForm = f == null ? null : (DSForm) formToDSMap.get(f);
		if(currentDSForm!=null)
			return currentDSForm.getIndex();
		else
			return -1;
	}
	
	public int getDSFormIndex(JetRptForm f)
	{
		currentDSForm = (DSForm) formToDSMap.get(f);
		if(currentDSForm!=null)
			return currentDSForm.getIndex();
		else
			return -1;	
	}
	
	public DSForm getNewDSForm(JetRptForm f)
	{
		return createDSForm(f);
	}
	
	private DSForm createDSForm(JetRptForm f)
	{
		DSForm ds = new DSForm();
		ds.setIndex(++formCounter);
		// Calling this again for the same form replaces its entry with a new DSForm that has the
		// next index.
		this.formToDSMap.put(f,ds);
		return ds;
	}

	public void init() 
	{
		this.formCounter = -1;
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return null;
	}

	@Override
	public JRVisiableResult doLayout(boolean breakable)
			throws UserException, JRScheduleException {
		return null;
	}

	@Override
	public void init(LayoutManager parent)
			throws JRScheduleException {
	}
}
