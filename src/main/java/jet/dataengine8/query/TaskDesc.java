/*
 * Pairs a query task with the sort expression it was built with and that expression's text, so
 * QueryManager can tell whether a later filter over the same base wants the same order. Matching
 * uses identity first and then the expression text.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.RawDataQueryTask;

class TaskDesc {

	/**
	 * The pushed sort expression, or null when the task was built without one.
	 */
	private IExpression exp = null;
	AQueryTask task = null;
	/**
	 * Text of exp taken when it was set; setExp(null) leaves the previous text in place.
	 */
	private String expStr = "";

	public TaskDesc() {
	}
	
	/**
	 * The copy carries over expStr along with the expression.
	 */
	public TaskDesc(TaskDesc td){
		this.exp = td.exp;
		this.task = td.task;
		this.expStr = td.expStr;
	}

	/**
	 * A descriptor without a task is a no-op.
	 */
	public void close() throws DSException {
		if (task != null) {
			task.close();
		}
	}

	/**
	 * Skips tasks that are already canceled or in error, so repeated cancels reach the task only
	 * once.
	 */
	public void cancel(CancelEvent ce) throws DSException {
		if (task != null && !task.isCanceled() && !task.isError()) {
			task.cancel(ce);
		}
	}

	/**
	 * Uses the expression's string, which is set through setExp or the copy, to match the string
	 * comparison in equlasExp.
	 */
	public int hashCode() {
		int ret = 0;
		if (exp != null) {
			ret += expStr.hashCode();
		}
		return ret;
	}

	public boolean isRawDataQueryTask() {
		return task instanceof RawDataQueryTask;
	}

	/**
	 * Both null or the same reference gives true; only one null gives false; otherwise the stored
	 * text is compared with the other expression's text.
	 */
	public boolean equlasExp(IExpression otherExp) {
		if (this.exp != otherExp) {
			if (this.exp == null || otherExp == null) {
				return false;
			}
			if (!this.expStr.equals(otherExp.toString())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares only the sort expressions, not the tasks.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		TaskDesc td = (TaskDesc) obj;
		if (this == obj) {
			return true;
		} else {
			return this.equlasExp(td.exp);
		}
	}

	public void setExp(IExpression exp) {
		this.exp = exp;
		if (exp != null) {
			expStr = exp.toString();
		}
	}
}
