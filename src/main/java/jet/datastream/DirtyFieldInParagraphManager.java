package jet.datastream;

import java.util.Hashtable;

/**
 * Keeps the texts of fields in paragraphs that a viewer has changed: such a field shows the
 * kept text instead of its formatted value.
 */
public class DirtyFieldInParagraphManager {

	private Hashtable texts = new Hashtable();

	public DirtyFieldInParagraphManager() {
	}

	/**
	 * A null text removes the field, so a kept text is never null and isDirtyFInP and getTrueText
	 * always agree.
	 */
	public void setTrueText(DSDBField field, String text) {
		if (text == null)
			texts.remove(field);
		else
			texts.put(field, text);
	}

	public boolean isDirtyFInP(DSDBField field) {
		return texts.containsKey(field);
	}

	public String getTrueText(DSDBField field) {
		return (String) texts.get(field);
	}

	public void removeDirtyInfo(DSDBField field) {
		texts.remove(field);
	}

	public void clear() {
		texts.clear();
	}
}
