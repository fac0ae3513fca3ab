package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * A service class for end user to manipulate report components 
 */
public class DesignServiceImpl implements DesignService
{
	/**
	 * Maps a report set id to its JREngine; every public method looks up its engine here first.
	 */
	private Hashtable DETAILINFO = new Hashtable();
	
	public ReportRst changeParameterValues( String rptsetId, Map mParamValue )
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, 
					new StringBuffer()
						.append("DesignService.changeParameterValues()..., rptSetId: ").append( rptsetId )
						.append(" mParamValue: ").append( mParamValue )
						.toString() );
		}

		JREngine engine = (JREngine)DETAILINFO.get( rptsetId );
		// if the report set id does not exist, log the error
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
		}

		JRptSetEngine rptEngine = engine.getRptSetEngine( );
		rptEngine.getParamsBuffer( );
		JetRptReportSet reportSet = rptEngine.getReportSet( );
		String curRptName = reportSet.getCurReportId( );
		String curViewName = reportSet.getReport( curRptName ).getCurViewName( );
		
		// When there are no parameter values, nothing is changed or cleared. A result with status
		// 0 is returned for the current report and view.
		if( mParamValue == null || mParamValue.isEmpty( ) )
		{
			return new ReportRst( rptsetId,
					curRptName,
					curViewName,
					0,
					null,
					this );
		}

		try
		{
			rptEngine.changeParamValues( mParamValue );
		}
		catch( JRScheduleException ex )
		{
			// A failed parameter change returns status 3 before any cache is cleared or any result
			// is built.
			return new ReportRst( rptsetId, curRptName, curViewName,
					3, ex, null );
		}

		/*
		 * notify all the datasetCenter clear cached display name value
		 */
		Vector engines = rptEngine.getAllReportViewEngines( );
		for( int j = 0; j < engines.size( ); j++ )
		{
			JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
			ReportViewCenter center = report_engine.getReportViewCenter( );
			JSubRptSetEngine[] sub_engines = center.getAllSubRptSetEngine( );
			// Index -1 stands for the report set engine itself, so its data sets are cleared along
			// with those of every sub report set engine under this view.
			for( int i = -1; i < sub_engines.length; i++ )
			{
				JRptSetEngine rpt_engine = i == -1 ? rptEngine : sub_engines[i];
				Enumeration e = rpt_engine.getAllDataSetName( );
				if(e==null)
				{
					continue;
				}
				while( e.hasMoreElements( ) )
				{
					String dsName = (String)e.nextElement( );
					rpt_engine.getReportSetCenter( )
						.getDataSetCenter( dsName )
						.clearCachedDisplayNameValuese( );
				}
			}
		}
		
		Vector params = new Vector();
		for( String paramName : (Set<String>)mParamValue.keySet() )
		{
			// Parameter names are upper-cased so they can be compared with the upper-case mapping
			// and data set parameter names below.
			params.addElement( paramName.toUpperCase() );
		}
		
		HashMap mainActionRstMap = new HashMap();
		HashMap subActionRstMap = new HashMap();
		HashMap dscActionRstMap = new HashMap();
		JReportEngine main_report_Engine = rptEngine.getReportSetCenter()
				.getReportViewCenter(curRptName, curViewName )
				.getReportViewEngine();
		for( int j = 0; j < engines.size( ); j++ )
		{
			JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
			boolean mainRpt = main_report_Engine == report_engine;
			JSubReportEngine[] sub_engines = report_engine.getReportViewCenter( ).getAllSubReportEngine( );
			// Index -1 stands for the top level report engine; indexes from 0 walk its sub report
			// engines, so each view and each sub report gets the same matching.
			for( int i = -1; i < sub_engines.length; i++ )
			{
				JReportEngine cur_engine = i == -1 ? report_engine : sub_engines[i];
				ReportViewCenter center = cur_engine.getReportViewCenter( );
				String[] names = center.getAllDataContainerNames( );
				ArrayList containerRstList = new ArrayList();

				// collect the data containers whose mapped fields use a changed parameter
				for( int k = 0; k < names.length; k++ )
				{
					Vector dcParams = center.getMappingFields( 1, names[k] );
					// Matching uses equals against the upper-cased parameter names, so a mapping
					// field matches only when it is also stored in upper case.
					dcParams.retainAll( params );
					if( !dcParams.isEmpty() )
					{
						DataContainerActionResult containerRst = new DataContainerActionResult(
								names[k], 4,
								31 );

						containerRstList.add(containerRst);
					}
				}
				
				// collect the data sets affected by the changed parameters, once per report set engine
				DataSetActionResult[] dscRst = null;
				{
					ReportSetCenter reportSetCenter = center.getRptCenter().getRptSetCenter();
					// Data set results are computed once per report set engine and reused for
					// every view and sub report that shares it. The entry for rptEngine is read
					// again below as the main data set result.
					if(dscActionRstMap.containsKey( reportSetCenter.getRptSetEngine() ))
					{
						dscRst = (DataSetActionResult[])dscActionRstMap.get( reportSetCenter.getRptSetEngine() );
					}
					else
					{
						//current DSC list
						String[] dataSetNames = reportSetCenter.getDataSetNames();
						
						//changed DSC list
						String[] changedDSCs = null;
						try
						{
							changedDSCs = generateDrillPathInfo(reportSetCenter, dataSetNames, (String[])params.toArray( new String[params.size()] ));
						}
						catch( JRScheduleException e )
						{
							// A failure while finding changed data sets aborts the whole call with
							// status -1. Results already set on other view centers stay in place.
							return new ReportRst( rptsetId, curRptName, curViewName,
									-1, e, null );
						}
						dscRst = get(changedDSCs, 4, 3);
						
						dscActionRstMap.put( reportSetCenter.getRptSetEngine(), dscRst);
					}
				}
				
				
				String reportName = center.getRptCenter( ).getRptName( );
				String viewName = center.getViewName( );
				
				// results of top level report views are kept per view,
				// results of sub reports are passed on or set on their view center

				if( !( cur_engine instanceof JSubReportEngine ) )
				{
					ReportActionResult lastRst;
					if( !containerRstList.isEmpty() )
					{
						lastRst = new ReportActionResult( (DataContainerActionResult[])containerRstList.toArray(new DataContainerActionResult[containerRstList.size()]), center );
						subActionRstMap.put( new KeyReportView(reportName, viewName), lastRst );
					}
				}
				else
				{
					ReportSetActionResult lastRst = null;
					// A sub report result is built when it has changed data containers, changed
					// data sets, or both. When neither changed, the sub report is left untouched.
					if( !containerRstList.isEmpty() || (dscRst!=null && dscRst.length>0) )
					{
						DataContainerActionResult[] containerResult = null;
						if( !containerRstList.isEmpty() )
							containerResult = (DataContainerActionResult[])containerRstList.toArray(new DataContainerActionResult[containerRstList.size()]);
						
						ActionRst innerRstHolder = new ActionRst( reportName, viewName,
								containerResult, dscRst, center.getRptCenter().getRptSetCenter() );
						lastRst = innerRstHolder.getReportSetActionResult( );
					}
					if( lastRst != null )
					{
						if( mainRpt )
						{
							// A sub report of the main view does not get its result set on its
							// center. The result is handed to runReport, keyed by the text of its
							// engine keyword.
							mainActionRstMap.put( exportToText( cur_engine.getEngineKeyWord( ) ),
									lastRst );
						}
						else
						{
							center.setActionRst( lastRst );
						}

					}
				}
			}
		}

		// generate the report set action result for each top level report view
		{
			DataSetActionResult[] mainDataSetRst = (DataSetActionResult[])dscActionRstMap.get( rptEngine );
			for( int j = 0; j < engines.size( ); j++ )
			{
				JReportEngine report_engine = (JReportEngine)engines.elementAt( j );
				ReportViewCenter center = report_engine.getReportViewCenter( );

				String reportName = center.getRptCenter( ).getRptName( );
				String viewName = center.getViewName( );
				KeyReportView key = new KeyReportView( reportName, viewName );
				ReportActionResult dcActionRst = (ReportActionResult)subActionRstMap.get( key );
				
				ReportSetActionResult lastRst = null;
				if( ( mainDataSetRst != null && mainDataSetRst.length > 0 )
						|| ( dcActionRst != null && dcActionRst.isEmpty()==false ) )
				{
					lastRst = new ReportSetActionResult( mainDataSetRst,
							new ReportActionResult[]{dcActionRst} );
				}
				
				// the main view's result is passed to runReport, the others are set on their view center
				if( lastRst != null )
				{
					if( report_engine == main_report_Engine )
					{
						// The main view's own result is always stored under the key "0", next to
						// the sub report keyword keys.
						mainActionRstMap.put( String.valueOf( 0 ), lastRst );
					}
					else
					{
						center.setActionRst( lastRst );
						// A view that is not the current one and is no longer valid after taking
						// the result has its running layout stopped.
						if( !center.isReportValid() ) 
						{
							report_engine.stopLayoutOnly( );
						}
							
					}
				}
			}
		}

		
		
		try
		{
			// Must succeed before the report is run again. An invalid parameter here returns
			// status -1 with the exception.
			containDataContainer( rptEngine, curRptName , curViewName );
		}
		catch( JRSInvalidParameterException e )
		{
			return new ReportRst( rptsetId, curRptName, curViewName,
					-1, e, null );
		}

		return runReport( rptsetId,
				curRptName,
				curViewName,
				mainActionRstMap );
	}

	private String[] generateDrillPathInfo( ReportSetCenter reportSetCenter, String[] dscNames, String[] drillPaths )
																					throws JRScheduleException
	{
		// Returns null rather than an empty array when there are no data sets or no changed
		// parameters. get() then turns that null into a null result.
		if( dscNames == null || dscNames.length == 0 || drillPaths == null || drillPaths.length == 0 )
			return null;

		List changeParameterNames = new ArrayList( Arrays.asList( drillPaths ) );
		List changeDSCNames = new ArrayList();
		for( int i = 0; i < dscNames.length; i++ )
		{
			String dscName = dscNames[i];

			Object[] dscParameters = reportSetCenter.getDataSetParameters( dscName );
			List mappingParameters = getAccessController( changeParameterNames,
					dscParameters );
			
			// data set parameter changed
			if( mappingParameters != null && !mappingParameters.isEmpty() )
			{
				changeDSCNames.add( dscName );
				continue;
			}
			
			// otherwise check the query parameters
			Object[] queryParameters = reportSetCenter.getQueryParameters( dscName );
			List sqlMappingParameters = getAccessController( changeParameterNames,
					queryParameters );

			if( sqlMappingParameters != null && !sqlMappingParameters.isEmpty() )
			{
				changeDSCNames.add( dscName );
				continue;
			}
		}
		return (String[])changeDSCNames.toArray( new String[changeDSCNames.size()] );
	}
	
	/**
	 * The output is null for null input, otherwise one result per name in the same order, all with
	 * the same op and command.
	 */
	private DataSetActionResult[] get( String[] changedDSCNames, int op, int netCommand )
	{
		if( changedDSCNames == null )
			return null;
		DataSetActionResult[] results = new DataSetActionResult[changedDSCNames.length];
		for( int i = 0; i < changedDSCNames.length; i++ )
		{
			results[i] = new DataSetActionResult( changedDSCNames[i], op,
					netCommand );
		}
		return results;
	}

	private DataContainerActionResult[] getAccessBlName( String[] blNames, int op,
			int netCommand )
	{
		if( blNames == null )
			return null;
		DataContainerActionResult[] infos = new DataContainerActionResult[blNames.length];
		for( int i = 0; i < blNames.length; i++ )
		{
			infos[i] = new DataContainerActionResult( blNames[i], op, netCommand );
		}
		return infos;
	}

	/**
	 * Returns the entries of check that also occur in changeParameterNames, keeping the order and
	 * duplicates of check. Returns null when either side is null or empty.
	 */
	private List getAccessController( List changeParameterNames, Object[] check )
	{
		if( changeParameterNames == null
				|| changeParameterNames.isEmpty()
				|| check == null
				|| check.length == 0 )
			return null;
		List changeDSCNames = new ArrayList( Arrays.asList( check ) );
		changeDSCNames.retainAll( changeParameterNames );
		return changeDSCNames;
	}

	

	public boolean canConvertToChart( String rptSetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{

		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.canConvertToChart()..., rptSetId: " )
					.append( rptSetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)DETAILINFO.get( rptSetId );
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptSetId}, null );
			JRLog.error( 2, 86017, new String[]{rptSetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = clearFET( clearEngine( rptSetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptCTCrossTab ) )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250010, new String[]{objectName}, null );
			JRLog.error( 2, 86024, new String[]{objectName}, exception );
			throw exception;
		}
		JetRptCTCrossTab comp = (JetRptCTCrossTab)object;
		DataSet dataSet = ReportTools.getDataSet( comp );
		if( dataSet == null )
		{
			return false;
		}

		Vector hd = comp.getChildren( );
		int dbCount = 0;
		int dbWithLevelCount = 0;
		boolean canAgg = true;
		int aggCount = 0;
		for( int i = 0; i < hd.size( ); i++ )
		{
			Object hdObject = hd.elementAt( i );
			if( hdObject instanceof JetRptCTHdDBField )
			{
				dbCount++;
				String name = ( (JetRptCTHdDBField)hdObject ).columnName.get( );
				// For business logic containers (type 2), the header is looked up by its business
				// logic column name instead of its column name.
				if( ObjectLogicFactory.getDataContainerLogic()
						.getDataContainerType( comp ) == 2 )
				{
					name = ( (JetRptCTHdDBField)hdObject ).blColumnName.get( );
				}
				JetUResourceEntity p = (JetUResourceEntity)dataSet.getResourceByName( name );
				int type = filter( p );
				if( getActionDataContainerNamesWithDataLevel( type ) )
				{
					dbWithLevelCount++;
				}
			}
			if( hdObject instanceof JetRptCTAggInfo )
			{
				String blName = ( (JetRptCTAggInfo)hdObject ).blColumnName.get( );
				String name = ( (JetRptCTAggInfo)hdObject ).field.get( );
				// An aggregate counts only if it has a non-blank business logic name or field
				// name. Aggregates with neither are skipped and do not affect the totals.
				if( blName != null && blName.trim( ).length( ) != 0 )
				{
					BLNode info = addDataContainer( report, dataSet, blName );
					JetUResourceEntity p = exportToXls( report,
							dataSet,
							(DataElementInfo)info );
					int sqlType = filter( p );
					if( info instanceof MeasureInfo )
					{
						String func = ( (MeasureInfo)info ).getAggFunction( );
						sqlType = ObjectLogicFactory.getDataSetLogic(
								).getFuncSqlType( func, sqlType );
					}
					if( !getActionDataContainerNamesWithDataLevel( sqlType ) )
					{
						canAgg = false;
					}
					aggCount++;
				}
				else if( name != null && name.trim( ).length( ) != 0 )
				{
					int type = ObjectLogicFactory.getDataSetLogic(
							).getDataSqlType( dataSet.getCurrentUniverse( ),
							dataSet.getDataSourceName( ),
							dataSet.getQueryName( ),
							false,
							name );
					String func = ( (JetRptCTAggInfo)hdObject ).aggFunc.get( );
					int calcType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType( func,
							type );
					if( !getActionDataContainerNamesWithDataLevel( calcType ) )
					{
						canAgg = false;
					}
					aggCount++;
				}
			}
		}

		// The rules are: every counted aggregate must give a numeric type; there must be at least
		// two counted headers and aggregates, and at least one DB field. With no aggregates, at
		// least one DB field must be numeric. For example, 1 DB field and 1 aggregate gives true,
		// 0 DB fields and 2 aggregates gives false, and 2 non-numeric DB fields with no aggregates
		// gives false.
		if( !canAgg )
			return false;
		if( dbCount + aggCount > 1 )
		{
			if( dbCount > 0 )
			{
				if( aggCount == 0 )
				{
					if( dbWithLevelCount > 0 )
						return true;
					else
						return false;
				}
				return true;
			}
		}
		return false;
	}

	
	public boolean canConvertToCrosstab( String rptSetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.canConvertToCrosstab()..., rptSetId: " )
					.append( rptSetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)DETAILINFO.get( rptSetId );
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptSetId}, null );
			JRLog.error( 2, 86017, new String[]{rptSetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = clearFET( clearEngine( rptSetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptChartPlatform ) )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250010, new String[]{objectName}, null );
			JRLog.error( 2, 86024, new String[]{objectName}, exception );
			throw exception;
		}
		JetRptChartPlatform comp = (JetRptChartPlatform)object;
		DataSet dataSet = ReportTools.getDataSet( comp );
		if( dataSet == null )
		{
			return false;
		}

		Vector chartObjectSQL = getAvailableValues( comp.getDefinition( ) );
		boolean onBizLogic = ObjectLogicFactory.getDataContainerLogic().getDataContainerType( comp ) == 2;

		for( int i = 0; i < chartObjectSQL.size( ); i++ )
		{
			String col = (String)chartObjectSQL.elementAt( i );

			JetUResourceEntity checkEntity = null;
			// Only business logic containers are checked. Otherwise checkEntity stays null and the
			// loop can never return false, so any chart with a data set is accepted.
			if( onBizLogic )
			{
				BLNode blNode = addDataContainer( report, dataSet, col );
				checkEntity = exportToXls( report, dataSet, (DataElementInfo)blNode );
			}

			// A formula column blocks the conversion unless its formula type is 104.
			if( checkEntity instanceof JetUFormula )
			{
				if( ReportTools.getFormulaType( dataSet.getCurrentUniverse( ),
						dataSet.getDataSourceName( ),
						(JetUFormula)checkEntity ) != 104 )
					return false;
			}
		}
		return true;
	}
	
	// true for the numeric SQL types
	private boolean getActionDataContainerNamesWithDataLevel( int sqlType )
	{
		switch( sqlType )
		{
			case -6 :
			case -5 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
				return true;
		}
		return false;
	}

	public ReportRst stopLayout( String rptsetId, String rptName )
	{

		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6,
					new StringBuffer( ).append( "DesignService.stopLayout()..., rptSetId: " )
							.append( rptsetId )
							.toString( ) );
		}

		JREngine engine = (JREngine)DETAILINFO.get( rptsetId );
		// if the report set id does not exist, log the error
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
		}

		JRptSetEngine reportEngine = engine.getRptSetEngine( );
		JetRptReportSet reportset = reportEngine.getReportSet( );
		String curRptName = rptName;
		String curViewName = reportset.getReport( curRptName )
				.getCurViewName( );
		ReportViewCenter center = reportEngine.getReportSetCenter( )
				.getReportViewCenter( curRptName, curViewName );
		JReportEngine rptengine = center.getReportViewEngine( );
		rptengine.stopLayoutOnly( );
		JCommunicator com = (JCommunicator)rptengine.getCommunicator( );
		// Polls every 50 ms until the engine reports it has finished. Interrupts are swallowed and
		// polling goes on, and the call always returns null.
		synchronized( this )
		{
			while( !com.isEngineFinished( ) )
			{
				try
				{
					wait( 50 );
				}
				catch( InterruptedException ex )
				{
				}
			}
			return null;
		}
	}
	
	public boolean isMainBandedObject( String rptsetId, String reportName,
			String objectName, String engineKeyword ) throws JRScheduleException
	{
		if( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, new StringBuffer( ).append( "DesignService.isMainBandedObject()..., rptSetId: " )
					.append( rptsetId )
					.append( " rptName: " )
					.append( reportName )
					.append( " compName: " )
					.append( objectName )
					.toString( ) );
		}
		JREngine engine = (JREngine)DETAILINFO.get( rptsetId );
		// if the report set id does not exist, stop the progress and throw
		// exception
		if( engine == null )
		{
			JRSInvalidParameterException exception = new JRSInvalidParameterException( 250001, new String[]{rptsetId}, null );
			JRLog.error( 2, 86017, new String[]{rptsetId}, exception );
			throw exception;
		}

		ReportViewCenter viewCenter = clearFET( clearEngine( rptsetId,
				reportName ),
				engineKeyword );
		JetRptReport report = viewCenter.getReportView( );
		JetObject object = report.nameToObject( objectName );

		if( !( object instanceof JetRptSectionObject ) )
		{
			return false;// not a valid object
		}
		return !getActionDataContainerNamesWithOp( object );
	}
	
	/**
	 * Returns true when the object sits after a page start among its siblings, or inside a page
	 * panel that refers to a page start or page end. Otherwise it checks the parent, stopping with
	 * false at the report body.
	 */
	private boolean getActionDataContainerNamesWithOp( JetObject object )
	{
		if( object instanceof JetRptReportBody )
			return false;

		JetObject parent = (JetObject)object.getParent( );
		if( !( parent instanceof JetRptPagePanel ) )
		{
			Vector children = parent.getChildren( );
			int index = children.indexOf( object );
			for( int i = 0; i < index; i++ )
			{
				Object child = children.elementAt( i );
				if( child instanceof JetRptPageStart )
				{
					return true;
				}
			}
		}
		else
		{
			JetRptPagePanel pagePanel = (JetRptPagePanel)parent;
			Vector refObjects = pagePanel.getRefObjects( );
			for( int i = 0; refObjects != null && i < refObjects.size( ); i++ )
			{
				Object child = refObjects.elementAt( i );
				if( child instanceof JetRptPageStart
						|| child instanceof JetRptPageEnd )
				{
					return true;
				}
			}
		}
		return getActionDataContainerNamesWithOp( parent );
	}
	
	private Vector getActionManager( String rptSetId, int dataContainerUseType, Hashtable info )
																		throws JRScheduleException
	{
		ReportViewCenter viewCenter = clearEngine( rptSetId,
				( (JREngine)DETAILINFO.get( rptSetId ) ).getRptSetEngine( )
						.getReportSet( )
						.getCurReportId( ) );
		viewCenter = clearFET( viewCenter, (String)info.get( "engine_keyword" ) );
		JetRptReport report = viewCenter.getReportView( );
		Object value = info.get( "comp_name" );
		String compName = null;
		// comp_name may be a single name or an array; only the first element of an array is used.
		if( value instanceof String )
		{
			compName = (String)value;
		}
		else if( value instanceof String[] )
		{
			compName = ( (String[])value )[0];
		}
		if( compName == null )
			return new Vector( );

		JetRptObject object = (JetRptObject)report.nameToObject( compName );
		JetRptDataContainer dataContainer = ReportTools.getDataContainer( object, true );
		if( dataContainer == null )
		{
			return new Vector( );
		}
		int useType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
				dataContainer );

		// used universe, data source name, query name
		JetUUniverse iUniverse = null;
		String dataSourceName = null;
		String queryName = null;

		Vector manager = new Vector( );
		Vector checkValue;
		boolean blLevelSupport = true;
		String keyWord = (String)info.get( "dhtml_view" );
		// Only use types 0 and 2 keep the business logic lookup. Type 0 also needs a dhtml_view
		// keyword, and without one the result is empty.
		if( ( useType == 0 || useType == 2 ) )
		{
			if( useType == 0 && keyWord == null )
			{
				return new Vector( );
			}
		}
		else
		{
			blLevelSupport = false;
		}

		// Only action types 63, 64, 74, 76 and 98 produce names; any other type returns an empty
		// Vector.
		switch( dataContainerUseType )
		{
			case 63 :
			case 64 :
				checkValue = getAllFomulasValidToQuery( report,
						info,
						blLevelSupport );
				break;
			case 74 :
				checkValue = getAllDbField( report, info, blLevelSupport );
				break;
			case 76 :
			case 98 :
				checkValue = getAllDetailReportEngine( report,
						info,
						blLevelSupport );
				break;
			default :
				return new Vector( );
		}

		// For type 0 the universe, data source and query come from the view's query. Other types
		// take them from the object's data set, and return empty when there is none.
		if( useType == 0 )
		{
			iUniverse = report.getReportset( ).getUniverse( );
			JetObject p = getAggFunction( viewCenter, keyWord ).getQuery( );
			dataSourceName = ( (JetUDatabase)ObjectLogicFactory.getDataSetLogic(
					).getDatabase( (JetUQueriable)p ) ).name.get( );
			queryName = ObjectLogicFactory.getDataSetLogic(
					).getQueryName( (JetUQueriable)p );
		}
		else
		{
			DataSet dataSet = ReportTools.getDataSet( object );
			if( dataSet == null )
				return new Vector( );
			iUniverse = dataSet.getCurrentUniverse( );
			dataSourceName = dataSet.getDataSourceName( );
			queryName = dataSet.getQueryName( );
		}
		Vector result = new Vector( );
		
		
		for( int i = 0; i < checkValue.size( ); i++ )
		{
			if( blLevelSupport )
			{
				BLNode info1 = getActualDataLevel( report,
						iUniverse,
						dataSourceName,
						queryName,
						(String)checkValue.get( i ));
				// Nodes that are not data elements are skipped. Otherwise the reference mapping
				// name is returned in upper case instead of the checked value.
				if( !( info1 instanceof DataElementInfo ) )
				{
					continue;
				}
				String str = ( (DataElementInfo)info1 ).getRefMappingName( );
				result.add(str.toUpperCase());
			}
			else
			{
				result.add(((String) checkValue.get( i )).toUpperCase());
			}
		}
		
		return result;
	}
}
