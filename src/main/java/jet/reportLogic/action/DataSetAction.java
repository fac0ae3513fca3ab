package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

/**
 * One action that creates, adds, removes or edits a data set; the prepare method called last picks
 * which.
 */
public class DataSetAction extends AtomicAction implements Creatable, Insertable, Removable, Editable {
    /**
        DATA_QUERY
        */
    public final static int DATA_QUERY = 0x1;
    
    /**
        DATA_MODELING
        */
    public final static int DATA_MODELING = 0x0;
    
    /**
        DATA_HDS
        */
    public final static int DATA_HDS = 0x3;
    
    /**
        DATA_ON_DEMAND
        */
    public final static int DATA_ON_DEMAND = 0x4;
    
    /**
     * 0x6a is 106, the filter edit code also tested in edit; 131 selects the pre-filter.
     */
    private int editMode = 0x6a;
    
    private ReportSetLogic reportSetLogic;
    
    private JetRptReportSet reportSet;
    
    private JetRptDataSet dataSet;

   private IExpression filterExpression;
   
   private IExpressionInfo preFilterInfo;
   
    /**
        Kind of data set to create
        */
   private int createType;
   
    /**
        Arguments for creating the data set
        */
   private List createArgs;
   
    /**
     * Constructor for <code>DataSetAction</code>.
     */
    public DataSetAction() {
        super( -1);
    }
    
    /**
     * Set up action component.
     *
     * @param actionType      action type
     */
    private void init(int actionType) {
        this.actionType = actionType;
        reportSetLogic = new ReportSetLogicImpl();
    }
    
    /**
     * Set up action component.
     *
     * @param type      create min-level action type
     */
    private void setCreateType(int type) {
        // Action type 1 means create; add, remove and edit use 2, 3 and 4.
        init(1);
        createType = type;
    }
    
    /**
     * Set up parameters for creating action for query DataSet.
     */
    public void prepareToCreateQueryDS(String args0, String args1, String args2, String args3) {
        setCreateType(DATA_QUERY);
        // The order of the strings must match the parameter order of the ReportSetLogic create
        // method used for this type.
        createArgs = new LinkedList();
        createArgs.add(args0);
        createArgs.add(args1);
        createArgs.add(args2);
        createArgs.add(args3);
    }
    
    /**
     * Set up parameters for creating action for Modeling DataSet.
     */
    public void prepareToCreateModelingDS( String args0, String args1) {
        setCreateType(DATA_MODELING);
        createArgs = new LinkedList();
        createArgs.add(args0);
        createArgs.add(args1);
    }

    /**
     * Set up parameters for creating action for HDS DataSet.
     */
    public void prepareToCreateHDSDS( String args0, String args1, String args2) {
        setCreateType(DATA_HDS);
        createArgs = new LinkedList();
        createArgs.add(args0);
        createArgs.add(args1);
        createArgs.add(args2);
    }

    /**
     * Set up parameters for creating action for on-demand DataSet.
     */
    public void prepareToCreateOnDemandDS( String args0, String args1, String args2, String args3) {
        setCreateType(DATA_ON_DEMAND);
        createArgs = new LinkedList();
        createArgs.add(args0);
        createArgs.add(args1);
        createArgs.add(args2);
        createArgs.add(args3);
    }

    /**
     * Set up parameters for adding action.
     *
     * @param target            instance of reportSet
     * @param args              instance of dataSet
     */
    public void prepareToAdd(Object target, Object args) {
        init(2);
        reportSet = (JetRptReportSet)target;
        dataSet = (JetRptDataSet)args;
    }
    
    /**
     * Set up parameters for removing action.
     *
     * @param target            instance of reportSet
     * @param args              instance of dataSet
     */
    public void prepareToRemove(Object target, Object args) {
        init(3);
        reportSet = (JetRptReportSet)target;
        dataSet = (JetRptDataSet)args;
    }
    
    /**
     * Edit filter for dataSet.
     * @param target the dataSet instance
     * @param args filter expression
     */
    public void prepareToSetFilter(Object target, Object args) {
        init(4);
        editMode = 106;
        dataSet = (JetRptDataSet)target;
        filterExpression = (IExpression)args;
    }

    /**
     * Edit preFilter for dataSet.
     * @param target the dataSet instance
     * @param args preFilter expression
     */
    public void prepareToSetPreFilter(Object target, IExpressionInfo args) {
        init(4);
        editMode = 131;
        dataSet = (JetRptDataSet)target;
        preFilterInfo = args;
    }

    /**
     * Do the abstract method doAtomicAction template.
     */
    protected Object doAtomicAction() {
        switch (actionType) {
            case 1:
                create();
                break;
            case 2:
                insert();
                break;
            case 3:                                    
                remove();
                break;
            case 4:                       
                edit();
                break;
        }
        // For a create this returns the new data set; otherwise it is the one given to the prepare
        // method.
        return dataSet;
    }
    
    /**
     * Export action info.
     */
    protected void export() {
        Vector info = new Vector();
        info.add(getClass().getName());
        info.add(reportSet);
        info.add(dataSet);
        exportInfo.add(info);
    }
    
    /**
     * Create data set instance.
     * @see ReportSetLogic
     */
    public void create() {
        // Any other createType leaves dataSet unchanged.
        switch(createType) {
            case DATA_QUERY:
                dataSet = reportSetLogic.createQueryDataSet((String)createArgs.get(0),
                                                             (String)createArgs.get(1),
                                                             (String)createArgs.get(2),
                                                             (String)createArgs.get(3));
                break;
            case DATA_MODELING:
                dataSet = reportSetLogic.createModelingDataSet((String)createArgs.get(0),
                                                             (String)createArgs.get(1));
                break;
            case DATA_HDS:
                dataSet = reportSetLogic.createHDSDataSet((String)createArgs.get(0),
                                                             (String)createArgs.get(1),
                                                             (String)createArgs.get(2));
                break;
            case DATA_ON_DEMAND:
                dataSet = reportSetLogic.createOnDemandDataSet((String)createArgs.get(0),
                                                             (String)createArgs.get(1),
                                                             (String)createArgs.get(2),
                                                             (String)createArgs.get(3));
                break;                
        }
    }
    
    /**
     * Get instance of data set
     *
     * @return Object of data set instance
     */
    public Object getCreation() {
        return dataSet;
    }
    
    /**
     * Insert a data set to report set
     * @see ReportSetLogic
     */
    public void insert() {
        reportSetLogic.addDataSet(reportSet, dataSet);
    }
    
    /**
     * Remove a data set instance from report set
     * @see ReportSetLogic
     */
    public void remove() {
        reportSetLogic.removeDataSet(dataSet);
    }
    
    /**
     * Edit a dataSet instance
     */
    public void edit() {
    	// A rejected expression is logged rather than thrown, so the action still reports success.
    	try {
	        switch(editMode) {
	            case 106:
	                dataSet.setIExpression(filterExpression);
	                break;
	            case 131:
	                dataSet.setPreIExpression(preFilterInfo);
	        }
		} catch (ConditionException e) {
			JRLog.error(2, "", e);
		}
    }   
}
