/*
 * Caches per-template answers so that repeated results of the same report object do not recompute
 * them. Each kind of answer (property tables, suppression, SQL type and format) lives in its own
 * Hashtable keyed by the result's DSTemplatible.
 */
package jet.export.xml;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;

public class XMLCache {

	private Hashtable propObjects = null;
	private Hashtable suppressedCache = null;
	private Hashtable sqlTypeCache = null;
	private Hashtable formatCache = null;

	public XMLCache() {
		propObjects = new Hashtable();
		suppressedCache = new Hashtable();
		sqlTypeCache = new Hashtable();
		formatCache = new Hashtable();
	}

	public void putPropObject(DSTemplatible actual, Hashtable obj) {
		propObjects.put(actual, obj);
	}

	public Hashtable getPropObject(DSTemplatible actual) {
		return (Hashtable) propObjects.get(actual);
	}

	/**
	 * Results are cached per template, so every result that shares a template gets the answer
	 * computed for the first one seen, unless a formula sets it per result.
	 */
	public boolean getIsSuppressed(JRObjectResult actual) {
		int i = 0;
		DSTemplatible t = actual.getTemplate();
		boolean isSuppressed;
		Object val = this.suppressedCache.get(t);
		if (val != null) {
			isSuppressed = (Boolean) val;
		} else {
			isSuppressed = CCUtil.getBooleanPropertyByName(actual, "Invisible");
			jet.util.Propertiable p = t.getPropertyByName("Invisible");
			if (p == null || !p.isChangeByOther())
				this.suppressedCache.put(t, isSuppressed);
		}
		return isSuppressed;
	}

	public int getSqlType(DSDBField field) {
		int z = -1;
		DSTemplatible t = field.getTemplate();
		Object val = this.sqlTypeCache.get(t);
		if (val != null) {
			z = Integer.parseInt(val.toString());
		} else {
			DbValue dbVal = field.getValue();
			// A null value or SQL NULL returns -1 and stores nothing, so a later row with a value
			// can still fill the cache.
			if (dbVal != null && !dbVal.isNull()) {
				z = dbVal.getColDesc().getSqlType();
				// The type is stored as a string and parsed back on each cache hit.
				this.sqlTypeCache.put(t, Integer.toString(z));
			}
		}
		return z;
	}

	public String getFormat(DSDBField field) {
		String z = null;
		DSTemplatible t = field.getTemplate();
		Object val = this.formatCache.get(t);
		if (val != null) {
			z = val.toString();
		} else {
			// Unlike suppression, the format is cached on the first lookup without checking
			// whether the property can change per result.
			z = CCUtil.getStringPropertyByName(field, "Format");
			this.formatCache.put(t, z);
		}
		return z;
	}

}
