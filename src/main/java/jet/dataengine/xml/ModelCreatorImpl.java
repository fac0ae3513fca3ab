/*
 * Base for model creators that fill a MetadataContainer in process(), with helpers that turn null
 * into an empty string and reduce an XSD type name to a known type.
 */
package jet.dataengine.xml;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.export.xml.xs.XSObject;

public abstract class ModelCreatorImpl implements ModelCreator {

	public abstract MetadataContainer getMetadataContainer();
	public abstract void process() throws DSException;

	String nullToEmpty(String s) {
		return s != null ? s : "";//$NON-NLS-1$
	}
	String checkedType(String s) {
		return normalizeType(s, true);
	}
	/**
	 * Strips any prefix up to the colon, e.g. "xs:int" becomes "int"; an unknown name, or a blank
	 * one when needChecking is true, becomes "string", while a blank one with needChecking false
	 * is returned as given, possibly null.
	 */
	String normalizeType(String s, boolean needChecking) {		
		int p;
		boolean isValid = true;
		if (s != null && s.trim().length() > 0) {
			if ((p = s.indexOf(XSObject.COLON)) > -1)
				s = s.substring(p+1);
			isValid = XSDTypes.isValidType(s);
			needChecking = false;
		}		
		if (needChecking || !isValid)
			s = "string";
		return s;
	}
}
