/*
 * Mutable token shape: a numeric type, display text, optional child list and an integer flag, all
 * set by the element factory.
 */
package jet.util.expression;

import java.util.List;

public interface Element {
	abstract int getType();
	abstract void setType(int Type);
	abstract String getTextValue();
	abstract void setTextValue(String textValue);
	abstract List getChildren();
	abstract void setChildren(List children);
	abstract int getFlag();
	abstract void setFlag(int flag);
}
