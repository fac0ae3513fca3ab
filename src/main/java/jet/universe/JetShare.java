/*
 * Boolean property that each of its three constructors switches to the choice editor after the
 * JetBoolean setup; it declares Integerable without adding methods of its own.
 */
package jet.universe;

import jet.controls.Integerable;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;

public class JetShare extends JetBoolean implements Integerable {
	public JetShare() 
	{
		super();
		setEditorType(JetProperty.CHOICE_EDITOR);
	}
	public JetShare(JetObject owner, String name) 
	{
		super(owner, name);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}
	public JetShare(JetObject owner, String name, boolean selected)
	{
		super(owner, name, selected);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}


}
