/*
 * Its static convert method returns null for every template passed in.
 */
package jet.ie;

import jet.datastream.DSTemplatible;

public class DSTemplatibleV7toV8Converter {
	public static DSTemplatible convert(DSTemplatible v7Template) {
		DSTemplatible template = null;

		return template;
	}
}
