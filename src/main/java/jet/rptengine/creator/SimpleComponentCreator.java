/*
 * Lays out one report object template as a single result built from the layout manager's current
 * record. init must run first: it stores the layout manager and sets up formula value storage for
 * this creator. doLayout builds the result, tags it with its template and template index, and
 * prepares its formula values from the current record. For object type 128 or a JetRptField
 * template it then sets link report data. A null result from the result factory is returned as
 * null without further work.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class SimpleComponentCreator extends AbstractCreator
{

	private JRObjectTemplate template;
    private JRVisiableResult result=null;
    private LayoutManager layoutManager; 

    private boolean leafNode=true;
	public SimpleComponentCreator(JRObjectTemplate t,ExecuteEnv env)
	{
		this.template=t;
		this.env=env;
	}
    public JRVisiableResult doLayout(boolean onRunning)throws UserException,JRScheduleException, DSException, JRStopEngineException
	{
        JRLog.indent("simpleComponentCreator");
		if(JRLog.isTrace(6))
                    JRLog.trace(6,6300048,template);

        result = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult(env.engine, template, layoutManager.getCurrentRecord(), layoutManager.currentResult, layoutManager) ;
		if(result == null)
			return null;

		result.setTemplate(template);
		// The template index is narrowed to short when stored on the result.
		result.setTemplateIndex((short)template.getTemplateIndex());
                env.prepareFormulaValue(this, this.result, layoutManager.getCurrentRecord());
                JRLog.deIndent("simpleComponentCreator");
                // For object type 128, and for the fields laid out here (CreatorFactory), link
                // report data is set from the current record.
                if(template.getObjectType()==128 || template instanceof jet.report.JetRptField){
                    setLinkReport(result,env,layoutManager.getCurrentRecord());
                }
		return result;
	}
	
	
	
	    /**
	     * Must precede doLayout, which reads the current record and result through the stored
	     * layout manager.
	     */
	    public void init(LayoutManager layoutManager)throws JRScheduleException,JRStopEngineException
    {
		this.layoutManager =  layoutManager;
		env.initialFormulaValueStorage(this, layoutManager);
    }
	
    

	public JRObjectTemplate getTemplate(){
		return this.template;
	}
	
        
}
