/*
 * Lays out a flow container by taking its child templates one at a time from unProcessedChildren,
 * building a creator for each through CreatorFactory and handing every result to the shared flow
 * layout manager. Nested containers get a position computed by the manager, and leaf objects are
 * added directly. The manager's currentResult holds the container being filled, and between
 * breakable calls it is parked in currentComp. doLayout sets stateCode to 0 when everything is
 * placed and to 3 when work remains. init must run first so that the manager and the result exist.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class FlowContainerCreator extends ContainerCreator
{
	public FlowContainerCreator()
	{
	}
	
	public FlowContainerCreator(JetRptRectangle p)
	{
		super();
		this.template = p;
	}


	@Override
	public jet.datastream.JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException,
			DSException, JRStopEngineException
	{
		// A container parked by an earlier breakable call that ended in state 3 becomes the result
		// being filled again, so this call continues it instead of starting a new one.
		if(this.layoutManager.currentComp!=null)
		{
			this.layoutManager.currentResult = (DSContainer)this.layoutManager.currentComp;
			this.layoutManager.currentComp = null;
		}
		boolean breaked = false;
		BasicFlowLayoutManager lm = (BasicFlowLayoutManager) this.layoutManager;
		// When this returns true, the else branch skips the child loop entirely, sets state 3 and
		// breaks without allowing breakable handling.
		boolean b = lm.processChildCreator();
		if(!b)
		{
			Object nextState = null;
			while(this.unProcessedChildren.size()>0)
			{
				if(isStopped())
					informeChildrenStop();					
				JetRptObject object = (JetRptObject)this.unProcessedChildren.get(0);
				// The child is removed before layout, so a child whose creator breaks is not
				// requeued here; its break is handed to BreakStateProcessor.
				this.unProcessedChildren.remove(0);
				if(!(object instanceof JRObjectTemplate))
					continue;
				AbstractCreator creator = (AbstractCreator) CreatorFactory.
				getCreator((JRObjectTemplate) object,this.env);
				creator.init(this.layoutManager);
				if(creator instanceof ContainerCreator)
				{	
					// A null position means the nested container has no room; dealWithBreakedCode
					// gets no result and the loop stops with breaked set.
					int[] breakedPositions = lm.getContainerPosition((JRObjectTemplate)object);
					if(breakedPositions==null)
					{
						BreakStateProcessor.dealWithBreakedCode(null,creator,this.layoutManager);
						breaked = true;
						break;
					}
					creator.layoutManager.setAvailableSpace(breakedPositions[0],breakedPositions[1],breakedPositions[2],breakedPositions[3]);
					JRVisiableResult result = creator.doLayout(breakable);
					breaked = BreakStateProcessor.dealWithStateCode(result,creator, this.layoutManager,breakable);
					if(breaked)
						break;	
				}
				else
				{
					// Leaf children are laid out as unbreakable; when add refuses the result, the
					// loop stops and the later children stay queued for the next call.
					JRVisiableResult result = creator.doLayout(false);
					if(!this.layoutManager.add(result))
						break;
				}
			}
			if(this.unProcessedChildren.size()>0 || !this.layoutManager.absManager.isFinished()
				|| this.layoutManager.getChildCreatorCount()>0)
			{
				this.layoutManager.breaking(breakable);
				// Breaking can itself drain the pending work, so the same three conditions are
				// checked again before choosing the state.
				if(this.unProcessedChildren.size()<=0&&this.layoutManager.absManager.isFinished()
					&&this.layoutManager.getChildCreatorCount()<=0)
				{
					this.stateCode = 0;
					finish();
				}
				else
					this.stateCode = 3;
			}
			else
			{
				this.stateCode = 0;
				finish();
			}
		}
		else
		{
			this.stateCode = 3;
			this.layoutManager.breaking(false);
		}
		
		// The unfinished container is parked in currentComp and null is returned, so the caller
		// receives no partial container in breakable mode.
		if(breakable && this.stateCode == 3) 
		{
			this.layoutManager.currentComp = this.layoutManager.currentResult;
			this.layoutManager.currentResult = null;
		}
		return this.layoutManager.currentResult; 
	}


	public void init(LayoutManager parent) throws JRScheduleException,JRStopEngineException
	{
		if(this.layoutManager==null)
			this.layoutManager = new BasicFlowLayoutManager(parent);
		if(this.layoutManager.currentResult==null && parent!=null)
			this.layoutManager.currentResult = (jet.datastream.DSContainer) jet.rptengine.JRObjectResultCreater
				.createJRObjectResult(env.engine, getTemplate(), parent.getCurrentRecord(), parent.currentResult, parent);
		init();
	}
	
	@Override
	public JRObjectTemplate getTemplate()
	{
		return (JRObjectTemplate)this.template;
	}
}
