package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportset.JetRptReport;

/**
 * 在表单中删除内嵌对象
 */
public class DeleteObjectFromFormActionBuilder extends EditingActionBuilder {
	/** 需要处理的 报表对象*/
    private JetRptReport report;
    /** 需要处理的 表单对象*/
    private JetRptForm 	 form;
    /** 需要被删除的 表单项*/
    private Vector		 objects;
    
    /**
     * 构造函数
     * 
     * @param report JetRptReport
     * @param form JetRptForm
     * @param objects Vector
     */
    public DeleteObjectFromFormActionBuilder(JetRptReport report,JetRptForm	form,Vector objects) {
        this.report      	= report;
        this.form 		 	= form;
        // The vector is kept by reference, so changes made to it before build alter what is
        // deleted.
        this.objects		= objects;
    }
    
	/**
	 * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
	 * @return Action : 返回一个高阶Action
	 */
    public Action 	build() {
    	FormAction form_action = new FormAction();
    	// All objects go to one FormAction, so the whole deletion is a single atomic action.
    	form_action.prepareToDeleteObjects(report,form,objects);
    	getAction().addAtomicAction(form_action);
        
        return getAction();
    }
}
