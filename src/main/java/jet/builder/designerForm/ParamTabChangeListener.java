package jet.builder.designerForm;

import jet.formula.ParamDesc;

/**
 * <p/>
 * Title: Parameters Tab Change Listener
 * </p>
 * Description: should impl this interface if you want to change the param tab
 */

public interface ParamTabChangeListener
{
	/**
	 * change the param
	 * @param aParam
	 * @param auValue
	 */
	public void ParamChange(ParamDesc aParam, Object auValue);
}
