package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class JEngineInitializer implements EngineInitializer,
        RecordLocation {
	public static String RuntimeColName_DELIMITER = "@_@";
	public boolean bCompressNoRecord;

	private boolean abs = false;

	/**
	 * Builds, per crosstab field, the queue of report formulas to evaluate. Every listed name,
	 * found or not, is added once to the ignore list. An empty map leaves the container's queue
	 * unset.
	 */
	private void prepareFormulaQueueForCTFld(ContainerInfo con, RptFormulaContainer rptFormulaContainer)
	throws JRScheduleException {
	       	if (JRLog.isTrace(5)) {
	                        JRLog.trace(5, this.name() + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
	        }
		Hashtable fmls=con.ctFldToFml;
		if(fmls.size()>0){
			 Hashtable ctQueue=new Hashtable();
                         Enumeration en=fmls.keys();
                         HashVector fmlHashVector=rptFormulaContainer.getReportFormulas();
                         Object field_key=null;
                         Vector ingoreFmls=new Vector();
                         while(en.hasMoreElements()){
                       	  field_key=en.nextElement();
                       	  Vector flds=(Vector)fmls.get(field_key);
                       	  Vector rtfmls=new Vector();
                       	  int size=flds.size();
                       	  for(int i=0;i<size;i++){
                       		  // Formula lookup uses the uppercase name.
                       		  String fmlName=((String)flds.get(i)).toUpperCase();
                       		  JetRptFormula fml=(JetRptFormula)fmlHashVector.get(fmlName);
                       		  if(fml!=null){
                       			  rtfmls.add(fml);
                       		  }
                       		    if (! ingoreFmls.contains(fmlName))
                    				  ingoreFmls.addElement(fmlName);
                       	  }
                       	  ctQueue.put( field_key, rtfmls);
                         }
                         // The ignore list is set only when it has entries.
                         if (ingoreFmls.size() > 0)
                        	 rptFormulaContainer.setCFFlmsForIgnore(ingoreFmls);

                         con.setCTFldFmlQueue(ctQueue);
			}
	}

	/**
	 * Keys 0 to 3 hold field name, function, group-by field and special function key. A
	 * MeasureInfo leaves the key empty. Any other object yields four empty strings.
	 */
	private Hashtable summaryParams(Object obj) {
		String refMappName = "";
		String summaryFunc = "";
		String groupByfld = "";
		String specSummaryKey = "";
		JetUSummary summary = null;
		if (obj instanceof JetUSummary) {
			summary = (JetUSummary) obj;
			refMappName = summary.getFieldName();
			summaryFunc = summary.getFunction();
			groupByfld = summary.getGroupByFld();
			specSummaryKey = summary.getSpecFuncKey();
		} else if (obj instanceof MeasureInfo) {
			MeasureInfo mS = (MeasureInfo) obj;
			refMappName = mS.getRefMappingName();
			summaryFunc = mS.getAggFunction();
			groupByfld = mS.getAggFunction();
		}
		Hashtable params = new Hashtable();
		params.put(new Integer(0), refMappName);
		params.put(new Integer(1), summaryFunc);
		params.put(new Integer(2), groupByfld);
		params.put(new Integer(3), specSummaryKey);
		return params;
	}

	/**
	 * Returns null here, so report filters add no names unless a subclass overrides this.
	 */
	protected Vector parseRptFilter(JetRptDataContainer rootcontainer)
	{
		return null;
	}
	/**
	 * Creates the filter container on first use. The names are stored as an array, or null when
	 * none were found.
	 */
	protected void collectMappingNameInFilter(ContainerInfo con, int type)
	{
		RptFilterInfoContainer filterInfoCon = con.getFilterContainer();
		if (filterInfoCon == null) {
			filterInfoCon = new RptFilterInfoContainer();
			con.setFilterContainer(filterInfoCon);
		}
		filterInfoCon.createFilterInfo(type);
		Vector mappNames = getAllMappingNamesInFilter(con, type);
		filterInfoCon.setMappingNames(type,mappNames == null ? null : (String[])mappNames.toArray(new String[0]));
	}

	/**
	 * Collects the mapping names used by one filter type. When the container inherits real data,
	 * the parent's names for the same type are merged in. The parent's container info must
	 * therefore be filled first, and this object must be a JReportEngine.
	 */
	private Vector getAllMappingNamesInFilter(ContainerInfo con, int type)
	{
		long start = 0;
		if (JRLog.isTrace(5))
			start = System.currentTimeMillis();
		Vector results = null;
		JetRptDataContainer container = con.getContainer();
		Vector vMappNames1 = null;

		// Subreport engines take no report-filter names.
		if(type == RptFilterInfoContainer.TYPE_REPORT_FILTER && !(this instanceof JSubReportEngine)) {
			vMappNames1 = parseRptFilter(container);
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
			List list = ReportTools.getDataContainerLogic(container)
					.getUsedMappingNamesInIExpression(container);
			// An empty list leaves the own names null, so only the parent's names are used.
			if (list != null && list.size() > 0) {
				vMappNames1 = new Vector();
				vMappNames1.addAll(list);
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {	//filter of data drilling
			List list = ReportTools.getDataContainerLogic(container)
					.getUsedMappingNamesInDrillIExpression(container);
			if (list != null && list.size() > 0) {
				vMappNames1 = new Vector();
				vMappNames1.addAll(list);
			}
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {	//filter of sublinks
			vMappNames1 = con.getSubCols();
		} else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER && ReportTools.supportBrowseAction(container)) {
			List list = ObjectLogicFactory.getDataContainerLogic()
					.getUsedMappingNamesInBrowserIExpression(container);
			if(list != null) {
				vMappNames1 = new Vector(list);
			}
		}
		String mappNames2[] = null;
		if (ReportTools.isRealDataInherit(container)) {
			JetRptDataContainer parentContainer = con.getParentContainer();
			if (parentContainer != null) {
				ContainerInfo parentCon = ((JReportEngine) this).getContainerInfo(parentContainer.getInstName());
				if (parentCon != null) {
					mappNames2 = parentCon.getMappingNameInFilter(type);
				}
			}
		}

		if (vMappNames1 != null) {
			results = vMappNames1;
			if (mappNames2 != null)
				Tools.merge(results, Tools.toVector(mappNames2));
		} else {
			results = Tools.toVector(mappNames2);
		}

		if (JRLog.isTrace(5)) {
			long end = System.currentTimeMillis();
			JRLog.trace(5, this.name() +", JEngineInitializer.getAllMappNamesInFilter, ( container = " + container + ", type = " + type + " ), [ELAPSED]: " + new Long(end - start).toString() + " ms.  ret = "+ results);
		}
		return results;
	}

	private final String resolveParallelColumnName(JetObject rptObject, String colExpValStr, ContainerInfo con) throws UserException {
		return resolveColumnName(rptObject, colExpValStr, con, false);
	}

	private final String resolveColumnName(JetObject rptObject, String colExpValStr, ContainerInfo con, boolean bCollectOnly) throws UserException{
		return resolveRuntimeName(rptObject, colExpValStr, con, bCollectOnly, null);
	}

	/**
	 * Resolves a column expression to the name used at runtime. Along the way it records where
	 * formulas are computed and which mapping fields the container needs. Null or blank input is
	 * returned unchanged and records nothing.
	 */
	private final String resolveRuntimeName(JetObject rptObject, String colExpValStr, ContainerInfo con, boolean bCollectOnly, String key) throws UserException{
		if ((colExpValStr != null) && (colExpValStr.trim().length() > 0)) {
			int idx = colExpValStr.indexOf(RuntimeColName_DELIMITER);
			// Only a delimiter after the first character strips the suffix. An expression starting
			// with the delimiter is kept whole.
			if (idx > 0)
				colExpValStr = colExpValStr.substring(0, idx);

			if ((rptObject != null) && (rptObject instanceof JetRptObject)) {
				boolean isByMeasure = false;
				boolean isByFly = false;

				Object valObj = getResourceEntity(con, colExpValStr, bCollectOnly);

				if ((valObj instanceof BLNode)) {
					BLNode node = (BLNode)valObj;
					int type = node.getElementType();

					// For these element types the referenced mapping name replaces the expression.
					// On-the-fly formulas substitute their own mapping name and underlying formula
					// instead.
					if (type == 7 ||
							type == 4) {
						if ((valObj instanceof JetRptFlyFormula))
						{
							colExpValStr = ((JetRptFlyFormula)valObj).getMappingName().toUpperCase();
							valObj = ((JetRptFlyFormula)valObj).getJetUFormula();
							isByFly = true;
						}
						else
						{
							colExpValStr = ((DataElementInfo)node).getRefMappingName().toUpperCase();
							valObj = getResourceEntity(con, colExpValStr, false);
						}
					} else if (type == 5) {
						if ((rptObject instanceof JetRptCTAggInfo))
						{
							colExpValStr = ((MeasureInfo)node).getRefMappingName().toUpperCase();
							valObj = getResourceEntity(con, colExpValStr, false);
							if (valObj == null) {
								// Names starting with "FY_" that have no resource entity fall back
								// to the on-the-fly formula of that mapping name.
								if (colExpValStr.startsWith("FY_")) {
									isByFly = true;
									valObj = getOnTheFlyFormulaByMappingName(con, colExpValStr);
									if ((valObj instanceof JetRptFlyFormula)) {
										valObj = ((JetRptFlyFormula)valObj).getJetUFormula();
									}
								}
							}

							setRuntimeColumnName((JetRptCTAggInfo)rptObject, colExpValStr);
							String aggFuncName = ((MeasureInfo)node).getAggFunction();

							// sNFunction is assigned when aggFunc is null or already equals the
							// measure's function. Only a differing aggFunc is overwritten.
							if ((((JetRptCTAggInfo)rptObject).aggFunc != null) &&
									(!((JetRptCTAggInfo)rptObject).aggFunc.get().equals(aggFuncName)))
								((JetRptCTAggInfo)rptObject).aggFunc.set(aggFuncName);
							else
								((JetRptCTAggInfo)rptObject).sNFunction = aggFuncName;
						}
						else
						{
							isByMeasure = true;
							if ((valObj instanceof JetRptFlyMeasure))
								isByFly = true;
						}
					}
				}

				JetUResourceEntity resEntity = (valObj instanceof JetUResourceEntity) ? (JetUResourceEntity)valObj : null;
				JetRptSection headSection = null;
				JetRptSection footSection = null;

				// Head and foot sections exist only for section-object containers with headers or
				// footers. Otherwise locations 1 and 2 leave the formula without a section.
				if ((con.container instanceof JetRptSectionObject)) {
					JetRptSection tmpSection = null;
					JetRptPagePanel cPage = ((JetRptSectionObject)con.container).getPage();

					Vector vec = cPage.getHeaders();
					if (vec.size() > 0) {
						tmpSection = (JetRptSection)vec.firstElement();
						headSection = tmpSection;
					}

					vec = cPage.getFooters();
					if (vec.size() > 0) {
						tmpSection = (JetRptSection)vec.firstElement();
						footSection = tmpSection;
					}

				}

				if ((((resEntity instanceof JetUFormula)) || (((resEntity instanceof JetUFmlQueryField)) || (isByMeasure)))) {
					boolean isDymncSumm = (ReportTools.isUseDynamicSummary((JetUFormulaInterface)resEntity)) || (isByMeasure);
					String cacheCName = colExpValStr;
					int iNRecordLocation = -1;
					if ((rptObject instanceof JRObjectTemplate) && (!(rptObject instanceof JetRptChartPlatform))) {
						iNRecordLocation = ((JRObjectTemplate)rptObject).iNRecordLocation;
					}

					JetRptSection belongSection = null;
					// Record location 1 places the formula in the page's first header, and 2 in
					// its first footer. Any other value uses the nearest section of the object.
					switch (iNRecordLocation) {
					case 1: belongSection = headSection;
					break;
					case 2: belongSection = footSection;
					break;
					default:
						belongSection = getSectionByObject(rptObject);
					}

					// A dynamic summary gets a per-location name. For example, "TOTAL" in a
					// section whose parent is named "group1" becomes "TOTAL@_@GROUP1". That name
					// is what gets cached, placed and returned, so each placement of the same
					// summary is computed separately.
					if (isDymncSumm) {
						String runtimeCName = "";
						if (belongSection != null)
							runtimeCName = ((JetObject)belongSection.getParent()).getInstName();
						else
							runtimeCName = rptObject.getInstName();

						cacheCName = cacheCName + RuntimeColName_DELIMITER + runtimeCName;
						cacheCName = cacheCName.toUpperCase();
						// the runtime name replaces the column name from here on
						colExpValStr = cacheCName;
						if (con.htDynamicSummary == null) {
							con.htDynamicSummary = new Hashtable();
						}
						con.htDynamicSummary.put(cacheCName, valObj);
					}

					JetRptDataContainer containerLocation = null;
					if ((rptObject instanceof JetRptDataContainer))
						containerLocation = (JetRptDataContainer)rptObject;
					else {
						containerLocation = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
								(JetRptObject)rptObject, true);
					}

					// An area is not a placement target; its enclosing data container is used.
					if ((containerLocation instanceof JetRptArea)) {
						containerLocation = ObjectLogicFactory.getDataContainerLogic().getDataContainer(containerLocation, true);
					}

					if (((((resEntity instanceof JetUSummary)) || (isByMeasure))) && ((rptObject instanceof JetRptChartPlatform)))
					{
						JetRptChartPlatform rptChart = (JetRptChartPlatform)rptObject;
						ChartDefinition chartDef = rptChart.getChartDefinition();
						String rowField = chartDef.getSeries();
						String colField = chartDef.getCategory();
						int styleVal = 0;

						if (isDymncSumm) {
							if ((resEntity instanceof JetUSummary)) {
								JetUSummary aSummary = (JetUSummary)resEntity;
								String groupByField = aSummary.getGroupByFld();
								try
								{
									// The group-by value of a dynamic summary in a chart must
									// parse as an integer. A negative value is rejected, and
									// anything above 2 is capped at 2. The result says how many
									// break levels below the owning one the summary is placed.
									styleVal = Integer.parseInt(groupByField);
									if (styleVal < 0)
										throw new UserException(225029, new String[] { colExpValStr, "To go up the step of dynamic summary can not be used in chart." }, null);
									styleVal = Math.abs(styleVal);
									if (styleVal > 2)
										styleVal = 2;
								}
								catch (NumberFormatException e) {
									throw new UserException(225029, new String[] { colExpValStr, " Group by value error. It is not integer value for dynamic summary." }, null);
								}
							}
						} else if (rptChart.level.get()) {
							styleVal = 0;
						} else if ((chartDef.isDetail()) || (rowField != null) || (colField == null))
							styleVal = 2;
						else {
							styleVal = 1;
						}

						if (!(con.container.getInstName().equals(rptChart.getInstName()))){
							JetRptBreakContainer jBreakCon = null;
							if ((styleVal != 0) && (belongSection != null) && (!chartDef.isDetail())) {
								JetObject secParent = (JetObject)belongSection.getParent();
								if ((secParent instanceof JetRptBreakContainer)) {
									jBreakCon = (JetRptBreakContainer)secParent;
								}
								else if ((secParent instanceof JetRptSectionObject)) {
									jBreakCon = ((JetRptSectionObject)secParent).getPage();
								}

							}

							// Style 1 moves the placement to the first header of the next break
							// container. Style 2 moves it down one more level. Each step stops at
							// a parallel group panel or a missing break, keeping the last section
							// found.
							if ((jBreakCon != null) && (!(jBreakCon instanceof JetRptParallelGroupPanel))) {
								JetRptBreakContainer nextBreak = jBreakCon.nextBreakContainer();
								if (styleVal == 1) {
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel))) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0))
											belongSection = (JetRptSection)vec.elementAt(0);
									}
								}
								else {
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel)) ) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0))
											belongSection = (JetRptSection)vec.elementAt(0);
										nextBreak = nextBreak.nextBreakContainer();
									}
									if ((nextBreak != null) && (!(nextBreak instanceof JetRptParallelGroupPanel))) {
										Vector vec = nextBreak.getHeaders();
										if ((vec != null) && (vec.size() > 0)) {
											belongSection = (JetRptSection)vec.elementAt(0);
										}
									}
								}
							}

							if (belongSection != null) {
								addFormulaToSection(cacheCName, belongSection, con);
							}

						}
						else
						{
							// A chart that is itself the container has no section to hold the
							// formula. It is keyed to the deepest group level instead.
							GroupStructionInfo structInfo = con.getGroupInfo();
							if (structInfo != null) {
								while ((structInfo != null) && (structInfo.getChild() != null))
									structInfo = structInfo.getChild();

								if (con.fmlWithoutSec == null)
									con.fmlWithoutSec = new Hashtable();
								con.fmlWithoutSec.put(cacheCName, structInfo);
							}
						}
					}
					else if ((((resEntity instanceof JetUSummary)) || (isByMeasure))
							&& (containerLocation instanceof JetRptMap) && (con.container.getInstName().equals(containerLocation.getInstName())))
					{
						GroupStructionInfo structInfo = con.getGroupInfo();
						if (structInfo != null) {
							while ((structInfo != null) && (structInfo.getChild() != null))
								structInfo = structInfo.getChild();

							if (con.fmlWithoutSec == null)
								con.fmlWithoutSec = new Hashtable();
							con.fmlWithoutSec.put(cacheCName, structInfo);
						}
					} else if (belongSection != null) {
						addFormulaToSection(cacheCName, belongSection, con);
					} else {
						// With no section, the formula is keyed to the container itself.
						if (con.fmlWithoutSec == null)
							con.fmlWithoutSec = new Hashtable();
						con.fmlWithoutSec.put(cacheCName, con.getContainer());
					}

				}
			}

			// The list holds each resolved name once, including any runtime suffix.
			if (!con.mappingFlds.contains(colExpValStr)) {
				con.mappingFlds.addElement(colExpValStr);
			}

			// Cube ability survives only a crosstab header field resolved through a key ending in
			// "ColumnName", or crosstab aggregate info resolved through a key ending in
			// "RelativeField". Any other resolution, including a null key, turns it off for the
			// container.
			if (con.isCubeAble()) {
				if (key != null) {
					if (((!(rptObject instanceof JetRptCTHdDBField)) || (!key.endsWith("ColumnName"))) &&
							((!(rptObject instanceof JetRptCTAggInfo)) || (!key.endsWith("RelativeField"))))
						con.setCubeAble(false);
				}
				else {
					con.setCubeAble(false);
				}
			}
		}

		return colExpValStr;
	}

	/**
	 * Appends the uppercased instance name only for dynamic summaries. For example, "SUM1" and
	 * "text3" give "SUM1@_@TEXT3". Otherwise the expression is returned unchanged, not uppercased.
	 */
	protected String getRuntimeColumnName(String colExpress, JetUFormulaInterface jufi, String textInstName) {
		String result = colExpress;
		if ((jufi != null) &&
				(ReportTools.isUseDynamicSummary(jufi))) {
			result = result + RuntimeColName_DELIMITER + textInstName.toUpperCase();
			result = result.toUpperCase();
		}
		return result;
	}

	/**
	 * Writes only when the name differs ignoring case. A property is updated only when it was
	 * changed by business logic or another object and not by formatting.
	 */
	protected synchronized void setRuntimeColumnName(Object obj, String runtimeColumnName)
	{
		String changeByObject = "";
		if ((obj instanceof JetRptDBField)) {
			if (!(((JetRptDBField)obj).runtimeColumnName.get().equalsIgnoreCase(runtimeColumnName)))
				((JetRptDBField)obj).runtimeColumnName.set(runtimeColumnName);
		}
		else if ((obj instanceof JetProperty)) {
			JetProperty jProp = (JetProperty)obj;
			if ((!jProp.isChagneByFmtt()) && (jProp.isChangeByBL() || jProp.isChangeByOther())) {
				changeByObject = (String)jProp.getChangeByObject();
				if ((changeByObject == null) ||
						(!(changeByObject.equalsIgnoreCase(runtimeColumnName)))) {
					((JetProperty)obj).setChangeByObject(runtimeColumnName);
				}
			}
		} else if ((obj instanceof JetRptCTAggInfo)) {
			if (!(((JetRptCTAggInfo)obj).getBasedField().equalsIgnoreCase(runtimeColumnName)))
				((JetRptCTAggInfo)obj).setBasedField(runtimeColumnName);
		}
	}

	/**
	 * Climbs parents until it reaches a section, a break container or a column. The climb also
	 * ends at the first data container that does not inherit real data, so a formula never
	 * resolves past such a container. A section returns itself, a break container returns its
	 * first header, and a column or any other stop returns null.
	 */
	protected JetRptSection getSectionByObject(JetObject obj) {
		JetRptSection section = null;
		boolean bInherit = true;
		JetObject currentObj = obj;
		do {
			if (currentObj == null) break;
			if (((currentObj instanceof JetRptSection)) || ((currentObj instanceof JetRptBreakContainer)) || ((currentObj instanceof JetRptColumn)) ||
					(!bInherit)) break;
			currentObj = (JetObject)currentObj.getParent();
			if ((!(currentObj instanceof JetRptDataContainer)) || ((currentObj instanceof JetRptSection)) ||
					(ReportTools.isRealDataInherit((JetRptDataContainer)currentObj))) continue;
			bInherit = false;
		}
		while (true);

		if (currentObj != null) {
			if ((currentObj instanceof JetRptSection))
				section = (JetRptSection)currentObj;
			else if ((currentObj instanceof JetRptBreakContainer)) {
				Vector vec = ((JetRptBreakContainer)currentObj).getHeaders();
				if ((vec != null) && (vec.size() > 0))
					section = (JetRptSection)vec.elementAt(0);
			}
			else if ((currentObj instanceof JetRptColumn))
				section = null;
		}

		return section;
	}

	/**
	 * Climbs to the nearest data container that is not a section, then refines it. Returns null
	 * when there is none.
	 */
	protected JetRptDataContainer getContainerByObject(JetObject rptObject) {
		JetRptDataContainer resultContainer = null;
		JetObject containerObj = rptObject;

		boolean bInherit = true;
		while ((containerObj != null) &&
				((!(containerObj instanceof JetRptDataContainer)) || ((containerObj instanceof JetRptSection)))) {
			containerObj = (JetObject)containerObj.getParent();
		}

		if (containerObj != null) {
			resultContainer = getfitDataContainerNode((JetRptDataContainer)containerObj, false);
		}

		return resultContainer;
	}

	/**
	 * The value stored per formula name is a single section on first use. The second section turns
	 * it into a Vector holding both, and later ones are appended. Readers must handle both shapes.
	 * Duplicates are not filtered.
	 */
	private final void addFormulaToSection(String fName, JetRptSection section, ContainerInfo con) {
		Object valObj = con.formulaToSection.get(fName);
		if (valObj == null)
			con.formulaToSection.put(fName, section);
		else {
			Vector records = null;
			if (!(valObj instanceof Vector)) {
				records = new Vector();
				con.formulaToSection.put(fName, records);
				records.addElement(valObj);
			} else {
				records = (Vector)valObj;
			}

			records.addElement(section);
		}
	}

	/**
	 * Same lookup with collect-only mode off.
	 */
	protected Object getResourceEntity(ContainerInfo con, String fullName) {
		return getResourceEntity(con, fullName, false);
	}
}
