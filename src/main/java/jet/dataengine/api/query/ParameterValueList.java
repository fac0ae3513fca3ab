/*
 * Holds parameter values for a query in a Hashtable keyed by parameter name, each entry a private
 * Bind2 that pairs a ParamDesc with its DbValue. Every mutator calls checkCanBeChange first, so
 * the shared NULL_ParameterList refuses edits. Bulk readers such as getParameterDescriptions and
 * copy write each stored value back into its descriptor before handing it out. updateParameterName
 * rebinds entries to a database's parameter descriptors, and getJavaFormulaParameters exports the
 * values under upper-case names.
 */
package jet.dataengine.api.query;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

public class ParameterValueList extends ACanBeChange {

	private static String logTag = "ParameterValues";
	/**
	 * Shared empty list whose canBeChange flag is cleared in the static block, so any add, remove
	 * or clear on it meets checkCanBeChange with the flag false.
	 */
	public static final ParameterValueList NULL_ParameterList = new ParameterValueList();

	static {
		NULL_ParameterList.canBeChange = false;
	}

	private final DSLog log = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Keyed by ParamDesc name: a second value with the same name replaces the first, and a null
	 * name makes Hashtable.put throw NullPointerException.
	 */
	private Hashtable parameters = new Hashtable();

	/**
	 * The value is kept beside the descriptor and written into it with set whenever descriptors
	 * are handed out in bulk or copied.
	 */
	private class Bind2 {
		ParamDesc descriptor;
		DbValue value;

		public Bind2(ParamDesc desc, DbValue value) {
			this.descriptor = desc;
			this.value = value;
		}
	}

	/**
	 * Stores a clone of desc and a clone of its value when there is one, sets the cloned value
	 * into the cloned descriptor, and keys the pair by desc's name; a null value stays null.
	 */
	public void addParameterValue(ParamDesc desc) throws DSException {
		super.checkCanBeChange();
		ParamDesc paramDesc = (ParamDesc) desc.clone();
		DbValue value = desc.getValue();
		if (null != value)
			value = (DbValue) value.clone();
		paramDesc.set(value);
		parameters.put(desc.getName(), new Bind2(paramDesc, value));
	}

	/**
	 * Unlike addParameterValue, this keeps desc itself and clones only the value, so a list built
	 * by copy shares descriptor objects with its source.
	 */
	private void putParameterValue(ParamDesc desc, DbValue value) throws DSException {
		super.checkCanBeChange();
		if (null != value)
			value = (DbValue) value.clone();
		parameters.put(desc.getName(), new Bind2(desc, value));
	}

	/**
	 * Each descriptor gets its stored value through set before it is returned; the array follows
	 * Hashtable order, not insertion order.
	 */
	public ParamDesc[] getParameterDescriptions() {
		Collection vs = parameters.values();
		ParamDesc[] descs = new ParamDesc[vs.size()];
		int i = 0;
		for (Iterator iter = vs.iterator(); iter.hasNext();) {
			Bind2 bind = (Bind2) iter.next();
			bind.descriptor.set(bind.value);
			descs[i] = bind.descriptor;
			++i;
		}
		return descs;
	}

	/**
	 * Returns the stored descriptor as it is, without writing the value into it, and null for an
	 * unknown name.
	 */
	public ParamDesc getParameterDescription(String name) {
		Bind2 value = (Bind2) parameters.get(name);
		if (null == value)
			return null;
		return value.descriptor;
	}

	/**
	 * null means either no such name or a stored null value; contains tells the two apart.
	 */
	public DbValue getValue(String name) {
		Bind2 value = (Bind2) parameters.get(name);
		if (null == value)
			return null;
		return value.value;
	}

	public DbValue getValue(ParamDesc desc) {
		return getValue(desc.getName());
	}

	/**
	 * Removal goes by name only and returns true when an entry was present.
	 */
	public boolean removeParameterValue(ParamDesc desc) throws DSException {
		super.checkCanBeChange();
		return null != parameters.remove(desc.getName());
	}

	public boolean removeParameterValue(String name) throws DSException {
		super.checkCanBeChange();		
		return null != parameters.remove(name);
	}

	public void clear() throws DSException {
		super.checkCanBeChange();
		parameters.clear();
	}

	public int size() {
		return parameters.size();
	}

	/**
	 * Numbers entries from 0 in Hashtable order and prints the stored value, not the descriptor's.
	 */
	public void dump() {
		if (!log.isDebugEnabled())
			return;
		log.debug("Parameter valus list:");
		log.indent(logTag);

		Collection parameterCollection = parameters.values();
		log.debug("Size: " + parameterCollection.size());
		int i = 0;
		for (Iterator iter = parameterCollection.iterator(); iter.hasNext(); ++i) {
			Bind2 bind = (Bind2) iter.next();
			log.debug(i + ") name: " + bind.descriptor.getName() + " value: " + bind.value);
		}
		log.deIndent(logTag);
		log.debug("End Parameter valus list:");
	}

	/**
	 * Reading is not blocked here: copy makes no checkCanBeChange call on this list and fills a
	 * fresh one.
	 */
	public ParameterValueList copy() throws DSException {
		ParameterValueList result = new ParameterValueList();
		for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
			Bind2 bind = (Bind2) iter.next();
			bind.descriptor.set(bind.value);
			result.putParameterValue(bind.descriptor, bind.value);
		}
		return result;
	}

	public boolean contains(String name) {
		return parameters.containsKey(name);
	}

	/**
	 * Rebuilds the table: an entry whose name resolves in db to a JetUParameter takes that
	 * parameter's descriptor and is rekeyed by its name, while entries with no match or another
	 * resource kind are dropped; if two entries end up with the same name, the later one in
	 * iteration order wins.
	 */
	public void updateParameterName(JetUDatabase db) {
		Hashtable newHas = new Hashtable(parameters.size());
		for (Iterator iter = parameters.values().iterator(); iter.hasNext();) {
			Bind2 element = (Bind2) iter.next();
			JetUResourceEntity entity = db.getResourceByName(element.descriptor.getName());
			if (null != entity && (entity instanceof JetUParameter)) {
				JetUParameter parameter = (JetUParameter) entity;
				element.descriptor = parameter.getParamDesc();
				newHas.put(element.descriptor.getName(), element);
			}
		}
		parameters = newHas;
	}

	/**
	 * Names are upper-cased, so "region" and "Region" collapse into the one key "REGION". A null
	 * value removes that key instead of storing it, because Hashtable rejects null values; with
	 * "a" holding 5 and "A" holding null, the outcome depends on iteration order.
	 */
	public Hashtable getJavaFormulaParameters() {
		Hashtable result = new Hashtable(size());
		ParamDesc[] pds = getParameterDescriptions();
		for (int i = 0, len = pds.length; i < len; i++) {
			DbValue value = getValue(pds[i]);
			if (null != value)
				result.put(pds[i].getName().toUpperCase(), value);
			else
				result.remove(pds[i].getName().toUpperCase());
		}
		return result;
	}

}
