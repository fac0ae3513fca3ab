package jet.report.conditionalFormatting;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * the object that can do conditional formatting, any object that supports conditional formatting function must implement this interface
 */
public interface ConditionalFormatable  
{
	/**
	 * 只用于复制和剪切，临时保存报表中特定name的CF信息，无需编译。<p>
	 * - 当复制或剪切CT时，这里保存CT实际条件格式属性的copy。复制的类型分为指标、单层、多层。<p>
	 */
	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector vt);
	/**
	 * Returns what tempSaveConditionalFormatInfoVectorForCrosstab last stored; it is only
	 * meaningful during a copy or cut of a crosstab and is not compiled.
	 */
	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab();
	
	/**
	 * whether this object has conditional format
	 */
	public boolean hasConditionalFormat();
	
	/**
	 * get the JetRptConditionalFormatList which contains all conditional formats for this object
	 */
	public JetRptConditionalFormatList getConditionalFormatList();
	
	/**
	 * set the JetRptConditionalFormatList which contains all conditional formats for this object
	 */
	public void setConditionalFormatList(JetRptConditionalFormatList cf);

	/**
	 * whether this object supports conditional format
	 */
	public boolean canDoConditionalFormatting();
	
	/**
	 * get report instance
	 */
	public JetRptReport getRptReport();
	
	/**
	 *  get related DataSet
	 */
	public JetRptDataSet getDataSet();
	
	/**
	 * when do and undo operation the datasource or fields info will be cleared <br>
	 * so need to keep these info before operation is done
	 */
	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList cf);
	
	/**
	 * returns the temporarily saved conditional format list, used to reset the cf list info on undo
	 */
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList();
	
	/**
	 * 返回与CF列表memo字段和CF属性相关的控件属性
	 * @param cfControlName memo字段名称, a key of JetRptConditionalFormat.getIndecialMapForCF()
	 */
	public JetProperty getPropertyByCFControlName(String cfControlName);
}
