package jet.rptengine;

import com.mirevo.util.JRLog;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.Connection;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.StringTools;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	public boolean bCompressNoRecord;
	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;
	protected Vector vecSubReports = new Vector();
	protected JetUUniverse universe;
	
    protected String uQueryName;
    protected String dataSourceName;
    
	private Vector DATASET_UNKNOWN = new Vector();
	
	private Hashtable FunTypeMap = new Hashtable();
		
	private Connection connection = null;
	public Hashtable paramInSubSec = new Hashtable();


	static SecurityData TYPE_CONTAINER_FILTER_SUBLINK;

	public SecurityContext secCxt = null;

	protected volatile boolean isStopping = false;
   
	Hashtable fieldSummaryFormats = new Hashtable();
	Hashtable chartSummaryFormats = new Hashtable();
	private Hashtable addDataContainerNode = new Hashtable();
	void addContainerTree(JetRptDataContainer parentContainer, JetRptDataContainer jdc, boolean pagination) throws JRScheduleException, JRStopEngineException {
		addMdimIndex(parentContainer, null, jdc, pagination);
    }
    
    private void addMdimIndex(JetRptDataContainer parentContainer, ContainerInfo parentInfo, JetRptDataContainer container, boolean pagination) throws JRScheduleException, JRStopEngineException {
		long sTime =0;
		boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, 5225004, new Object[]{sThis, container, parentContainer});
		}
		// The stop flag is checked once per container, so a stop request ends a deep container
		// tree before its next node.
		if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.parseContainer for dataContainer["
					+container.getInstName()+"].");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when parseContainer for dataContainer["
					+container.getInstName()+"]."}, null);
		}
		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);
		
		// A node with the same instance name is removed before it is added again, so a rebuild
		// replaces the entry instead of keeping a stale one.
		if(rptViewCenter.containDataContainer(container.getInstName())) {
			rptViewCenter.removeDataContainer(container.getInstName());
		}
		DataContainerNode dcn = rptViewCenter.addDataContainerNode(parentContainer==null?null:parentContainer.getInstName(), container.getInstName());
		dcn.setDataSet(jrds);
		
		ContainerInfo currentInfo = new ContainerInfo(container);
    	    
		if (debug) {
			String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for container = "
		    							+container);
		}
		// The info is registered before the mapping names are added and append runs, so those
		// steps can look it up by instance name.
		rptViewCenter.setContainerInfo(container.getInstName(), currentInfo);
        
		if (jrds != null) {
			currentInfo.dataSourceName = jrds.getDataSourceName();
			currentInfo.uQueryName = jrds.getQueryName();
			currentInfo.blName = jrds.getBlName(); 
			
			if (currentInfo.dataSourceName != null) {
				
				// DATASET_UNKNOWN holds the data source names whose Java formulas are already
				// loaded in this run, so loadJavaFormula runs once per data source. It is cleared
				// at the start and end of aggFunc, so each run reloads.
				if (! DATASET_UNKNOWN.contains(currentInfo.dataSourceName)){
					loadJavaFormula(currentInfo.dataSourceName);
					DATASET_UNKNOWN.addElement(currentInfo.dataSourceName);
				}


				// One RptRuntimeDataSourceInfo is kept per data source name and created the first
				// time that name is seen. It caches the compiled formula classes shared by every
				// container on that source.
				RptRuntimeDataSourceInfo rrdi = (RptRuntimeDataSourceInfo)
					FunTypeMap.get(currentInfo.dataSourceName);
				if (rrdi == null) {
					rrdi = new RptRuntimeDataSourceInfo(currentInfo.dataSourceName);
					FunTypeMap.put(currentInfo.dataSourceName, rrdi);
				}

				// On-the-fly formula classes are cached per query and business-layer pair within a
				// data source. Two containers with the same pair reuse one class; a different
				// query or blName loads its own.
				Class flyFormulaClass = rrdi.getFlyJavaFormulaClass(
					currentInfo.uQueryName, currentInfo.blName);
				if (flyFormulaClass == null) {
					flyFormulaClass = loadOnTheFlyJavaFormulaClass(
						new Scope(rptReport, universe, currentInfo.dataSourceName,
							currentInfo.uQueryName, currentInfo.blName));
					rrdi.setFlyJavaFormulaClass(currentInfo.uQueryName, currentInfo.blName, flyFormulaClass);
				}

				// The conditional-formatting formula class depends only on the data source, so it
				// is loaded once per source, not per query.
				Class cfFormulaClass = rrdi.getCFJavaFormulaClass();
				if (cfFormulaClass == null) {
					rrdi.setCFJavaFormulaClass(loadRptFormulaClass(currentInfo.dataSourceName));
				}
			}
			
			currentInfo.setDataSetType(jrds.getMappingListSrc());
		} else {
			currentInfo.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
		}
		
    	currentInfo.parentContainer = parentContainer;

    	// Only the report body sets the engine-wide data source and query names. Other containers
    	// keep theirs in their own ContainerInfo.
    	if(container instanceof JetRptReportBody)
    	{
	    	dataSourceName=currentInfo.dataSourceName;
    		uQueryName=currentInfo.uQueryName;
    	}
		
		addMappingNames(parentContainer, parentInfo, container, currentInfo, container, pagination);
 
		append(currentInfo);
		
		// Sub-report instance names move onto the view-center node and are then cleared from the
		// info, so only the node holds them.
		Vector vecSubRptNodes = currentInfo.getSubRptInstNames();
		dcn.setSubRptInstNames(vecSubRptNodes==null?null:(String[])vecSubRptNodes.toArray(new String[0]));
		currentInfo.setSubRptInstNames(null);
		
		if (debug) {
			long eName = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, 5225016, 
				new Object[] {sThis, container.getInstName(), new Long(eName-sTime).toString()});
			currentInfo.printInfo();
		}
    }


	private void aggFunc(boolean pagination)
		throws JRScheduleException, JRStopEngineException {
			
		long sTime =0;
		boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
		}
		if(rptReport == null) {
			throw new JRScheduleException(225014);
		}
			
		// Every cache and collector is reset first, so nothing from an earlier run leaks into this
		// one.
		DATASET_UNKNOWN.clear();
		FunTypeMap.clear();
		rptViewCenter.clear();
		this.paramInSubSec.clear();
		this.vecSubReports.clear();
		addDataContainerNode.clear();
		
		chartSummaryFormats.clear();
		fieldSummaryFormats.clear();
		
	try {
			long beginCompileCF = 0;
			if (debug) {
				beginCompileCF = System.currentTimeMillis();
			}
			
			ConditionalFormattingManager cfm = rptReport.getConditionalFormattingManager();
			cfm.compileCfFormula();
			
			// Conditional-format compile errors are only logged and do not abort the run. An
			// IOException during compile does abort it.
			if (cfm.hasErrorDuringCompile()) {
				Vector errors = cfm.getCompileError();
				for (int i = 0; i < errors.size(); i++) {
					if (JRLog.isError(2))
					JRLog.error(2, (FormulaSyntaxErrorException) errors.get(i));
				}
			}
			
			if (debug) {
				long endCompileCF = System.currentTimeMillis();
				String sThis = this.name();
				JRLog.trace(5, sThis + ", Compile Conditional Format Formula. [ELAPSED]: " + 
				  new Long(endCompileCF - beginCompileCF).toString() + " ms");
			}
		} catch(IOException e) {
			throw new JRScheduleException(e);
		}
			
		// The tree starts at the report body with no parent container, so the body becomes the
		// root node.
		addContainerTree(null, rptReport.getRptBody(), pagination);

		// Stop is checked again after the whole tree is built and before parameter initialisation
		// starts.
		if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.prepareMappingFlds.");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when prepareMappingFlds."}, null);
		}
		initParamWherePreinit();
		
		DATASET_UNKNOWN.clear();
		
		if(debug) {
		   long eName = System.currentTimeMillis();

		   String sThis = this.name();
		   JRLog.trace(5, 5225003, 
		   	new Object[] {sThis, new Long(eName-sTime).toString()});
		   String[] nodes = this.getAllDataContainerNodes();
		   JRLog.trace(5, 5225015, 
		   	new Object[] {sThis, ContainerInfo.printArray(nodes)});
		}			

	}

	private void append(ContainerInfo info) throws JRScheduleException, JRStopEngineException {
	 	JetRptDataContainer container = info.container;

	 	long sTime =0;
		boolean debug = JRLog.isTrace(5);
	 	if(debug) {
			sTime = System.currentTimeMillis();
		}
	 	if (debug) {
	 		String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.initDataContainer for dataContainer["
							+container.getInstName()+"] begin...");
		}
		
	 	if(this.isStopping()) {
			if(JRLog.isTrace(5))
				JRLog.trace(5, name()+" STOP In JEngineInitializer.initDataContainer for dataContainer["
						+container.getInstName()+"].");
			throw new JRStopEngineException(225026,
				new String[] {"engine is stopped when initDataContainer for dataContainer["
						+container.getInstName()+"]."}, null);
		}

		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);

		String userName = getUserName();
	    Vector vRLSmappingNames = null;
	    
	    try {
			if(jrds!=null) {
				JRecordSecurityContainer rlsContainer =
					new JRecordSecurityContainer(universe, jrds, userName,
									TYPE_CONTAINER_FILTER_SUBLINK, this.secCxt);
				if (rlsContainer != null) {
					vRLSmappingNames = rlsContainer.getMappingNamesInRLS();
				}
				info.rlsContainer = rlsContainer;
			}
	    } catch (ParseException e) {
			throw new JRScheduleException(225008, new String[]{container.getInstName()}, e);
	    }
	    
		// Field names used by record-level security are merged into the filter's mapping names. If
		// the filter has none, the security list is used as it stands.
		Vector allMappingNames = info.getAllMappingNamesInFilter();
		if ((vRLSmappingNames != null) && (vRLSmappingNames.size() > 0)) {
			if (allMappingNames != null) {
				for (int i = 0; i < vRLSmappingNames.size(); i ++) {
					ReportTools.addMappingNames(allMappingNames, (String)vRLSmappingNames.elementAt(i));
				}
			} else {
				allMappingNames = vRLSmappingNames;
			}
		}
		
	    // Names are stored uppercased and added only once, and null or blank names are skipped.
	    // For example, "amount" and "AMOUNT" yield the single entry "AMOUNT".
	    if ((allMappingNames != null) && (allMappingNames.size() > 0)) {
			for (int i = 0; i < allMappingNames.size(); i ++) {
				String sField = (String)allMappingNames.elementAt(i);
				if (sField != null && sField.trim().length()>0
						&& !info.addMappingFlds.contains(sField.toUpperCase()))
				info.addMappingFlds.add(sField.toUpperCase());
			}
	    }

	    validateContainer(info);
		// The parse engine and column-level security are set up only when the container maps at
		// least one field.
		if (info.mappingFlds.size() != 0 || info.addMappingFlds.size() != 0) {			
		    asList(info);

		    Exception ex = null;
        	try {
        		JetAcl jetAcl = null;
        		if(jrds != null) {
        			jetAcl = jrds.getAcl();
        		}
				if((jetAcl != null) && (jetAcl.isValidCLS())) {
					
					// A blank user name, or a security context with a blank user name, denies all
					// columns. No permission lookup is made.
					if(StringTools.nullOrAllSpaces(userName)
							|| (secCxt != null && StringTools.nullOrAllSpaces(secCxt.getUserName()))) {
						info.doCLS =true;
						info.isDenyAll = true;
					}
					else {
						PermissionManager pm = null;
						
						// Without a security context the user name decides. With one, the context
						// does. Admin users get no PermissionManager, so doCLS stays unset for
						// them.
						if(secCxt == null) {
							if(!StringTools.nullOrAllSpaces(userName) 
									&& !jetAcl.isAdminUser(userName)) {
								pm = new PermissionManager(jetAcl, userName, TYPE_CONTAINER_FILTER_SUBLINK);		
							}
						}
						else {
							if(!jetAcl.isAdmin(secCxt)){
								pm = new PermissionManager(jetAcl, secCxt);
							}
						}
						
						if(pm != null) {
							info.isDenyAll = pm.isDenyAllColumns();
							// Denied columns are computed only when columns are neither all
							// allowed nor all denied.
							if(!pm.isAllowAllColumns() && !info.isDenyAll) {
								info.deniedFlds=pm.getDeniedColumns(getDeniedFieldNames(container));								
							}
							// Column-level security applies only when something is denied and not
							// every column is allowed.
							info.doCLS = ((info.deniedFlds.size() > 0)
								 || info.isDenyAll) && (!pm.isAllowAllColumns());
                        }
					}
				}
			
			} catch (ACLException e) {
				ex = e;
			} catch (JPolicyLinkException e) {
				ex = e;
			} catch (JSecurityEntryException e) {
				ex = e;
			} catch (NotOwnerException e) {
				ex = e;
			} catch (JPermissionLinkException e) {
				ex = e;
			} finally {
				// Any of the security exceptions caught above is rethrown here as error 225007,
				// carrying the container's instance name.
				if(ex!=null) {
					throw new JRScheduleException(225007, new String[]{container.getInstName()}, ex);
				}
			}
    	}
		
		if(debug) {
			long eName = System.currentTimeMillis();
			String sThis = this.name();
			JRLog.trace(5, sThis +" JEngineInitializer.initDataContainer for dataContainer["
							+container.getInstName()+"] end.  [ELAPSED]: "
							+ new Long(eName-sTime).toString() + " ms");
	 	}
	}

	private void asList(ContainerInfo info) throws JRScheduleException {
		JetRptDataContainer container = info.container;
		JetRptDataSet jrds = (JetRptDataSet) ReportTools.getDataSet(container);
	  	
	  	long sTime = 0;
	  	long eName = 0;

	  	boolean debug = JRLog.isTrace(5);
		if(debug) {
			sTime = System.currentTimeMillis();
		}

	  	if(debug) {
	  		String sThis = this.name();

			JRLog.trace(5, sThis+" JEngineInitializer.initParseEngine for dataContainer["
											+container.getInstName()+"] begin...");
		}

		try {
		
			MappingFldsParseTool parseTool = new MappingFldsParseTool(universe
						, info.dataSourceName, info.uQueryName
						, info.mappingFlds
						, info.groupParams
						, info.addMappingFlds
						, info.dataSetType
						, info.rptUFmls);
			
			// A chart's user-defined summaries are passed to the parse tool only when there is at
			// least one.
			if(container instanceof JetRptChartPlatform){
				Vector avector = ((JetRptChartPlatform) container).getUserDefinedSummary();
				if(avector!=null && avector.size()>0)
					parseTool.setUsedDefinedFormula(avector);
			}

		  parseTool.setAllGroupParams(getGroupParams());
		  parseTool.setDynamicSummary(info.htDynamicSummary);
		  parseTool.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(info));
		  parseTool.setIgnoreParaRefPara(true);
		  
		  info.parseEngine = parseTool;
		  
		  	// Formula wheres and the field-to-branch map apply only to HDS data sets. Field keys
		  	// are uppercased to match the uppercased mapping names.
		  	if(info.dataSetType == ContainerInfo.DATASET_HDS) {
		  		if(jrds instanceof JetRptHDSDataSet) {
		  			JetRptHDSDataSet hdsds = (JetRptHDSDataSet)jrds;
		  			Hashtable formulaWheres = null;
		  			
		  			if((formulaWheres = hdsds.getFormulaWheres()) != null && formulaWheres.size()>0) {
		  				info.parseEngine.setFormulaWhere(formulaWheres);
		  			}
					Hashtable fields = hdsds.getFields();
					if(fields != null && fields.size()>0) {
						info.fldToBranch = new Hashtable();
						for(Enumeration e = fields.keys(); e.hasMoreElements();) {
							String fldName = (String)e.nextElement();
							Object fldObj = fields.get(fldName);
							info.fldToBranch.put(fldName.toUpperCase(), fldObj);
						}
					}
		  		}
		  	}

		  // initialize runs after every setter, so the parse tool sees the full configuration.
		  parseTool.initialize();
		  MappingFieldContainer mfc = (MappingFieldContainer)
		  	this.rptViewCenter.getMappingFieldContainer(container.getInstName());

		  // The mapping field container is created the first time this instance name is seen and
		  // reused after that.
		  if(mfc == null) {
		  		mfc = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(container.getInstName(), mfc);
		  	}
		  if(parseTool != null) {
			  mfc.setParamBuff(parseTool.paramsBuff);
		  }

		  bCompressNoRecord(info, parseTool.getFormulaContainer());

		  Hashtable stHashtable = parseTool.getSummaryInfo();

		  // Summary formats are copied from the parse tool's summary table. A field or chart axis
		  // is recorded only when its formula appears in that table.
		  if(stHashtable != null) {
			Object 	vec1		= null;
    			
			Hashtable htFldSummaryInfo = info.getFldSummaryInfo();
			if(htFldSummaryInfo != null) {
				JetRptDBField mappingFld = null;
				String formula = null;
				for (Enumeration e = htFldSummaryInfo.keys() ; e.hasMoreElements();) {
				    mappingFld = (JetRptDBField) e.nextElement();
				    formula = (String)htFldSummaryInfo.get(mappingFld);
				    if (stHashtable.containsKey(formula)) {
					    vec1 = stHashtable.get(formula);
					    vec1 = bFFormat(vec1);
					    fieldSummaryFormats.put(mappingFld, vec1);
				    }
				}
				// Per-container summary info is cleared after the copy, and the results live on in
				// fieldSummaryFormats and chartSummaryFormats.
				htFldSummaryInfo.clear();
				info.setFldSummaryInfo(null);
			}

			Hashtable htChartSummaryInfo = info.getChartSummaryInfo();
			if(htChartSummaryInfo != null) {
				JetRptChartPlatform mappingChart = null;
				Hashtable htAxisInfo = null;
				Hashtable htTemp = null;
				Object objKey = null;
				Vector summaryVec = null;
				String objSummaryF = null;

				for (Enumeration e = htChartSummaryInfo.keys() ; e.hasMoreElements();) {
					mappingChart = (JetRptChartPlatform) e.nextElement();
					htAxisInfo = (Hashtable) htChartSummaryInfo.get(mappingChart);
					htTemp = new Hashtable();

					for (Enumeration e2 = htAxisInfo.keys() ; e2.hasMoreElements() ;) {
						objKey = e2.nextElement();
						summaryVec = (Vector) htAxisInfo.get(objKey);
						Vector vecTemp = new Vector();
						for (int i = 0; i < summaryVec.size(); i++) {
							objSummaryF = (String) summaryVec.elementAt(i);
							if (stHashtable.containsKey(objSummaryF)) {
								vecTemp.addElement(bFFormat(stHashtable.get(objSummaryF)));
							 }
						}

						summaryVec.clear();
						summaryVec = null;

						// Axes with no matched summary are dropped.
						if (vecTemp.size() > 0)
							htTemp.put(objKey, vecTemp);
					}

					htAxisInfo.clear();
					htAxisInfo = null;

					// A chart is recorded only if at least one of its axes matched.
					if (htTemp.size() > 0)
						chartSummaryFormats.put(mappingChart, htTemp);
				}

				htChartSummaryInfo.clear();
				htChartSummaryInfo = null;
				info.setChartSummaryInfo(null);
			}

			stHashtable.clear();
			stHashtable = null;

      		parseTool.setSummaryInfo(null);
    	}
    }
    catch (CannotFindEntity cfe) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cfe);
    } catch (CannotFindFrmlRefFld cfff) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cfff);
    } catch (FormulaHasGrammarError fhge) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, fhge);
    } catch (CannotUseGlobalVarInFrmlWhere cugvfw) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, cugvfw);
    } catch (FormulaRingException fre) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, fre);
    } catch (ParseFormulaFailedException pffe) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, pffe);
    } catch (QueryWhereFormulaGrammarError qwfge) {
    	throw new JRScheduleException(225011, new String[]{container.getInstName()}, qwfge);
   	} catch (FldNotFoundInQuery fe) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, fe);
   	} catch (SubLinkError sle) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, sle);
   	} catch (FormulaSyntaxErrorException fse) {
   		throw new JRScheduleException(225011, new String[]{container.getInstName()}, fse);
   	}

	 	if(debug) {
			String sThis = this.name();
			eName = System.currentTimeMillis();
			JRLog.trace(5, sThis + "JEngineInitializer.initParseEngine for dataContainer["
					+container.getInstName()+"] end.  [ELAPSED]: "
					+ new Long(eName-sTime).toString() + " ms");
		}
	}
}
