/*
 * Runs one hierarchical data source query as a single-threaded task and produces a
 * ParallelDbBuffer over the resulting dataset. doTask gathers sublinks, per-branch where formulas,
 * parameter names and the columns actually needed, then configures and starts a UHDSEngine. It
 * reads the engine's dataset and local security filter from it. fetchMessage records timing around
 * the fetch. onCancel stops the data handler found for the engine's root.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Time;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.util.EmptyArrays;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.DataHandler;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.engine.UHDSEngine;

public class HDSEngine extends AQueryTask
{

	private ParallelDbBuffer dbBuffer;
	private JHDSQuery query;

	private DataHandler dataHandler;


	private final SpecialFields specialFields;
	private FetchMessage fetchMessage;


	public HDSEngine(JHDSQuery query, DataEngineOption option)
	    throws DSException
	{
        super("HDSEngine" + query.getQueryId(), query, option);
        this.isSingleThread = true;
        this.query = query;
		specialFields = query.getSpecialFields();
	}

	protected void doTask( ) throws DSException
	{
		UHDSEngine uhe = null;
		UFakeHDSTable root = null;
		JRHierarchicalDataset sia = null;
		RecordFilter local = null;

		// The no-record option skips the data source and buffers an empty dataset instead.
		if (query.getOption().isNoRecord())
		{
			initFetchMessage();
			sia = new EmptyHierarchicalDataset();
			dbBuffer = new ParallelDbBuffer(sia,query,local);
			resetFetchMessage();
			return;
		}

		Hashtable formulaWhere = new Hashtable();

		Vector UsedCols = new Vector();
		Vector sublinks = new Vector();
		Vector parameter = getParameterNames(query);
		boolean bBackRun=false;
			HDSBranchDescription[] bh = query.getBranchDescriptions();
			// Sublinks are merged across branches without duplicates. Each branch's where formula
			// is keyed to its branch name.
			for(int b=0; b<bh.length; b++)
			{
				addAllUnique(sublinks,bh[b].getSublinks());
				putFormula(formulaWhere,bh[b].getWhereFormula(),bh[b].getBranchName());
			}


	    DbColDesc[] cols = query.getRecordModel().getColDescs() ;

			// The walk goes to the last linked group model. Its index plus one is the number of
			// levels scanned, so index 2 scans summary queues 0, 1 and 2.
			GroupModel gm = query.getGroupModel();
			while(gm.nextToMe()!=null)
				gm = gm.nextToMe();

			Set excludeCols = new HashSet();
			Set reportFieldNames = null;
		    Vector vf = null;
			int maxIndex = gm.getGroupIndex()+1;
			for(int j=0;j<maxIndex;j++)
			{
					vf = query.getFormulaQueue().getSumFmlQueue(1, j);
					if(vf != null)
					for(int i=0; i<vf.size();i++)
					{
						Object fe = vf.get(i);
						// Summary formulas are computed later, so their names are kept out of the
						// requested columns.
						if(fe instanceof JetRptSummary) {
							JetRptSummary jrs = (JetRptSummary)fe;

							excludeCols.add(jrs.getName());
						}
					}
			}

			Hashtable reportFormulas=query.getReportFormulas();
			reportFieldNames=new HashSet();
			for(Enumeration e=reportFormulas.keys();e.hasMoreElements();)
			{
				// Report formula names are upper-cased so the column check below ignores case.
				reportFieldNames.add(((String)e.nextElement()).toUpperCase());
			}

			// Column 0 is skipped. Every other column is requested unless it is a summary or a
			// report formula.
			for(int i=1; i< cols.length; i++)
			{
			    if(!excludeCols.contains(cols[i].getColName())&&!reportFieldNames.contains(cols[i].getColName().toUpperCase()))
			    {
					UsedCols.add(cols[i].getColName());
			    }
			}

		try{
			uhe=new UHDSEngine(query.getCatalog(),query.getDataSourceName(),query.getQueryName(),UsedCols,parameter,sublinks,bBackRun);
			uhe.setSecurityContext(query.getSecurityContext());
			if(query.getSecurityPolicy()!=null){
				uhe.setSecPolicy(query.getSecurityPolicy());
			}
			uhe.setFormulaWhere(formulaWhere);
			// The engine is initialized first, then given parameter values, and only then started.
			uhe.initialize();
			setParameters(uhe,query);
			uhe.start();
			root=uhe.getRoot();
			if(query.hasInputStreamFactory()){
				root.setStreamFactory(query.getInputStremFactory());
			}else{
				root.setStreamFactory(null);
			}

		    // The handler is kept so that onCancel can stop it. The registry entry for the root is
		    // dropped in finally whether or not the fetch succeeded.
		    dataHandler = DataHandler.getInstanceByRoot(root);

			setFetchDateTime();
			initFetchMessage();
			sia = uhe.getHierarchicalDataset();
			local=uhe.getLocalSecFilter();
			if(local!=null)
				local.setParameters(toParamMap(query.getParameterValues()));
			resetFetchMessage();
		}catch(JRUserDataSourceException ex)
		{
			// Only the cancellation message is swallowed. sia then stays null and no buffer is
			// built.
			if(!ex.getMessage().equals("SAX parser process Cancelled by HDSEngine"))
				throw new DSException(6013,new Object[]{ex.getMessage()}, ex);
		}catch(Exception ex){
			throw new DSException(6014,ex);
		}
		finally
		{
			if(root != null) DataHandler.removeInstanceByroot(root);
		}

		if(sia != null)
		{
			dbBuffer = new ParallelDbBuffer(sia,query,local);
		}
	}

	/**
	 * Stamps the end time and zeroes the counters, because this path has no SQL statement or
	 * record counts.
	 */
	private void resetFetchMessage()
	{
		fetchMessage.setFetchEndTime(new java.util.Date().getTime());
		fetchMessage.setIoTime(0);
		fetchMessage.setSqlStatement("no sqlStatement");
		fetchMessage.setTotalFetchedRecord(0);
		fetchMessage.setTotalRecord(0);

	}

	private void initFetchMessage()
	{
		fetchMessage = new FetchMessage();
		fetchMessage.setFetchDate(new java.util.Date().getTime());
		fetchMessage.setFetchStartTime(new java.util.Date().getTime());
		fetchMessage.setFetchTime(new java.util.Date().getTime());
	}

	/**
	 * Names are upper-cased to match the keys used by setParameters and toParamMap.
	 */
	private Vector getParameterNames(JHDSQuery query) throws DSException{
		ParameterValueList params = query.getParameterValues();
		Vector rv = new Vector();
		int sz = params.size();
		for(int i = 0;i<sz;i++){
			rv.add(params.getParameterDescriptions()[i].getName().toUpperCase());
		}
		return rv;
	}

	private final void setFetchDateTime()
	{
		specialFields.setFetchDate(new DbDate(new java.sql.Date(
			    (new java.util.Date()).getTime()
			)));
		specialFields.setFetchTime(new DbTime(new Time(
		        (new java.util.Date()).getTime()
		)));
	}

	/**
	 * Every declared parameter is passed under its upper-case name. A rejected value becomes
	 * DSException 2137.
	 */
	private void setParameters(UHDSEngine hds, JHDSQuery query) throws DSException
	{
		ParameterValueList vl=query.getParameterValues();
		ParamDesc[] pd = vl.getParameterDescriptions();
		try{
			for (int i=0,size=pd.length;i<size;i++){
				String name = pd[i].getName().toUpperCase();
				Object value = vl.getValue(pd[i]);
				hds.setParameterValue(name,value);
			}
		}catch(InvalidParameterException e){
			throw new DSException(2137,e);
		}
	}

	/**
	 * The where formula text is the key, so two branches with the same formula leave only the
	 * later branch name.
	 */
	private static final void putFormula(Hashtable fWhere,String where,String branch)
	{
		if(where != null)
		{
			fWhere.put(where,branch);
		}
	}

	/**
	 * Uses Vector.contains, so equality follows equals, and first-seen order is kept.
	 */
	private static final void addAllUnique(Vector target,Object[] sublinks)
	{
		for(int i = 0; i<sublinks.length; i++)
		{
			if(!target.contains(sublinks[i]))
			{
				target.add(sublinks[i]);
			}
		}
	}

	protected Object getCrroectResult() throws DSException
	{
		return dbBuffer;
	}

	protected void onClose() throws DSException{
	}

	/**
	 * dataHandler is null until doTask has found a handler, and in that case only the base cancel
	 * runs.
	 */
	public void onCancel(CancelEvent e) throws DSException
	{
		super.onCancel(e);
		if(dataHandler != null){
			dataHandler.stop();
		}
	}

	protected DbValue[] getConstantFormulaValues()
	{
		return EmptyArrays.ZERO_DBVALUE_ARRAY;
	}

	public SpecialFields getSpecialFields()
	{
		return specialFields;
	}

    /**
     * Each descriptor is cloned and set to its current value, then keyed by its upper-case name
     * for the local security filter.
     */
    private Hashtable toParamMap(ParameterValueList plist){
    	Hashtable rv = new Hashtable(plist.size());
    	ParamDesc[] descs = plist.getParameterDescriptions();
        int sz = descs.length;
    	for(int i=0;i<sz;i++){
    		ParamDesc desc = (ParamDesc)descs[i].clone();
    			desc.set(plist.getValue(descs[i]));
    			rv.put(desc.getName().toUpperCase(),desc);
    	}
    	return rv;
    }

	public FetchMessage getFetchMessage() throws DSException
	{
		return fetchMessage;
	}

	protected int getQueryId()throws DSException
	{
	   return super.query.getQueryId();
	}
}
