package jet.rptservice.design;

import chart.ChartDefinition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * <p> Title: DesignService的实现类</p>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DesignServiceImpl implements DesignService {

    /** 设计器中id=报表引擎和报表详细配置的Hashtable*/
    private Hashtable DETAILINFO = new Hashtable();

    /**
     * 从数据集中获取BL实例
     */
    private BLNode getActionRst(JetUUniverse _universe, String DS_NAME, String QUERY_NAME,String bl_name){
        JetUQueriable queriable=_universe.getQueriableByResourceName(DS_NAME, QUERY_NAME);

        JBusinessLogic bl=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        // Returns null when the query has no business logic.
        if(bl != null){
            return bl.get(bl_name);
        }
        return null;
    }

    /**
     * 在数据集的业务逻辑范围内按限定名获取BL节点
     */
    private BLNode getActualDataLevel(JetRptReport _report,JetUUniverse _universe, String DS_NAME, String QUERY_NAME,String bl_name){
        JetUQueriable queriable=_universe.getQueriableByResourceName(DS_NAME, QUERY_NAME);

        JBusinessLogic bl=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
        if(bl != null){
            // The scope is built on the business logic's own name, and bl_name is resolved as a
            // qualified name inside it.
            Scope scope=new Scope(_report, _universe, DS_NAME, QUERY_NAME, bl.getName());
            return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, bl_name);
        }
        return null;
    }


    /**
     * 通过报表引擎列表获取的对象获取相关的参数列表
     * @param reportId 报表id
     * @param function_id 功能编号
     * @param objInfo 功能所用到的相关参数
     */
    private InteractionParameterInfo getAddedResourceNames(String reportId, int function_id, Hashtable objInfo) throws  JRScheduleException{
        // reportId must be a key of DETAILINFO, since the cached JREngine supplies the current
        // report id. An unknown id throws NullPointerException before any clearing.
        InteractionParameterInfo par_info=new InteractionParameterInfo();
        /* 去掉之前所做的引擎相关的动作*/
        String rptEngineId=((JREngine)this.DETAILINFO.get(reportId)).getRptSetEngine().getReportSet().getCurReportId();
        ReportViewCenter reportviewcenter=clearEngine(reportId, rptEngineId);
        /* 去掉之前所做的FET相关的动作*/
        reportviewcenter=clearFET(reportviewcenter, (String)objInfo.get("engine_keyword"));
        JetRptReport rpt=reportviewcenter.getReportView();
        String objName=null;
        Object obj=objInfo.get("comp_name");
        // comp_name may be one String or a String array, and only the first element of an array is
        // used. Any other value leaves objName null, which ends in an empty result unless the
        // chosen case sets objName. An empty array throws ArrayIndexOutOfBoundsException.
        if(obj instanceof String){
            objName=(String)obj;
        }else if(obj instanceof String[]){
            objName=((String[])obj)[0];
        }
        String keyword=(String)objInfo.get("dhtml_view");
        boolean need_dimension=true;
        boolean isDrill=false;
        Vector outObj=new Vector();
        // The function id picks which names go into outObj and whether dimension names are
        // requested. Ids 34-39 take the object from drill_source, and 92 and 94-96 take it from
        // parent_container with keyword from bl_name. Unlisted ids return at once, while 87 and
        // 103 carry on with an empty outObj.
        switch(function_id){
            case 9:
            case 47:
            case 84:
                outObj=getAllBlNodes(rpt, objInfo);
                need_dimension=false;
                break;
            case 11:
                outObj=getAggInfo(objInfo);
                need_dimension=false;
                break;
            case 24:
                outObj=getAllReportsName(objInfo);
                break;
            case 25:
                outObj=getAllRptDBFields(objInfo);
                break;
            case 26:
            case 27:
                outObj=getAllRptViewNames(objInfo);
                isDrill=true;
                break;
            case 31:
                outObj=getAllDataSetName(objInfo);
                break;
            case 32:
            case 33:
                outObj=getAllDataSetName(objInfo);
                isDrill=true;
                break;
            case 34:
            case 37:
                objName=(String)objInfo.get("drill_source");
                outObj=getAllDataSetName(objInfo);
                break;
            case 35:
            case 36:
            case 38:
            case 39:
                objName=(String)objInfo.get("drill_source");
                outObj=getAllDataSetName(objInfo);
                isDrill=true;
                break;
            case 73:
                outObj=getAllDatabaseNames(objInfo);
                break;
            case 75:
                outObj=getAllReportViewEngines(objInfo);
                break;
            case 83:
                outObj=getAllParameters(objInfo);
                need_dimension=false;
                break;
            case 87:
            case 103:
                break;
            case 92:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getAllSubReportEngine(objInfo);
                break;
            case 94:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getAvailableRscNames(objInfo);
                break;
            case 95:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getAvailableSumNamesForGroup(objInfo);
                break;
            case 96:
                objName=(String)objInfo.get("parent_container");
                keyword=(String)objInfo.get("bl_name");
                outObj=getAvailableRscListForConditionFM(objInfo);
                break;
            case 97:
                outObj=getAvailableSumNamesForGroup(objInfo);
                break;
            case 98:
                outObj=getAllPosterityComponentByClass(objInfo);
                break;
            default:
                return par_info;
        }
        // Each early return gives back par_info with no vector set and the enabled flag untouched.
        if(objName == null) return par_info;
        /* 获取报表中相关的对象*/
        JetRptObject obj1=(JetRptObject)rpt.nameToObject(objName);
        /* 获取数据容器*/
        JetRptDataContainer rdc=ReportTools.getDataContainer(obj1, true);
        if(rdc == null) return par_info;
        /* 数据容器类型*/
        int type=ObjectLogicFactory.getDataContainerLogic().getDataContainerType(rdc);
        // Only container types 0 and 2 keep need_dimension. Type 0 also needs a keyword, because
        // the business logic is found by matching that keyword against report data set names.
        if(type != 0 && type != 2){
            need_dimension=false;
        }else if(type == 0 && keyword == null){
            return par_info;
        }
        JetUUniverse _universe=null;
        String DS_NAME=null;
        String QUERY_NAME=null;
        JetObject _query=null;
        String[] funcNames=null;
        // Type 0 takes universe, source and query from the business logic found by keyword, and
        // also gathers the query's own parameter names. Other types read them from the data set.
        // getAggFunction returns null when nothing matches, and the next line then throws
        // NullPointerException.
        if(type == 0){
            /* 根据keyword找到的业务逻辑来获取绑定的查询*/
            _query=getAggFunction(reportviewcenter, keyword).getQuery();
            _universe=rpt.getReportset().getUniverse();
            DS_NAME=((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)_query)).name.get();
            QUERY_NAME=ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)_query);
            funcNames=ResourceTool.getQueryParamNames(_universe, DS_NAME,
                    QUERY_NAME);
        }else{
            /* 数据集*/
            DataSet ds=ReportTools.getDataSet(obj1);
            /* 数据集返回null*/
            if(ds == null) return par_info;
            _universe=ds.getCurrentUniverse();
            DS_NAME=ds.getDataSourceName();
            QUERY_NAME=ds.getQueryName();
        }
        // Merge order is outObj names, then query parameter names, then names from pre_expression.
        // Each name is added only if absent, so its first position is kept.
        Vector v=ResourceTool.getParameterNames(_universe, DS_NAME,
                QUERY_NAME, need_dimension,
                outObj);
        if(funcNames != null){
            for(int i=0;i < funcNames.length;i++){
                if(!v.contains(funcNames[i])){
                    v.add(funcNames[i]);
                }
            }
        }
        /** 根据前置表达式中的资源名字
         * 综合获取所有的参数*/
        Vector vv=getAllDataContainerNames(objInfo);
        /* 获取需要的参数*/
        Vector v1=ResourceTool.getParameterNames(_universe, DS_NAME, QUERY_NAME, true,
                vv);
        if(v1 != null){
            for(int j=0;j < v1.size();j++){
                if(!v.contains(v1.elementAt(j))){
                    v.add(v1.elementAt(j));
                }
            }
        }
        par_info.setVector(v);
        // Enabled is true only for ids 26, 27, 32, 33, 35, 36, 38 and 39.
        par_info.setEnabled(isDrill);
        return par_info;
    }

    /**
     * 根据数据集名字查找对应的业务逻辑
     */
    private JBusinessLogic getAggFunction(ReportViewCenter reportviewcenter, String keyword){
        /* 左侧指标树节点*/
        JetUUniverse _universe=reportviewcenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        /* 获取所有的数据源名字*/
        Vector db_names=_universe.getAllDatabaseNames();
        // Walks every query of every data source in universe order and returns the first business
        // logic whose report data set name equals keyword. That name is built from the source,
        // query and BL names. Queries without business logic are skipped. A null or unmatched
        // keyword yields null.
        for(int i=0;i < db_names.size();i++){
            String dbName=(String)db_names.elementAt(i);
            Vector qv=_universe.getQueriables(dbName);
            for(int j=0;j < qv.size();j++){
                JetUQueriable tq=(JetUQueriable)qv.elementAt(j);
                JBusinessLogic bryDef=ObjectLogicFactory.getDataSetLogic().getBusinessLogic(tq);
                String bl_name="";
                /* 构造数据集*/
                if(bryDef != null){
                    String ds_name_ex=ObjectLogicFactory.getDataSetLogic().getQueryName(tq);
                    /* 获取RptDS的名字*/
                    String rptDsName=createReportSet(dbName, ds_name_ex, bryDef.getName());
                    if(rptDsName.equals(keyword)){
                        return bryDef;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取需要类型的BL<br>
     * 根据当前Action或者ActionCell的属性信息,来获取BL
     */
    private Vector getAggInfo(Hashtable objInfo){
        Hashtable hProperties=(Hashtable)objInfo.get("properties");
        Hashtable hMarks=(Hashtable)objInfo.get("marks");
        Hashtable hRenderProperties=(Hashtable)objInfo.get("render_properties");
        Hashtable hRenderMarks=(Hashtable)objInfo.get("render_marks");
        Vector vInstances=new Vector();
        // A key marked true selects the property of the same key, and render marks select render
        // properties the same way. A marked key with no property adds null, and a null mark throws
        // NullPointerException. Hashtable key order is not defined, so the result order is not
        // fixed.
        if(hMarks != null){
            for(Enumeration proper=hMarks.keys();proper.hasMoreElements();){
                String key=(String)proper.nextElement();
                Boolean value=(Boolean)hMarks.get(key);
                if(value.booleanValue()){
                    vInstances.addElement(hProperties.get(key));
                }
            }
        }
        if(hRenderMarks != null){
            for(Enumeration proper=hRenderMarks.keys();proper.hasMoreElements();){
                String key=(String)proper.nextElement();
                Boolean value=(Boolean)hRenderMarks.get(key);
                if(value.booleanValue()){
                    vInstances.addElement(hRenderProperties.get(key));
                }
            }
            return vInstances;
        }
        return vInstances;
    }

    /**
     * 获取过滤表达式中涉及的资源名字
     */
    private Vector getAllBlNodes(JetRptReport rptView, Hashtable objInfo){
        /* 获取相关的Obj*/
        JetRptDataSet rptdataset=(JetRptDataSet)ReportTools.getDataSet((JetRptObject)rptView.nameToObject(
                (String)objInfo.get("comp_name")));
        /* 表达式*/
        Object obj=objInfo.get("filter_expression");
        JetFilterExpression fe=null;
        // Conversion failure yields an empty vector instead of propagating ConditionException, and
        // a missing filter_expression does too. Here comp_name must be a String, since a String
        // array fails the cast.
        if(obj != null){
            /* 表达式转换*/
            CvIExpression cvEx=new CvIExpression();
            try{
                fe=cvEx.cvIExpresstion((IExpression)obj);
            }catch(ConditionException e){
                return new Vector();
            }
            return new Vector(JetFilterExpressionToolKit.getFilterResourceList(rptdataset, fe));
        }else{
            Vector names=new Vector();
            return names;
        }
    }

    /**
     * 获取公式中涉及到ETLSet的信息
     */
    private Vector getAllDataContainerNames(Hashtable objInfo){
        /* 表达式*/
        IExpressionInfo eii=(IExpressionInfo)objInfo.get("pre_expression");
        if(eii == null){
            return new Vector();
        }else{
            IExpression obj=eii.getIExp();
            JetFilterExpression fe=null;
            if(obj != null){
                /* 表达式转换*/
                CvIExpression cvEx=new CvIExpression();
                try{
                    fe=cvEx.cvIExpresstion(obj);
                }catch(ConditionException e){
                    return new Vector();
                }
                // A null data set is passed, so resources come from the expression alone.
                return new Vector(JetFilterExpressionToolKit.getFilterResourceList(null, fe));
            }else{
                Vector names=new Vector();
                return names;
            }
        }
    }

    /**
     * 获取钻取信息中包含所有的DataSetName<br>
     * 也可能是Action
     */
    private Vector getAllDataSetName(Hashtable objInfo){
        Vector names=new Vector();
        String drill_destination=(String)objInfo.get("drill_destination");
        // drill_destination is added even when absent, so the vector may hold a single null.
        names.add(drill_destination);
        return names;
    }

    /**
     * 获取所有的用户需要的数据库名字
     */
    private Vector getAllDatabaseNames(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        // field_names must be present, because a missing key throws NullPointerException. An empty
        // array gives an empty vector.
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /**
     * 获取所有的DBField相关的字段
     */
    private Vector getAllDbField(JetRptReport rptView, Hashtable objInfo, boolean needName){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        // Stops at the first name that is not a JetRptDBField, including names that resolve to
        // null, so later names are dropped. needName picks the BL column name over the column
        // name.
        for(int i=0;i < fieldNames.length;i++){
            JetRptField rptField=(JetRptField)rptView.nameToObject(fieldNames[i]);
            if(rptField instanceof JetRptDBField){
                if(needName){
                    names.add(((JetRptDBField)rptField).blColumnName.get());
                }else{
                    names.add(((JetRptDBField)rptField).columnName.get());
                }
            }else{
                break;
            }
        }
        return names;
    }

    /**
     * 获取表格某一列中详细单元格所含的DBField的字段名
     */
    private Vector getAllDetailReportEngine(JetRptReport rptView, Hashtable objInfo,
                                            boolean needName){
        Vector names=new Vector();
        /* 获取相关的信息*/
        String tableName=(String)objInfo.get("comp_name");
        String columnIndex=(String)objInfo.get("column_index");
        // column_index must parse as a decimal int, or NumberFormatException is thrown.
        int column=Integer.parseInt(columnIndex);
        JetRptNewTable rptTable=(JetRptNewTable)rptView.nameToObject(tableName);
        Vector cells=ObjectLogicFactory.getTableLogic().getTableCells(rptTable.getTableColumn(column));
        /* 宣示一个cell变量,用做遍历*/
        JetRptTableCell tableCell=null;
        for(int i=0;i < cells.size();i++){
            tableCell=(JetRptTableCell)cells.elementAt(i);
            // Only cells whose parent is a table detail count. Only their direct DB field children
            // are read.
            if(!(tableCell.getParent() instanceof JetRptTableDetail)){
                continue;
            }else{ // 是详细单元格
                // 首先得到所有的字段
                Vector tab_cells_child=tableCell.getChildren();
                for(int j=0;j < tab_cells_child.size();j++){
                    Object obj=(Object)tab_cells_child.elementAt(j);
                    if(obj instanceof JetRptDBField){
                        // 数据字段名
                        if(needName){
                            names.add(((JetRptDBField)obj).blColumnName.get());
                        }else{
                            names.add(((JetRptDBField)obj).columnName.get());
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * 获取表头所在分组的分组字段
     */
    private Vector getAllFomulasValidToQuery(JetRptReport rptView, Hashtable objInfo,
                                             boolean needName){
        Vector names=new Vector();
        /* 获取相关信息*/
        String compname=(String)objInfo.get("comp_name");
        String header_name=(String)objInfo.get("header_name");
        JetRptObject rptobject=(JetRptObject)rptView.nameToObject(header_name);
        JetRptGroupPanel parentObject=null;
        // The header object's parent must be a group panel, or the cast fails. needName picks the
        // BL column name over groupBy.
        parentObject=(JetRptGroupPanel)(rptobject.getParent());
        if(needName){
            names.add(parentObject.blColumnName.get());
        }else{
            names.add(parentObject.groupBy.get());
        }
        return names;
    }

    /**
     * 获取所有的参数
     */
    private Vector getAllParameters(Hashtable objInfo){
        String mappingName=(String)objInfo.get("mapping_name");
        String is_asc=(String)objInfo.get("is_asc");
        Vector names=new Vector();
        // mapping_name is added only when Tools.isValidBooleanStr accepts is_asc, otherwise the
        // result is empty.
        boolean is_ascending=Tools.isValidBooleanStr(is_asc);
        if(is_ascending){
            names.add(mappingName);
        }
        return names;
    }

    private Vector getAllPosterityComponentByClass(Hashtable objInfo){
        String field_name=(String)objInfo.get("field_name");
        Vector names=new Vector();
        names.add(field_name);
        return names;
    }

    private Vector getAllReportViewEngines(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("field_names");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /** 获取用户要的所有的报表方案的名字*/
    private Vector getAllReportsName(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("measure_name");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    /** 获取所有RptDBFied相关的数据*/
    private Vector getAllRptDBFields(Hashtable objInfo){
        String[] fieldNames=(String[])objInfo.get("dimension_names");
        Vector names=new Vector();
        for(int i=0;i < fieldNames.length;i++){
            names.add(fieldNames[i]);
        }
        return names;
    }

    private Vector getAllRptViewNames(Hashtable objInfo){
        String groupName=(String)objInfo.get("group_name");
        Vector names=new Vector();
        names.add(groupName);
        return names;
    }

    /** 子报表数据设定*/
    private Vector getAllSubReportEngine(Hashtable prop){
        /* 获取所有的DImensionFieldName*/
        Vector rsc_entity=getAvailableDrillMappingName((TableInfo)prop.get("table_infomation"));
        /* 获取SubReportEngineName*/
        Vector sub_rpt_engines=getAllSubRptSetEngine(rsc_entity);
        return sub_rpt_engines;
    }

    /**
     * 取每个显示字段的BL名字(没有时用字段名),去掉重复
     */
    private Vector getAllSubRptSetEngine(Vector displayInfos){
        Vector displayNames=new Vector();
        for(int i=0;i < displayInfos.size();i++){
            DisplayFieldInfo dfi=(DisplayFieldInfo)displayInfos.elementAt(i);
            String displayFieldName=dfi.getFieldName();
            String blName=dfi.getBLName();
            // A blank or whitespace BL name falls back to the field name, and repeats are dropped
            // in first-seen order. For example, A with BL x, B with BL "", and C with BL x give
            // [x, B].
            if(blName != null && blName.trim().length() > 0){
                displayFieldName=blName;
            }
            if(!displayNames.contains(displayFieldName)) displayNames.add(displayFieldName);
        }
        return displayNames;
    }

    /**
     * 收集表格或自由内容对象中的所有显示字段信息
     */
    private Vector getAvailableDrillMappingName(Object tableInfo){
        HeaderInfo hInfo=null;
        FooterInfo fInfo=null;
        Vector resource_entitys=new Vector();
        /* 如果是表格*/
        if(tableInfo instanceof TableInfo){
            hInfo=((TableInfo)tableInfo).getHeaderInfo();
            fInfo=((TableInfo)tableInfo).getFooterInfo();
            if(hInfo != null){
                resource_entitys.addAll(hInfo.getDisplayInfos());
            }
            if(fInfo != null){
                resource_entitys.addAll(fInfo.getDisplayInfos());
            }
            Vector children=((TableInfo)tableInfo).getChildren();
            /* 对于每个可以输出的对象,递归方法*/
            getAvailableResourceEntitys(children, resource_entitys);
        }else if(tableInfo instanceof SectionObjectInfo){ // 如果是自由内容section
            Vector hInfos=((SectionObjectInfo)tableInfo).getHeaderInfos();
            Vector fInfos=((SectionObjectInfo)tableInfo).getFooterInfos();
            if(hInfos != null){
                for(int i=0;i < hInfos.size();i++){
                    resource_entitys.addAll(((HeaderInfo)hInfos.elementAt(i)).getDisplayInfos());
                }
            }
            if(fInfos != null){
                for(int i=0;i < fInfos.size();i++){
                    resource_entitys.addAll(((FooterInfo)fInfos.elementAt(i)).getDisplayInfos());
                }
            }
            Vector children=((SectionObjectInfo)tableInfo).getChildren();
            getAvailableResourceEntitys(children, resource_entitys);
        }
        return resource_entitys;
    }

    /**
     * 获取涉及到的ResourceEntity
     * 递归方法
     */
    private void getAvailableResourceEntitys(Vector children, Vector resource_entitys){
        if(children == null) return;
        for(int i=0;i < children.size();i++){
            Object groupInfo=children.elementAt(i);
            if(groupInfo instanceof HeaderInfo){
                resource_entitys.addAll(((HeaderInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof FooterInfo){
                resource_entitys.addAll(((FooterInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof DetailInfo){
                resource_entitys.addAll(((DetailInfo)groupInfo).getDisplayInfos());
            }else if(groupInfo instanceof jet.reportLogic.objectInfo.GroupInfo){
                resource_entitys.add(((jet.reportLogic.objectInfo.GroupInfo)groupInfo).getGroupFieldInfo());
                getAvailableResourceEntitys(((jet.reportLogic.objectInfo.GroupInfo)groupInfo).getChildren(), resource_entitys);
            }
        }
    }

    /**
     * 获取条件公式中涉及到的Resource对象
     */
    private Vector getAvailableRscListForConditionFM(Hashtable rtp){
        SectionObjectInfo rptsectionobject=(SectionObjectInfo)rtp.get("sectionobject_infomation");
        /* 获取所有的DImensionFieldName*/
        Vector rsc_entity=getAvailableDrillMappingName(rptsectionobject);
        /* 获取SubReportEngineName*/
        Vector sub_rpt_engines=getAllSubRptSetEngine(rsc_entity);
        return sub_rpt_engines;
    }

    /**
     * 获取交叉表中可以用的BL字段
     */
    private Vector getAvailableRscNames(Hashtable objInfo){
        Vector availableNames=new Vector();
        /* to get the information about the crosstable*/
        CrosstableInfo crossttableInfo=(CrosstableInfo)objInfo.get("crosstab_infomation");
        /* 列构成字段信息*/
        Vector column_fld_infos=crossttableInfo.getColumnFldInfos();
        // Column fields come first, then row fields, then summary fields. A non-blank BL column
        // name replaces the field name, and summary fields fall back to the relative field.
        // Repeats are dropped.
        for(int i=0;i < column_fld_infos.size();i++){
            CTHdFldInfo cthdfldinfo=(CTHdFldInfo)column_fld_infos.elementAt(i);
            String rscName=cthdfldinfo.get_fldname();
            String _fldname=cthdfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        Vector row_fld_infos=crossttableInfo.getRowFldInfos();
        for(int i=0;i < row_fld_infos.size();i++){
            CTHdFldInfo cthdfldinfo=(CTHdFldInfo)row_fld_infos.elementAt(i);
            String rscName=cthdfldinfo.get_fldname();
            String _fldname=cthdfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        Vector summary_fld_infos=crossttableInfo.getSummaryFldInfos();
        for(int i=0;i < summary_fld_infos.size();i++){
            CTSumFldInfo sumfldinfo=(CTSumFldInfo)summary_fld_infos.elementAt(i);
            String rscName=sumfldinfo.get_relativeField();
            String _fldname=sumfldinfo.get_blColumnName();
            if(_fldname != null && _fldname.trim().length() > 0){
                rscName=_fldname;
            }
            if(!availableNames.contains(rscName)) availableNames.add(rscName);
        }
        return availableNames;
    }

    /**
     * 获取所有可以用做指标和分组的集合
     */
    private Vector getAvailableSumNamesForGroup(Hashtable objInfo){
        ChartDefinition cd=(ChartDefinition)objInfo.get("chart_infomation"); // 图表信息
        Vector availableNames=getAvailableValues(cd);
        return availableNames;
    }

    /**
     * 获取图表中所有的可用字段名(指标和分组字段放在同一个Vector中)
     */
    private Vector getAvailableValues(ChartDefinition cd){
        Vector vn=new Vector();
        // Category and series are added only when non-null. Indexed value names are added without
        // removing repeats, and a null array throws NullPointerException.
        String category=cd.getCategory();
        if(category != null){
            vn.add(category);
        }
        String series=cd.getSeries();
        if(series != null){
            vn.add(series);
        }
        String[] names=cd.getIndexedValueNames();
        for(int i=0;i < names.length;i++){
            vn.add(names[i]);
        }
        return vn;
    }

    /**
     * 根据被点击的对象和他所在的数据集,获取他的dbtype
     */
    public int getDataSqlType(String reportId, String rptEngineId, String dataSetName, BLNode actionRst, String keyword)
            throws JRScheduleException{
        // Engine and FET state are cleared before the lookup, in the same order as in
        // getAddedResourceNames.
        ReportViewCenter reportviewcenter=clearEngine(reportId, rptEngineId);
        reportviewcenter=clearFET(reportviewcenter, keyword);
        /* 左侧指标树节点*/
        JetUUniverse _universe=reportviewcenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        /* 那么获取数据集所绑定的Query*/
        JetObject _query=getAggFunction(reportviewcenter, dataSetName).getQuery();
        String DS_NAME=((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)_query)).name.get();
        String QUERY_NAME=ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)_query);
        // Only DataElementInfo nodes are looked up by their qualified name, and any other node,
        // null included, gives -1. dataSetName must match a report data set name, or the query
        // lookup throws NullPointerException.
        if(actionRst instanceof DataElementInfo){
            String dataName=((DataElementInfo)actionRst).getBLQualifyName();
            return ObjectLogicFactory.getDataSetLogic().getDataSqlType(_universe, DS_NAME, QUERY_NAME, true,
                    dataName);
        }else{
            return -1;
        }
    }
}
