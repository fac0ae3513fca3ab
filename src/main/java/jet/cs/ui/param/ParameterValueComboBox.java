/*
 * Combo box of parameter values that also carries the ParamDesc it edits, so a listener can tell
 * which parameter changed; param is null until setParam.
 */
package jet.cs.ui.param;

import java.util.Vector;

import javax.swing.JComboBox;

import jet.formula.ParamDesc;

public class ParameterValueComboBox extends JComboBox
{
    private static final long serialVersionUID = 7162538692179598595L;

    private ParamDesc param = null;
    public ParameterValueComboBox(Vector vec)
    {
        super(vec);        
    }
    
    public void setParam(ParamDesc p)
    {
        param = p;
    }
    
    public ParamDesc getParam()
    {
        return param;
    }
}
