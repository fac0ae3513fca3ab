/*
 * A separate render type taking all layout and painting from RenderButton.
 */
package jet.datastream.render;

import jet.datastream.DSField;

public class RenderSubmitButton extends RenderButton {

	public RenderSubmitButton(DSField dsField){
		super(dsField);
	}
}
