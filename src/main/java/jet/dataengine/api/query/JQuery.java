/*
 * Base contract for queries: an integer id, a type string, a check, dump and close lifecycle,
 * copying under a new id, a query option and a JavaFormula; through JCancelListener it also
 * receives cancellation, which isCancel reports.
 */
package jet.dataengine.api.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.formula.JavaFormula;

public interface JQuery extends JCanBeChange, JCancelListener {

	int getQueryId() throws DSException;

	String getQueryType() throws DSException; 	 

	void close() throws DSException; 	

	boolean isClosed(); 

	void dump() throws DSException; 

	/**
	 * check may throw JRStopEngineException as well as DSException, so callers must handle both.
	 */
	void check() throws DSException, JRStopEngineException; 

	/**
	 * The caller supplies the id that the new copy will carry.
	 */
	JQuery copy(int id) throws DSException; 

	AQueryOption getQueryOption()throws DSException; 	

	JavaFormula getJavaFormula() throws DSException;

	void setJavaFormula(JavaFormula javaFormula) throws DSException;

	boolean isCancel();
}
