/*
 * Checks whether a CSS property may be declared for a selector by turning both names into indexes
 * and asking the regulation stored under the selector index.
 */
package jet.css;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.PropertyKeyWord;
import com.mirevo.css.regularlib.SelectorKeyWord;

public class CSSLibraryTool {
	/**
	 * Find is selector and property a valid CSS
	 *
	 */
	public static boolean isCSSControl(String selectorName, String propertyName) {
		int propertyIndex = PropertyKeyWord.getPropertyIndex(propertyName);
		// An unknown property returns false before the selector is looked up.
		if (propertyIndex == -1) return false;

		int selectorIndex = SelectorKeyWord.getSelectorIndex(selectorName);
		CSSRegulationV8 cSSControl = (CSSRegulationV8)(CSSRegulationLibV8.getRegulationLibHash())
			.get(new Integer(selectorIndex));

		// A selector index with no regulation in the table also gives false.
		if (cSSControl == null) return false;

		return cSSControl.checkDeclaration(propertyIndex);
	}
}
