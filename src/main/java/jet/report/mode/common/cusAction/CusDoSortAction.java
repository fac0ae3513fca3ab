/*
 * Declares the sort custom action, adding nothing to CustomAtomicAction.
 */
package jet.report.mode.common.cusAction;

public interface CusDoSortAction extends CustomAtomicAction {
	
}
