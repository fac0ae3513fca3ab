/*
 * A custom action with type code 2 whose parameters are sort entries. setParams adds each given
 * entry as a child through the basic component logic, in array order, and leaves existing children
 * in place.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements CusDoSortAction
{

	public int getCustomizeActionType( )
	{
		return 2;
	}

	public String getInstancePrefix( )
	{
		return "CusActSort";
	}

	public void setParams( CusDoSortActionParam[] objs )
	{
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		for( int i = 0; i < objs.length; i++ )
		{
			logic.add( this, (JetObject) objs[i] );
		}
	}

}
