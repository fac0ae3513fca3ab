package jet.rptservice.engine.infocenter;

import java.util.Date;

import jet.connect.DbSecurityContext;
import jet.rptservice.engine.JRptSetEngine;

/**
 * the context information for formula model
 *
 */
public class JavaFormulaContext
{
	private JRptSetEngine engine;
	
	/**
	 * constructor 
	 * @param engine
	 */
	JavaFormulaContext(JRptSetEngine engine)
	{
		super();
		this.engine = engine;
	}

	/**
	 * get the current locale for specified formula
	 * @return
	 */
	String getLocaleLanguage()
	{
		// Reads the engine's locale at each call, so it follows later changes to the engine.
		return engine.getLocale().getLanguage();
	}

	/**
	 * the security context of current formula
	 * @return
	 */
	DbSecurityContext getSecurityContext()
	{
		// A fresh context is filled from the engine's each time, so changes to the result do not
		// reach the engine.
		DbSecurityContext result = new DbSecurityContext();
		result.set(engine.getSecurityContext());
		return result;
	}

	/**
	 * the name of report set
	 * @return
	 */
	String getReportSetInstName()
	{
		return engine.getReportSet().getInstName();
	}

	/**
	 * get the user name who schedule this report
	 * @return
	 */
	String getUserName()
	{
		return engine.getUserName();
	}

	/**
	 * the modify date of current report set
	 * @return
	 */
	Date getModifyDate()
	{
		return engine.getModifyDate();
	}

	/**
	 * is the schedule process for bursting
	 * @return
	 */
	boolean isBurstingFunction()
	{
		return engine.isBurstingFunction();
	}

	/**
	 * the bursting schema name
	 * @return
	 */
	String getCurrentBurstingSchemaName()
	{
		return engine.getCurrentBurstingSchemaName();
	}

}
