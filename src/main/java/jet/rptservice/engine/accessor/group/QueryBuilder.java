/*
 * Turns a report data container's settings, held in ContainerInfo, into data engine queries, along
 * with the group models, formula queues and record layouts those queries need. For ordinary data
 * sets build() chains a group query onto a component filter query. That component query reads from
 * a raw data query, or from an iterative query over one, and every id is registered with the
 * shared GTAccessor. For HDS data sets build() makes HDS queries over a raw HDS query instead, and
 * buildCommGroup is a shorter variant for ordinary sets. The helpers write into ContainerInfo in a
 * fixed order (group model, then formula queue, sort groups and record model info) because each
 * later step reads what the earlier ones stored. Data engine, condition and user exceptions are
 * rethrown as JRScheduleException, while parseMappingNamesInfo only logs its failures.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.datasource.InputStreamFactory;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.naming.EnumerationConstant;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JCommunicator;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.PartialDataSet;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.CalculationTool;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.ParameterNotResolved;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.TreeIterater;

import toolkit.db.DM;

/**
 * Keeps no state beyond the accessor and its data engine; each method receives the container to
 * work on as an argument, and ids, parameters, listeners and query registrations all go through
 * the accessor.
 */
public class QueryBuilder {

	/**
	 * Source of the report engine, runtime parameters, serial numbers, error listeners and the
	 * query-id registry used throughout this class.
	 */
	GTAccessor accessor = null;
	/**
	 * Read from accessor.dataEngine once, in the constructor; the builder keeps this reference
	 * even if the accessor's field is reassigned later.
	 */
	JDataEngine dataEngine = null;

	public QueryBuilder( GTAccessor accessor ) {
		this.accessor = accessor;
		this.dataEngine = accessor.dataEngine;
	}

	/**
	 * Returns [component, group] when a new component-level query was built here, or just [group]
	 * when compId named an existing component query to reuse; compId -1 asks for a new one. For
	 * HDS containers the component slot holds an HDS query without the browser filter and the
	 * group slot holds one with it. Data engine and condition failures are rethrown with the
	 * container name.
	 */
	public JQuery[] build( JetRptDataContainer dataContainer,
				JSubLinkContainer subLinkContainer, boolean bFeedInit,
				ContainerInfo containerInfo, int compId ) throws JRScheduleException, JRStopEngineException
	{
		JQuery gQuery = null;
		JQuery cQuery = null;
		String dataContainerName = dataContainer.getInstName();
		// The start time is taken only when level-5 tracing is on, because only the closing
		// level-5 trace reads it.
		long tt0 = 0L;
		long hdsElapsed = 0L;
		if( JRLog.isTrace( 5 ) ) {
			tt0 = System.currentTimeMillis();
		}

		int queryId = -1;
		int compQueryId = compId;

		try {
			// Runs first, so a column-calculation parameter whose value names no resource stops
			// the build before any query id is allocated.
			checkGroupParamValues( containerInfo );

			// When group parameters may be cached, their names are not parsed again below; only
			// sub-report mapping names can then lead to parseMappingNamesInfo.
			boolean bGroupParaReusable = containerInfo.isCacheGroupP();
			JReportEngine rptEngine = accessor.engine;

			Vector paraNameVector1 = null;
			// A sub report's engine also contributes the mapping names its partial data set refers
			// to, so fields used only through the sub-link are parsed as well.
			if( rptEngine instanceof JSubReportEngine ) {
				paraNameVector1 = getMappingNameInSubLink( containerInfo,
						( ( JSubReportEngine )rptEngine ).getRptSubReport() );
			}

			Vector paraNameVector2 = null;
			if( !bGroupParaReusable ) {
				paraNameVector2 = containerInfo.getGroupParams();
			}

			// tmpHT_ stays null unless one of the two name lists has entries, and a null list is
			// replaced by an empty one because parseMappingNamesInfo iterates over the
			// group-parameter list. When built, the table carries the parsed DB field names and
			// formula container that createGroupQuery and createHDSQuery pick up.
			Hashtable tmpHT_ = null;
			if( ( ( paraNameVector1 != null ) && ( paraNameVector1.size() > 0 ) )
					|| ( ( paraNameVector2 != null ) && ( paraNameVector2.size() > 0 ) ) ) {
				if( paraNameVector1 == null ) {
					paraNameVector1 = new Vector();
				}
				if( paraNameVector2 == null ) {
					paraNameVector2 = new Vector();
				}
				tmpHT_ = parseMappingNamesInfo( containerInfo,paraNameVector1,paraNameVector2 );
			}

			// bParamNeedReset turns true only when the template-cache check below finds a data set
			// parameter whose runtime value differs from the template's value.
			if( containerInfo != null ) {
				boolean bParamNeedReset = false;

				// HDS path. Without a component id, a raw HDS query is created and prepared at
				// once. Two HDS queries are then built from the same container info: one without
				// the browser filter, based on the raw id and acting as the component, and one
				// with it, based on that component.
				if( containerInfo.getDataSetType() == ContainerInfo.DATASET_HDS ) {
					JHDSQuery hdsQuery;
					int hdsQueryId;
					if( compQueryId == -1 ) {
						int rawHDSQId = allocateSeriaNo();
						HDSRawDataQuery rawDataQuery = this.dataEngine.createHDSRawDataQuery( rawHDSQId );
						JQuery[] jqs = new JQuery[ 1 ];
						jqs[ 0 ] = rawDataQuery;
						long tm0 = 0L;
						if( JRLog.isTrace( 4 ) ) {
							tm0 = System.currentTimeMillis();
						}

						// Prepared before the HDS queries are built, so the raw query already
						// exists under rawHDSQId when the component HDS query is given it as its
						// base.
						this.dataEngine.prepareQuery( jqs );

						if( JRLog.isTrace( 4 ) ) {
							long elapsedTm = System.currentTimeMillis() - tm0;
						}

						// Each createHDSQuery call rebuilds the group model, formula queue and
						// record model info held in containerInfo, so after the second call
						// containerInfo reflects the browser-filtered query.
						JHDSQuery compHDSQuery = createHDSQuery( containerInfo,subLinkContainer,tmpHT_,false );
						compHDSQuery.setBaseId( rawHDSQId );
						compQueryId = compHDSQuery.getQueryId();

						// This second HDS query applies the browser filter and is the one returned
						// as gQuery.
						hdsQuery = createHDSQuery( containerInfo,subLinkContainer,tmpHT_,true );
						hdsQueryId = hdsQuery.getQueryId();

						// The raw, component and filtered HDS ids are registered together as one
						// chain.
						this.accessor.RegisterLocalRawQueryId( rawHDSQId,compQueryId,hdsQueryId );
						if( JRLog.isTrace( 5 ) ) {
							String pref = name();
							pref += "\t... Register Query(HDSQuery): Build a new HDS raw data query, rHdsId = " + rawHDSQId;
							pref += ", for dataContainer[" + dataContainerName + "]";
							pref += ", cid = " + compQueryId;
							pref += ", hdsQueryId = " + hdsQueryId;
							JRLog.trace( 5,pref );
						}
						cQuery = compHDSQuery;
					}
					else {
						// Reuse path: only the browser-filtered HDS query is built, and it is
						// collected under the existing component id instead of a new raw id being
						// registered.
						hdsQuery = createHDSQuery( containerInfo,subLinkContainer,tmpHT_,true );
						hdsQueryId = hdsQuery.getQueryId();

						this.accessor.collectGroupQueryId( compQueryId,hdsQueryId );

						if( JRLog.isTrace( 5 ) ) {
							String pref = name();
							pref += "\t... Register Query(HDSQuery): reuse compQuery, compId = " + compQueryId;
							pref += ", for dataContainer[" + dataContainerName + "]";
							pref += ", hdsQueryId = " + hdsQueryId;
							JRLog.trace( 5,pref );
						}
					}

					// On both paths the filtered HDS query reads from the component query, and its
					// id is the one reported as queryId.
					hdsQuery.setBaseId( compQueryId );

					if( JRLog.isTrace( 5 ) ) {
						String prefix = name();
						prefix += "... for data container [ " + dataContainerName
								+ "], hds query id: " + hdsQueryId + ", based Id(compId): "
								+ compQueryId;
						JRLog.trace( 5,prefix );
					}

					gQuery = hdsQuery;
					queryId = gQuery.getQueryId();

					if( JRLog.isTrace( 5 ) ) {
						String pref = name();
						pref += "\t... Register Query(hdsQuery): Build hds query, for dataContainer[" + dataContainerName + "]";
						pref += ", hdsQId = " + queryId;
						JRLog.trace( 5,pref );
					}
				}
				else {
					// Ordinary data set path. The group query is built first so its id can be
					// logged and registered; a component filter query is created only when compId
					// is -1.
					JComponentFilterQuery compFilterQuery = null;

					Hashtable defaultParams = accessor.getParameters();
					// The group query receives the parsed sub-link and group-parameter names from
					// tmpHT_ and every runtime parameter value.
					JGroupQuery groupQuery = createGroupQuery( containerInfo,tmpHT_,defaultParams );
					int lastGroupId = groupQuery.getQueryId();

					// A fresh serial number becomes the component id; createComponentQuery sets
					// the container's java formula and the runtime parameter values on the new
					// query.
					if( compQueryId == -1 ) {
						compQueryId = allocateSeriaNo();

						compFilterQuery = createComponentQuery( containerInfo,compQueryId,defaultParams );
						cQuery = compFilterQuery;
						if( JRLog.isTrace( 5 ) ) {
							String pref = name();
							pref += "\t... Register Query(cQuery): build component query, compId = " + compQueryId;
							pref += ", for dataContainer[" + dataContainerName + "], gid = " + lastGroupId;
							JRLog.trace( 5,pref );
						}
					}
					else if( JRLog.isTrace( 5 ) ) {
						String pref = name();
						pref += "\t... Register Query(cQuery): reuse component query, compId = " + compQueryId;
						pref += ", for dataContainer[" + dataContainerName + "], gid = " + lastGroupId;
						JRLog.trace( 5,pref );
					}
					// The group query always reads from the component query, whether it is new or
					// reused.
					groupQuery.setBaseId( compQueryId );

					queryId = lastGroupId;
					gQuery = groupQuery;

					// The browser filter is cloned with ReportTools.cloneIExpression and set as
					// the group query's after-max-record filter; nothing is set when the container
					// holds none.
					if( accessor.isApplyBrowserFilter( dataContainer ) ) {
						IExpression tmpFilter = ( IExpression )containerInfo.getFilterInfo( RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER );
						if( tmpFilter != null ) {
							IExpression clonedFilter = ReportTools.cloneIExpression( tmpFilter );
							groupQuery.setAfterMaxRecordFilter( clonedFilter );
							if( JRLog.isTrace( 5 ) ) {
								JRLog.trace( 5,name() + ", Get AfterMaxRecordFilter:  for dataContainer [" + dataContainerName + "] : " + clonedFilter );
							}
						}
					}

					// The cached template data is only reusable if all data set parameters still have the template's values.
					boolean bTemplateP = containerInfo.isCacheTempl();
					// Runs only for containers that do not really inherit data. Each listed data
					// set parameter name is looked up directly in the runtime parameters, so it
					// must be present there, and is then matched against the template parameters,
					// which are keyed by upper-cased name. Example: runtime P1 = 5 against
					// template P1 = 3, or P1 missing from the template, turns the cache off, marks
					// the group query for reset and ends the loop.
					if( bTemplateP && ( !ReportTools.isRealDataInherit( dataContainer ) ) ) {
						Vector sourceP = containerInfo.getDataSetP();
						if( ( sourceP != null ) && ( sourceP.size() > 0 ) ) {
							Hashtable parasRuntime = accessor.getParameters();
							ParamDesc[] params = accessor.getShareRawDataQuery( dataContainer ).getParameterValues().getParameterDescriptions();
							Hashtable paras = new Hashtable();
							if( params != null ) {
								for( int i = 0; i < params.length; i++ ) {
									paras.put( params[ i ].getName().toUpperCase(),params[ i ] );
								}
							}

							for( int i = 0; i < sourceP.size(); i++ ) {
								String krySub = ( String )sourceP.elementAt( i );
								DbValue valueSub = ( ( ParamDesc )parasRuntime.get( krySub ) ).getValue();
								DbValue valueTemplate = null;
								if( paras.get( krySub ) != null ) {
									valueTemplate = ( ( ParamDesc )paras.get( krySub ) ).getValue();
								}

								if( ( valueTemplate == null )
										|| ( !valueSub.equals( valueTemplate ) ) ) {
									bTemplateP = false;
									bParamNeedReset = true;
									break;
								}
							}
						}
					}

					// Stays -1 unless an iterative query is placed between the component query and
					// the raw data query.
					int iQueryId = -1;
					int rId;
					// Only a newly built component query gets a record filter and a raw data query
					// here; a reused one goes to the else branch further down.
					if( compFilterQuery != null ) {
						// The sub-link filter is ANDed with the record-level filter; without a
						// sub-link filter the record-level filter is used alone, and both may be
						// null.
						IExpression subLinkFilter = ( IExpression )containerInfo.getFilterInfo( RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK );
						IExpression filter;
						if( subLinkFilter != null ) {
							filter = ReportTools.getAndExpression( containerInfo.getRecordLevelFilter(),
									( IBooleanExpression )subLinkFilter );
						}
						else {
							filter = containerInfo.getRecordLevelFilter();
						}

						// The filter is cloned and first set on the component query; on the
						// non-template path below a boolean filter is moved to the raw data query
						// instead.
						if( filter != null ) {
							filter = ReportTools.cloneIExpression( filter );
							compFilterQuery.setComponentFilter( filter );
							if( JRLog.isTrace( 5 ) ) {
								JRLog.trace( 5,name() + ", Get record lever filter(TOTAL):  for dataContainer [" + dataContainerName + "] : " + filter );
							}
						}

						JRawDataQuery currRawDataQuery;
						boolean bRawQueryNeedRebuild = false;

						// Picks the raw data query the component will read. A container that does
						// not inherit data uses its data set's shared raw query, which is marked
						// to be run. A container that really inherits data from a group root
						// follows the root's current group query to its original component query,
						// then that component's base to the root raw query; bRawQueryNeedRebuild
						// stays false for it.
						if( !dataContainer.dataInherit.get() ) {
							currRawDataQuery = accessor.getShareRawDataQuery( dataContainer );
							bRawQueryNeedRebuild = true;
						}
						else {
							JetRptDataContainer rootContainer = null;
							if( ReportTools.isRealDataInherit( dataContainer ) ) {
								rootContainer = accessor.engine.getGroupRootContainer( dataContainer );
							}

							if( rootContainer != null ) {
								int currQueryId = accessor.getCurrQueryId( rootContainer );
								int originalBaseId = ( ( JGroupQuery )dataEngine.getQuery( currQueryId ) ).getOriginalBaseId();
								currRawDataQuery = ReportTools.getRootRawQuery(
										( ( JComponentFilterQuery )dataEngine.getQuery( originalBaseId ) ).getBaseId(),dataEngine );
							}
							else {
								currRawDataQuery = accessor.getShareRawDataQuery( dataContainer );
								bRawQueryNeedRebuild = true;
							}
						}

						// No raw data query could be found for the container.
						if( currRawDataQuery == null ) {
							throw new JRScheduleException( 225024,new String[] { dataContainerName },null );
						}

						// Template path: the existing raw query id is reused rather than copied. A
						// shared raw query is run through the report set engine's runDataSet. Its
						// id is then added to containerInfo's report-set raw query ids; that list
						// is created on first use and gets no duplicates.
						if( bTemplateP ) {
							rId = currRawDataQuery.getQueryId();
							if( bRawQueryNeedRebuild ) {
								String datasetName = ReportTools.getDataSet( dataContainer ).getName();

								long tm0 = 0L;
								if( JRLog.isTrace( 4 ) ) {
									tm0 = System.currentTimeMillis();
								}

								accessor.getRptSetEngine().runDataSet( datasetName,false );

								if( JRLog.isTrace( 4 ) ) {
									hdsElapsed = System.currentTimeMillis() - tm0;
								}

								IntVector rptSetRQueryIds = containerInfo.getRptSetRQueryIds();
								if( rptSetRQueryIds == null ) {
									rptSetRQueryIds = new IntVector();
									containerInfo.setRptSetQueryIds( rptSetRQueryIds );
								}
								if( !rptSetRQueryIds.contains( rId ) ) {
									rptSetRQueryIds.addElement( rId );
								}
							}
							// The reused raw id is collected together with the component and group
							// ids, while a newly copied raw query is registered with
							// RegisterLocalRawQueryId further down.
							this.accessor.collectLocalRawQueryInfo( rId,compQueryId,lastGroupId );
							if( JRLog.isTrace( 5 ) ) {
								String pref = name();
								pref += "\t... Register Query(rQuery): Get sent raw data query, r0_Id = " + rId;
								pref += ", for dataContainer[" + dataContainerName + "]";
								pref += ", cid = " + compQueryId + ", gid = " + lastGroupId;
								JRLog.trace( 5,pref );
							}

							CalculationTool tool = null;
							FormulaQueue fmlQueue = groupQuery.getFormulaQueue();
							// Collects constant and by-record formulas to check whether an iterative query is needed.
							HashVector frmlsContainer = new HashVector();
							// Constant formulas and the first by-record queue are merged by
							// formula name; CalculationTool receives them along with the raw
							// query, the parameters, the java formula container and the universe.
							Vector constFormulas = fmlQueue.getConstFmlQueue();
							if( constFormulas != null ) {
								for( int i = 0; i < constFormulas.size(); i++ ) {
									JetRptFormula formula = ( JetRptFormula )constFormulas.elementAt( i );
									frmlsContainer.put( formula.getName(),formula );
								}
							}

							Vector byRecordFormulas = fmlQueue.getByRecordQueue( 0 );
							if( byRecordFormulas != null ) {
								for( int i = 0; i < byRecordFormulas.size(); i++ ) {
									JetRptFormula formula = ( JetRptFormula )byRecordFormulas.elementAt( i );
									frmlsContainer.put( formula.getName(),formula );
								}
							}

							// The tool is built only when at least one formula was collected, so a
							// container without such formulas gets no iterative query.
							if( frmlsContainer != null && frmlsContainer.size() > 0 ) {
								JavaFormulaContainer jfc = accessor.buildJavaFormulaContainer(
										containerInfo.getDataSourceName(),containerInfo.getQueryName(),containerInfo.getBLName() );

								JRawDataQuery rQuery = ( JRawDataQuery )dataEngine.getQuery( rId );
								tool = new CalculationTool( allocateSeriaNo(),rQuery,dataEngine,
										frmlsContainer,
										accessor.getParameters(),jfc,
										accessor.getUniverse(),containerInfo.getDataSourceName(),containerInfo.getQueryName() );
							}

							// When the tool asks for it, an iterative query is created and
							// prepared. It gets the accessor's error listeners through a
							// RawDataQueryOption that is created if absent, and its id becomes the
							// component's base below.
							if( tool != null && tool.needBuildIterativeQuery() ) {
								JIterativeQuery iQuery = tool.createIterativeQuery();
								iQueryId = iQuery.getQueryId();

								RawDataQueryOption opt = iQuery.getOption();
								if( opt == null ) {
									opt = new RawDataQueryOption();
									iQuery.setOption( opt );
								}
								opt.setErrorlisteners( accessor.getListeners() );

								JRawDataQuery[] allQueries_ = new JRawDataQuery[ 1 ];
								allQueries_[ 0 ] = iQuery;

								long tm0 = 0L;
								if( JRLog.isTrace( 4 ) ) {
									tm0 = System.currentTimeMillis();
								}

								dataEngine.prepareQuery( allQueries_ );

								if( JRLog.isTrace( 4 ) ) {
									// Added to, not assigned, so the reported elapsed time covers
									// both the data set run above and this preparation.
									hdsElapsed += System.currentTimeMillis() - tm0;
								}

								if( JRLog.isTrace( 5 ) ) {
									String pref = name();
									pref += "\t... Register Query(iQuery): Build a new jiterative query, ri_Id = " + iQueryId;
									pref += ", for dataContainer[" + dataContainerName + "]";
									pref += ", based r0_Id = " + rId;
									JRLog.trace( 5,pref );
								}
							}
						}
						else {
							// Non-template path: the raw query is copied under a new serial id,
							// and the copy, not the shared query, is reset and prepared below.
							rId = allocateSeriaNo();
							JRawDataQuery rQuery = ( JRawDataQuery )currRawDataQuery.copy( rId );

							// The record level filter moves into the copied raw data query.
							IBooleanExpression recordLevelFilter = null;
							// Only a boolean filter moves; it is then cleared from the component
							// query so it is set in one place only. A non-boolean filter stays on
							// the component query.
							if( filter instanceof IBooleanExpression ) {
								recordLevelFilter = ( IBooleanExpression )filter;
								compFilterQuery.setComponentFilter( null );
							}

							// Resets the copy through the report set engine with the container's
							// java formula container, the fast-pass flag, the runtime parameters
							// and the moved filter.
							rePrepareRawDataQueryInfo( dataContainer,rQuery,recordLevelFilter,
									accessor.buildJavaFormulaContainer( containerInfo.getDataSourceName(),
											containerInfo.getQueryName(),containerInfo.getBLName() ) );
							// the report formulas (conditional formats and on-the-fly formulas) the container maps, by upper-case name,
							// less those the group query computes once the records are grouped (those over a summary)
							Hashtable reportFmls = new Hashtable( containerInfo.getReportFmls() );
							// Fly formulas are added after the container's report formulas, so an
							// entry under the same key is replaced by the fly formula.
							reportFmls.putAll( accessor.engine.getHtJetRptFlyFormulaCollection( containerInfo ) );
							Vector byGroup = groupQuery.getFormulaQueue().getByRecordQueue( 1 );
							for( int i = 0; i < byGroup.size(); i++ ) {
								reportFmls.remove( ( ( JetRptFormula )byGroup.elementAt( i ) ).getName().toUpperCase() );
							}
							rQuery.setReportFormulas( reportFmls );

							// The option is created when missing so error listeners can be
							// attached before preparation.
							RawDataQueryOption opt = rQuery.getOption();
							if( opt == null ) {
								opt = new RawDataQueryOption();
								rQuery.setOption( opt );
							}
							opt.setErrorlisteners( accessor.getListeners() );

							JRawDataQuery[] allQueries = new JRawDataQuery[ 1 ];
							allQueries[ 0 ] = rQuery;

							long tm0 = 0L;
							if( JRLog.isTrace( 4 ) ) {
								tm0 = System.currentTimeMillis();
							}

							dataEngine.prepareQuery( allQueries );

							if( JRLog.isTrace( 4 ) ) {
								hdsElapsed = System.currentTimeMillis() - tm0;
							}

							this.accessor.RegisterLocalRawQueryId( rId,compQueryId,lastGroupId );
							if( JRLog.isTrace( 5 ) ) {
								String pref = name();
								pref += "\t... Register Query(rQuery): Build a new raw data query, r0_Id = " + rId;
								pref += ", for dataContainer[" + dataContainerName + "]";
								pref += ", cid = " + compQueryId + ", gid = " + lastGroupId;
								JRLog.trace( 5,pref );
							}
						}

						// Completes the chain group, component, iterative, raw, or group,
						// component, raw when no iterative query was built.
						if( iQueryId != -1 ) {
							compFilterQuery.setBaseId( iQueryId );
						}
						else {
							compFilterQuery.setBaseId( rId );
						}

						if( JRLog.isTrace( 4 ) ) {
							JRLog.trace( 4,5225012,
									new Object[] { name(),dataContainerName,new Integer( rId ),new Long( hdsElapsed ).toString() } );
						}
					}
					else {
						// Reuse path: the group id is collected under the existing component, and
						// the raw and iterative ids are read back from the component's base.
						// Example: base 12 whose root raw query is 10 gives rId 10 and iQueryId
						// 12; base 10 whose root is itself gives rId 10 and leaves iQueryId at -1.
						accessor.collectGroupQueryId( compQueryId,lastGroupId );

						int baseId = ( ( JComponentFilterQuery )dataEngine.getQuery( compQueryId ) ).getBaseId();
						rId = ReportTools.getRootRawQuery( baseId,dataEngine ).getQueryId();
						if( rId != baseId ) {
							iQueryId = baseId;
						}
					}

					if( JRLog.isTrace( 5 ) ) {
						String prefix = name();
						prefix += "\t... Register Query(gQuery): gid = " + lastGroupId;
						prefix += ", cid = " + compQueryId + ", r0_Id = " + rId;
						prefix += ", ri_Id = " + iQueryId;
						JRLog.trace( 5,prefix );
					}

					if( bParamNeedReset ) {
						this.accessor.collectNoCachedQIdByPValue( lastGroupId );
					}
				}
			}

			// A missing group query is always an error; a missing component query is one only when
			// the caller asked for a new one with compId -1.
			if( ( gQuery == null )
					|| ( ( compId == -1 ) && ( cQuery == null ) ) ) {
				throw new JRScheduleException( 225012,new String[] { dataContainerName },null );
			}
		}
		catch( DSException ex ) {
			throw new JRScheduleException( 225001,
					new String[] { " DataContainer [" + dataContainerName + "]" },ex );
		}
		catch( ConditionException ex1 ) {
			throw new JRScheduleException( 225002,
					new String[] { " DataContainer [" + dataContainerName + "]" },ex1 );
		}

		if( JRLog.isTrace( 5 ) ) {
			String pref = name();
			long tt1 = System.currentTimeMillis();
			JRLog.trace( 5,5225011,
					new Object[] { pref,dataContainerName,new Integer( queryId ),new Long( tt1 - tt0 ).toString() } );
		}

		// The component query, when built here, is placed before the group query that reads from
		// it.
		return cQuery == null
				? new JQuery[] { gQuery } : new JQuery[] { cQuery,gQuery };
	}

	/**
	 * Checks only runtime parameters whose upper-cased name is among the container's group
	 * parameters. A column-calculation parameter must have an input value, and that value,
	 * upper-cased, must name a resource entity of the container's data source and query; for an
	 * unknown data set type no lookup is made.
	 */
	private void checkGroupParamValues( ContainerInfo containerInfo ) throws JRScheduleException {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5,name() + "... checkGroupParamValues, for data container [ " + dataContainer.getInstName() + "] begin..." );
		}

		try {
			Hashtable defaultParams = accessor.getParameters();

			Object urs = null;
			Enumeration enumeration = defaultParams.keys();

			while( enumeration.hasMoreElements() ) {
				String parameterName = ( String )enumeration.nextElement();

				if( !containerInfo.getGroupParams().contains( parameterName.toUpperCase() ) ) {
					continue;
				}

				ParamDesc pDesc = ( ParamDesc )defaultParams.get( parameterName );

				// The value of a column calculation parameter must name an existing resource.
				if( pDesc.isColumnCal() ) {
					// A column-calculation parameter without an input value cannot be resolved at
					// all.
					if( pDesc.inValue == null ) {
						throw new ParameterNotResolved( pDesc.name );
					}
					String inValue = pDesc.inValue.toUpperCase();

					if( containerInfo.getDataSetType() != ContainerInfo.DATASET_UNKNOWN ) {
						urs = ReportTools.getResourceEntity( accessor.getUniverse(),containerInfo.getDataSourceName(),containerInfo.getQueryName(),inValue,null,false );
					}

					if( ( urs == null )
							&& ( containerInfo.getGroupParams().contains( pDesc.name.toUpperCase() ) ) ) {
						throw new CannotFindEntity( inValue + ", which is the value of parameter: " + pDesc.name );
					}
				}
			}
		}
		catch( Exception ex1 ) {
			// Every failure inside, including the resolver exceptions thrown above, becomes one
			// schedule exception naming the container.
			throw new JRScheduleException( 225015,
					new Object[] { dataContainer.getInstName() },ex1 );
		}
	}

	/**
	 * Serial numbers for the queries created in this class come from the accessor through this
	 * method.
	 */
	private int allocateSeriaNo() {
		return accessor.getNewSeriaNo();
	}

	/**
	 * Hands the report set engine a parameter table for the data set instance: the java formula,
	 * the fast-pass flag, the runtime parameters and, only when given, a filter under "filter".
	 * The table is cleared once the reset and its trace are done.
	 */
	public void rePrepareRawDataQueryInfo( JetRptDataContainer dataContainer,
				JRawDataQuery rQuery, IBooleanExpression filterExp,JavaFormula javaFormula )
				throws JRScheduleException {
		String strSetInstName = ReportTools.getDataSet( dataContainer ).getName();

		Hashtable params = new Hashtable();
		params.put( "java_formula",javaFormula );
		params.put( "is_fast_pass",new Boolean( accessor.isDbBufferFast() ) );
		params.put( "parameters",accessor.getParameters() );

		if( filterExp != null ) {
			params.put( "filter",filterExp );
		}

		long tm0 = 0L;
		if( JRLog.isTrace( 4 ) ) {
			tm0 = System.currentTimeMillis();
		}
		this.accessor.getRptSetEngine().resetRawDataQuery( strSetInstName,
						rQuery,params );
		if( JRLog.isTrace( 4 ) ) {
			long elapsedTm = System.currentTimeMillis() - tm0;
			JRLog.trace( 4,name()
							+ " rptEngine SCHEDULE_RPTSETENGINE_RESETRQUERY on DataContainer ["
							+ dataContainer.getInstName() + "] , [ELAPSED]: "
							+ elapsedTm + " ms." );
		}

		if( JRLog.isTrace( 5 ) ) {
			// Reading the raw data id can throw DSException; it is only logged, so level-5 tracing
			// never makes the reset fail.
			try {
				JRLog.trace( 5,name()
								+ ", rePrepareRawDataQueryInfo for local rQuery(rid = "
								+ rQuery.getRawDataId()
								+ "): "
								+ " container = "
								+ dataContainer.getInstName()
								+ ", params = " + params );
			} catch( DSException exDS ) {
				if( JRLog.isError( 2 ) ) {
					JRLog.error( 2,exDS );
				}
			}
		}

		params.clear();
	}

	/**
	 * Returns null when the report engine cannot get a group query for the container. Otherwise
	 * the component query carries the container's java formula and one value entry for each
	 * runtime parameter, in the Hashtable's enumeration order.
	 */
	private JComponentFilterQuery createComponentQuery(
					ContainerInfo containerInfo, int id,
					Hashtable defaultParams ) throws JRScheduleException {

		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createComponentQuery, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		JComponentFilterQuery result = null;
		if( accessor.engine.canGetGroupQuery( dataContainer ) ) {
			try {
				result = this.dataEngine.createComponentFilterQuery( id );
				result.setJavaFormula( containerInfo.getJavaFormula() );

				ParameterValueList pvList = new ParameterValueList();

				if( defaultParams != null && !defaultParams.isEmpty() ) {
					Enumeration enumeration = defaultParams.keys();
					while( enumeration.hasMoreElements() ) {
						pvList.addParameterValue( ( ParamDesc )defaultParams.get( ( String )enumeration.nextElement() ) );
					}
				}

				result.setParameterValues( pvList );
			}
			catch( DSException ex ) {
				throw new JRScheduleException( 225001,
						new String[] { " DataContainer [" + dataContainer.getInstName() + "]" },ex );
			}
		}

		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createComponentQuery, for data container [ "
					+ dataContainer.getInstName() + "] end.";
			JRLog.trace( 5,prefix );
		}

		return result;
	}

	/**
	 * Returns null when containerInfo cannot get a query. Otherwise the steps run in a fixed order
	 * because each stores into containerInfo what the next one reads: group model, formula queue,
	 * sort groups, record model info. Only then is the group query created and configured.
	 */
	protected JGroupQuery createGroupQuery( ContainerInfo containerInfo,
				Hashtable hashTables_,Hashtable defaultParams_ ) throws JRScheduleException {

		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createGroupQuery, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		JGroupQuery gq = null;
		JReportEngine rptEngine = accessor.engine;
		if( containerInfo.canGetQuery() ) {
			try {
				boolean bFastPass = rptEngine.isDbBufferFast();
				JetUUniverse uni = rptEngine.getUniverse();

				GroupModel gModel = createGroupModel( containerInfo );
				containerInfo.setGroupModel( gModel );

				RptFormulaContainer rptFormulaC = containerInfo.getParseEngine().getFormulaContainer();
				HashVector formulaWheres = null;
				// The parsed DB names become the container's own DB fields, which
				// prepareRecordModelInfo later adds to the record columns; the parsed formulas are
				// passed to prepareFormulaQueue as where formulas.
				if( hashTables_ != null ) {
					containerInfo.setDbFields_self( ( Hashtable )hashTables_.get( ContainerInfo.DB_NAMES ) );
					RptFormulaContainer rptFormulaC_1 = ( RptFormulaContainer )hashTables_.get( ContainerInfo.F_CONTAINER );
					if( rptFormulaC_1 != null ) {
						formulaWheres = rptFormulaC_1.getFormulas();
					}
				}

				FormulaQueue fmlQueue = prepareFormulaQueue( containerInfo,
								rptFormulaC,formulaWheres );
				containerInfo.setFormulaQueue( fmlQueue );

				attachSortGroups( containerInfo,gModel );

				// prepareRecordModelInfo needs the formula queue and buffered formulas set just
				// before, and the groupable set by buildGroupModels.
				gModel.setRecordModelInfo( prepareRecordModelInfo( containerInfo ) );

				int gid = allocateSeriaNo();
				gq = this.dataEngine.createGroupQuery( gid );

				gq.setGroupModel( gModel );
				gq.setSpecialGroupFormulas( ( SpecFormula[] )containerInfo.getSpecFormulas().toArray( new SpecFormula[ 0 ] ) );
				gq.setSpecGroupNames( ( SpecFormulaGroupName[] )containerInfo.getSpecFormulasGName().toArray( new SpecFormulaGroupName[ 0 ] ) );
				gq.setFormulaQueue( fmlQueue );
				gq.setJavaFormula( containerInfo.getJavaFormula() );

				ParameterValueList pvList = new ParameterValueList();
				if( defaultParams_ != null && !defaultParams_.isEmpty() ) {
					Enumeration enumeration = defaultParams_.keys();
					while( enumeration.hasMoreElements() ) {
						pvList.addParameterValue( ( ParamDesc )defaultParams_.get( ( String )enumeration.nextElement() ) );
					}
				}

				gq.setParameterValues( pvList );

				GroupQueryOption opt = new GroupQueryOption();
				int md_ = 0;
				int rpp_ = 0;
				String dmtFile_ = null;

				// Max duration and max rows come from the universe queriable; a DMT file path is
				// set only when either limit is positive and Env.alwaysShowDMRecord is on.
				JetUQueriable aU = uni.getQueriableByResourceName( containerInfo.getDataSourceName(), containerInfo.getQueryName() );
				if( aU != null ) {
					md_ = aU.getMaxDuration();
					rpp_ = aU.getMaxRows();
				}
				if( ( ( md_ > 0L ) || ( rpp_ > 0 ) ) && ( Env.alwaysShowDMRecord ) ) {
					dmtFile_ = DM.getDMTPath( uni.getName(),
									containerInfo.getDataSourceName(),
									containerInfo.getQueryName() );
				}

				JetRptReport report = rptEngine.getReport();
				JetRptDataSet tmpDataSet = ( JetRptDataSet )ReportTools.getDataSet( dataContainer );
				// maxRecords is read without a null check, while records per page and max page
				// number are set only when present.
				opt.setMaxRecords( tmpDataSet.maxRecords.longValue() );

				if( tmpDataSet.recordsPerPage != null ) {
					opt.setRecordsPerPage( tmpDataSet.recordsPerPage.longValue() );
				}

				if( tmpDataSet.maxPageNumber != null ) {
					opt.setMaxPageNumber( tmpDataSet.maxPageNumber.longValue() );
				}

				opt.setMaxDuration( md_ );
				opt.setDmtFile( dmtFile_ );

				String rsTempName = rptEngine.getRptSetInstName();
				String rpTempName = report.getDisplayName();
				String rsName = tmpDataSet.getDisplayName();
				// Example: report set "S", report "R" and data set "D" give the name
				// "[S].[R].[D]".
				opt.setReportName( "[" + rsTempName + "]" + ".[" + rpTempName + "]" + ".[" + rsName + "]" );

				opt.setSingleThread( rptEngine.singleThread );
				opt.setErrorlisteners( accessor.getListeners() );
				opt.setFastPass( bFastPass );

				// Total record count is needed if a formula references the total record system fields.
				boolean needCountTotalRecord = containerInfo.hasSpecFldsForTotal();
				// With system fields for totals, counting is switched on and a group listener tied
				// to this query id and the main engine's communicator is added. Otherwise counting
				// is switched on only when a buffered formula refers to the system variables
				// hasSysVarRef looks for, and no listener is added.
				if( !needCountTotalRecord ) {
					HashVector formulas = containerInfo.getFrmlsBuff();
					if( formulas != null && hasSysVarRef( formulas ) ) {
						needCountTotalRecord = true;
					}
				}
				else {
					JReportEngine mainRptEngine = accessor.engine.getMainReportEngine();
					opt.addGroupListener( new JGroupListenerImpl( gq.getQueryId(), ( JCommunicator )mainRptEngine.getCommunicator() ) );
				}
				if( needCountTotalRecord ) {
					opt.setNeedCountTotalRecord( true );
				}

				gq.setOption( opt );
			}
			catch( DSException ex ) {
				throw new JRScheduleException( 225001,
						new String[] { " DataContainer [" + dataContainer.getInstName() + "]" },ex );
			}
		}

		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createGroupQuery, for data container [ "
					+ dataContainer.getInstName() + "] end.";
			JRLog.trace( 5,prefix );
		}

		return gq;
	}

	/**
	 * Clears the used column descriptions, special formulas, their group names and the group model
	 * before inheriting, because inheritGroupModel refills them for the inherited models. The
	 * one-element array carries the next free group index into buildGroupModels and back out.
	 */
	public GroupModel createGroupModel( ContainerInfo containerInfo ) throws JRScheduleException {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createGroupModel, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		containerInfo.getUsedColDescs().clear();
		containerInfo.getSpecFormulas().clear();
		containerInfo.getSpecFormulasGName().clear();
		containerInfo.setGroupModel( null );

		GroupModel inheritedModel = inheritGroupModel( containerInfo );

		int[] iHold = new int[ 1 ];
		// The inherited model's index is kept in containerInfo. Example: an inherited model with
		// index 2 makes the new models start at 3; without inheritance they start at 0.
		if( inheritedModel != null ) {
			containerInfo.setInheritGroupIdx( inheritedModel.getGroupIndex() );
		}
		// the group index of the new models continues after the inherited one
		iHold[ 0 ] = ( inheritedModel == null )
				? 0 : inheritedModel.getGroupIndex() + 1;

		GroupModel result = buildGroupModels( containerInfo,inheritedModel,
						iHold );

		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			JRLog.trace( 5,prefix + ", rptEngine create ori_groupModel from template for DataContainer["
					+ dataContainer.getInstName() + "] like..." );
			ContainerInfo.printGroupModel( result );

			JRLog.trace( 5,prefix + "... createGroupModel, for data container [ "
					+ dataContainer.getInstName() + "] end." );
		}

		return result;
	}

	/**
	 * Builds the group models of the container, including parallel branches.
	 */
	GroupModel buildGroupModels( ContainerInfo containerInfo,
				GroupModel inheritedModel, int[] indexPtr ) throws JRScheduleException {
		// The parallel-name table, the branch-to-groupable table and the branch name list are new
		// for each call and are stored in containerInfo before any model is built, so later steps
		// see only this build's branches.
		JReportEngine rptEngine = accessor.engine;
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		JetRptBreakContainer group = null;
		GroupModel current = null;
		GroupModel result = containerInfo.getGroupModel();
		int id = rptEngine.id;

		Hashtable nameToParallel = new Hashtable();
		containerInfo.setNameToParallelNames( nameToParallel );
		Hashtable branchToGroupable = new Hashtable();
		containerInfo.setGroupables( branchToGroupable );

		Vector branchNames = new Vector();
		containerInfo.setBranchNames( branchNames );

		int idx = indexPtr[ 0 ];

		// tempMainGroup holds parallel siblings still to visit once the main chain of panels ends;
		// preParallelModels maps a parent branch name to the model its parallel siblings attach
		// to.
		Stack tempMainGroup = new Stack();
		Hashtable preParallelModels = new Hashtable();

		// With an inherited model, section page panels do not advance the group index.
		boolean isColumnInnerNeedRebuild = true;
		if( inheritedModel != null ) {
			isColumnInnerNeedRebuild = false;
		}

		try {
			// A table builds its root from its first group as a non-leaf model, or as a single
			// leaf under branch "" when it has no groups; the panel loop below then continues from
			// that first group.
			if( dataContainer instanceof JetRptNewTable ) {
				Vector groups = ( ( JetRptNewTable )dataContainer ).getGroups();
				if( ( groups != null ) && ( groups.size() > 0 ) ) {
					group = ( JetRptBreakContainer )groups.firstElement();
				}

				if( group != null ) {
					current = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel,idx,false,
									containerInfo );
				}
				else {
					current = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel,idx,true,
									containerInfo );
					if( current instanceof LeafGroupModel ) {
						branchToGroupable.put( "",new LeafGroupList( ( LeafGroupModel )current ) );
						branchNames.addElement( "" );
					}
				}

				// Only a model not built on an inherited one gets the engine id, no creator and an
				// empty key here.
				if( ( current != null ) && ( inheritedModel == null ) ) {
					current.setID( id );
					current.setModelCreater( null );
					current.setKeyName( "" );
				}

				// result starts as the root already stored in containerInfo, if any, and becomes
				// the new model only at index 0 or when no root exists yet.
				if( ( idx == 0 ) || ( result == null ) ) {
					result = current;
				}

				// idx moves on only for a model not built on an inherited one.
				if( inheritedModel == null ) {
					idx++;
				}

				inheritedModel = current;
			}
			else if( ( dataContainer instanceof JetRptChartPlatform )
					|| ( dataContainer instanceof JetRptMap ) ) {
				// Charts and maps follow their group structure info: one model per child level,
				// the last one a leaf under branch "". group is then set to null, so the panel
				// loop is skipped.
				GroupStructionInfo gInfo = containerInfo.getGroupInfo().getChild();
				if( gInfo != null ) {
					current = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel,idx,false,
									containerInfo );
				}
				else {
					current = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel,idx,true,
									containerInfo );
					if( current instanceof LeafGroupModel ) {
						branchToGroupable.put( "",new LeafGroupList( ( LeafGroupModel )current ) );
						branchNames.addElement( "" );
					}
				}

				if( ( current != null ) && ( inheritedModel == null ) ) {
					current.setID( id );
					current.setModelCreater( null );
					current.setKeyName( "" );
				}

				if( idx == 0 || result == null ) {
					result = current;
				}

				if( inheritedModel == null ) {
					idx++;
				}

				inheritedModel = current;

				// Each level uses its GroupStructionInfo as creator and key, and always advances
				// idx. Example: with the root at index 0 and two child levels, the levels get 1
				// and 2 and idx ends at 3.
				while( gInfo != null ) {
					GroupStructionInfo tmpGInfo = gInfo.getChild();
					if( tmpGInfo != null ) {
						current = JGroupInitializer.createGroupModel( gInfo,
										tmpGInfo,rptEngine,inheritedModel,idx,false,containerInfo );
					}
					else {
						current = JGroupInitializer.createGroupModel( gInfo,
										tmpGInfo,rptEngine,inheritedModel,idx,true,containerInfo );

						branchToGroupable.put( "",new LeafGroupList( ( LeafGroupModel )current ) );
						branchNames.addElement( "" );
					}

					if( current != null ) {
						current.setID( id );
						current.setModelCreater( gInfo );
						current.setKeyName( gInfo.getKeyName() );
					}

					idx++;

					gInfo = tmpGInfo;
					inheritedModel = current;
				}

				group = null;
			}
			else if( dataContainer instanceof JetRptSectionObject ) {
				// Section objects start the panel loop from their page panel.
				group = ( ( JetRptSectionObject )dataContainer ).getPage();
			}
			else {
				// Any other container becomes a single leaf under branch "".
				current = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel,idx,true,
								containerInfo );
				branchToGroupable.put( "",new LeafGroupList( ( LeafGroupModel )current ) );
				branchNames.addElement( "" );

				if( current != null && ( inheritedModel == null ) ) {
					current.setID( id );
					current.setModelCreater( null );
					current.setKeyName( "" );
				}

				if( idx == 0 || result == null ) {
					result = current;
				}

				if( inheritedModel == null ) {
					idx++;
				}

				group = null;
			}

			// Each pass handles one break container: a group or page panel becomes a model, and
			// when the chain runs out the pending parallel siblings are popped from tempMainGroup.
			while( group != null ) {
				// the next break container that is a group panel
				JetRptBreakContainer nextGroup;
				for( nextGroup = group.nextBreakContainer(); nextGroup != null
						&& !( nextGroup instanceof JetRptGroupPanel ); nextGroup = nextGroup.nextBreakContainer() ) {
				}

				if( ( group instanceof JetRptGroupPanel )
						|| ( group instanceof JetRptSectionPagePanel ) ) {

					// A parallel group panel registers the parallel nodes of its resolved parent
					// branch once. bOkD is true with no inherited model, or when the inherited
					// model's creator resolves to the panel's own branch name. The panel's own
					// nodes are then used; otherwise those of the inherited creator are used, or,
					// for a section object without a creator, its first-level parallel branch
					// names.
					if( group instanceof JetRptParallelGroupPanel ) {
						String branchName_ = ( ( JetRptParallelGroupPanel )group ).branchName.get();
						String branchName__;
						boolean bOkD;
						if( inheritedModel != null ) {
							branchName__ = resolveBranchName( ( JetRptGroupPanel )inheritedModel.getModelCreater(),branchName_,containerInfo );
							bOkD = branchName__.equals( branchName_ );
							( ( ParaGroupModel )inheritedModel ).setBranchName( branchName_ );
						}
						else {
							branchName__ = branchName_;
							bOkD = true;
						}

						if( nameToParallel.get( branchName__ ) == null ) {
							if( bOkD ) {
								nameToParallel.put( branchName__,group.getParallelNodes() );
							}
							else {
								JetRptGroupPanel tmp_g = ( JetRptGroupPanel )inheritedModel.getModelCreater();
								if( tmp_g == null ) {
									if( dataContainer instanceof JetRptSectionObject ) {
										nameToParallel.put( branchName__,
												( ( SectionObjectLogic )ReportTools.getDataContainerLogic( dataContainer ) )
												.getBranchNamesInFirstLevelParallelNode( ( JetRptSectionObject )dataContainer ) );
									}
								}
								else {
									nameToParallel.put( branchName__,tmp_g.getParallelNodes() );
								}
							}
						}

						// The first sibling container is queued for later. The model that queued
						// siblings attach to is recorded once per branch: the inherited parallel
						// model's brother when it has one, else the inherited model itself.
						Object subNode = group.getSiblingContainer( null );
						if( subNode != null ) {
							tempMainGroup.push( subNode );

							if( preParallelModels.get( branchName__ ) == null ) {
								if( ( inheritedModel instanceof ParaGroupModel )
										&& ( ( ParaGroupModel )inheritedModel ).getBrother() != null ) {
									preParallelModels.put( branchName__,( ( ParaGroupModel )inheritedModel ).getBrother() );
								}
								else {
									preParallelModels.put( branchName__,inheritedModel );
								}
							}
						}
					}

					// A panel followed by another group panel becomes a non-leaf model.
					if( nextGroup != null ) {
						if( group instanceof JetRptGroupPanel ) {
							current = JGroupInitializer.createGroupModel( ( JetRptGroupPanel )group,
											rptEngine,inheritedModel,idx,false,containerInfo );
						}
						else if( group instanceof JetRptSectionPagePanel ) {
							current = JGroupInitializer.createGroupModel( dataContainer,
											rptEngine,inheritedModel,idx,false,containerInfo );
						}
					}
					else {
						// The last panel ends in leaves. With parallel nodes, each parallel detail
						// cell gets its own leaf at index idx + i, the first becoming current and
						// the rest its siblings; the first parallel group panel among the cells
						// stops the run and is kept as sibGroup.
						boolean bUseFirstLevelParallelNode;
						if( ( group instanceof JetRptSectionPagePanel )
								&& ( dataContainer instanceof JetRptSectionObject ) ) {
							bUseFirstLevelParallelNode = ( ( SectionObjectLogic )ReportTools.getDataContainerLogic( dataContainer ) )
									.hasFirstLevelParallelNode( ( JetRptSectionObject )dataContainer );
						}
						else {
							bUseFirstLevelParallelNode = ( ( JetRptGroupPanel )group ).hasParallelNodes();
						}

						if( bUseFirstLevelParallelNode ) {
							Vector vCells = new Vector();
							if( group instanceof JetRptGroupPanel ) {
								vCells = group.getDetails_Groups( null );
							}
							else if( ( group instanceof JetRptSectionPagePanel )
									&& ( dataContainer instanceof JetRptSectionObject ) ) {
								vCells = ( ( SectionObjectLogic )ReportTools.getDataContainerLogic( dataContainer ) )
										.getFirstLevelParallelNode( ( JetRptSectionObject )dataContainer,null );
							}

							int size = vCells.size();
							Vector v_ = new Vector();
							String branchName_ = "";
							int shiftRecord = 0;
							JetRptParallelGroupPanel sibGroup = null;
							int i = 0;
							while( i < size ) {
								Object cellObj_ = vCells.elementAt( i );
								if( cellObj_ instanceof JetRptParallelDetailPanel ) {
									branchName_ = ( ( JetRptParallelDetailPanel )cellObj_ ).branchName.get();

									GroupModel leafModel;
									if( group instanceof JetRptGroupPanel ) {
										leafModel = JGroupInitializer.createGroupModel( ( JetRptGroupPanel )group,
														rptEngine,inheritedModel,idx + i,true,containerInfo );
									}
									else {
										leafModel = JGroupInitializer.createGroupModel( dataContainer,
														rptEngine,inheritedModel,idx + i,true,containerInfo );
									}

									// On section page panels the sibling leaves also get current
									// as their brother.
									if( i != 0 ) {
										( ( ParaGroupModel )current ).addSibling( branchName_,( ParaGroupModel )leafModel );
										if( ( group instanceof JetRptSectionPagePanel )
												&& ( dataContainer instanceof JetRptSectionObject ) ) {
											( ( ParaGroupModel )leafModel ).setBrother( ( ParaGroupModel )current );
										}
									}
									else {
										current = leafModel;
									}
									leafModel.setID( id );

									if( group instanceof JetRptGroupPanel ) {
										leafModel.setModelCreater( group );
										leafModel.setKeyName( group.getInstName() );
									}
									else {
										leafModel.setModelCreater( null );
										leafModel.setKeyName( "" );
									}
									( ( ParaGroupModel )leafModel ).setBranchName( branchName_ );

									branchToGroupable.put( branchName_,new LeafGroupList( ( ParaLeafGroupModel )leafModel ) );
									branchNames.addElement( branchName_ );
									v_.add( branchName_ );

									shiftRecord = i + 1;
									i++;
									continue;
								}

								// a parallel group panel ends the run of detail cells
								v_.removeAllElements();
								sibGroup = ( JetRptParallelGroupPanel )cellObj_;

								String branchName__;
								if( group instanceof JetRptGroupPanel ) {
									branchName__ = resolveBranchName( ( JetRptGroupPanel )group,branchName_,containerInfo );
								}
								else {
									branchName__ = resolveBranchName( null,branchName_,containerInfo );
								}

								if( branchName__ != null && preParallelModels.get( branchName__ ) == null ) {
									preParallelModels.put( branchName__,current );
								}
								break;
							}

							// Together with the idx++ after the panel this leaves idx just past
							// the leaves. Example: three detail cells from idx 4 take 4, 5 and 6;
							// shiftRecord is 3, so idx becomes 6 here and 7 after the increment
							// for a group panel.
							idx = idx + shiftRecord - 1;
							String branchName__ = resolveBranchName( ( JetRptGroupPanel )current.getModelCreater(),
											branchName_,containerInfo );
							boolean bOkD = branchName__.equals( branchName_ );

							// Without a parallel group panel the resolved branch maps to the
							// detail branch names collected in v_. With one, the group panel is
							// queued, and current becomes the attach point for its branch.
							if( sibGroup == null ) {
								nameToParallel.put( branchName__,v_ );
							}
							else {
								inheritedModel = current;

								if( inheritedModel != null ) {
									if( bOkD ) {
										nameToParallel.put( branchName__,sibGroup.getParallelNodes() );
									}
									else {
										JetRptGroupPanel tmp_g = ( JetRptGroupPanel )inheritedModel.getModelCreater();
										if( tmp_g == null ) {
											if( dataContainer instanceof JetRptSectionObject ) {
												nameToParallel.put( branchName__,
														( ( SectionObjectLogic )ReportTools.getDataContainerLogic( dataContainer ) )
														.getBranchNamesInFirstLevelParallelNode( ( JetRptSectionObject )dataContainer ) );
											}
										}
										else {
											nameToParallel.put( branchName__,tmp_g.getParallelNodes() );
										}
									}
								}

								tempMainGroup.push( sibGroup );
								if( preParallelModels.get( branchName__ ) == null ) {
									preParallelModels.put( branchName__,inheritedModel );
								}
							}
						}
						else if( group instanceof JetRptGroupPanel ) {
							current = JGroupInitializer.createGroupModel( ( JetRptGroupPanel )group,
											rptEngine,inheritedModel,idx,true,containerInfo );

							// A model of type 5 is registered as a ParaLeafGroupModel and any
							// other as a LeafGroupModel, both under the panel's parallel detail
							// name.
							if( current.getType() == 5 ) {
								String parallelDetailName = ( ( JetRptGroupPanel )group ).getParallelDetailName();
								branchToGroupable.put( parallelDetailName,new LeafGroupList( ( ParaLeafGroupModel )current ) );
								branchNames.addElement( parallelDetailName );
							}
							else {
								String parallelDetailName = ( ( JetRptGroupPanel )group ).getParallelDetailName();
								branchToGroupable.put( parallelDetailName,new LeafGroupList( ( LeafGroupModel )current ) );
								branchNames.addElement( parallelDetailName );
							}
						}
						else {
							current = JGroupInitializer.createGroupModel( dataContainer,
											rptEngine,inheritedModel,idx,true,containerInfo );
							if( current instanceof LeafGroupModel ) {
								branchToGroupable.put( "",new LeafGroupList( ( LeafGroupModel )current ) );
								branchNames.addElement( "" );
							}
						}
					}

					// A section page panel gets a null creator and empty key only when it does not
					// extend an inherited model.
					if( current != null ) {
						current.setID( id );
						if( group instanceof JetRptGroupPanel ) {
							current.setModelCreater( group );
							current.setKeyName( group.getInstName() );
						}
						else if( ( group instanceof JetRptSectionPagePanel )
								&& ( inheritedModel == null ) ) {
							current.setModelCreater( null );
							current.setKeyName( "" );
						}
					}

					if( idx == 0 || result == null ) {
						result = current;
					}

					// Group panels always advance idx; page panels do so only when no model was
					// inherited.
					if( group instanceof JetRptGroupPanel
							|| ( group instanceof JetRptSectionPagePanel && isColumnInnerNeedRebuild ) ) {
						idx++;
					}
				}

				// The next panel builds on the model just made.
				inheritedModel = current;

				if( nextGroup != null ) {
					group = nextGroup;
					continue;
				}

				// Pops until a break container, or a parallel group panel found among a detail
				// panel's cells, gives the next group to walk; when the stack empties first, the
				// loop ends.
				if( tempMainGroup.size() != 0 ) {
					// continues with the pending parallel siblings
					group = null;
					while( ( group == null ) && ( tempMainGroup.size() != 0 ) ) {
						Object node = tempMainGroup.pop();
						String branchName_;
						if( node instanceof JetRptBreakContainer ) {
							group = ( JetRptBreakContainer )node;
							branchName_ = ( ( JetRptParallelGroupPanel )group ).branchName.get();
						}
						else {
							branchName_ = ( ( JetRptParallelDetailPanel )node ).branchName.get();
						}

						String branchName__ = null;
						// The parent branch is resolved from the node's parent panel or container;
						// a node without a parent drops the last dotted segment of its own branch
						// name.
						JetObject jObj = ( JetObject )( ( JetObject )node ).getParent();
						if( jObj != null ) {
							if( jObj instanceof JetRptGroupPanel ) {
								branchName__ = resolveBranchName( ( JetRptGroupPanel )jObj,branchName_,containerInfo );
							}
							else if( ( jObj instanceof JetRptNewTable )
									|| ( jObj instanceof JetRptSectionPagePanel ) ) {
								branchName__ = resolveBranchName( null,branchName_,containerInfo );
							}
						}
						else {
							int lastIndex = branchName_.lastIndexOf( "." );
							if( lastIndex != -1 ) {
								branchName__ = branchName_.substring( 0,lastIndex );
							}
							else {
								branchName__ = branchName_;
							}
						}

						// resolves the nearest registered parent branch model
						for( inheritedModel = ( GroupModel )preParallelModels.get( branchName__ ); inheritedModel == null;
								inheritedModel = ( GroupModel )preParallelModels.get( branchName__ ) ) {
							int lastIndex = branchName__.lastIndexOf( "." );
							if( lastIndex == -1 ) {
								break;
							}
							branchName__ = branchName__.substring( 0,lastIndex );
						}
						// Example: with only "A" registered, "A.B.C" falls back to "A.B" and then
						// to "A"; when no prefix is registered the root model is used.
						if( inheritedModel == null ) {
							inheritedModel = result;
						}

						// Siblings are built against inheritedModel's previous model, so they sit
						// on its level, and are added as its siblings under their branch name.
						// Without a creator panel, the sibling also gets inheritedModel as its
						// brother, and createGroupModel receives the container itself instead of a
						// panel.
						JetRptGroupPanel tmp_g_ = ( JetRptGroupPanel )inheritedModel.getModelCreater();
						GroupModel sibModel;
						if( node instanceof JetRptBreakContainer ) {
							if( tmp_g_ == null ) {
								sibModel = JGroupInitializer.createGroupModel( dataContainer,
												rptEngine,inheritedModel.prevGroupModel(),idx,false,containerInfo,
												( JetRptBreakContainer )node );
							}
							else {
								sibModel = JGroupInitializer.createGroupModel( tmp_g_,
												rptEngine,inheritedModel.prevGroupModel(),idx,false,containerInfo );
							}
						}
						else if( tmp_g_ == null ) {
							sibModel = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel.prevGroupModel(),idx,true,containerInfo );
							branchToGroupable.put( branchName_,new LeafGroupList( ( ParaLeafGroupModel )sibModel ) );
							branchNames.addElement( branchName_ );
						}
						else {
							sibModel = JGroupInitializer.createGroupModel( tmp_g_,rptEngine,inheritedModel.prevGroupModel(),idx,true,containerInfo );
							branchToGroupable.put( branchName_,new LeafGroupList( ( ParaLeafGroupModel )sibModel ) );
							branchNames.addElement( branchName_ );
						}

						if( tmp_g_ == null ) {
							( ( ParaGroupModel )sibModel ).setBrother( ( ParaGroupModel )inheritedModel );
						}

						( ( ParaGroupModel )inheritedModel ).addSibling( branchName_,( ParaGroupModel )sibModel );

						sibModel.setID( id );
						sibModel.setModelCreater( tmp_g_ );
						sibModel.setKeyName( ( tmp_g_ == null ) ? "" : tmp_g_.getInstName() );
						( ( ParaGroupModel )sibModel ).setBranchName( branchName_ );

						idx++;

						// A queued break container becomes the model the following panels build
						// on. A queued detail panel expands its cells into sibling leaves; a
						// parallel group panel among them ends the expansion and becomes both the
						// next group and the model that group extends.
						if( node instanceof JetRptBreakContainer ) {
							inheritedModel = sibModel;
						}
						else {
							Vector vCells = null;
							if( tmp_g_ == null ) {
								if( dataContainer instanceof JetRptSectionObject ) {
									vCells = ( ( SectionObjectLogic )ReportTools.getDataContainerLogic( dataContainer ) )
											.getFirstLevelParallelNode( ( JetRptSectionObject )dataContainer,node );
								}
							}
							else {
								vCells = tmp_g_.getDetails_Groups( node );
							}

							int num = vCells.size();
							int shiftIndex = 0;
							int i = 0;
							while( i < num ) {
								Object cellObjTemp = vCells.elementAt( i );
								if( cellObjTemp instanceof JetRptParallelDetailPanel ) {
									String cellBranchName = ( ( JetRptParallelDetailPanel )cellObjTemp ).branchName.get();
									GroupModel sibASection;
									if( tmp_g_ == null ) {
										sibASection = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel.prevGroupModel(),idx + i,true,containerInfo );
									}
									else {
										sibASection = JGroupInitializer.createGroupModel( tmp_g_,rptEngine,inheritedModel.prevGroupModel(),idx + i,true,containerInfo );
									}

									( ( ParaGroupModel )inheritedModel ).addSibling( cellBranchName,( ParaGroupModel )sibASection );
									if( tmp_g_ == null ) {
										( ( ParaGroupModel )sibASection ).setBrother( ( ParaGroupModel )inheritedModel );
									}

									sibASection.setID( id );
									sibASection.setModelCreater( tmp_g_ );
									sibASection.setKeyName( ( tmp_g_ == null ) ? "" : tmp_g_.getInstName() );
									( ( ParaGroupModel )sibASection ).setBranchName( cellBranchName );

									branchToGroupable.put( cellBranchName,new LeafGroupList( ( ParaLeafGroupModel )sibASection ) );
									branchNames.addElement( cellBranchName );
									shiftIndex = i + 1;
									i++;
									continue;
								}

								group = ( JetRptParallelGroupPanel )cellObjTemp;
								String cellBranchName = ( ( JetRptParallelGroupPanel )cellObjTemp ).branchName.get();

								GroupModel sibASection;
								if( tmp_g_ == null ) {
									sibASection = JGroupInitializer.createGroupModel( dataContainer,rptEngine,inheritedModel.prevGroupModel(),idx + i,false,containerInfo );
								}
								else {
									sibASection = JGroupInitializer.createGroupModel( tmp_g_,rptEngine,inheritedModel.prevGroupModel(),idx + i,false,containerInfo );
								}

								( ( ParaGroupModel )inheritedModel ).addSibling( cellBranchName,( ParaGroupModel )sibASection );
								if( tmp_g_ == null ) {
									( ( ParaGroupModel )sibASection ).setBrother( ( ParaGroupModel )inheritedModel );
								}

								sibASection.setID( id );
								sibASection.setModelCreater( tmp_g_ );
								sibASection.setKeyName( ( tmp_g_ == null ) ? "" : tmp_g_.getInstName() );
								( ( ParaGroupModel )sibASection ).setBranchName( cellBranchName );

								shiftIndex = i + 1;
								inheritedModel = sibASection;
								break;
							}
							// idx moves past the cells used. Example: two detail cells followed by
							// a group panel give shiftIndex 3.
							idx += shiftIndex;
						}
					}
					continue;
				}

				group = null;
			}

			// Only when the last model built is a leaf does containerInfo get its groupable list.
			if( ( current != null ) && ( current instanceof LeafGroupModel ) ) {
				containerInfo.setGroupable( ( ( LeafGroupModel )current ).getList() );
			}

			// Hands the next free group index back to the caller.
			indexPtr[ 0 ] = idx;
			return result;
		}
		catch( UserException ex ) {
			throw new JRScheduleException( 225013,
							new String[] { dataContainer.getInstName() },ex );
		}
	}

	public FormulaQueue prepareFormulaQueue( ContainerInfo containerInfo,
				RptFormulaContainer rptFormuC, HashVector formulaWheres_ )
				throws JRScheduleException {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5,name() + "... prepareFormulaQueue, for data container [ "
					+ dataContainer.getInstName() + "] begin..." );
		}

		// Requires a group model already in containerInfo. The chain from it is walked with
		// nextToMe, collecting every model's full group-by name and, for parallel models with a
		// branch name, the group index of that branch.
		GroupModel tmpGM = containerInfo.getGroupModel();

		Vector brotherNames = new Vector();
		Hashtable branchToGroupIdx = new Hashtable();

		do {
			brotherNames.addElement( tmpGM.getFullGroupByName() );

			if( ( tmpGM instanceof ParaGroupModel )
					&& ( ( ( ParaGroupModel )tmpGM ).getBranchName() != null ) ) {
				branchToGroupIdx.put( ( ( ParaGroupModel )tmpGM ).getBranchName(),new Integer( tmpGM.getGroupIndex() ) );
			}
		} while( ( tmpGM = tmpGM.nextToMe() ) != null );

		HashVector fmlsBuff = null;
		FormulaQueue result = null;

		// With no formula container or no formulas, the formula queue and buffer are both set to
		// null, which also drops any left by an earlier call.
		if( rptFormuC != null ) {
			fmlsBuff = rptFormuC.getFormulas();
		}

		if( fmlsBuff != null ) {
			Hashtable fldToBranch = containerInfo.getFldToBranch();
			if( fldToBranch != null ) {
				rptFormuC.setFldToBranch( fldToBranch );
			}
			if( branchToGroupIdx.size() > 0 ) {
				rptFormuC.setBranchToGroupIdx( branchToGroupIdx );
			}

			Hashtable fmlWithoutSec = containerInfo.getFmlWithoutSec();
			if( fmlWithoutSec != null ) {
				rptFormuC.setFmlWithoutSec( fmlWithoutSec );
			}

			Hashtable htDynamicSummary = containerInfo.getHtDynamicSummary();
			if( htDynamicSummary != null ) {
				Vector vNames = new Vector();
				Enumeration enumKeys_ = htDynamicSummary.keys();
				while( enumKeys_.hasMoreElements() ) {
					vNames.addElement( ( String )enumKeys_.nextElement() );
				}
				rptFormuC.setDynamicSummary( vNames );
			}

			rptFormuC.setGroupModel( containerInfo.getGroupModel() );
			rptFormuC.setRootGMIdx( containerInfo.getInheritGroupIdx() );
			try {
				// checkDAG gets the formula-to-section map, the group-by names, the runtime
				// parameters and the where formulas. Its return replaces the buffered formulas,
				// and the queue is read from the formula container afterwards.
				fmlsBuff = rptFormuC.checkDAG( null,
						containerInfo.getFormulaToSection(),
						brotherNames,
						accessor.getParameters(),
						formulaWheres_ );
			}
			catch( UserException ue ) {
				throw new JRScheduleException( 225021,new String[] { containerInfo.getContainer().getInstName() },ue );
			}
			result = rptFormuC.getFormulaQueue();

			containerInfo.setFmlToBranch( rptFormuC.getFormulaToBranch() );
		}

		containerInfo.setFormulaQueue( result );
		containerInfo.setFrmlsBuff( fmlsBuff );

		if( JRLog.isTrace( 5 ) ) {
			JRLog.trace( 5,name() + "... prepareFormulaQueue, for data container [ "
					+ dataContainer.getInstName() + "] end." );
		}

		return result;
	}

	/**
	 * Copies the group model this container inherits from its parent container, if any.
	 */
	private GroupModel inheritGroupModel( ContainerInfo containerInfo ) {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		JetRptDataContainer parentContainer = containerInfo.getParentContainer();
		Vector inheritedColDescs = new Vector();

		GroupModel retModel = null;
		// Nothing is inherited unless the container really inherits data and has a parent.
		// Ancestors without a group model are skipped, but only while each skipped container also
		// really inherits data.
		if( ( !ReportTools.isRealDataInherit( dataContainer ) ) || ( parentContainer == null ) ) {
			return retModel;
		}

		ContainerInfo parentContainerInfo = accessor.getContainerInfo( parentContainer.getInstName() );

		// walks up to the first ancestor that has a group model
		JetRptDataContainer childInCi = dataContainer;
		while( ( parentContainerInfo != null )
				&& ( parentContainerInfo.getGroupModel() == null ) ) {
			childInCi = parentContainerInfo.getContainer();
			parentContainer = parentContainerInfo.getParentContainer();

			if( ( !ReportTools.isRealDataInherit( childInCi ) )
					|| ( parentContainer == null ) ) {
				return retModel;
			}

			parentContainerInfo = accessor.getContainerInfo( parentContainer.getInstName() );
		}

		if( parentContainerInfo != null ) {
			GroupModel pgModel = parentContainerInfo.getGroupModel();
			// A parent whose model is a leaf has no group level to inherit.
			if( pgModel instanceof LeafGroupModel ) {
				return retModel;
			}

			// For parents other than section objects and tables, the parent's last leaf is taken.
			if( !( parentContainer instanceof JetRptSectionObject )
					&& !( parentContainer instanceof JetRptNewTable ) ) {
				retModel = pgModel.getLastLeaf();
			}
			else {
				JetRptBreakContainer tmpGroup = null;
				JetObject it = ( JetObject )childInCi.getParent();
				// Climbs from the child until it reaches a section, a break container or a data
				// container that does not really inherit data.
				while( ( it != null )
						&& ( !( it instanceof JetRptSection ) )
						&& ( !( it instanceof JetRptDataContainer )
						|| ReportTools.isRealDataInherit( ( JetRptDataContainer )it ) )
						&& ( !( it instanceof JetRptBreakContainer ) ) ) {
					it = ( JetObject )it.getParent();
				}

				if( it != null ) {
					// A section inside a non-page break container inherits that container's level.
					// Otherwise the model at the parent's inherited group index is taken, provided
					// the parent really inherits data.
					if( it instanceof JetRptSection ) {
						JetContainable tmpParent = it.getParent();
						if( ( tmpParent != null )
								&& ( tmpParent instanceof JetRptBreakContainer )
								&& ( !( tmpParent instanceof JetRptSectionPagePanel ) ) ) {
							tmpGroup = ( JetRptBreakContainer )tmpParent;
						}
						else {
							if( !ReportTools.isRealDataInherit( parentContainer ) ) {
								return retModel;
							}
							int inheritGroupIdx = parentContainerInfo.getInheritGroupIdx();
							if( inheritGroupIdx != -1 ) {
								for( GroupModel tmp = pgModel; tmp != null; tmp = tmp.nextGroupModel() ) {
									if( tmp.getGroupIndex() == inheritGroupIdx ) {
										retModel = tmp;
										break;
									}
								}
							}
						}
					}
					else if( it instanceof JetRptBreakContainer ) {
						tmpGroup = ( JetRptBreakContainer )it;
					}
				}

				// Finds the parent model whose creator is that break container.
				if( tmpGroup != null ) {
					GroupModel tmp_pg = pgModel;
					while( tmp_pg != null ) {
						Object modelCreator = tmp_pg.getModelCreater();

						if( modelCreator == null ) {
							tmp_pg = tmp_pg.nextGroupModel();
							continue;
						}
						if( modelCreator instanceof JetRptBreakContainer ) {
							if( modelCreator.equals( tmpGroup ) ) {
								retModel = tmp_pg;
								break;
							}
							tmp_pg = tmp_pg.nextGroupModel();
						}
					}
				}
			}
		}

		// The chosen model and each previous one are taken from dup() when the two containers
		// agree on being parallel, or from convertGroupModel otherwise. Their record model info is
		// cleared, and their preprocess and reprocess columns are collected.
		if( retModel != null ) {
			GroupModel groupModel_prev = retModel.prevGroupModel();

			if( containerInfo.isParallel() == parentContainerInfo.isParallel() ) {
				retModel = retModel.dup();
			}
			else {
				retModel = JGroupInitializer.convertGroupModel( retModel,containerInfo.isParallel() );
			}

			retModel.setRecordModelInfo( null );

			collectPreprocessColumns( retModel,inheritedColDescs,containerInfo );

			// copies the chain of previous group models as well
			GroupModel tmp_ret = retModel;
			while( ( tmp_ret != null ) && ( groupModel_prev != null ) ) {
				GroupModel clonedGModel_prev_tmp;
				if( containerInfo.isParallel() == parentContainerInfo.isParallel() ) {
					clonedGModel_prev_tmp = groupModel_prev.dup();
				}
				else {
					clonedGModel_prev_tmp = JGroupInitializer.convertGroupModel( groupModel_prev,containerInfo.isParallel() );
				}

				clonedGModel_prev_tmp.setRecordModelInfo( null );

				tmp_ret.setPrevGroupModel( clonedGModel_prev_tmp );

				tmp_ret = clonedGModel_prev_tmp;
				groupModel_prev = groupModel_prev.prevGroupModel();

				// The model at index 0 of the new chain becomes the container's root.
				if( ( tmp_ret != null ) && ( tmp_ret.getGroupIndex() == 0 ) ) {
					containerInfo.setGroupModel( tmp_ret );
				}

				collectPreprocessColumns( clonedGModel_prev_tmp,inheritedColDescs,containerInfo );
			}
		}

		if( retModel != null ) {
			if( retModel.getGroupIndex() == 0 ) {
				containerInfo.setGroupModel( retModel );
			}
		}
		else {
			containerInfo.setGroupModel( null );
		}

		// rebuilds the group indexes
		GroupModel indexModel = containerInfo.getGroupModel();
		int newIdx = 0;
		// Example: a chain whose indexes were 2, 3 and 5 becomes 0, 1 and 2 from the root.
		while( indexModel != null ) {
			indexModel.setGroupIndex( newIdx++ );
			indexModel = indexModel.nextToMe();
		}

		// prepareRecordModelInfo appends these inherited columns to the record, and createHDSQuery
		// maps them to the group root's fields.
		containerInfo.setInheritColDescs( inheritedColDescs );

		return retModel;
	}

	private void collectPreprocessColumns( GroupModel gModel,
				Vector inheritedColDescs, ContainerInfo containerInfo ) {
		// Keeps one DbColDesc per column name in the used columns: the first model to bring a name
		// stores its descriptor, and later models are switched to the stored one. Each column is
		// also added once to inheritedColDescs.
		DbColDesc preCol = gModel.getPreprocess();
		if( preCol != null ) {
			String colNamePre = preCol.getColName();
			DbColDesc tmpDbCol = ( DbColDesc )containerInfo.getUsedColDescs().get( colNamePre );
			if( tmpDbCol == null ) {
				tmpDbCol = preCol;
				containerInfo.getUsedColDescs().put( colNamePre,tmpDbCol );
			}
			else {
				gModel.setPreprocess( tmpDbCol );
			}

			registerColumn( inheritedColDescs,tmpDbCol );

			// A group panel with a special function adds one SpecFormula and one
			// SpecFormulaGroupName for the model; the two vectors grow together, so their indexes
			// match in prepareRecordModelInfo.
			Object modelCreater = gModel.getModelCreater();
			if( ( modelCreater != null )
					&& ( modelCreater instanceof JetRptGroupPanel ) ) {
				SpecialFunction sFunc = ( ( JetRptGroupPanel )modelCreater ).getSpecialFunction();
				if( sFunc != null ) {
					SpecFormulaInfo specFormulaInfo = JGroupInitializer.buildSpecFormulaInfo( sFunc );
					SpecFormula sFormula = new SpecFormula( specFormulaInfo );

					sFormula.setTarget( tmpDbCol );
					sFormula.setColDesc( gModel.getSpecFunc() );

					containerInfo.getSpecFormulas().addElement( sFormula );

					SpecFormulaGroupName spfgName = new SpecFormulaGroupName( specFormulaInfo );

					spfgName.setTarget( gModel.getSpecFunc() );
					spfgName.setColDesc( gModel.getSpecGroupName() );
					containerInfo.getSpecFormulasGName().addElement( spfgName );
				}
			}
		}

		DbColDesc reprocessCol = gModel.getReprocess();
		if( reprocessCol != null ) {
			String colNameRepre = reprocessCol.getColName();

			DbColDesc tmpDbCol = ( DbColDesc )containerInfo.getUsedColDescs().get( colNameRepre );
			if( tmpDbCol == null ) {
				tmpDbCol = reprocessCol;
				containerInfo.getUsedColDescs().put( colNameRepre,tmpDbCol );
			}
			else {
				gModel.setReprocess( tmpDbCol );
			}
			registerColumn( inheritedColDescs,tmpDbCol );
		}
	}

	/**
	 * Appends dbCol unless a descriptor with the same column name is already in the vector; a null
	 * dbCol is ignored. The search is linear and keeps the order of first appearance.
	 */
	private void registerColumn( Vector usedColDescs, DbColDesc dbCol ) {
		if( dbCol == null ) return;

		boolean exist = false;
		for( int i = 0; i < usedColDescs.size(); i++ ) {
			String colName = ( ( DbColDesc )usedColDescs.elementAt( i ) ).colName;

			if( ( dbCol != null ) && dbCol.colName.equals( colName ) ) {
				exist = true;
				break;
			}
		}

		if( !exist ) {
			usedColDescs.addElement( dbCol );
		}
	}

	public RecordModelInfo prepareRecordModelInfo( ContainerInfo containerInfo )
				throws JRScheduleException {
		// HDS data sets get no record model info here; createHDSQuery builds its own.
		if( containerInfo.getDataSetType() == ContainerInfo.DATASET_HDS ) {
			return null;
		}

		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... prepareRecordModelInfo, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		Vector specFormulas = containerInfo.getSpecFormulas();
		Vector specFormulasGName = containerInfo.getSpecFormulasGName();
		// Final column order: sub-total formula columns first, then mapping fields and the
		// container's own DB fields, then the other formula columns, then a pair of columns per
		// special formula, then inherited columns not already present, and, for a grouped leaf,
		// one extra leading column.
		Vector subReportMappingNames = containerInfo.getInheritColDescs();

		JReportEngine rptEngine = accessor.engine;
		Vector mappingFields = rptEngine.getReportViewCenter().getMappingFields( 0,dataContainer.getInstName() );

		Vector dbCols = new Vector();

		Vector mappingNames = null;
		if( mappingFields != null ) {
			// The view center's vector is cloned, so adding the container's own field names does
			// not change it.
			mappingNames = ( Vector )mappingFields.clone();
		}

		Hashtable dbFields_self = containerInfo.getDbFields_self();
		if( dbFields_self != null ) {
			Enumeration enumKeys_ = dbFields_self.keys();
			while( enumKeys_.hasMoreElements() ) {
				ReportTools.addMappingNames( mappingNames,( String )enumKeys_.nextElement() );
			}
		}

		addSystemFields( dbCols,mappingNames,containerInfo,rptEngine.getUniverse() );
		addBrowserFilterColumns( dbCols,containerInfo );

		Vector commonCols = ( Vector )dbCols.clone();

		int len0 = specFormulas.size();
		int len1 = commonCols.size();
		// common columns followed by a pair of columns for each special formula
		DbColDesc[] ret = new DbColDesc[ len1 + len0 * 2 ];

		// Example: 3 common columns and 2 special formulas give 7 slots, with the second formula's
		// pair at indexes 5 and 6.
		for( int k = 0; k < len1; k++ ) {
			ret[ k ] = ( DbColDesc )commonCols.elementAt( k );
		}

		if( len0 != 0 ) {
			for( int j = 0; j < len0; j++ ) {
				ret[ len1 + j * 2 ] = ( ( SpecFormula )specFormulas.elementAt( j ) ).getColDesc();
				ret[ len1 + j * 2 + 1 ] = ( ( SpecFormulaGroupName )specFormulasGName.elementAt( j ) ).getColDesc();
			}
		}

		int fromEncoding = rptEngine.getFromEncoding();
		int toEncoding = rptEngine.getToEncoding();
		// Encoding conversion is set only when both the from and the to encodings are given, that
		// is, not -1; columns listed as UTF8 are marked not to be encoded automatically.
		boolean needConvert = fromEncoding != -1 && toEncoding != -1;

		for( int z = 0; z < ret.length; z++ ) {
			if( containerInfo.getVUTF8Col().contains( ret[ z ].colName ) ) {
				ret[ z ].setEncode( false );
				ret[ z ].setNotAutoEncode( true );
				ret[ z ].setEncodingName( "UTF8" );
			}

			if( needConvert ) {
				ret[ z ].setConvertEncoding( fromEncoding,toEncoding );
			}
		}

		// Inherited columns whose names are already present are skipped.
		if( subReportMappingNames != null
				&& subReportMappingNames.size() > 0 ) {
			Vector tmpVector = new Vector();
			for( int j = 0; j < ret.length; j++ ) {
				tmpVector.addElement( ret[ j ] );
			}

			for( int j = 0; j < subReportMappingNames.size(); j++ ) {
				registerColumn( tmpVector,( DbColDesc )subReportMappingNames.elementAt( j ) );
			}
			ret = ( DbColDesc[] )tmpVector.toArray( new DbColDesc[ 0 ] );
		}

		// a grouped leaf gets an additional leading count column
		LeafGroupList groupListInLeaf = containerInfo.getGroupable();
		if( groupListInLeaf != null ) {
			// Example: 7 columns become 8, with the original ones shifted to indexes 1 to 7.
			DbColDesc[] tmp = new DbColDesc[ ret.length + 1 ];
			tmp[ 0 ] = new DbColDesc( null,4,0,0,2 );
			System.arraycopy( ret,0,tmp,1,ret.length );
			ret = tmp;
		}

		RecordModelInfo result = new RecordModelInfo( ret );
		result.setGroupable( groupListInLeaf );

		containerInfo.setRecordModelInfo( result );

		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... prepareRecordModelInfo, for data container [ "
					+ dataContainer.getInstName() + "] end.";
			JRLog.trace( 5,prefix );
		}

		return result;
	}

	/**
	 * Each name resolves to the descriptor cached under it in the used columns, or to the
	 * universe's SQL type for the data source and query, named and cached on first use; a null
	 * name list adds nothing.
	 */
	private void addSystemFields( Vector out, Vector in, ContainerInfo ci, JetUUniverse aU ) {
		if( in == null ) return;

		int size = in.size();
		Hashtable htCols = ci.getUsedColDescs();

		for( int i = 0; i < size; i++ ) {
			String n = ( String )in.elementAt( i );
			DbColDesc colDesc = ( DbColDesc )htCols.get( n );

			if( colDesc == null ) {
				colDesc = aU.getSQLType( ci.getDataSourceName(),ci.getQueryName(),n );
				colDesc.setColName( n );
				htCols.put( n,colDesc );
			}

			out.addElement( colDesc );
		}
	}

	/**
	 * Adds the column descriptions of the buffered formulas, except page level ones.
	 */
	private void addBrowserFilterColumns( Vector out, ContainerInfo ci ) {
		FormulaQueue frmlQ = ci.getFormulaQueue();
		HashVector dfClone = ci.getFrmlsBuff();
		Hashtable htCols = ci.getUsedColDescs();

		// Needs both the buffered formulas and a formula queue; otherwise nothing is added.
		if( dfClone == null || frmlQ == null ) {
			return;
		}

		Vector pageFrmlNames = null;
		Vector subTotalNames = null;
		// Page-level and sub-total handling apply only to non-HDS data sets.
		if( ci.getDataSetType() != ContainerInfo.DATASET_HDS ) {
			pageFrmlNames = frmlQ.getPageLevelFormulaNames();
			subTotalNames = ReportTools.getGroupLevelValue( frmlQ,0 );
		}

		Enumeration frmlNamesEnum = dfClone.keys();
		while( frmlNamesEnum.hasMoreElements() ) {
			String frmlName = ( String )frmlNamesEnum.nextElement();
			JetRptFormula frml = ( JetRptFormula )dfClone.get( frmlName );

			// Page-level formulas get no column at all.
			if( ( pageFrmlNames != null ) && pageFrmlNames.contains( frmlName ) ) {
				continue;
			}

			DbColDesc colDesc = ( DbColDesc )htCols.get( frmlName );
			if( colDesc == null ) {
				colDesc = frml.getColDesc();
				colDesc.setColName( frmlName );
				htCols.put( frmlName,colDesc );
			}

			if( frml.isConstant() ) {
				colDesc.setConstant( true );
			}

			// For cross tabs, conditional-format formulas get their descriptor cached but no
			// column.
			if( ci.getContainer() instanceof JetRptCTCrossTab ) {
				Hashtable cfFormulas = frmlQ.getCFFormulas();
				if( cfFormulas != null && cfFormulas.containsKey( frmlName ) ) {
					continue;
				}
			}

			// Sub-total formulas go to the front. Example: with out holding [a, b], sub totals s1
			// and then s2 give [s2, s1, a, b].
			if( subTotalNames != null && subTotalNames.contains( frmlName ) ) {
				out.add( 0,colDesc );
				continue;
			}

			out.addElement( colDesc );
		}
	}

	void attachSortGroups( ContainerInfo containerInfo, GroupModel gModel ) {
		JetRptSectionObject obj0 = null;
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( dataContainer instanceof JetRptSectionObject ) {
			obj0 = ( JetRptSectionObject )dataContainer;
		}
		GroupModel nextModel = gModel.nextGroupModel();

		JetUUniverse aU = accessor.getUniverse();
		JReportEngine rptEngine = accessor.engine;
		Hashtable branchToGroupable = containerInfo.getGroupables();

		// Models not of type 5 get at most one sort group, placed on the leaf, and only while
		// fewer than two branches exist; the leaf is the model itself when it has no next model.
		// Type-5 models of containers other than section objects get none.
		if( gModel.getType() != 5 ) {
			LeafGroupModel leafModel;
			if( nextModel == null ) {
				leafModel = ( LeafGroupModel )gModel;
			}
			else {
				leafModel = ( LeafGroupModel )gModel.getLeaf();
			}

			if( ( branchToGroupable.size() < 2 ) && leafModel != null ) {
				GroupModel group = JGroupInitializer.createSortGroup( dataContainer,rptEngine,aU,containerInfo );

				if( group != null ) {
					leafModel.setSortGroupInLeaf( group );
				}
			}
		}
		else if( obj0 != null ) {
			// For a type-5 model under a section object, sort groups are created per branch. A
			// branch without its own leaf list uses the model's leaf, and a leaf that already has
			// a sort group keeps it.
			Hashtable sortGroups = JGroupInitializer.createSortGroups( obj0,rptEngine,aU,containerInfo );

			Enumeration enumK = sortGroups.keys();
			while( enumK.hasMoreElements() ) {
				String branchName = ( String )enumK.nextElement();
				LeafGroupList leafList = ( LeafGroupList )branchToGroupable.get( branchName );
				ParaLeafGroupModel tmpLeafM;
				if( leafList != null ) {
					tmpLeafM = ( ParaLeafGroupModel )leafList.getLeafModel();
				}
				else {
					tmpLeafM = ( ParaLeafGroupModel )gModel.getLeaf();
				}

				if( ( tmpLeafM != null ) && ( tmpLeafM.getSortGroupInLeaf() == null ) ) {
					tmpLeafM.setSortGroupInLeaf( ( ParaGroupModel )sortGroups.get( branchName ) );
				}
			}
		}
	}

	/**
	 * Resolves the parent branch name of a branch.
	 */
	private String resolveBranchName( JetRptGroupPanel tmp_g, String branchName,ContainerInfo ci ) {
		String branchName__ = null;

		// A parallel panel gives its own branch name. Another panel, other than a report panel,
		// gives the full name of the HDS table holding its based group-by field, when that
		// resolves to an HDS field.
		if( tmp_g != null ) {
			if( tmp_g instanceof JetRptParallelGroupPanel ) {
				branchName__ = ( ( JetRptParallelGroupPanel )tmp_g ).branchName.get();
			}
			else if( !( tmp_g instanceof JetRptReportPanel ) ) {
				String basedGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel( tmp_g,accessor.getUniverse(),ci.getDataSourceName(),ci.getQueryName(),ci.getBLName() );
				JetUResourceEntity entity = null;

				Object obj0_ = ReportTools.getResourceEntity( accessor.getUniverse(),ci.getDataSourceName(),ci.getQueryName(),basedGroupBy,ci.getBLName(),false );
				if( obj0_ instanceof JetUResourceEntity ) {
					entity = ( JetUResourceEntity )obj0_;
				}

				if( ( entity != null ) && ( entity instanceof JetUHDSField ) ) {
					branchName__ = ( ( JetUHDSTable )entity.getParent() ).getFullName();
				}
			}
		}

		// Fallback drops the last dotted segment. Example: "ORDERS.ITEMS" gives "ORDERS" and
		// "ORDERS" stays "ORDERS"; with no panel result and a null name the result is null.
		if( ( branchName__ == null ) && ( branchName != null ) ) {
			int lastIndex = branchName.lastIndexOf( "." );
			if( lastIndex != -1 ) {
				branchName__ = branchName.substring( 0,lastIndex );
			}
			else {
				branchName__ = branchName;
			}
		}

		return branchName__;
	}

	/**
	 * Returns null when the container has no data set, no parse engine or is not an HDS container.
	 * Otherwise it rebuilds the group model and lays the mapped fields out as a tree of tables,
	 * then prunes leaves that have no table and prepares formulas and sort groups. Finally it
	 * describes each branch for a new HDS query.
	 */
	private JHDSQuery createHDSQuery( ContainerInfo containerInfo, JSubLinkContainer subLinkContainer,
				Hashtable hashTables_, boolean bApplyBrowserFilter ) throws JRScheduleException {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... createHDSQuery, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		JetRptDataSet dataSet = ( JetRptDataSet )ReportTools.getDataSet( dataContainer );
		if( dataSet == null ) {
			if( JRLog.isTrace( 3 ) ) {
				JRLog.trace( 3," Create hdsQuery is null! for dataSet is null or has no data in template!" );
			}
			return null;
		}

		Vector localWhereCols = new Vector( 5 );
		MappingFldsParseTool parseEngine = containerInfo.getParseEngine();
		JetUUniverse universe = accessor.getUniverse();
		String dataSourceName = containerInfo.getDataSourceName();
		String queryName = containerInfo.getQueryName();

		if( parseEngine != null && containerInfo.getDataSetType() == ContainerInfo.DATASET_HDS ) {
			JReportEngine rptEngine = accessor.engine;
			RptFormulaContainer formulaContainer = parseEngine.getFormulaContainer();
			GroupModel gModel = createGroupModel( containerInfo );
			containerInfo.setGroupModel( gModel );

			HashVector formulaWheres = null;
			if( hashTables_ != null ) {
				containerInfo.setDbFields_self( ( Hashtable )hashTables_.get( ContainerInfo.DB_NAMES ) );
				RptFormulaContainer rptFormulaC_1 = ( RptFormulaContainer )hashTables_.get( ContainerInfo.F_CONTAINER );
				if( rptFormulaC_1 != null ) {
					formulaWheres = rptFormulaC_1.getFormulas();
				}
			}

			// The parse engine's field table is cloned, so the inherited and own fields added here
			// do not change it.
			Hashtable mappingFields = ( Hashtable )parseEngine.getHtDbFields().clone();
			Vector inheritColDescs = containerInfo.getInheritColDescs();
			// Inherited columns take their field from the group root container's parse engine when
			// it has one under that name.
			if( inheritColDescs != null && inheritColDescs.size() > 0 ) {
				JetRptDataContainer groupRootContainer = rptEngine.getGroupRootContainer( dataContainer );
				if( groupRootContainer != null ) {
					ContainerInfo rootInfo = accessor.getContainerInfo( groupRootContainer.getInstName() );
					if( rootInfo != null ) {
						Hashtable htDbFields = rootInfo.getParseEngine().getHtDbFields();
						for( int j = 0; j < inheritColDescs.size(); j++ ) {
							String colName = ( ( DbColDesc )inheritColDescs.elementAt( j ) ).getColName();
							Object field = htDbFields.get( colName );
							if( field != null ) {
								mappingFields.put( colName,field );
							}
						}
					}
				}
			}

			// The container's own fields are added only under names that are not mapped yet.
			Hashtable dbFields_self = containerInfo.getDbFields_self();
			if( dbFields_self != null ) {
				Enumeration enumKeys = dbFields_self.keys();
				while( enumKeys.hasMoreElements() ) {
					String key = ( String )enumKeys.nextElement();
					if( !mappingFields.containsKey( key ) ) {
						mappingFields.put( key,dbFields_self.get( key ) );
					}
				}
			}

			// Local-where fields that are already mapped are removed from the clone, so the
			// local-where columns given to prepareHDSInfo exclude every mapped name.
			Hashtable htDbFieldsInLocalWhere = parseEngine.getHtDbFieldsInLocalWhere();
			if( htDbFieldsInLocalWhere != null ) {
				htDbFieldsInLocalWhere = ( Hashtable )htDbFieldsInLocalWhere.clone();
				Enumeration enumKeys = htDbFieldsInLocalWhere.keys();
				while( enumKeys.hasMoreElements() ) {
					String key = ( String )enumKeys.nextElement();
					if( mappingFields.containsKey( key ) ) {
						htDbFieldsInLocalWhere.remove( key );
					}
				}
			}

			// rootTable is null when no field was mapped.
			UFakeHDSTable rootTable = prepareHDSInfo( mappingFields,htDbFieldsInLocalWhere );
			Hashtable tableColCounts = new Hashtable();
			Hashtable tableColOffsets = new Hashtable();
			Hashtable namesToParallel = new Hashtable();
			Vector leafTables = new Vector( 2 );
			Vector colOffsets = new Vector();
			Vector groupWidths = new Vector();
			Vector tableNames = new Vector();
			Hashtable branchToWhereFormulas = null;
			Hashtable tableToColumns = new Hashtable();
			Vector allCols = new Vector();
			int colCount = 0;
			boolean haveLocalWhere = parseEngine.haveLocalWhere();
			HashVector formulasInLocalWhere = parseEngine.getFormulasInLocalWhere();
			String rootName;
			// Walks the table tree with TreeIterater; only the root and non-attribute tables are
			// laid out, and other tables are skipped with their subtree. Each laid-out table
			// records its column count and its offset in the flat column list. Example: a root
			// with 3 columns and a child with 2 give offsets 0 and 3 and colCount 5.
			if( rootTable != null ) {
				rootName = rootTable.getName();
				TreeIterater iterater = new TreeIterater( rootTable,false );
				Object node;
				while( ( node = iterater.next() ) != null ) {
					if( node instanceof UFakeHDSTable ) {
						UFakeHDSTable fakeTable = ( UFakeHDSTable )node;
						if( node == rootTable || !fakeTable.getAttrib() ) {
							Vector tableCols = fakeTable.getAllCols();
							Vector realTabs = fakeTable.getRealTabs();
							int colNum = tableCols == null ? 0 : tableCols.size();
							int realTabNum = realTabs == null ? 0 : realTabs.size();
							String tableName = fakeTable.getName();
							tableColCounts.put( tableName,new Integer( colNum ) );
							tableColOffsets.put( tableName,new Integer( colCount ) );
							colOffsets.addElement( new Integer( colCount ) );
							tableNames.addElement( tableName );
							// A table without real sub tables is a leaf table.
							if( realTabNum == 0 ) {
								leafTables.addElement( tableName );
							}
							else {
								// resolves the parallel branch names below this table
								Vector parallelNames = ( Vector )namesToParallel.get( tableName );
								Hashtable nameToParallelNames = containerInfo.getNameToParallelNames();
								if( parallelNames == null ) {
									parallelNames = ( Vector )nameToParallelNames.get( tableName );
									if( parallelNames != null ) {
										parallelNames = ( Vector )parallelNames.clone();
									}
									if( parallelNames != null ) {
										int size = parallelNames.size();
										// When the known parallel names outnumber the real sub
										// tables, names that are not real tables are replaced by
										// the first real table name they start with, or removed.
										// Example: names [A.X, A.Y.Z, A.W] over real tables [A.X,
										// A.Y] become [A.X, A.Y].
										if( size > realTabNum ) {
											Vector realNames = new Vector();
											for( int j = 0; j < realTabNum; j++ ) {
												realNames.addElement( ( ( UFakeHDSTable )realTabs.elementAt( j ) ).getName() );
											}
											for( int j = size - 1; j >= 0; j-- ) {
												Object parallelName = parallelNames.elementAt( j );
												if( !realNames.contains( parallelName ) ) {
													int realSize = realNames.size();
													String prefix = null;
													for( int k = 0; k < realSize; k++ ) {
														prefix = ( String )realNames.elementAt( k );
														if( ( ( String )parallelName ).startsWith( prefix ) ) {
															break;
														}
														prefix = null;
													}
													if( prefix == null ) {
														parallelNames.removeElementAt( j );
													}
													else {
														parallelNames.set( j,prefix );
													}
												}
												else {
													realNames.removeElement( parallelName );
												}
											}
										}
										namesToParallel.put( tableName,parallelNames );
									}
								}
								// Without known names, several real sub tables are matched against
								// a registered name list at least as long that covers all of them,
								// by name or by prefix. A partial match is completed with the
								// missing real names; when nothing matches, the real names are
								// used as they are.
								if( parallelNames == null ) {
									Vector realNames = new Vector();
									for( int j = 0; j < realTabNum; j++ ) {
										realNames.addElement( ( ( UFakeHDSTable )realTabs.elementAt( j ) ).getName() );
									}
									if( realNames.size() > 1 ) {
										Vector matched = new Vector();
										Enumeration enumNames = nameToParallelNames.keys();
										while( enumNames.hasMoreElements() ) {
											Vector candidates = ( Vector )nameToParallelNames.get( enumNames.nextElement() );
											if( candidates.size() >= realNames.size() ) {
												int size = candidates.size();
												for( int j = 0; j < size; j++ ) {
													Object candidate = candidates.elementAt( j );
													if( matched.contains( candidate ) || !realNames.contains( candidate ) ) {
														for( int k = 0; k < realNames.size(); k++ ) {
															Object realName = realNames.elementAt( k );
															if( !matched.contains( realName )
																	&& ( ( String )candidate ).startsWith( ( String )realName ) ) {
																matched.add( realName );
															}
														}
													}
													else {
														matched.add( candidate );
													}
												}
												if( matched.size() == realNames.size() ) {
													break;
												}
												matched.clear();
											}
										}
										int size = realNames.size();
										int matchedSize = matched.size();
										if( matchedSize > 0 && size > matchedSize ) {
											for( int j = 0; j < size; j++ ) {
												Object realName = realNames.elementAt( j );
												if( !matched.contains( realName ) ) {
													matched.add( realName );
												}
											}
										}
										if( matched.size() > 0 ) {
											namesToParallel.put( tableName,matched );
										}
										else {
											namesToParallel.put( tableName,realNames );
										}
									}
									else {
										namesToParallel.put( tableName,realNames );
									}
								}
							}

							int whereColNum = 0;
							Vector colNames = new Vector();
							for( int j = 0; j < colNum; j++ ) {
								UFakeHDSColumn column = ( UFakeHDSColumn )tableCols.elementAt( j );
								String colName = column.getName();
								DbColDesc sqlType = universe.getSQLType( dataSourceName,queryName,colName );
								sqlType.setColName( colName );
								boolean fldInWhere = column.isFldInWhere();
								// A column of a table with sub tables, or one used in a where
								// condition, is marked group level.
								if( realTabNum != 0 || fldInWhere ) {
									sqlType.setGroupLevel( true );
								}
								allCols.addElement( sqlType );
								if( fldInWhere ) {
									whereColNum++;
								}
								if( haveLocalWhere ) {
									localWhereCols.addElement( sqlType );
								}
								colNames.addElement( colName );
							}
							tableToColumns.put( tableName,colNames );
							// The group width counts only columns not used in a where condition.
							groupWidths.addElement( new Integer( colNum - whereColNum ) );
							colCount += colNum;
							continue;
						}
						iterater.skipBranch();
						if( iterater.getLevel() <= 0 ) {
							break;
						}
					}
				}
			}
			else {
				// With no mapped fields, one empty-named table with zero columns is both the root
				// and the only leaf table.
				rootName = "";
				String emptyName = "";
				tableColCounts.put( emptyName,new Integer( 0 ) );
				tableColOffsets.put( emptyName,new Integer( 0 ) );
				colOffsets.addElement( new Integer( 0 ) );
				tableNames.addElement( emptyName );
				leafTables.addElement( emptyName );
			}

			Hashtable groupables = containerInfo.getGroupables();
			Vector branchNames = containerInfo.getBranchNames();
			int groupableCount = groupables.size();
			int leafTableCount = leafTables.size();
			// There must be at least one leaf group model for each leaf table.
			if( groupableCount < leafTableCount ) {
				throw new JRScheduleException( 225019,new String[] { dataContainer.getInstName() },null );
			}

			// removes parallel leaves that have no matching leaf table
			Vector matchedLeafTables = new Vector();
			// Only parallel leaves, those with siblings, are checked, and each leaf table can
			// match only one leaf. An unmatched leaf is removed from groupables, the branch names
			// and the model tree; a new root returned by removeSelf replaces the group model.
			if( groupables.size() > 1 && groupableCount != leafTableCount ) {
				Enumeration enumBranches = groupables.keys();
				while( enumBranches.hasMoreElements() ) {
					String branch = ( String )enumBranches.nextElement();
					ParaLeafGroupModel leafModel = ( ParaLeafGroupModel )( ( LeafGroupList )groupables.get( branch ) ).getLeafModel();
					boolean matched = false;
					Vector siblings = leafModel.getSiblings();
					if( siblings != null && siblings.size() != 0 ) {
						String tableName = branch;
						// Example: branch "A.B.C" with leaf table "A.B" steps up to "A.B" and
						// matches; with no leaf table on its path it ends at "A" and is removed.
						while( true ) {
							if( leafTables.contains( tableName ) ) {
								if( !matchedLeafTables.contains( tableName ) ) {
									matchedLeafTables.add( tableName );
									matched = true;
								}
							}
							else {
								int lastIndexOf = tableName.lastIndexOf( "." );
								if( lastIndexOf > -1 ) {
									tableName = tableName.substring( 0,lastIndexOf );
									continue;
								}
							}
							if( !matched ) {
								groupables.remove( branch );
								branchNames.remove( branch );
								GroupModel newRoot = leafModel.removeSelf( ( ParaGroupModel )containerInfo.getGroupModel() );
								if( newRoot != null ) {
									containerInfo.setGroupModel( newRoot );
									gModel = newRoot;
								}
							}
							break;
						}
					}
				}
			}

			// orderNumber holds 1 to colCount at the same indexes, and its length marks where
			// formula columns start in the record columns, which carry the leading extra column.
			// Example: when the record uses all columns, colCount 5 gives length 6, with table
			// columns at 1 to 5 and formulas from 6.
			int[] orderNumber = new int[ colCount + 1 ];
			for( int j = 1; j <= colCount; j++ ) {
				orderNumber[ j ] = j;
			}

			// The formula queue is prepared after pruning, so branch group indexes reflect only
			// the remaining models.
			FormulaQueue fmlQueue = prepareFormulaQueue( containerInfo,formulaContainer,formulaWheres );
			containerInfo.setFormulaQueue( fmlQueue );
			attachSortGroups( containerInfo,gModel );

			// With a local where, formula columns join both lists, and where formulas add their
			// own columns to the local-where list only.
			if( haveLocalWhere ) {
				Vector formulaCols = new Vector();
				addBrowserFilterColumns( formulaCols,containerInfo );
				for( int j = 0; j < formulaCols.size(); j++ ) {
					allCols.addElement( formulaCols.elementAt( j ) );
					localWhereCols.addElement( formulaCols.elementAt( j ) );
				}
				if( formulasInLocalWhere != null ) {
					Enumeration enumFmls = formulasInLocalWhere.keys();
					while( enumFmls.hasMoreElements() ) {
						localWhereCols.addElement( ( ( JetRptFormula )formulasInLocalWhere.get( ( String )enumFmls.nextElement() ) ).getColDesc() );
					}
				}
			}
			else {
				addBrowserFilterColumns( allCols,containerInfo );
			}

			int allColCount = allCols.size();
			DbColDesc[] descs = new DbColDesc[ allColCount ];
			for( int j = 0; j < allColCount; j++ ) {
				descs[ j ] = ( DbColDesc )allCols.elementAt( j );
			}

			// Leaf tables are removed from the break branch list; iterating backwards keeps
			// removals from shifting entries not yet visited.
			Vector breakBranch = parseEngine.getBreakBranch();
			if( breakBranch != null ) {
				for( int j = breakBranch.size() - 1; j >= 0; j-- ) {
					Object branch = breakBranch.elementAt( j );
					if( leafTables.contains( branch ) ) {
						breakBranch.remove( branch );
					}
				}
			}

			// Each where formula gets its dependency list, with referenced formulas before the
			// formula itself; wfmlToBranch is reset so branch resolution starts fresh for this
			// query.
			Hashtable rptFormulaWheres_h = parseEngine.getRptFormulaWheres_h();
			if( rptFormulaWheres_h != null && rptFormulaWheres_h.size() > 0 ) {
				branchToWhereFormulas = new Hashtable();
				containerInfo.setWfmlToBranch( new Hashtable() );
				Enumeration enumWheres = rptFormulaWheres_h.keys();
				while( enumWheres.hasMoreElements() ) {
					String key = ( String )enumWheres.nextElement();
					JetRptFormula formula = ( JetRptFormula )rptFormulaWheres_h.get( key );
					Vector stick = new Vector();
					resolveFormulaBranch( formula,formulasInLocalWhere,stick,containerInfo );
					branchToWhereFormulas.put( key,stick );
				}
			}

			int fromEncoding = rptEngine.getFromEncoding();
			int toEncoding = rptEngine.getToEncoding();
			boolean needConvert = fromEncoding != -1 && toEncoding != -1;
			for( int j = 0; j < descs.length; j++ ) {
				if( containerInfo.getVUTF8Col().contains( descs[ j ].colName ) ) {
					descs[ j ].setEncode( false );
					descs[ j ].setNotAutoEncode( true );
					descs[ j ].setEncodingName( "UTF8" );
				}
				if( needConvert ) {
					descs[ j ].setConvertEncoding( fromEncoding,toEncoding );
				}
			}

			Hashtable formulaToBranch = formulaContainer.getFormulaToBranch();
			int localWhereColCount = localWhereCols.size();
			Hashtable formulaWhere = parseEngine.getFormulaWhere();
			DbColDesc[] localDescs = null;
			// Where formula resource names, upper-cased, are mapped to their branch key in
			// formulaToBranch, which is created if needed.
			if( localWhereColCount != 0 ) {
				if( formulaWhere != null ) {
					if( formulaToBranch == null ) {
						formulaToBranch = new Hashtable();
					}
					Enumeration enumWheres = formulaWhere.keys();
					while( enumWheres.hasMoreElements() ) {
						String key = ( String )enumWheres.nextElement();
						formulaToBranch.put( ( ( JetUWhereFormula )formulaWhere.get( key ) ).getResourceName().toUpperCase(),key );
					}
				}
				localDescs = new DbColDesc[ localWhereColCount ];
				for( int j = 0; j < localWhereColCount; j++ ) {
					localDescs[ j ] = ( DbColDesc )localWhereCols.elementAt( j );
				}
			}

			// The record uses the local-where columns when any exist, else all columns.
			DbColDesc[] recordCols;
			if( localWhereColCount != 0 ) {
				recordCols = localDescs;
			}
			else {
				recordCols = descs;
			}

			// groupables was already dereferenced above, so this always runs: the record columns
			// get the leading extra column, and each column is wrapped in a new DbColDesc built
			// from it.
			if( groupables != null ) {
				DbColDesc[] withCount = new DbColDesc[ recordCols.length + 1 ];
				withCount[ 0 ] = new DbColDesc( null,4,0,0,2 );
				for( int j = 1; j < withCount.length; j++ ) {
					withCount[ j ] = new DbColDesc( recordCols[ j - 1 ] );
				}
				recordCols = withCount;
			}

			RecordModelInfo recordModelInfo = new RecordModelInfo( recordCols );
			recordModelInfo.setGroupables( groupables );
			containerInfo.setRecordModelInfo( recordModelInfo );

			// buildBranchModelInfos yields per-branch record infos, or null with a single leaf
			// table; assignGroupColumns spreads field ranges over the models and returns which
			// branches take their fields from a parent.
			Hashtable branchToRootFlags = assignGroupColumns( descs,colOffsets,groupWidths,tableNames,
					buildBranchModelInfos( recordCols,groupables,orderNumber,tableColCounts,tableColOffsets,leafTables,
							namesToParallel,rootName,formulaToBranch ),containerInfo );

			// Formula names per branch come from the first by-record queue; formula columns per
			// branch come from all buffered formulas, in buffer order.
			Vector byRecordQueue = fmlQueue.getByRecordQueue( 0 );
			Vector constFmlQueue = fmlQueue.getConstFmlQueue();
			Hashtable branchToFmls = ReportTools.getBranchToFmls( byRecordQueue,formulaToBranch,0 );
			HashVector frmlsBuff = containerInfo.getFrmlsBuff();
			Vector bufferedFormulas = null;
			for( int j = 0; j < frmlsBuff.size(); j++ ) {
				JetRptFormula formula = ( JetRptFormula )frmlsBuff.get( frmlsBuff.elementAt( j ) );
				if( bufferedFormulas == null ) {
					bufferedFormulas = new Vector();
				}
				bufferedFormulas.addElement( formula );
			}
			Hashtable branchToFmlCols = ReportTools.getBranchToFmls( bufferedFormulas,formulaToBranch,1 );

			JHDSQuery query;
			try {
				query = dataEngine.createHDSQuery( allocateSeriaNo() );
				query.setCatalog( accessor.getUniverse() );
				query.setDataSourceName( dataSourceName );
				query.setQueryName( queryName );
				query.setGroupModel( gModel );

				// A stream factory for the data source and query is set only when the report set
				// engine has one.
				InputStreamFactory streamFactory = accessor.getRptSetEngine().getStreamFactory( dataSourceName,queryName );
				if( streamFactory != null ) {
					query.setInputStreamFactory( streamFactory );
				}

				JRptSetEngine rptSetEngine = accessor.getRptSetEngine();
				Hashtable parameters = accessor.getParameters();
				ParameterValueList pvList = new ParameterValueList();
				if( parameters != null && !parameters.isEmpty() ) {
					Enumeration enumParams = parameters.keys();
					while( enumParams.hasMoreElements() ) {
						pvList.addParameterValue( ( ParamDesc )parameters.get( ( String )enumParams.nextElement() ) );
					}
				}
				query.setParameterValues( pvList );
				query.setSpecialFields( rptSetEngine.getSpecialFields() );
				query.setSecurityContext( rptSetEngine.getSecurityContext() );
				query.setJavaFormula( containerInfo.getJavaFormula() );
				query.setFormulaQueue( fmlQueue );

				// Conditional-format formulas are copied first and fly formulas after, so a fly
				// formula replaces one under the same key; the report formulas stay null when
				// neither exists.
				if( fmlQueue != null ) {
					Hashtable cfFormulas = fmlQueue.getCFFormulas();
					Hashtable flyFormulas = fmlQueue.getFlyFormulas();
					Hashtable reportFormulas = null;
					if( cfFormulas != null ) {
						reportFormulas = new Hashtable();
						reportFormulas.putAll( cfFormulas );
					}
					if( flyFormulas != null ) {
						if( reportFormulas == null ) {
							reportFormulas = new Hashtable();
						}
						reportFormulas.putAll( flyFormulas );
					}
					query.setReportFormulas( reportFormulas );
				}

				Vector branchDescs = new Vector();
				Vector branchCols = new Vector();
				int branchIdx = 0;
				int branchCount = branchNames.size();

				// Report and sub-link filters are merged into one table of comparers per branch.
				Hashtable branchToFilter = ReportTools.mergeBranchToFilter(
						( Hashtable )containerInfo.getFilterInfo( RptFilterInfoContainer.TYPE_REPORT_FILTER ),
						( Hashtable )containerInfo.getFilterInfo( RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK ) );

				boolean noRecord = false;
				JRecordSecurityContainer rlsContainer = containerInfo.getRlsContainer();
				// Row security does nothing for a null container or category 0. A no-record result
				// sets the option's no-record flag; category 1 adds record conditions to the
				// branch filters, and category 2 sets a security policy expression.
				if( rlsContainer != null && rlsContainer.getCategory() != 0 ) {
					if( rlsContainer.isNoRecordForSecurity() ) {
						noRecord = true;
					}
					else if( rlsContainer.getCategory() == 1 ) {
						Vector conditionForRecord = rlsContainer.getConditionForRecord();
						if( conditionForRecord != null ) {
							ReportTools.getBranchToDbValueComparer( containerInfo.getFldToBranch(),containerInfo.getFmlToBranch(),
									conditionForRecord,branchToFilter,parameters );
						}
					}
					else if( rlsContainer.getCategory() == 2 ) {
						IExpression vGrpExpression = rlsContainer.getVGrpExpression();
						if( vGrpExpression != null ) {
							query.setSecurityPolicy( vGrpExpression );
						}
					}
				}

				// The browser filter applies only to the filtered HDS query and only when it is a
				// boolean expression.
				IBooleanExpression browserFilter = null;
				if( bApplyBrowserFilter && accessor.isApplyBrowserFilter( dataContainer ) ) {
					IExpression filterInfo = ( IExpression )containerInfo.getFilterInfo( RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER );
					if( filterInfo instanceof IBooleanExpression ) {
						browserFilter = ( IBooleanExpression )filterInfo;
					}
				}

				// builds one branch description for each branch
				for( int b = 0; b < branchCount; b++ ) {
					String branch = ( String )branchNames.elementAt( b );
					// A single branch takes the last table name.
					if( branchCount == 1 ) {
						if( tableNames.size() > 0 ) {
							branch = ( String )tableNames.lastElement();
						}
						else {
							branch = "";
						}
					}
					String[] fmlNames = null;
					String whereName = null;
					Vector whereFormulas = null;
					DbColDesc[] fmlCols = null;
					boolean inRoot = false;
					DbValueComparer[] comparers = null;
					branchCols.clear();
					String longestTable = "";

					// Collects the columns of every table whose name equals the branch or is a
					// dotted prefix of it, and renames the branch to the longest such table that
					// has columns. Example: tables A (2 columns), A.B (none) and A.B.C (3) for
					// branch "A.B.C" give all five columns and keep "A.B.C".
					Enumeration enumTables = tableToColumns.keys();
					while( enumTables.hasMoreElements() ) {
						String table = ( String )enumTables.nextElement();
						if( !branch.startsWith( table + "." ) && !branch.equals( table )
								&& branch.trim() != "" ) {
							continue;
						}
						Vector cols = ( Vector )tableToColumns.get( table );
						if( longestTable.length() < table.length() && cols.size() > 0 ) {
							longestTable = table;
						}
						for( int k = 0; k < cols.size(); k++ ) {
							ReportTools.addMappingNames( branchCols,( String )cols.elementAt( k ) );
						}
					}
					if( !branch.equals( longestTable ) ) {
						branch = longestTable;
					}

					// A branch without columns gets no description, and branchIdx counts only
					// described branches.
					if( branchCols != null && branchCols.size() > 0 ) {
						String[] colNames = ( String[] )branchCols.toArray( new String[ 0 ] );
						Vector fmlNameList = null;
						// Constant formulas go to every branch; by-record formulas of matching
						// keys are added and their key removed, so each key serves only the first
						// branch that matches it.
						if( constFmlQueue != null && constFmlQueue.size() > 0 ) {
							if( fmlNameList == null ) {
								fmlNameList = new Vector();
							}
							for( int k = 0; k < constFmlQueue.size(); k++ ) {
								fmlNameList.addElement( ( ( JetRptFormula )constFmlQueue.elementAt( k ) ).getName() );
							}
						}

						Enumeration enumFmlBranches = branchToFmls.keys();
						while( enumFmlBranches.hasMoreElements() ) {
							String key = ( String )enumFmlBranches.nextElement();
							if( !branch.startsWith( key + "." ) && !branch.equals( key )
									&& branch.trim() != "" && key.trim() != "" ) {
								continue;
							}
							Vector fmls = ( Vector )branchToFmls.get( key );
							if( fmlNameList == null && fmls.size() > 0 ) {
								fmlNameList = new Vector();
							}
							for( int k = 0; k < fmls.size(); k++ ) {
								fmlNameList.addElement( fmls.elementAt( k ) );
							}
							branchToFmls.remove( key );
						}
						if( fmlNameList != null ) {
							fmlNames = ( String[] )fmlNameList.toArray( new String[ 0 ] );
						}

						// The first matching where formula gives the where name, upper-cased.
						JetUWhereFormula whereFormula = null;
						if( formulaWhere != null ) {
							Enumeration enumWheres = formulaWhere.keys();
							while( enumWheres.hasMoreElements() ) {
								String key = ( String )enumWheres.nextElement();
								if( key.startsWith( branch + "." ) || branch.equals( key )
										|| branch.trim() == "" || key.trim() == "" ) {
									whereFormula = ( JetUWhereFormula )formulaWhere.get( key );
									break;
								}
							}
						}
						if( whereFormula != null ) {
							whereName = whereFormula.getResourceName().toUpperCase();
						}

						// The dependency list of the first matching where-formula key gives the
						// where formula names, upper-cased.
						if( branchToWhereFormulas != null ) {
							Enumeration enumWhereFmls = branchToWhereFormulas.keys();
							while( enumWhereFmls.hasMoreElements() ) {
								String key = ( String )enumWhereFmls.nextElement();
								if( !key.startsWith( branch + "." ) && !branch.equals( key )
										&& branch.trim() != "" && key.trim() != "" ) {
									continue;
								}
								Vector stick = ( Vector )branchToWhereFormulas.get( key );
								if( stick != null ) {
									whereFormulas = new Vector();
									for( int k = 0; k < stick.size(); k++ ) {
										whereFormulas.addElement( ( ( JetRptFormula )stick.elementAt( k ) ).getName().toUpperCase() );
									}
								}
								break;
							}
						}

						// Formula columns are taken the same way as by-record formulas, each key
						// serving one branch.
						Vector fmlColList = null;
						Enumeration enumFmlCols = branchToFmlCols.keys();
						while( enumFmlCols.hasMoreElements() ) {
							String key = ( String )enumFmlCols.nextElement();
							if( !branch.startsWith( key + "." ) && !branch.equals( key )
									&& branch.trim() != "" && key.trim() != "" ) {
								continue;
							}
							Vector cols = ( Vector )branchToFmlCols.get( key );
							if( fmlColList == null && cols.size() > 0 ) {
								fmlColList = new Vector();
							}
							for( int k = 0; k < cols.size(); k++ ) {
								fmlColList.addElement( cols.elementAt( k ) );
							}
							branchToFmlCols.remove( key );
						}
						if( fmlColList != null ) {
							fmlCols = ( DbColDesc[] )fmlColList.toArray( new DbColDesc[ 0 ] );
						}

						// Whether the branch's fields come from a parent, as returned by
						// assignGroupColumns.
						if( branchToRootFlags != null && branchToRootFlags.get( branch ) != null ) {
							inRoot = ( Boolean )branchToRootFlags.get( branch );
						}

						// Comparers from every matching key are combined; keys are not removed, so
						// several branches can share them.
						if( branchToFilter != null && branchToFilter.size() > 0 ) {
							Vector comparerList = null;
							Enumeration enumFilters = branchToFilter.keys();
							while( enumFilters.hasMoreElements() ) {
								String key = ( String )enumFilters.nextElement();
								if( !branch.startsWith( key + "." ) && !branch.equals( key )
										&& branch.trim() != "" && key.trim() != "" ) {
									continue;
								}
								Vector filters = ( Vector )branchToFilter.get( key );
								if( comparerList == null && filters.size() > 0 ) {
									comparerList = new Vector();
								}
								for( int k = 0; k < filters.size(); k++ ) {
									comparerList.addElement( filters.elementAt( k ) );
								}
							}
							if( comparerList != null ) {
								comparers = ( DbValueComparer[] )comparerList.toArray( new DbValueComparer[ 0 ] );
							}
						}

						// The browser filter is checked against the names this branch can refer
						// to, its columns and its formulas.
						ITupleExpression afterFilter = null;
						Vector refNames = new Vector();
						if( colNames != null ) {
							for( int k = 0; k < colNames.length; k++ ) {
								refNames.addElement( colNames[ k ] );
							}
						}
						if( fmlNames != null ) {
							for( int k = 0; k < fmlNames.length; k++ ) {
								refNames.addElement( fmlNames[ k ] );
							}
						}
						if( browserFilter != null ) {
							afterFilter = ReportTools.checkITupleExpression( browserFilter,refNames );
						}

						// The description gets the running index, the possibly renamed branch and
						// everything gathered for it above.
						HDSBranchDescription description = new HDSBranchDescription( branchIdx,branch,colNames,fmlNames,
								whereName,whereFormulas,fmlCols,inRoot,comparers );
						if( afterFilter != null ) {
							description.setAfterMaxRecordFilter( afterFilter );
						}
						branchDescs.addElement( description );
						branchIdx++;
					}
				}

				HDSBranchDescription[] descriptions = ( HDSBranchDescription[] )branchDescs.toArray( new HDSBranchDescription[ 0 ] );
				query.setBranchDescriptions( descriptions );
				// The record model receives the layout data also given to buildBranchModelInfos,
				// plus the root flags and the branch descriptions.
				query.setRecordModel( new ParallelRecordModel( recordCols,groupables,orderNumber,tableColCounts,tableColOffsets,
						leafTables,namesToParallel,rootName,formulaToBranch,branchToRootFlags,descriptions ) );

				HDSQueryOption opt = new HDSQueryOption();
				int md_ = 0;
				int rpp_ = 0;
				String dmtFile_ = null;
				// The DMT path is built as in createGroupQuery, but from the universe and query
				// name only.
				JetUQueriable aU = universe.getQueriableByResourceName( dataSourceName,queryName );
				if( aU != null ) {
					md_ = aU.getMaxDuration();
					rpp_ = aU.getMaxRows();
				}
				if( ( ( md_ > 0L ) || ( rpp_ > 0 ) ) && Env.alwaysShowDMRecord ) {
					dmtFile_ = DM.getDMTPath( universe.getName(),queryName );
				}

				// the engine's record limit caps the data set's max records
				int maxRecords = -1;
				// Example: with a limit of 100, a data set maximum of 500 gives 100, one of 50
				// keeps 50, and -1 gives 100.
				int limitedRecNum = accessor.engine.getLimitedRecNum();
				if( limitedRecNum != -1 ) {
					if( dataSet.maxRecords.get() != -1 ) {
						maxRecords = dataSet.maxRecords.get() > limitedRecNum ? limitedRecNum : -1;
					}
					else {
						maxRecords = limitedRecNum;
					}
				}
				if( maxRecords != -1 ) {
					opt.setMaxRecords( maxRecords );
				}
				else {
					opt.setMaxRecords( dataSet.maxRecords.longValue() );
				}
				// Records per page and max page number are read here without null checks.
				opt.setRecordsPerPage( dataSet.recordsPerPage.longValue() );
				opt.setMaxPageNumber( dataSet.maxPageNumber.longValue() );
				opt.setMaxDuration( md_ );
				opt.setDmtFile( dmtFile_ );
				opt.setSingleThread( accessor.isSingleThread() );
				opt.setErrorlisteners( accessor.getListeners() );
				if( accessor.isDbBufferFast() ) {
					opt.setFastPass( true );
				}
				if( noRecord ) {
					opt.setNoRecord( true );
				}

				// Total-record counting follows the same rule as in createGroupQuery, with the
				// listener tied to this HDS query's id.
				boolean needCountTotalRecord = containerInfo.hasSpecFldsForTotal();
				if( !needCountTotalRecord ) {
					HashVector formulas = containerInfo.getFrmlsBuff();
					if( formulas != null && hasSysVarRef( formulas ) ) {
						needCountTotalRecord = true;
					}
				}
				else {
					JReportEngine mainRptEngine = accessor.engine.getMainReportEngine();
					opt.addGroupListener( new JGroupListenerImpl( query.getQueryId(),( JCommunicator )mainRptEngine.getCommunicator() ) );
				}
				if( needCountTotalRecord ) {
					opt.setNeedCountTotalRecord( true );
				}

				query.setOption( opt );
			}
			catch( DSException ex ) {
				throw new JRScheduleException( 225001,
						new String[] { " DataContainer [" + dataContainer.getInstName() + "]" },ex );
			}
			catch( ConditionException ex ) {
				throw new JRScheduleException( 225002,
						new String[] { " DataContainer [" + dataContainer.getInstName() + "]" },ex );
			}
			catch( UserException ex ) {
				throw new JRScheduleException( 225022,
						new String[] { " DataContainer [" + dataContainer.getInstName() + "]" },ex );
			}

			if( JRLog.isTrace( 5 ) ) {
				String prefix = name();
				prefix += "... createHDSQuery, for data container [ "
						+ dataContainer.getInstName() + "] end.";
				JRLog.trace( 5,prefix );
			}
			return query;
		}
		return null;
	}

	/**
	 * Checks whether one of the formulas references the total record system fields.
	 */
	private boolean hasSysVarRef( HashVector v ) {
		// Compares the upper-cased system field names with each buffered formula's referenced
		// system variables and stops at the first hit; an empty buffer gives false.
		boolean bFind = false;
		int size0 = v.size();
		String n0 = EnumerationConstant.SYSTEM_FIELD_TYPE[ 17 ];
		String n1 = EnumerationConstant.SYSTEM_FIELD_TYPE[ 18 ];

		for( int i = 0; i < size0; i++ ) {
			Vector tmpV = ( ( JetRptFormula )v.get( v.elementAt( i ) ) ).formulainfo.getRefSysVars();
			if( tmpV.contains( n0.toUpperCase() ) || tmpV.contains( n1.toUpperCase() ) ) {
				bFind = true;
				break;
			}
		}

		return bFind;
	}

	/**
	 * Resolves a formula's branch name from the deepest branch of the database
	 * fields and formulas it references.
	 */
	private String resolveFormulaBranch( JetRptFormula formu, HashVector rptFmlC,
					Vector stick, ContainerInfo ci ) {
		// The result is memoized per formula in wfmlToBranch; a formula already resolved returns
		// there, before anything is added to stick.
		Hashtable wfmlToBranch = ci.getWfmlToBranch();
		String cached = ( String )wfmlToBranch.get( formu );
		if( cached != null ) return cached;

		String branchName = "";

		// The deepest branch wins, measured by name length. Example: fields in "A" and "A.B" give
		// "A.B".
		Vector dbRefs = formu.getRefDbFld();
		int size0 = dbRefs.size();
		for( int i = 0; i < size0; i++ ) {
			String branchName_ = ( String )ci.getFldToBranch().get( ( String )dbRefs.elementAt( i ) );
			if( branchName_ != null && branchName_.length() > branchName.length() ) {
				branchName = branchName_;
			}
		}

		// Referenced formulas are resolved first and may deepen the branch; the formula is
		// appended to stick after them, so stick lists dependencies before dependents. Example: F
		// uses G and a field in A, G uses a field in A.B: stick becomes [G, F] and both resolve to
		// A.B.
		Vector frmlRefs = formu.getRefFormuFld();
		int size_ = frmlRefs.size();
		if( size_ != 0 ) {
			for( int i = 0; i < size_; i++ ) {
				String branchName_ = resolveFormulaBranch( ( JetRptFormula )rptFmlC.get( ( String )frmlRefs.elementAt( i ) ),
						rptFmlC,stick,ci );
				if( branchName_ != null && branchName_.length() > branchName.length() ) {
					branchName = branchName_;
				}
			}
			stick.addElement( formu );
		}
		else {
			stick.addElement( formu );
		}
		wfmlToBranch.put( formu,branchName );

		return branchName;
	}

	/**
	 * Assigns the database field ranges of each branch to its group models and
	 * returns for each branch whether its fields are taken from a parent branch.
	 */
	private Hashtable assignGroupColumns( DbColDesc[] columns,
				Vector groupBegin,Vector groupLevel,
				Vector branchNames, Hashtable branch2ModelInfos,
				ContainerInfo ci ) {
		// groupBegin and groupLevel are the per-table offsets and widths, and branchNames the
		// table names, all in the same order.
		Hashtable branchToGroupable = ci.getGroupables();
		int count = branchToGroupable.size();
		Vector updatedModels = new Vector();
		Hashtable group2Booleans = new Hashtable();

		Enumeration enumKeys = branchToGroupable.keys();
		while( enumKeys.hasMoreElements() ) {
			String branchName_ = ( String )enumKeys.nextElement();
			GroupModel leaf = ( ( LeafGroupList )branchToGroupable.get( branchName_ ) ).getLeafModel();

			// Single-branch case, handled on the first pass and returned at once. Models below the
			// root, or below the model at the inherited index, get the columns of every table but
			// the last, one table with positive width per model. Example: widths [2, 0, 3] at
			// offsets [0, 2, 2] give the first model below the root columns 0 and 1; the
			// zero-width table is skipped without advancing.
			if( count == 1 ) {
				String lastBranch;
				if( branchNames.size() > 0 ) {
					lastBranch = ( String )branchNames.lastElement();
				}
				else {
					lastBranch = "";
				}
				GroupModel hdsModel = ci.getGroupModel();
				int rtIdx = ci.getInheritGroupIdx();
				if( rtIdx != -1 ) {
					hdsModel = ReportTools.getGroupModelByGMIndex( hdsModel,rtIdx );
				}

				// The model at the starting point itself gets no columns; assignment begins at the
				// next one.
				hdsModel = hdsModel.nextGroupModel();
				int cell_size_ = groupLevel == null ? 0 : groupLevel.size() - 1;
				for( int k = 0; k < cell_size_; k++ ) {
					int width = ( Integer )groupLevel.elementAt( k );
					int offset = ( Integer )groupBegin.elementAt( k );

					if( hdsModel != null && width > 0 ) {
						hdsModel.setDBFieldValues( columns,offset,width,ci.getRecordModelInfo() );
						hdsModel = hdsModel.nextGroupModel();
					}
				}

				// For the last table only the next model's preprocess column is assigned and
				// marked group level; the branch flag is true when a model was left for it.
				DbColDesc tmpCol_;
				if( hdsModel != null && ( tmpCol_ = hdsModel.getPreprocess() ) != null ) {
					int len_tmp = ( Integer )groupLevel.lastElement();
					int offset_tmp = ( Integer )groupBegin.lastElement();
					for( int i_tmp = 0; i_tmp < len_tmp; i_tmp++ ) {
						if( tmpCol_.colName.equals( columns[ offset_tmp + i_tmp ].colName ) ) {
							columns[ offset_tmp + i_tmp ].setGroupLevel( true );
							hdsModel.setDBFieldValues( columns,offset_tmp + i_tmp,1,ci.getRecordModelInfo() );
							break;
						}
					}
				}

				if( hdsModel != null ) {
					group2Booleans.put( lastBranch,new Boolean( true ) );
				}
				else {
					group2Booleans.put( lastBranch,new Boolean( false ) );
				}
				return group2Booleans;
			}

			int idx = branchNames.indexOf( branchName_ );
			// A leaf with previous models gets columns from parent tables; a leaf that is itself a
			// root gets its branch's record model info directly.
			if( leaf.prevGroupModel() != null ) {
				RecordModelInfo tmpRecordModelInfo;
				// A branch that is not a table climbs to the nearest parent table with positive
				// width, flags that parent as the source of its fields, and assigns only its
				// preprocess column from that table's range.
				if( idx < 0 ) {
					// no table for this branch, uses the nearest parent table with fields
					int parentIdx;
					do {
						branchName_ = branchName_.substring( 0,branchName_.lastIndexOf( "." ) );
						parentIdx = branchNames.indexOf( branchName_ );
					} while( parentIdx <= -1 || ( ( Integer )groupLevel.elementAt( parentIdx ) ).intValue() <= 0 );

					tmpRecordModelInfo = ( RecordModelInfo )branch2ModelInfos.get( branchName_ );
					group2Booleans.put( branchName_,new Boolean( true ) );

					DbColDesc tmpCol_;
					if( ( tmpCol_ = leaf.getPreprocess() ) != null ) {
						int len_tmp = ( Integer )groupLevel.elementAt( parentIdx );
						int offset_tmp = ( Integer )groupBegin.elementAt( parentIdx );
						for( int i_tmp = 0; i_tmp < len_tmp; i_tmp++ ) {
							if( tmpCol_.colName.equals( columns[ offset_tmp + i_tmp ].colName ) ) {
								columns[ offset_tmp + i_tmp ].setGroupLevel( true );
								leaf.setDBFieldValues( columns,offset_tmp + i_tmp,1,tmpRecordModelInfo );
								break;
							}
						}
					}
				}
				else {
					// A branch with its own table is flagged false, and its leaf gets the field
					// range of the nearest ancestor table with positive width, if any.
					tmpRecordModelInfo = ( RecordModelInfo )branch2ModelInfos.get( branchName_ );
					group2Booleans.put( branchName_,new Boolean( false ) );

					int parentIdx;
					int width;
					// A leaf with its own table still takes its group field values from the
					// nearest ancestor table that has a positive width, if any has.
					do {
						branchName_ = branchName_.substring( 0,branchName_.lastIndexOf( "." ) );
						parentIdx = branchNames.indexOf( branchName_ );
						width = parentIdx > -1 ? ( ( Integer )groupLevel.elementAt( parentIdx ) ).intValue() : 0;
					} while( width <= 0 && branchName_.lastIndexOf( "." ) != -1 );

					if( width > 0 ) {
						leaf.setDBFieldValues( columns,( ( Integer )groupBegin.elementAt( parentIdx ) ).intValue(),width,tmpRecordModelInfo );
					}
				}

				// assigns the fields of the upper branches to the previous group models
				int lastIndexOf;
				while( leaf.prevGroupModel() != null && ( lastIndexOf = branchName_.lastIndexOf( "." ) ) != -1 ) {
					branchName_ = branchName_.substring( 0,lastIndexOf );
					int idx_branchName = branchNames.indexOf( branchName_ );
					int width = idx_branchName > -1 ? ( ( Integer )groupLevel.elementAt( idx_branchName ) ).intValue() : 0;
					if( width > 0 ) {
						leaf = leaf.prevGroupModel();
						// A previous model shared by several branches is assigned only by the
						// first branch that reaches it.
						if( !updatedModels.contains( leaf ) ) {
							leaf.setDBFieldValues( columns,( ( Integer )groupBegin.elementAt( idx_branchName ) ).intValue(),width,
									tmpRecordModelInfo );
							updatedModels.addElement( leaf );
						}
					}
				}
				continue;
			}

			leaf.setRecordModelInfo( ( RecordModelInfo )branch2ModelInfos.get( branchName_ ) );
			group2Booleans.put( branchName_,new Boolean( false ) );
		}

		return group2Booleans;
	}

	/**
	 * Builds the record model info of each branch from the fields of the
	 * tables on its path and the formulas belonging to it.
	 */
	private Hashtable buildBranchModelInfos( DbColDesc[] groupColumns,
				Hashtable branchToGroupables, int[] orderNumber,
				Hashtable groupLevelTable, Hashtable groupBeginTable,
				Vector groupables, Hashtable namesToParallel,
				String parentGroupName, Hashtable formula2BranchName_ ) {
		// Returns null unless the vector passed as groupables, the leaf table names, has more than
		// one entry. Each branch then gets a record model info built from the columns of every
		// table along its dotted path, keyed by the deepest such table that has columns.
		Hashtable branch2ModelInfo = null;

		if( groupables.size() > 1 ) {
			Vector vGroup = new Vector();
			Enumeration enumKeys = branchToGroupables.keys();

			while( enumKeys.hasMoreElements() ) {
				String branchName = ( String )enumKeys.nextElement();
				Groupable groupObj = ( Groupable )branchToGroupables.get( branchName );
				vGroup.clear();

				// An empty branch name falls back to the first leaf table name.
				if( branchName == null || branchName.length() < 1 ) {
					branchName = ( String )groupables.elementAt( 0 );
				}

				StringTokenizer tokens = new StringTokenizer( branchName,"." );
				int tokenCount = tokens.countTokens();
				int[] all0 = new int[ tokenCount ];
				int[] all1 = new int[ tokenCount ];
				int idx = 0;
				String token = tokens.nextToken();

				while( true ) {
					// Column indexes are shifted by one because the record columns start with the
					// extra leading column. Example: branch "A.B" with A at offset 0, width 2 and
					// A.B at offset 2, width 1 takes columns 1, 2 and 3 and is keyed "A.B".
					if( ( Integer )groupLevelTable.get( token ) != null ) {
						int colCount = ( Integer )groupLevelTable.get( token );
						int pos_ = ( Integer )groupBeginTable.get( token );
						if( colCount > 0 ) {
							branchName = token;
							all0[ idx ] = pos_;
							all1[ idx ] = colCount;
							idx++;
						}

						for( int i = 0; i < colCount; i++ ) {
							vGroup.addElement( new DbColDesc( groupColumns[ pos_ + i + 1 ] ) );
						}
					}

					if( !tokens.hasMoreTokens() ) {
						break;
					}
					token = token + "." + tokens.nextToken();
				}

				int[] offsets = new int[ vGroup.size() + 1 ];
				int m = 1;
				for( int i = 0; i < idx; i++ ) {
					for( int k = 0; k < all1[ i ]; k++ ) {
						offsets[ m++ ] = all0[ i ] + k + 1;
					}
				}

				// adds the formula columns that belong to this branch or have no branch
				for( int i = orderNumber.length; i < groupColumns.length; i++ ) {
					// A formula belongs when it has no branch, or when its branch equals the
					// branch or is a dotted ancestor or descendant of it.
					String fmlBranch = ( String )formula2BranchName_.get( groupColumns[ i ].colName );
					if( fmlBranch == null || fmlBranch.trim() == "" || branchName.equals( fmlBranch )
							|| branchName.startsWith( fmlBranch + "." )
							|| fmlBranch.startsWith( branchName + "." ) ) {
						vGroup.addElement( new DbColDesc( groupColumns[ i ] ) );
					}
				}

				int size = vGroup.size();
				DbColDesc[] columns = new DbColDesc[ size ];
				for( int i = 0; i < size; i++ ) {
					columns[ i ] = ( DbColDesc )vGroup.elementAt( i );
				}

				// A branch with a groupable also gets the leading extra column.
				if( groupObj != null ) {
					DbColDesc[] all = new DbColDesc[ columns.length + 1 ];
					all[ 0 ] = new DbColDesc( null,4,0,0,2 );
					System.arraycopy( columns,0,all,1,columns.length );
					columns = all;
				}

				RecordModelInfo recordModelInfo = new RecordModelInfo( columns );
				recordModelInfo.setGroupable( groupObj );

				if( branch2ModelInfo == null ) {
					branch2ModelInfo = new Hashtable();
				}
				// Keyed by the resolved branch name, which can differ from the key in
				// branchToGroupables.
				branch2ModelInfo.put( branchName,recordModelInfo );
			}
			return branch2ModelInfo;
		}
		return branch2ModelInfo;
	}

	/**
	 * Builds a tree of UFakeHDSTable from the dotted table names of the mapped fields, creating
	 * each missing table on the path under its parent. Mapped fields become non-where columns and
	 * local-where fields become where columns. The returned root is the last table created without
	 * a parent.
	 */
	protected UFakeHDSTable prepareHDSInfo( Hashtable mappingFields, Hashtable htLocalCols ) {
		UFakeHDSTable ret = null;
		Hashtable mTbls = new Hashtable();

		Enumeration ksx = mappingFields.keys();
		while( ksx.hasMoreElements() ) {
			Object key = ksx.nextElement();
			JetUHDSField mField = ( JetUHDSField )mappingFields.get( key );

			String fullName = ( ( JetUHDSTable )mField.getParent() ).getFullName();
			JetUHDSTable uHDSTable = ( JetUHDSTable )mField.getParent();
			String colName = mField.getFullName();

			StringTokenizer token = new StringTokenizer( fullName,"." );
			String tableName = "";

			UFakeHDSTable currTable;
			if( ( currTable = ( UFakeHDSTable )mTbls.get( fullName ) ) == null ) {
				// creates the missing tables along the path
				boolean bT0 = true;
				while( token.hasMoreTokens() ) {
					// The parent is looked up under the name before the next segment is added; for
					// the first segment that name is empty, so the first table has no parent.
					// Example: a field in "A.B" creates "A" as root and "A.B" under it.
					UFakeHDSTable parentTable = ( UFakeHDSTable )mTbls.get( tableName );
					if( bT0 ) {
						tableName = tableName + token.nextToken();
						bT0 = false;
					}
					else {
						tableName = tableName + "." + token.nextToken();
					}

					if( ( currTable = ( UFakeHDSTable )mTbls.get( tableName ) ) == null ) {
						currTable = new UFakeHDSTable( tableName,parentTable );
						mTbls.put( tableName,currTable );

						// The attribute flag comes from the universe table with the same full name
						// on the field's parent chain.
						JetUHDSTable tmp_ = uHDSTable;
						while( ( tmp_ != null ) && !tmp_.getFullName().equals( tableName ) ) {
							tmp_ = ( JetUHDSTable )tmp_.getParent();
						}
						if( tmp_ != null ) {
							currTable.setAttrib( tmp_.isAttrib() );
						}

						if( parentTable == null ) {
							ret = currTable;
						}
					}
				}
			}

			// The position is the table's current column count plus one, so the first column
			// appended to a table gets 1.
			currTable.appendColumn( ( String )key,colName,false,
							mField.getSqlType(),mField.getFormat(),
							mField.isArray(),
							mField.isAttribute(),
							currTable.getCols().size() + 1 );
		}

		if( htLocalCols != null ) {
			Enumeration localKeys = htLocalCols.keys();
			while( localKeys.hasMoreElements() ) {
				Object key = localKeys.nextElement();
				JetUHDSField mField = ( JetUHDSField )htLocalCols.get( key );

				String fullName = ( ( JetUHDSTable )mField.getParent() ).getFullName();
				boolean bAttrib = ( ( JetUHDSTable )mField.getParent() ).isAttrib();
				String colName = mField.getFullName();

				StringTokenizer token = new StringTokenizer( fullName,"." );
				String tableName = "";

				UFakeHDSTable currTable;
				if( ( currTable = ( UFakeHDSTable )mTbls.get( fullName ) ) == null ) {
					boolean bT1 = true;
					while( token.hasMoreTokens() ) {
						UFakeHDSTable parentTable = ( UFakeHDSTable )mTbls.get( tableName );
						if( bT1 ) {
							tableName = tableName + token.nextToken();
							bT1 = false;
						}
						else {
							tableName = tableName + "." + token.nextToken();
						}

						if( ( currTable = ( UFakeHDSTable )mTbls.get( tableName ) ) == null ) {
							currTable = new UFakeHDSTable( tableName,parentTable );
							mTbls.put( tableName,currTable );

							if( parentTable == null ) {
								ret = currTable;
							}
						}
					}
				}

				// For local-where fields the table's attribute flag is set from the field's own
				// table, even when that table already existed.
				currTable.setAttrib( bAttrib );
				currTable.appendColumn( ( String )key,colName,true,
								mField.getSqlType(),mField.getFormat(),
								mField.isArray(),
								mField.isAttribute(),
								currTable.getCols().size() + 1 );
			}
			return ret;
		}

		return ret;
	}

	/**
	 * Parses the container's sub-link names and group-parameter names. The result holds the parsed
	 * DB fields under DB_NAMES and a formula container under F_CONTAINER, extended with the
	 * container's buffered formulas. Any Throwable is logged, and an incomplete or empty table is
	 * returned.
	 */
	private Hashtable parseMappingNamesInfo( ContainerInfo containerInfo, Vector groupV_SubLink,
					Vector groupV ) {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... parseMappingNamesInfo for additional mappingNames, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		Hashtable nameSReferences = new Hashtable();

		try {
			MappingFldsParseTool aMappingParser = new MappingFldsParseTool(
							accessor.getUniverse(),
							containerInfo.getDataSourceName(),
							containerInfo.getQueryName(),
							groupV_SubLink,groupV,new Vector(),
							containerInfo.getDataSetType(),
							containerInfo.getReportFmls() );
			aMappingParser.initialize();

			// Only group-parameter names the report engine knows as parameters are passed on, with
			// their descriptions.
			Hashtable referedParams = new Hashtable();
			for( int i = 0; i < groupV.size(); i++ ) {
				String paramName = ( String )groupV.elementAt( i );
				ParamDesc pDesc = accessor.engine.getParameter( paramName );
				if( pDesc != null ) {
					referedParams.put( paramName,pDesc );
				}
			}

			aMappingParser.prepareStart( referedParams );

			Hashtable htDbFields = aMappingParser.getHtDbFields();
			nameSReferences.put( ContainerInfo.DB_NAMES,htDbFields );

			RptFormulaContainer tmp_fContainer = aMappingParser.getFormulaContainer();
			// The container's buffered formulas are put into the parsed formula container, whose
			// formulas createGroupQuery and createHDSQuery then pass on as where formulas.
			HashVector tmpRFormulas = containerInfo.getFrmlsBuff();
			if( tmpRFormulas != null ) {
				int sizeTmp = tmpRFormulas.size();
				for( int ck = 0; ck < sizeTmp; ck++ ) {
					tmp_fContainer.putFormula( ( JetRptFormula )tmpRFormulas.get( tmpRFormulas.elementAt( ck ) ) );
				}
			}

			nameSReferences.put( ContainerInfo.F_CONTAINER,tmp_fContainer );
			return nameSReferences;
		}
		catch( Throwable e ) {
			if( JRLog.isError( 2 ) ) {
				JRLog.error( 2,e );
			}
		}

		return nameSReferences;
	}

	/**
	 * Collects the mapping names a sub report uses from its data set.
	 */
	private Vector getMappingNameInSubLink( ContainerInfo containerInfo, JetRptSubReport subReport ) {
		JetRptDataContainer dataContainer = containerInfo.getContainer();
		if( JRLog.isTrace( 5 ) ) {
			String prefix = name();
			prefix += "... getMappingNameInSubLink, for data container [ "
					+ dataContainer.getInstName() + "] begin...";
			JRLog.trace( 5,prefix );
		}

		Vector nameSReferences = new Vector();
		JReportEngine rptEngine = accessor.engine;

		// Without a data set, or without a partial data set for this report and sub report, the
		// list stays empty. Names are added in order: DB fields, then constant, pass-1, pass-2,
		// group and global formulas, each through ReportTools.addMappingNames.
		JetRptDataSet tmpDataSet = ( JetRptDataSet )ReportTools.getDataSet( dataContainer );
		if( tmpDataSet != null ) {
			String tmpDataSetName = tmpDataSet.getName();
			PartialData aPData = new PartialData( tmpDataSetName,rptEngine.getReport(),subReport );

			PartialDataSet partialDS = rptEngine.getReportSetCenter().getDataSetCenter( tmpDataSetName ).getPartialDataSet( aPData );
			if( partialDS != null ) {
				String[] dbFields_tmp = partialDS.getDbFields();
				if( dbFields_tmp != null && dbFields_tmp.length > 0 ) {
					for( int i = 0; i < dbFields_tmp.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,dbFields_tmp[ i ] );
					}
				}

				String[] tmpConstantFmls = partialDS.getConstantFormulas();
				if( tmpConstantFmls != null && tmpConstantFmls.length > 0 ) {
					for( int i = 0; i < tmpConstantFmls.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,tmpConstantFmls[ i ] );
					}
				}

				String[] tmpFmls = partialDS.getPass1Formulas();
				if( tmpFmls != null && tmpFmls.length > 0 ) {
					for( int i = 0; i < tmpFmls.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,tmpFmls[ i ] );
					}
				}

				tmpFmls = partialDS.getPass2Formulas();
				if( tmpFmls != null && tmpFmls.length > 0 ) {
					for( int i = 0; i < tmpFmls.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,tmpFmls[ i ] );
					}
				}

				tmpFmls = partialDS.getGroupFormulas();
				if( tmpFmls != null && tmpFmls.length > 0 ) {
					for( int i = 0; i < tmpFmls.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,tmpFmls[ i ] );
					}
				}

				tmpFmls = partialDS.getGlobalFormulas();
				if( tmpFmls != null && tmpFmls.length > 0 ) {
					for( int i = 0; i < tmpFmls.length; i++ ) {
						ReportTools.addMappingNames( nameSReferences,tmpFmls[ i ] );
					}
					return nameSReferences;
				}
			}
		}

		return nameSReferences;
	}

	/**
	 * For ordinary data sets only; an HDS container leaves gQuery null and ends in the same error
	 * as build(). The group query gets no parsed sub-link names and uses the report set engine's
	 * parameter buffer, and its browser filter is cleared. A new component query reads directly
	 * from the shared raw query's raw data id once the data set has run.
	 */
	public JQuery[] buildCommGroup( JetRptDataContainer dataContainer,
				ContainerInfo containerInfo, int compId ) throws JRScheduleException, JRStopEngineException {
		JGroupQuery gQuery = null;
		JComponentFilterQuery cQuery = null;
		String dataContainerName = dataContainer.getInstName();
		long tt0 = 0L;
		if( JRLog.isTrace( 5 ) ) {
			tt0 = System.currentTimeMillis();
		}

		int queryId = -1;
		int compQueryId = compId;
		try {
			checkGroupParamValues( containerInfo );

			containerInfo.isCacheGroupP();

			JReportEngine rptEngine = accessor.engine;

			Hashtable tmpHT_ = null;

			if( containerInfo != null ) {
				if( containerInfo.getDataSetType() != ContainerInfo.DATASET_HDS ) {
					JComponentFilterQuery newCQuery = null;
					JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
					// tmpHT_ stays null here, so no sub-link or group-parameter names are parsed.
					JGroupQuery groupQuery = createGroupQuery( containerInfo,tmpHT_,rptSetEngine.getParamsBuffer() );
					if( compQueryId == -1 ) {
						compQueryId = allocateSeriaNo();
						newCQuery = createComponentQuery( containerInfo,compQueryId,rptSetEngine.getParamsBuffer() );
						cQuery = newCQuery;
					}

					int lastGroupId = groupQuery.getQueryId();
					groupQuery.setBaseId( compQueryId );
					groupQuery.setAfterMaxRecordFilter( null );
					queryId = lastGroupId;
					gQuery = groupQuery;

					if( JRLog.isTrace( 5 ) ) {
						String prefix = name();
						prefix += "... for data container [ " + dataContainerName
								+ "], group query id: " + lastGroupId + ", based Id(compId): " + compQueryId;
						JRLog.trace( 5,prefix );
					}

					// The data set runs even when an existing component id is reused, but only a
					// new component query is based on the raw id.
					int rawDataId = accessor.getShareRawDataQuery( dataContainer ).getRawDataId();
					String datasetName = ReportTools.getDataSet( dataContainer ).getName();
					accessor.getRptSetEngine().runDataSet( datasetName,false );
					if( newCQuery != null ) {
						newCQuery.setBaseId( rawDataId );
					}

					if( JRLog.isTrace( 5 ) ) {
						String prefix = name();
						prefix += "... for data container [ " + dataContainerName
								+ "], component query id: " + compQueryId + ", based Id(rawId): " + rawDataId;
						JRLog.trace( 5,prefix );
					}
				}
			}

			// The same rule as in build(): a component query is required only when compId was -1.
			if( ( gQuery == null )
					|| ( ( compId == -1 ) && ( cQuery == null ) ) ) {
				throw new JRScheduleException( 225012,new String[] { dataContainerName },null );
			}
		}
		catch( DSException ex ) {
			throw new JRScheduleException( 225001,
					new String[] { " DataContainer [" + dataContainerName + "]" },ex );
		}

		if( JRLog.isTrace( 5 ) ) {
			String prefixStr = name();
			long tt1 = System.currentTimeMillis();
			JRLog.trace( 5,5225011,
					new Object[] { prefixStr,dataContainerName,new Integer( queryId ),new Long( tt1 - tt0 ).toString() } );
		}

		return cQuery == null
				? new JQuery[] { gQuery } : new JQuery[] { cQuery,gQuery };
	}

	/**
	 * Builds the trace prefix. Example: an engine named "Main" gives "QueryBuilder of Main ", and
	 * an empty or missing name gives "QueryBuilder" followed by two spaces.
	 */
	String name() {
		String nameCache = "";
		if( accessor != null
				&& accessor.engine != null ) {
			nameCache = accessor.engine.name();
		}

		if( nameCache != null && nameCache.length() > 0 ) {
			nameCache = "of " + nameCache;
		}
		return "QueryBuilder " + nameCache + " ";
	}
}
