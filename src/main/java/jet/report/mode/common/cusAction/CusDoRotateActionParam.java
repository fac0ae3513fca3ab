/*
 * Declares the parameter for rotate actions, adding nothing to CustomActionParam.
 */
package jet.report.mode.common.cusAction;

public interface CusDoRotateActionParam extends CustomActionParam {

}
