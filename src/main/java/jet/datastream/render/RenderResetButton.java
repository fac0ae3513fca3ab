/*
 * A separate render type whose behaviour comes entirely from RenderButton.
 */
package jet.datastream.render;

import jet.datastream.DSField;

public class RenderResetButton extends RenderButton {

	public RenderResetButton(DSField dsField){
		super(dsField);
	}
}
