package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.RecordLocation;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.MDimensionDesc;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.ServerInfo;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Builds engine-side container info for a report: decides whether maps share group info, maps sort
 * fields to runtime column names, detects filters and assembles crosstab cube descriptions.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {
   public static String RuntimeColName_DELIMITER = "@_@";

   ServerInfo add;

   protected ReportViewCenter rptViewCenter;
   protected JetUUniverse universe;
   protected JetRptReport rptReport;

   private boolean abs = false;

   boolean addAll = false;

   private String logPrefix = "JEngineInitializer: ";


   /**
    * Returns true when the map has no group field of its own, or when the enclosing section's
    * group panel (or the next break container) groups on the same field, compared ignoring case,
    * with equal group identity. Otherwise returns false.
    */
   private boolean canShareGroupInfo(JetRptMap rptMap) {
      if (JRLog.isTrace(5) == true) {
         String sMethodName = this.name();
         JRLog.trace(5, sMethodName + " JEngineInitializer.canShareGroupInfo begin... ( map ="
            + " " + rptMap + ")" );
      }
      JetObject objOrigin = null;

      {
         objOrigin = (JetObject)rptMap.getParent();
      }

      JetRptDataSet theMapDataSet = (JetRptDataSet)ReportTools.getDataSet(rptMap);

      String gpGrpFld = "";
      if (theMapDataSet != null) {
         String mappingName = theMapDataSet.getDataSourceName();
         String sObjName = theMapDataSet.getQueryName();
         String blName = theMapDataSet.getBlName();
         gpGrpFld = JGroupInitializer.getBasedGroupByInfofromMap(rptMap, universe, mappingName, sObjName, blName );
      }

      // 0: the map has no group field, 1: the map's group cannot be shared
      int iScopeOfSharing = 0;
      // Any group field found means sharing is refused unless one of the matches below returns
      // true early.
      if (gpGrpFld != "") {
         iScopeOfSharing = 1;
         JetObject objCurPagePanel = objOrigin;

         if (objCurPagePanel instanceof JetRptTableCell){
            objCurPagePanel = (JetObject)objCurPagePanel.getParent();
         }

         // A map inside a table cell is judged by the cell's parent. A parent that is not a
         // section leaves no group to share with.
         if (objCurPagePanel != null && objCurPagePanel instanceof JetRptSection) {
            JetObject objParent = (JetObject)objCurPagePanel.getParent();
            if (objParent != null) {
               JetRptDataSet objSectionDataSet = null;
               if (!(objParent instanceof JetRptSection) && objParent instanceof JetRptDataContainer) {
                  objSectionDataSet = (JetRptDataSet)ReportTools.getDataSet((JetRptDataContainer)objParent);
               } else {
                  JetRptDataContainer objRptDataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject)objParent, true);
                  objSectionDataSet = (JetRptDataSet)ReportTools.getDataSet(objRptDataContainer);
               }

               JetRptBreakContainer curBreakContainer = null;
               JetRptBreakContainer objSectionGrpContainer = null;
               if (objParent instanceof JetRptBreakContainer) {
                  objSectionGrpContainer = (JetRptBreakContainer)objParent;
               } else if (objParent instanceof JetRptSectionObject) {
                  objSectionGrpContainer = ((JetRptSectionObject)objParent).getPage();
               } else if (objParent instanceof JetRptNewTable) {
                  Vector vtSectionGroups = ((JetRptNewTable)objParent).getGroups();
                  if (vtSectionGroups != null && vtSectionGroups.size() > 0)
                     curBreakContainer = (JetRptBreakContainer)vtSectionGroups.firstElement();
               }

               Object objSectionFirstGP = null;
               Object objFirstGP = null;

               JetRptGroupPanel objSectionGroupPanel = null;
               // The section's data set is read here without a null check, so a group panel parent
               // needs a data set.
               if (objSectionGrpContainer instanceof JetRptGroupPanel) {
                  objSectionGroupPanel = (JetRptGroupPanel)objSectionGrpContainer;

                  String gpFldName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(objSectionGroupPanel, universe, objSectionDataSet.getDataSourceName(), objSectionDataSet.getQueryName(), objSectionDataSet.getBlName());
                  if (gpFldName.equalsIgnoreCase(gpGrpFld)) {
                     if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(objSectionGroupPanel, objSectionDataSet).isGroupIdentEquals(ObjectLogicFactory.getMapLogic().getGroupInfo(rptMap))) {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = true, gpGrpFld = " + gpFldName );
                        }
                        return true;
                     }
                  }
               }

               // For a table, the first group was already taken above. For other containers the
               // group that follows the section's own container is tried as well.
               if (objSectionGrpContainer != null) {
                  curBreakContainer = objSectionGrpContainer.nextBreakContainer();
               }

               if (curBreakContainer != null && curBreakContainer instanceof JetRptGroupPanel) {
                  JetRptGroupPanel objRptGroupPanel = (JetRptGroupPanel)curBreakContainer;

                  String gpFldName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(objRptGroupPanel, universe, objSectionDataSet.getDataSourceName(), objSectionDataSet.getQueryName(), objSectionDataSet.getBlName());
                  if (gpFldName.equalsIgnoreCase(gpGrpFld)) {
                     if (ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(objRptGroupPanel, objSectionDataSet).isGroupIdentEquals(ObjectLogicFactory.getMapLogic().getGroupInfo(rptMap))) {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = true, gpGrpFld = " + gpFldName);
                        }
                        return true;
                     } else {
                        if (JRLog.isTrace(5) == true) {
                           JRLog.trace(5, name() + " *** check whether inherit map can share the same group" +
                                       " with its parent in report enigne: " +
                                       " when runReport is: isGroupIdentEquals(.. )" +
                                       " = false, gpGrpFld = " + gpFldName);
                        }
                     }
                  }
               }
            }
         } else {
            // A grouped map whose owner is not a section cannot share a group.
            iScopeOfSharing = 1;
         }
      }

      if (iScopeOfSharing == 0) {
         return true;
      } else if (iScopeOfSharing == 1) {
         return false;
      } else {
         return false;
      }
   }

   /**
    * For each sort-by field of the band, resolves the resource behind the name and records the
    * name the engine will sort on. Formula and summary fields get a band-specific runtime name.
    */
   private void mapSortFields(GroupStructionInfo bandInfo, ContainerInfo crttbl, boolean isDetailBand) {
      {
         Vector v = bandInfo.sortBy.get();

         for (int i = 0; i < v.size(); i++) {
            // Names are upper-cased so lookups into the mapping and summary tables match
            // regardless of case.
            String mapName = v.elementAt(i).toString().toUpperCase();
            String fmlFld = mapName;
            boolean bSummary = false;
            JetUResourceEntity uResourceEntity = null;

            Object obj = getResourceEntity(crttbl, mapName, isDetailBand);
            if (obj instanceof BLNode) {
               int type = ((BLNode)obj).getElementType();
               // Element types 7 and 4 are followed to the field they refer to: a fly formula's
               // own formula, or the data element's referenced mapping.
               if (type == 7 || type == 4) {
                  if (obj instanceof JetRptFlyFormula) {
                     fmlFld = ( (JetRptFlyFormula) obj).getMappingName().toUpperCase();
                     obj = ( (JetRptFlyFormula) obj).getJetUFormula();
                  } else {
                     fmlFld = ( (DataElementInfo) obj).getRefMappingName();
                     obj = getResourceEntity(crttbl, fmlFld, false);
                  }
               } else if (type == 5) {
                  bSummary = true;
               }
            }
            if (obj instanceof JetUResourceEntity) {
               uResourceEntity = (JetUResourceEntity)obj;
            }
            // Every formula or summary sort field is recorded with its band in fmlWithoutSec. Only
            // dynamic ones also get the band-qualified name.
            if ((uResourceEntity != null && uResourceEntity instanceof JetUFormulaInterface) || bSummary) {
               if (ReportTools.isUseDynamicSummary((JetUFormulaInterface)uResourceEntity) || bSummary) {
                  // The runtime name is field, delimiter and band key, e.g. "TOTAL" in band
                  // "GROUP1" becomes "TOTAL@_@GROUP1". Both tables are created lazily.
                  fmlFld = fmlFld + RuntimeColName_DELIMITER + bandInfo.getKeyName().
                      toUpperCase();
                  fmlFld = fmlFld.toUpperCase();
                  if (crttbl.htDynamicSummary == null)
                     crttbl.htDynamicSummary = new Hashtable<String, Object> ();
                  crttbl.htDynamicSummary.put(fmlFld, obj);
               }
               if (crttbl.fmlWithoutSec == null)
                  crttbl.fmlWithoutSec = new Hashtable();
               crttbl.fmlWithoutSec.put(fmlFld, bandInfo);
            }
            ReportTools.addMappingNames(crttbl.mappingFlds, fmlFld);
            // Only the first sort field becomes the band's sort field. The rest are only added to
            // the mapping fields.
            if (i == 0) {
               bandInfo.setSortFld(fmlFld);
            }
         }
      }
   }



   boolean TYPE_REPORT_FILTER = false;

   /**
    * A container counts as filtered when it has a condition expression, a drill expression, or a
    * sub link among its direct children. Deeper descendants are not checked.
    */
   protected boolean hasFilterInfo(JetRptDataContainer rptDataContainer) {
      if (JRLog.isTrace(5) == true) {
         String sMethodName = this.name();
         JRLog.trace(5, sMethodName + " JEngineInitializer.hasFilterInfo begin..." +
                     " ( rptDataContainer = " + rptDataContainer + ")");
      }

      boolean bFilterFlag = false;

      // A ConditionException is logged and the drill and sub link checks still run.
      try {
         if (ReportTools.getDataContainerLogic(rptDataContainer).getIExpression(rptDataContainer) != null) {
            return true;
         }
      } catch (ConditionException e) {
         if (JRLog.isError(2)) {
            JRLog.error(2, e);
         }
      }

      if (ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null) {
         return true;
      }
      // a sub link among the children also counts as a filter
      Vector v = rptDataContainer.getChildren();
      for (int i = 0; i < v.size(); i++) {
         if (v.elementAt(i) instanceof JetRptSubLink) {
            return true;
         }
      }

      return bFilterFlag;
   }

   /**
    * Only containers that support browse actions can have one. bRealFilter chooses between the
    * designed browser expression and the runtime browse filter registered in the view center under
    * the instance name.
    */
   protected boolean hasActionFilterInfo(JetRptDataContainer rptDataContainer, boolean bRealFilter) {
      if (JRLog.isTrace(5) == true) {
         String sMethodName = this.name();
         JRLog.trace(5, sMethodName + " JEngineInitializer.hasActionFilterInfo begin..." +
                     " ( rptDataContainer = " + rptDataContainer + ", bAction = " + bRealFilter +
                     ")");
      }

      boolean bFilterFlag = false;

      if (ReportTools.supportBrowseAction(rptDataContainer)) {
         if (bRealFilter == false) {
            if (ObjectLogicFactory.getDataContainerLogic().getBrowserIExpression(rptDataContainer, 4098) != null) {
               return true;
            }
         } else {
            if (rptViewCenter.getBrowseFilter(rptDataContainer.getInstName()) != null) {
               return true;
            }
         }
      }

      return bFilterFlag;
   }

   /**
    * Throws error 225004 with the container's instance name when neither the container nor any
    * ancestor can supply a query.
    */
   public JetRptDataContainer checkDataContainer(JetRptDataContainer rptDataContainer) throws JRScheduleException {
      JetRptDataContainer lastDataContainer = getfitDataContainerNode(rptDataContainer, false);
      if (lastDataContainer == null) {
         throw new JRScheduleException(225004, new String[] {rptDataContainer.
                                       getInstName()}
                                       , null);
      }
      return lastDataContainer;
   }

   /**
    * Walks up from the given container to the first one that can get a query for itself. With
    * fordatachild it must also really inherit data. May return null.
    */
   protected JetRptDataContainer getfitDataContainerNode(JetRptDataContainer rptDataContainer, boolean fordatachild) {
      JetRptDataContainer lastDataContainer = rptDataContainer;
      {
         while (lastDataContainer != null) {
            if ( (canGetQueryForSelf(lastDataContainer) == true) && (fordatachild == false || ReportTools.isRealDataInherit(lastDataContainer))) {
               break;
            } //else find upper datacontainer
            lastDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer(lastDataContainer, true);
         }
         if (lastDataContainer == null) {
            // fall back to the data container of the page's first referenced object
            JetObject lastPage = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(rptDataContainer, "jet.report.JetRptPagePanel");
            if (lastPage != null && lastPage instanceof JetRptPagePanel) {
               Vector objects = ( (JetRptPagePanel)lastPage).getRefObjects();
               JetObject pageRefObject = null;
               if (objects != null && objects.size() > 0) {
                  pageRefObject = (JetObject)objects.elementAt(0);
               }
               // Only a page start or page end as the page's first referenced object is used as
               // the fallback.
               if (pageRefObject != null && (pageRefObject instanceof JetRptPageStart || pageRefObject instanceof JetRptPageEnd)) { //find page ref object
                  lastDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer( (JetRptObject)
                     pageRefObject, true);
               }
            }
         }
      }
      return lastDataContainer;
   }

   /**
    * Returns the container whose query will be run and registers the container tree in the view
    * center. Throws 225005 when no fitting container exists and no report body is found above the
    * container.
    */
   public JetRptDataContainer prepareMappingFlds(JetRptDataContainer rptDataContainer) throws JRScheduleException,
       JRStopEngineException {
      JetRptDataContainer tempdatacontainer = getfitDataContainerNode(rptDataContainer, false);
      JetRptDataContainer persistDataContainer = null;
      // No fitting container: the nearest report body is used, and persistDataContainer stays
      // null.
      if (tempdatacontainer == null) {
         JetRptDataContainer initialdatacontainer = rptDataContainer;
         while (rptDataContainer != null) {
            if (rptDataContainer instanceof JetRptReportBody) {
               break;
            }
            rptDataContainer = (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer(rptDataContainer, true);
         }
         if (rptDataContainer == null) {
            throw new JRScheduleException(225005, new String[] {
                                          initialdatacontainer.
                                          getInstName()},
                                          null);
         }
         tempdatacontainer = rptDataContainer;
      } else { //got the datacontainer
         // Starts from the parent so the container itself is not found again. The loop stops once
         // the ancestor is already known to the view center or none is left.
         persistDataContainer = getfitDataContainerNode(ObjectLogicFactory.getDataContainerLogic().getDataContainer(
             tempdatacontainer,
             true), false); // get above datacontainer
         while (persistDataContainer != null) {
            if (rptViewCenter.containDataContainer(persistDataContainer.getInstName()) == false) {
               tempdatacontainer = persistDataContainer;
               persistDataContainer = getfitDataContainerNode(persistDataContainer, false);
            } else {
               break;
            }
         }
      }
      addContainerTree(persistDataContainer, tempdatacontainer, true);

      return tempdatacontainer;
   }

   public boolean isEditable() {
      return rptReport.isEditable();
   }


	/**
	 * Builds the cube description of a crosstab. Dimension and measure names come from the data
	 * set's shared name manager, so identical descriptors across crosstabs of one data set reuse
	 * one name.
	 */
	private void addCubeViewInfo(JetRptCTCrossTab rc, ContainerInfo crttbl, JetRptDataSet dataSet) {
		DimensionNameManager dimensioninger = getReportViewCenter().getDimensionNameManager(dataSet
				.getName());
		Vector ttvt = rc.getChildren();
		List sdVt = new ArrayList();
		List ddVt = new ArrayList();
		List mdVt = new ArrayList();
		HashMap v_m = new HashMap();
		// Indices of special aggregate fields are collected first so measures at those indices are
		// skipped below.
		addElement(ttvt, v_m);
		for (int i = 0, icnt = ttvt.size(); i < icnt; i++) {
			Object jtemOfTop = ttvt.elementAt(i);
			if (jtemOfTop instanceof JetRptCTHdDBField) { // 维度
				JetRptCTHdDBField dbField = (JetRptCTHdDBField) jtemOfTop;
				int depth = dbField.depth.get(); // level
				String fldName = dbField.sNColumnName;
				JetProperty jp = ReportTools.getBLPropertyUseColumnName(dbField, "ColumnName");
				JRLog.trace(6, "collectCubeInfo(..)--ReportTools.getBLPropertyUseColumnName(..): hdDBField: " + dbField + "  return JetProperty: " + jp + "");
				if (jp != null && ReportTools.useProperty(jp)) {
					Object obj = getResourceEntity(crttbl, jp.toString(), true);
					if (obj instanceof DataElementInfo) {
						fldName = ((DataElementInfo) obj).getRefMappingName();
					}
				}
				int sortOrder = dbField.sortOrder.get();
				// The manager's index only advances when a new descriptor is registered, so names
				// stay consecutive, e.g. dim0, dim1.
				String dimName = "dim" + dimensioninger.getCurDimIndex();
				DimensionDesc dd = new DimensionDesc(dimName, fldName, sortOrder, depth);
				String te = null;
				// The tentative name is discarded when an equal descriptor already has a name. The
				// existing name is used instead.
				if (dimensioninger.containsKey(dd)) {//已经存在相同的dimension设置
					te = (String) dimensioninger.getDimName(dd);
				}
				// X-header fields go to ddVt, all other header fields to sdVt.
				if (dbField.isXheader.get()) {
					if (te != null) {
						DimensionDesc newDimDes = new DimensionDesc(te, fldName, sortOrder, depth);
						ddVt.add(newDimDes);
					} else {
						ddVt.add(dd);
						dimensioninger.addDimIndex();
						dimensioninger.put(dd, dimName);
					}
				} else {
					if (te != null) {
						DimensionDesc newDimDes = new DimensionDesc(te, fldName, sortOrder, depth);
						sdVt.add(newDimDes);
					} else {
						sdVt.add(dd);
						dimensioninger.addDimIndex();
						dimensioninger.put(dd, dimName);
					}
				}
			} else if (jtemOfTop instanceof JetRptCTAggInfo) {// measure
				if (!ObjectLogicFactory.getCrosstabLogic().isBlankMeasure(rc)) {
					JetRptCTAggInfo aggInfo = (JetRptCTAggInfo) jtemOfTop;
					// Checked per measure, so a blank-measure crosstab adds no measures at all.
					if (!v_m.containsKey(new Integer(aggInfo.index.intValue()))) {
						String measureName = "measure" + dimensioninger.getCurMdimIndex();
						// function may be replaced by a measure property below. The final name
						// must be a key of FunTypeMap, or the unboxing of its type fails.
						String fldName = aggInfo.getRelativeField();
						String function = aggInfo.sNFunction;
						int refIndex = aggInfo.iNIndex;
						// to support property
						JetProperty jp = ReportTools.getBLPropertyUseColumnName(aggInfo, "RelativeField");
						if (jp != null && ReportTools.useProperty(jp)) {
							Object re = getResourceEntity(crttbl, jp.toString(), true);
							if (re instanceof DataElementInfo) {
								fldName = ((DataElementInfo) re).getRefMappingName();
							}
							if (re instanceof MeasureInfo) {
								function = ((MeasureInfo) re).getAggFunction();
							}
						}
						// end of support property
							int funType = ((Integer) MDimensionDesc.FunTypeMap.get(function)).intValue();
						int depth = 0;
						String te = fldName;
						JetUResourceEntity sUni = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, fldName);
						if (sUni instanceof JetUSummary) {
							te = ((JetUSummary) sUni).getFieldName();
						}
						MDimensionDesc mdd = new MDimensionDesc(measureName, te, funType, depth);
						if (dimensioninger.containsKey(mdd)) {//已经存在相同的定义
							String tmpStr = (String) dimensioninger.getDimName(mdd);
							// Keeps measures ordered by iNIndex when the list already reaches that
							// index. With size 3 and refIndex 1 the entry goes to position 1 and
							// later ones shift. Otherwise it is appended.
							if (mdVt.size() > refIndex) {
								mdVt.add(refIndex, new MDimensionDesc(tmpStr, te, funType, depth));
							} else {
								mdVt.add(new MDimensionDesc(tmpStr, te, funType, depth));
							}
						} else {
							if (mdVt.size() > refIndex) {
								mdVt.add(refIndex, mdd);
							} else {
								mdVt.add(mdd);
							}
							dimensioninger.addMdimIndex();
							dimensioninger.put(mdd, measureName);
						}
					}
				}
			}
		}
		
		// Runs after all crosstab dimensions are registered, so DHTML dimensions equal to a
		// crosstab one reuse its name and are not listed again.
		List formatdimornames =collectDHTMLDimensions(dataSet,dimensioninger,crttbl);
		CubeViewInfo info = new CubeViewInfo(sdVt, ddVt, mdVt,formatdimornames);
		crttbl.setCubeViewInfo(info);
		
		
	}

	/**
	 * Collects cube-flagged business-logic nodes of all DHTML views, recursing into categories. A
	 * null view or child list counts as empty.
	 */
	private List collectDHTMLDimensions(JetRptDataSet dataSet,DimensionNameManager manager,ContainerInfo crttbl) {
		List result = new ArrayList();
		
		Vector views = dataSet.getDHTMLViews();
		int viewscount =views == null?0:views.size(); 
		for(int i=0;i<viewscount;i++){
			JetRptDHTMLView view =(JetRptDHTMLView) views.get(i);
			Vector children = view.getChildren();
			int childrencount = children ==null? 0:children.size();
			for(int j = 0;j< childrencount;j++){
				Object obj = children.get(j);
				if(obj instanceof JetRptCategoryNode){
					JetRptCategoryNode cnode = (JetRptCategoryNode)obj;
					collectCategoryDimensions(dataSet,cnode,manager,result,crttbl);
					
				}else if(obj instanceof JetRptBLNameNode){
					JetRptBLNameNode node = (JetRptBLNameNode)obj;
					if(node.cubeFlag.get()){
						addDataNodeDimension(dataSet,node,manager,result,crttbl);
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * Adds a dimension with sort order and depth 0 for the node's referenced field, or the
	 * summary's underlying field. An already named descriptor is not added to the list again.
	 */
	private void addDataNodeDimension(JetRptDataSet dataSet,
			JetRptBLNameNode node, DimensionNameManager manager, List datalist, ContainerInfo crttbl) {
		if(node !=null && node.cubeFlag != null && !node.cubeFlag.get()){
			return;
		}
		String refMappingName = (String)dataSet.getRefMappingName((String)node.blColumnName.get());

		JetUResourceEntity sUni = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, refMappingName);
		
		if (sUni instanceof JetUSummary) {
			refMappingName = ((JetUSummary)sUni).getFieldName();
		}
		String dimName = "dim" + manager.getCurDimIndex();
		DimensionDesc dd = new DimensionDesc(dimName, refMappingName, 0, 0);

		if (manager.containsKey(dd)) {//已经存在相同的dimension设置
			manager.getDimName(dd);
		} else {
			manager.addDimIndex();
			manager.put(dd, dimName);
			datalist.add(new DimensionDesc(dimName, refMappingName, 0, 0));
		}
	
	}


	/**
	 * Category nodes can nest to any depth. Only cube-flagged leaf nodes contribute.
	 */
	private void collectCategoryDimensions(JetRptDataSet dataSet, JetRptCategoryNode cnode, DimensionNameManager manager, List result, ContainerInfo crttbl) {
		Vector children = cnode.getChildren();
		int count = children ==null?0:children.size();
		for(int i=0;i<count;i++){
			Object sub = children.get(i);
			if(sub instanceof JetRptCategoryNode){
				JetRptCategoryNode tmp = (JetRptCategoryNode)sub;
				collectCategoryDimensions(dataSet,tmp,manager,result,crttbl);
			}else if(sub instanceof JetRptBLNameNode){
				JetRptBLNameNode node = (JetRptBLNameNode)sub;
				if(node.cubeFlag.get()){
					addDataNodeDimension(dataSet,node,manager,result,crttbl);
				}
			}
		}
	}

	/**
	 * Marks each special aggregate field's index as a key. Values are null, only key presence is
	 * read.
	 */
	private void addElement(Vector ttvt, HashMap v_m) {
		int i = 0, len = ttvt.size();
		while (i < len) {
			Object elemt = ttvt.elementAt(i);
			if (elemt instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField ctFld = (JetRptCTAggSpecialField) elemt;
				v_m.put(new Integer(ctFld.index.intValue()), null);
			}
			i++;
		}

	}

	Hashtable fieldSummaryFormats = new Hashtable();

	/**
	 * Returns the table itself, so changes by callers are seen by this initializer.
	 */
	public Hashtable getFldSummaryInfo() {
		return fieldSummaryFormats;
	}

	Hashtable chartSummaryFormats = new Hashtable();

	public Hashtable getChartSummaryInfo() {
		return chartSummaryFormats;
	}

	private Hashtable containerTable = new Hashtable();

}
