/*
 * A custom action with type code 3 whose parameters are set-parameter entries. setParams adds each
 * given entry as a child through the basic component logic, in array order. Children that are
 * already present are not removed here.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction
		implements
			CusBatchSetParameterAction
{

	public int getCustomizeActionType( )
	{
		return 3;
	}

	public String getInstancePrefix( )
	{
		return "CusActSetParameter";
	}

	public void setParams( CusBatchSetParameterActionParam[] objs )
	{
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		for( int i = 0; i < objs.length; i++ )
		{
			logic.add( this, (JetObject) objs[i] );
		}
	}
}
