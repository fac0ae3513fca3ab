/*
 * A string property that every constructor switches to the combo editor, offering its choices from
 * one static vector; getPropertyChoice returns that vector itself, so every instance sees the same
 * choices.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;

public class JetTemplateProperty extends JetString{
	static Vector propertyChoices = new Vector(10);
	public JetTemplateProperty() {		
		super();
		setEditorType(JetProperty.COMBO_EDITOR);
	}
	public JetTemplateProperty(JetObject owner, String propName) {
		super(owner, propName);
		setEditorType(JetProperty.COMBO_EDITOR);
	}
	public JetTemplateProperty(JetObject owner, String propName, String v) {
		super(owner, propName, v);
		setEditorType(JetProperty.COMBO_EDITOR);
	}
	public Vector getPropertyChoice(){
		return propertyChoices;
	}
}
