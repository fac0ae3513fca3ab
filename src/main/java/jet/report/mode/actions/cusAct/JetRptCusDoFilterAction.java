/*
 * A custom action with type code 1 whose parameters are filter conditions. setParams adds each
 * given condition as a child through the basic component logic, in array order, and does not
 * remove existing children.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction
		implements
			CusDoFilterAction
{
	public int getCustomizeActionType( )
	{
		return 1;
	}

	public String getInstancePrefix( )
	{
		return "CusActFilter";
	}

	public void setParams( CusDoFilterActionParam[] objs )
	{
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		for( int i = 0; i < objs.length; i++ )
		{
			logic.add( this, (JetObject) objs[i] );
		}
	}

	

}
