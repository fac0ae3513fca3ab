/*
 * Decides whether a chart component may be bound to a report data container, meaning a section or
 * a new table, and whether it inherits data at group level or goes to detail. The two isBoundable
 * entry points send crosstabs to crosstab helpers and send sections and tables to isChartBindable
 * or isChartBindableToGroup. Those methods compare data sets and filter expressions and build a
 * ChartInfo that summarizes the chart's category, series, values and grouping options. They then
 * walk the container's component tree breadth first, matching group panels against the axes and
 * marking value fields found in header, footer or detail panels. Separate helpers compare the
 * chart's series and category path with the names of its ancestor groups to set the goto-detail
 * and level flags, and list the chart resources that remain usable in a record-level filter.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartTypeInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTable;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Extends DataContainerLogicImpl. Every check in this class is a read-only walk over the report
 * tree, except resetGoToDetail and setSameLevel, which write flags on the chart.
 */
class ChartComponentLogicImpl extends DataContainerLogicImpl implements
        ChartComponentLogic {

    /**
     * Cached Class of the table row object type, loaded by name on first use. It is the ancestor
     * class searched for when the chart sits inside a new table.
     */
    static Class classTableRowObject;

    /**
     * Cached Class of the section object type, loaded lazily by isBoundable to detect a crosstab
     * nested inside a section.
     */
    static Class classSectionObject;

    /**
     * Cached Class of the new table type, loaded lazily together with classSectionObject for the
     * same nesting test.
     */
    static Class classNewTable;

    /**
     * Pairs one chart axis field name (category or series) with the GroupInfo that configures its
     * grouping. Every accessor returns null, or -2 for the sort type, when there is no GroupInfo.
     */
    private class CategorySeriesInfo {

        private final String          name;

        private final GroupInfo       groupInfo;

        /**
         * Computed once in the constructor, so later changes to the GroupInfo's advance option are
         * not reflected.
         */
        private final boolean         selectAll;



        private CategorySeriesInfo(String name, GroupInfo groupInfo) {
            this.name = name;
            this.groupInfo = groupInfo;

            AdvanceOption ao = getAdvanceOption();
            // Treated as select-all when there is no advance option, when selectN is -1, or when
            // the select type equals the first entry of SELECTTYPE_STR_NAMES. The checks
            // short-circuit in that order.
            selectAll = ao == null
                    || ao.getSelectN() == -1
                    || ao.getSelectType().equals(
                            EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
        }

        private String getName() {
            return name;
        }

        private AdvanceOption getAdvanceOption() {
            return groupInfo == null ? null : groupInfo.getAdvOption();
        }

        private SpecifieldOption getSpecOption() {
            return groupInfo == null ? null : groupInfo.getSpecOption();
        }

        private Vector getSortInfoList() {
            return groupInfo == null ? null : groupInfo.getSortInfos();
        }

        private SpecialFunction getSpecialFunction() {
            return groupInfo == null ? null : groupInfo.getSpecialFunction();
        }

        private boolean isSelectAll() {
            return selectAll;
        }

        private int getSortType() {
            // The -2 value stands for "no group info". matchesGroupInfo compares it directly
            // against the group's real sort type.
            return groupInfo == null ? -2 : groupInfo
                    .getSortType();
        }

    }

    /**
     * Snapshot of one chart's definition, taken for a single binding check: its dataset chart
     * types, its value names and both axes with their grouping options.
     */
    private class ChartInfo {
        /**
         * Indexed value names from the definition. The binding checks refuse a chart with none and
         * use only the first name to decide whether the values are summaries.
         */
        private final String[]            valueNames;

        private final boolean         inheritDataSet;

        private final CategorySeriesInfo  categoryInfo;

        /**
         * True when the category GroupInfo carries any sort, select-N or keep-others setting (see
         * hasGroupOption). checkSectionGroups only takes its shortcut when this is false.
         */
        private final boolean         categoryHasGroupOption;

        private final CategorySeriesInfo  seriesInfo;

        private final boolean         seriesHasGroupOption;

        private final boolean             hasSeries;

        /**
         * Mutable because it is known only after the first value name is looked up in a data set.
         * It is set through setValueSummary.
         */
        private boolean           valueSummary;

        /**
         * Derived in setValueSummary. When false, the chart is bound against the whole container
         * through checkContainerBinding rather than against a group.
         */
        private boolean           summaryBindable;

        /**
         * Built-in type index of each Y1 dataset, and below, of each Y2 dataset.
         * isMultiDimentional reads them through matchesTypes.
         */
        private final int[]           indexedTypes;
        private final int[]           parameterTypes;

        private ChartInfo(ChartDefinition chartDef, GroupInfo category,
                GroupInfo series, boolean inheritable) {
            this.valueSummary = true;
            this.summaryBindable = true;
            this.inheritDataSet = inheritable;

            // Each Y1 map key is a chart type name, converted to its int code and then to a
            // built-in type index, of which only the first element is kept. The order follows the
            // map's key set.
            Map yd = chartDef.getY1Datasets();
            int size = yd.size();
            Object[] keys = yd.keySet().toArray();
            indexedTypes = new int[size];
            int[] temp = null;
            for (int i = 0; i < size; i++) {
                int type = ChartPropertyValues.mapTypeFromStrToInt((String)keys[i]);
                temp = ChartTypeInfo.getIndexOfBuildInTypes(type);
                indexedTypes[i] = temp[0];
            }

            // Same conversion for the Y2 datasets. This reuses the keys and size variables, so a
            // Y1-only chart gets an empty parameterTypes array.
            Map yd2 = chartDef.getY2Datasets();
            keys = yd2.keySet().toArray();
            size = yd2.size();
            parameterTypes = new int[size];
            for (int i = 0; i < size; i++) {
                int type = ChartPropertyValues.mapTypeFromStrToInt((String)keys[i]);
                temp = ChartTypeInfo.getIndexOfBuildInTypes(type);
                parameterTypes[i] = temp[0];
            }

            this.categoryInfo = new CategorySeriesInfo(chartDef.getCategory(),
                    category);
            this.categoryHasGroupOption = hasGroupOption(category);

            this.seriesInfo = new CategorySeriesInfo(chartDef.getSeries(),
                    series);
            // A series axis exists only when the definition names a series field. Otherwise
            // seriesHasGroupOption is forced to false without inspecting the series GroupInfo.
            this.hasSeries = (seriesInfo != null && seriesInfo.name != null);
            if (this.hasSeries) {
                this.seriesHasGroupOption = hasGroupOption(series);
            } else {
                this.seriesHasGroupOption = false;
            }
            valueNames =  chartDef.getIndexedValueNames();
        }

        /**
         * Convenience constructor. It reads the category and series group infos from the chart and
         * asks DataContainerLogic whether the chart inherits its data set.
         */
        private ChartInfo(JetRptChartPlatform chart) {
            this(chart.getDefinition(), chart.getCategoryGropInfo(), chart
                    .getSeriesGropInfo(), ObjectLogicFactory
                    .getDataContainerLogic().isInheritDataSet(chart));
        }

        /**
         * Reports whether a group has any non-default ordering or selection. That means a sort
         * type other than 0, a non-empty sort list, keep-others, a parameter-driven select-N, or
         * an explicit selectN other than -1.
         */
        private final boolean hasGroupOption(GroupInfo gi) {
            if (gi.getSortType() != 0) {
                return true;
            }

            Vector vSort = gi.getSortInfos();
            if (vSort != null && vSort.size() > 0) {
                return true;
            }

            AdvanceOption ao = gi.getAdvOption();
            if (ao != null) {
                if (ao.isKeepOthers()) {
                    return true;
                }
                if(ao.getParameterNameForSelectN() != null && ao.getParameterNameForSelectN().length() > 0){
                    return true;
                }
                if (ao.getSelectN() != -1) {
                    return true;
                }
            }
            return false;
        }

        public boolean isCategorySelectAll() {
            return categoryInfo == null ? true : categoryInfo.isSelectAll();
        }

        /**
         * For a non-summary value, group binding stays possible only if the category is
         * restricted. Example: valueSummary=false with a select-all category gives
         * summaryBindable=false, so the caller switches to container binding.
         */
        public void setValueSummary(boolean summary) {
            this.valueSummary = summary;
            if (!valueSummary) {
                summaryBindable = !isCategorySelectAll();
            } else {
                summaryBindable = true;
            }
        }

        CategorySeriesInfo getCategoryInfo() {
            return categoryInfo;
        }

        CategorySeriesInfo getSeriesInfo() {
            return seriesInfo;
        }

        boolean isSeriesSelectAll() {
            return seriesInfo == null ? true : seriesInfo.isSelectAll();
        }

        /**
         * Returns true as soon as any Y1 or Y2 built-in type index equals any entry of types. With
         * both arrays empty the result is false.
         */
        private boolean matchesTypes(int[] types) {
            for (int i = 0; i < indexedTypes.length; i++) {
                for (int j = 0; j < types.length; j++) {
                    if (indexedTypes[i] == types[j])
                        return true;
                }
            }

            for (int i = 0; i < parameterTypes.length; i++) {
                for (int j = 0; j < types.length; j++) {
                    if (parameterTypes[i] == types[j])
                        return true;
                }
            }
            return false;
        }

        /**
         * Whether any dataset of the chart uses one of the restricted chart types.
         */
        protected boolean isMultiDimentional() {
            // These three indexes are compared as they stand against both dataset type arrays. A
            // match makes checkGroupBinding refuse the chart.
            final int[] RESTRICT_ONLY = { 9, 10, 8 };
            return matchesTypes(RESTRICT_ONLY);
        }

        protected boolean isInheritDataSetOriginally() {
            return inheritDataSet;
        }

    }

    /**
     * Computes the goto-detail decision without storing it. resetGoToDetail runs the same
     * computation and writes the result into the chart's gotoDetail property.
     */
    public boolean canGoToDetail(JetRptChartPlatform cc) {
        return computeGoToDetail(cc);

    }

    public void resetGoToDetail(JetRptChartPlatform cc) {
        cc.gotoDetail.set(computeGoToDetail(cc));
    }

    /**
     * The result is false for a chart that does not inherit its data. For an inheriting chart it
     * comes from matching the chart's category path against its direct parent container.
     */
    private boolean computeGoToDetail(JetRptChartPlatform cc) {
        boolean detail = false;
        if (cc.dataInherit.get()) {
            ChartDefinition def = cc.getChartDefinition();

            detail = !(def.isDetail());
            JetObject parent = (JetObject) cc.getParent();

            detail = matchesCategoryPath(def, parent);

        }
        return detail;
    }

    /******************************************************************************
     * Methods for checking inheritable
     */
    public void setSameLevel(JetRptChartPlatform cc, JetObject header) {

        // Only inheriting charts can be marked as same-level. Detail charts return at once, and
        // the level flag is only ever set to true here, never cleared.
        if (cc.dataInherit.get()) {
            ChartDefinition chartDef = cc.getChartDefinition();

            if (chartDef.isDetail()) {
                return;
            }

            JetRptGroupPanel groupAncestor;

            // The three conditions short-circuit in order. The path must match, the header must
            // have a group panel ancestor that is not the report, and that group's blColumnName
            // must equal the chart category ignoring case.
            if (matchesCategoryPath(chartDef, header)
                    && (groupAncestor = findGroupPanelAncestor((JetRptObject) header)) != null
                    && (groupAncestor.blColumnName.get()
                            .equalsIgnoreCase(chartDef.getCategory()))) {
                cc.level.set(true);
            }
        }

    }

    /**
     * Climbs one parent at a time, recursively, starting above the given object. It returns the
     * nearest ancestor that is a group panel but not a JetRptReport, or null once the root is
     * passed.
     */
    private JetRptGroupPanel findGroupPanelAncestor(JetRptObject object) {
        if (object == null) {
            return null;
        }

        JetRptObject p = (JetRptObject) object.getParent();
        if (p != null && p instanceof JetRptGroupPanel && !(p instanceof JetRptReport)) {
            return (JetRptGroupPanel) p;
        }

        return findGroupPanelAncestor(p);
    }

    /**
     * Compares the chart path, series first and then category (both lower case), with the group
     * names above parent. The rule depends on whether parent is a section header or footer, or a
     * group header or footer. Any other parent never matches.
     */
    private boolean matchesCategoryPath(ChartDefinition chartDef, JetObject parent) {

        List chartPath = getDefinitionNames(chartDef);
        List groupPaths = getGroupPathNames(parent);


        if (parent instanceof JetRptSectionHeader
                || parent instanceof JetRptSectionFooter) {

            /*
             * Nothing need to do when sheet means one category (none groupby
             * names ) and one or more series.
             */

            /*
             * When there are one or more group names in page path, chart's
             * category can not be empty.
             */
            if (groupPaths.size() > 0 && chartPath.size() == 0) {
                return false;
            }


            // Only the shorter prefix is compared. Example: groupPaths [region] with chartPath
            // [region, city] runs one comparison and matches. An empty groupPaths with any chart
            // path also matches.
            for (int i = 0, len = Math.min(chartPath.size(), groupPaths.size()); i < len; i++) {
                if (!groupPaths.get(i).equals(chartPath.get(i))) {
                    return false;
                }
            }

            return true;

        } else if (parent instanceof JetRptGroupHeaderPanel
                || parent instanceof JetRptGroupFooterPanel) {

            /*
             * mark value: the first one is only one group; 2 levels of category
             * and 1 level of series; 2 levels of category and no series; if the
             * second one listed as category path, maybe 2 level series is exist
             */
            if (chartPath.size() == 0) {
                return false;
            }

            // A one-level chart path matches when it equals the first or the second group name.
            // Example: groupPaths [country, region] matches chartPath [region].
            if (chartPath.size() == 1) {
                String last = (String) chartPath.get(0);
                if (groupPaths.get(0).equals(last)) {
                    return true;
                }
                if (groupPaths.size() > 1 && groupPaths.get(1).equals(last)) {
                    return true;
                }
            } else if (chartPath.size() == 2) {
                // A two-level path needs at least three group names and is compared from the
                // second one on. Example: groupPaths [country, region, city] against chartPath
                // [region, city] checks region=region and city=city, so it matches.
                if (groupPaths.size() < 3) {
                    return false;
                }

                for (int i = 0, len = Math.min(chartPath.size(),
                        groupPaths.size()); i < len; i++) {
                    if (!groupPaths.get(i + 1).equals(chartPath.get(i))) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }
        return false;
    }

    /**
     * Combines all group names of the nearest section or table with the number of group panels
     * that enclose object. If object sits inside k group panels, the list is trimmed to start at
     * index k-1. Example: allNames [a, b, c] with two enclosing panels gives the view [b, c].
     */
    private List getGroupPathNames(JetObject object) {
        Vector allNames = getAncestorGroupNames(object);

        Vector seriesNames = getGroupPanelNames(object);

        // An object outside every group panel keeps the full list of group names.
        if (seriesNames.size() == 0) {
            return allNames;
        }

        if (seriesNames.size() > allNames.size()) {
            // illegal , want to be null...
            return null;
        }


        return allNames.subList((seriesNames.size() - 1), allNames.size());
    }

    /**
     * Walks upward from object itself, prepending each enclosing group panel's key name so the
     * outermost comes first. It stops after moving onto a section object, a table or a
     * non-inheriting data container, and those stopping objects are not examined as group panels.
     */
    private Vector getGroupPanelNames(JetObject object) {
        Vector seriesNames = new Vector();
        while (object != null) {
            if (object instanceof JetRptGroupPanel
                    && !(object instanceof JetRptReportPanel)) {
                seriesNames.add(0, getGroupKeyName((JetRptGroupPanel) object));
            }

            object = (JetObject) object.getParent();

            if (object instanceof JetRptSectionObject
                    /*
                     * After section object comes table or crosstab, so we do
                     * not get over it.
                     */
                    || object instanceof JetRptNewTable
                    || object instanceof JetRptTable
                    /*
                     * Stop while come to the grouping inheritable component.
                     */
                    ||( object instanceof JetRptDataContainer && !((JetRptDataContainer) object).dataInherit.get())) {
                break;
            }
        }
        return seriesNames;
    }

    /**
     * Builds the chart path in lower case, series before category, skipping null or empty names.
     * Example: series "Region" with category "City" gives [region, city], and with no series it
     * gives [city].
     */
    private Vector getDefinitionNames(ChartDefinition chartDef) {
        Vector definitionNames = new Vector();

        String category = chartDef.getCategory();
        String series = chartDef.getSeries();
        if (series != null && !series.equals("")) {
            definitionNames.add(series.toLowerCase());
        }
        if (category != null && !category.equals("")) {
            definitionNames.add(category.toLowerCase());
        }

        return definitionNames;
    }

    /**
     * Starts at object's parent. The first section object or new table found supplies the key
     * names of all its group panels, in the order getGroupPanels returns them. Meeting a
     * non-inheriting data container first stops the walk with an empty list.
     */
    private Vector getAncestorGroupNames(JetObject object) {
        Vector names = new Vector();
        JetObject tmp = object;
        while (tmp != null) {
            tmp = (JetObject) tmp.getParent();
            if (tmp instanceof JetRptSectionObject) {
                Vector groupers = ((JetRptSectionObject) tmp).getGroupPanels();
                for (int i = 0; i < groupers.size(); i++) {
                    names.add(getGroupKeyName((JetRptGroupPanel) groupers.get(i)));
                }
                break;
            } else if (tmp instanceof JetRptNewTable) {
                Vector groupers = ((JetRptNewTable) tmp).getGroupPanels();
                for (int i = 0; i < groupers.size(); i++) {
                    names.add(getGroupKeyName((JetRptGroupPanel) groupers.get(i)));
                }
                break;
            } else if (tmp instanceof JetRptDataContainer && !((JetRptDataContainer) tmp).dataInherit.get()) {
                break;
            }
        }
        return names;
    }

    /**
     * Key names are compared in lower case everywhere in this class. Groups whose owning data
     * container reports type code 2 use blColumnName, and all others use groupBy.
     */
    private String getGroupKeyName(JetRptGroupPanel grouper) {
        JetRptDataContainer base = ReportTools.getDataContainer(grouper, true);
        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(base)  ==  2) {
            return grouper.blColumnName.get().toLowerCase();
        } else {
            return grouper.groupBy.get().toLowerCase();
        }
    }

    /******************************************************************************
     * show chart to group
     */

    /**
     * Demand: able associate axes with data container as long as category is
     * equals and values are in scope.
     */
    private boolean isChartBindable(JetRptChartPlatform chart,
            boolean inheritDataSet, JetRptDataContainer container,
            boolean category) {
        // inheritDataSet indicats whether chart is allowed to inherit data set
        // from container when groupBy is empty and binded to a group.
        if (!(container instanceof JetRptNewTable)
                && !(container instanceof JetRptSectionObject)) {
            // Only sections and new tables can host a group-level chart binding. Any other
            // container is refused before any data set lookup.
            return false;
        }

        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();

        // Data sets are compared by reference. A chart that does not inherit must use the very
        // same DataSet object as the container.
        DataSet dataSet = logic.getUsedDataSet(container);

        // if chart does not inherit the data set, chart and container must use
        // the same data set.
        if (!inheritDataSet) {
            DataSet cDataSet = logic.getUsedDataSet(chart);
            if (dataSet != cDataSet)
                return false;
        }

       IExpression conditionExpression = null;
        IExpression chartConditionExpression = null;

        try {
            // If either filter expression cannot be built, the chart is treated as not bindable.
            conditionExpression = logic.getIExpression(container);
        } catch (ConditionException ex) {
            return false;
        }

        try {
            chartConditionExpression = logic.getIExpression(chart);
        } catch (ConditionException ex) {
            return false;
        }

        // An inheriting chart with no filter of its own accepts the container's filter as it is.
        // In every other case both filters must render to the same expression text.
        if (!inheritDataSet || chartConditionExpression != null) {
            if (!sameExpression(conditionExpression, chartConditionExpression))
                return false;
        }

        ChartInfo ci = new ChartInfo(chart);

        String[] valueName = ci.valueNames;
        // Only the first value name is looked up to decide whether the chart plots summaries. A
        // chart without value names cannot bind.
        if (valueName.length > 0) {
            Object value = dataSet.getResourceByName(valueName[0]);
            ci.setValueSummary(value instanceof JetUSummary);
        } else {
            return false;
        }

        // Non-summary values with a select-all category cannot bind to a group, so the whole
        // container is scanned instead. A non-inheriting chart must then also have no selection on
        // either axis.
        if (!ci.summaryBindable) {
            if (!inheritDataSet && (!ci.isCategorySelectAll() || !ci.isSeriesSelectAll())) {
                return false;
            }

            return checkContainerBinding(dataSet, ci, container, inheritDataSet);
        }

        // Find the first group panel of the container.
        Object p = null,/* group panel*/ g = null;
        // For a section the chart's direct parent is the placement panel. Inside a table the
        // nearest row object ancestor is used, because the chart may sit deeper in that table's
        // parent chain.
        if (container instanceof JetRptSectionObject) {
            p = chart.getParent();
        }else{
            //if this chart bound to table then get the full parent chain;
            //because in detail-group level modes this chart be allowed to bind to group.
            //Generally this chart will locate in different parent chains. So we should
            //get chart's bottom level parent.
            p = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart,new Class[]{classTableRowObject == null ? (classTableRowObject =loadClass("jet.report.table.JetRptTableRowObject")):classTableRowObject});
        }

        JetObject compositive = null;// compositive => chart's direct ancestor is
                                    // what. When as a comparion branch use
                                    // search through the whole path chain.

        Vector components = null;
        // Looks for the outermost group panel, g, among the page's children for a section and
        // among the table's own children for a table.
        if (container instanceof JetRptSectionObject) {
            components = ((JetRptSectionObject) container).getPage()
                    .getChildren();
        } else if (container instanceof JetRptNewTable) {
            components = container.getChildren();
        }

        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Object child = iter.next();
            if (child instanceof JetRptGroupPanel) {
                g = child;
                break;
            }
        }
        // A container with no group panel leaves nothing to bind to at group level.
        if (g == null) {
            return false;
        }

        // suppose every group has the same definition of group by resource.
        if (inheritDataSet && ci.valueSummary) {/*
                                                          * it means is not used
                                                          * by chart, has sense
                                                          * just as
                                                          * summary-bindable
                                                          * == true
                                                          */
            inheritDataSet = !hasSpecialFunctionInTree((JetRptGroupPanel) g);
        }

        // A special function anywhere in the first group's tree has just turned inheritance off. A
        // non-inheriting chart with a blank group-by may then sit only in a section, table or page
        // header or footer.
        if (category && !inheritDataSet) {
            if (!(p instanceof JetRptSectionHeader)
                    && !(p instanceof JetRptSectionFooter) && !(p instanceof JetRptTableHeader)
                    && !(p instanceof JetRptTableFooter)&& !(p instanceof JetRptSectionPageHeader)&& !(p instanceof JetRptSectionPageFooter)) {
                return false;
            }
        }

        // An inheriting chart placed in a group header or footer binds to the first group panel
        // among that header's siblings. Example: in the header of group country, whose nested
        // group is city, it binds to city. Other placements bind to the outermost group g.
        if (inheritDataSet
                && (p instanceof JetRptGroupHeaderPanel
                        || p instanceof JetRptGroupFooterPanel
                        || p instanceof JetRptTableGroupHeader||p instanceof JetRptTableGroupFooter)) {
            for (Iterator iter = ((JetObject)p).getParent().getChildren().iterator(); iter.hasNext();) {
                Object child = iter.next();
                if (child instanceof JetRptGroupPanel) {
                    compositive = (JetRptGroupPanel) child;
                    break;
                }
            }
        } else {
            compositive = (JetRptGroupPanel) g;
        }


        // Non-summary values are checked against detail rows, and summary values against group
        // headers and footers. The last argument is true when the chart has no filter of its own.
        if (!ci.valueSummary) {
            if (!inheritDataSet && (!ci.isCategorySelectAll() || !ci.isSeriesSelectAll())) {
                return false;
            }
            return checkTableRowBinding(dataSet, ci, (JetRptGroupPanel) compositive,
                    inheritDataSet ,chartConditionExpression == null);
        }
        return checkGroupBinding(dataSet, ci, (JetRptGroupPanel) compositive,
                inheritDataSet,chartConditionExpression == null);
    }

    private boolean isChartBindableToGroup(JetObject chart,
            ChartDefinition chartDef, GroupInfo category, GroupInfo series,
            boolean hasSeries, JetRptDataSet dataSet,
            IExpression conditionExpression, Vector fieldNames,
            Vector tableCategory, Vector tableSeries,
            JetRptDataContainer container, boolean blankGroupBy) {
        // Mirrors isChartBindable for a chart given as separate definition parts. Here hasSeries
        // plays the role of the inherit flag, and conditionExpression is the chart's own filter.
        if (!(container instanceof JetRptNewTable)
                && !(container instanceof JetRptSectionObject)) {
            return false;
        }

        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();

        DataSet uDataSet = logic.getUsedDataSet(container);

        // The container's data set must be the very instance passed in, compared by reference.
        if (uDataSet != dataSet)
            return false;

        IExpression chartConditionExpression = null;

        try {
            // Despite its name, this variable holds the container's filter. The chart's filter is
            // the conditionExpression parameter.
            chartConditionExpression = logic.getIExpression(container);
        } catch (ConditionException ex) {
            return false;
        }

        if (!hasSeries || conditionExpression != null) {
            if (!sameExpression(chartConditionExpression, conditionExpression))
                return false;
        }

        // hasSeries is passed as the inheritable flag, so the ChartInfo's inheritance follows the
        // caller's flag rather than the chart component.
        ChartInfo ci = new ChartInfo(chartDef, category, series, hasSeries);
        String[] valueName = ci.valueNames;
        if (valueName.length > 0) {
            Object value = dataSet.getResourceByName(valueName[0]);
            ci.setValueSummary(value instanceof JetUSummary);
        } else {
            return false;
        }

        if (!ci.summaryBindable) {
            if (!hasSeries && (!ci.isCategorySelectAll() || !ci.isSeriesSelectAll())) {
                return false;
            }
            return checkContainerBinding(dataSet, ci, container, hasSeries);
        }

        // Find the first group panel of the container.
        Object p = null,/* group panel */g = null;
        if (container instanceof JetRptSectionObject) {
            // For a section the chart object itself is tested as the placement, unlike
            // isChartBindable, which uses the chart's parent.
            p = chart;
        } else {
            p = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart,
                    new Class[] { classTableRowObject == null ? (classTableRowObject = loadClass("jet.report.table.JetRptTableRowObject")) : classTableRowObject });
        }

        JetObject compositive = null;// compositive => chart's direct ancestor is
                                    // what. When as a comparion branch use
                                    // search through the whole path chain.

        Vector components = null;
        if (container instanceof JetRptSectionObject) {
            components = ((JetRptSectionObject) container).getPage()
                    .getChildren();
        } else if (container instanceof JetRptNewTable) {
            components = container.getChildren();
        }

        for (Iterator iter = components.iterator(); iter.hasNext();) {
            Object child = iter.next();
            if (child instanceof JetRptGroupPanel) {
                g = child;
                break;
            }
        }

        if (g == null) {
            return false; // may never happen
        }

        // suppose every group has the same definition of group by resource.
        if (hasSeries && ci.valueSummary) {// it means is not used by chart,
                                                // has sense just as
                                                // summary-bindable == true
            hasSeries = !hasSpecialFunctionInTree((JetRptGroupPanel) g);
        }

        // A blank group-by without the series flag limits the placement to section, table or page
        // headers and footers, as in isChartBindable.
        if (blankGroupBy && !hasSeries) {
            if (!(p instanceof JetRptSectionHeader)
                    && !(p instanceof JetRptSectionFooter) && !(p instanceof JetRptTableHeader)
                    && !(p instanceof JetRptTableFooter)&& !(p instanceof JetRptSectionPageHeader)&& !(p instanceof JetRptSectionPageFooter)) {
                return false;
            }
        }

        // Same choice of target group as isChartBindable. A placement in a group header or footer
        // selects the first group panel beside it, and anything else selects the outermost group.
        if (hasSeries
                && (p instanceof JetRptGroupHeaderPanel
                        || p instanceof JetRptGroupFooterPanel
                        || p instanceof JetRptTableGroupHeader||p instanceof JetRptTableGroupFooter)) {
            for (Iterator iter = ((JetObject)p).getParent().getChildren().iterator(); iter.hasNext();) {
                Object child = iter.next();
                if (child instanceof JetRptGroupPanel) {
                    compositive = (JetRptGroupPanel) child;
                    break;
                }
            }
        } else {
            compositive = (JetRptGroupPanel) g;
        }

        if (!ci.valueSummary) {
            if (!hasSeries && (!ci.isCategorySelectAll() || !ci.isSeriesSelectAll())) {
                return false;
            }
            return checkTableRowBinding(dataSet, ci, (JetRptGroupPanel) compositive,
                    hasSeries,conditionExpression == null);
        }
        return checkGroupBinding(dataSet, ci, (JetRptGroupPanel) compositive,
                hasSeries,conditionExpression == null);
    }

    private boolean checkGroupBinding(DataSet dataSet, ChartInfo ci,
            JetRptGroupPanel group, boolean inheritDataSet,
            boolean blankSource) {
        // Binds summary values to a group. The axes must match this group and, when there is a
        // series, its first nested group. Every value name must then appear as a DB field in a
        // header or footer below.
        if(group == null){
            return false;
        }
        // only treat simple chart of summary
        if (ci.isMultiDimentional()) {
            return false;
        }

        // Mode 0 means the outer group carries the series and the inner group the category. Mode 1
        // means the reverse.
        int mode = 0; // 1 when the outer group matched the category instead of the series

        boolean series = false;
        boolean category = false;
        JetRptGroupPanel seriesGroup = null;

        // Without a series axis that side counts as matched. With one, the group must contain a
        // nested group panel to carry the second axis.
        if (!ci.hasSeries) {// no series in chart
            series = true;
        } else {// if series is not be selected ,you still can use it as
                // category
            for (Iterator iter = group.getChildren().iterator(); iter.hasNext();) {
                Object child = iter.next();
                if (child instanceof JetRptGroupPanel) {
                    seriesGroup = (JetRptGroupPanel) child;
                    break;
                }
            }
            if (seriesGroup == null) {
                return false;
            }
        }

        String[] valueName = ci.valueNames;
        if (valueName == null) {
            return false;
        }

        // The shortcut in checkSectionGroups accepts plain name matches for an inheriting chart
        // without its own filter. Otherwise full GroupInfo matching follows.
        if (checkSectionGroups(ci, group, inheritDataSet, blankSource)) {
            series = category = true;
        } else {
            CategorySeriesInfo categoryInfo = ci.getCategoryInfo();
            if (categoryInfo == null || categoryInfo.name == null) {
                return false;
            }

            CategorySeriesInfo seriesInfo = ci.getSeriesInfo();
            // The outer group is tried as the series first and then as the category. Example:
            // series region and category city with outer group city fails the series test, passes
            // the category test and sets mode 1.
            if (ci.hasSeries) {
                // series can not = category
                series = matchesGroupInfo(group, seriesInfo, dataSet);
                if (!series) {
                    category = matchesGroupInfo(group, categoryInfo, dataSet);
                    if (!category) {
                        return false;
                    } else {
                        mode = 1;
                    }
                }
            } else {
                category = matchesGroupInfo(group, categoryInfo, dataSet);
            }

            {

                // The nested group must match whichever axis the outer group did not take. In mode
                // 0 that is the category, and in mode 1 the series.
                if (ci.hasSeries) {
                    if (mode == 0) {
                        category = matchesGroupInfo(seriesGroup, categoryInfo,
                                dataSet);
                    } else {
                        series = matchesGroupInfo(seriesGroup, seriesInfo,
                                dataSet);
                    }
                }
            }

        }

        if (!category || !series) {
            return false; // category = series = true now
        }

        // now check the group by -- value summary lower
        boolean[] isFieldInScope = new boolean[valueName.length];

        // The breadth-first walk starts below the innermost matched group, which is the series
        // group when a series exists. Each queued entry is a child list.
        Vector objects = (ci.hasSeries) ? seriesGroup.getChildren() : group
                .getChildren(), components = null, currentObjects = null;
        Vector pending = new Vector();
        pending.add(objects);// initial condition

        while (pending.size() > 0) {
            currentObjects = (Vector) pending.remove(0);
            if (currentObjects == null) {
                continue;
            }

            for (Iterator iter = currentObjects.iterator(); iter.hasNext();) {
                Object child = iter.next();

                // Only fields inside group headers and footers count for summary values.
                if (child instanceof JetRptGroupHeaderPanel
                        || child instanceof JetRptGroupFooterPanel
                        || child instanceof JetRptTableGroupHeader
                        || child instanceof JetRptTableGroupFooter) {
                    components = ((JetRptSection) child).getChildren();
                    if (components == null) {
                        continue;
                    }
                    markUsedFields(dataSet, valueName, isFieldInScope,
                            components);
                } else if (child instanceof JetRptGroupPanel) { // false all
                    // children in
                    // calculate func.
                    // with SELECT_N
                    // &&
                    // down-transmitted
                    JetRptGroupPanel childGroup = (JetRptGroupPanel) child;
                    // The && binds tighter than ||, so a nested group is rejected when its selectN
                    // is driven by another object, when it has both a select type other than 0 and
                    // a selectN other than -1, when its group type is 2, or when it has a group
                    // filter.
                    if (childGroup.selectN.isChangeByOther()
                            || childGroup.selectType.intValue() != 0
                            && childGroup.selectN.get() != -1
                            || childGroup.groupType.get() == 2
                            || hasGroupFilter(childGroup)) {
                        return false;
                    }
                }

                // Descends into nested groups, sections, tables and page panels, so fields found
                // at deeper levels also count.
                if (child instanceof JetRptGroupPanel
                        || child instanceof JetRptSectionObject
                        || child instanceof JetRptNewTable
                        || child instanceof JetRptSectionPagePanel) {
                    pending.add(((JetObject) child).getChildren());
                }

            }
        }

        // The binding holds only when every value name was found. An array with no entries would
        // pass.
        boolean inScope = true;

        for (int i = 0; inScope && i < isFieldInScope.length; i++) {
            inScope = inScope && isFieldInScope[i];
        }

        return inScope;
    }

    /**
     * For each DB field, either directly in objects or inside a table cell, the method flags the
     * first still-unflagged value name that refers to the same resource. Example: with flags
     * [true, false] and names [Sales, Qty], field qty sets the flags to [true, true].
     */
    private void markUsedFields(DataSet dataSet, String[] fields,
            boolean[] fieldInScope, Vector objects) {
        String fldName = null;
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            Object component = iterator.next();
            Vector tableFields = null;

            if (component instanceof JetRptDBField) {
                fldName = ((JetRptDBField) component).columnName.get();

                // The variable get tracks whether every flag checked so far was already set. A
                // field that matched nothing while all flags were set means every name is already
                // found, so the scan stops.
                boolean get = true;
                boolean exist = false;
                for (int i = 0; i < fields.length && fldName != null; i++) {
                    get = get && fieldInScope[i];
                    if (!fieldInScope[i]) {
                        if (isSameResource(dataSet, fldName, fields[i])) {
                            exist = true;
                            fieldInScope[i] = true;
                            break;
                        }
                    }
                }

                if (!exist && get) {
                    return;  //we got them all long time ago!
                }

            } else if (component instanceof JetRptTableCell) {
                tableFields = ((JetRptTableCell) component).getChildren();

                // Only direct children of the cell are checked. The break ends this cell's loop,
                // but the scan carries on with later components.
                for (int i = 0; i < tableFields.size(); i++) {
                    if (tableFields.get(i) instanceof JetRptDBField) {
                        fldName = ((JetRptDBField) tableFields.get(i)).columnName.get();
                        boolean get = true;
                        boolean exist = false;
                        for (int j = 0; j < fields.length && fldName != null; j++) {
                            get = get && fieldInScope[j];
                            if (!fieldInScope[j]) {
                                if (isSameResource(dataSet, fldName, fields[j])) {
                                    exist = true;
                                    fieldInScope[j] = true;
                                    break;
                                }
                            }
                        }

                        if(!exist && get){
                            break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Identical references match, including two nulls. Otherwise the names must be equal ignoring
     * case, or both must resolve to summaries in the data set.
     */
    private boolean isSameResource(DataSet dataSet, String fld1, String fld2) {
        if (fld1 == fld2) {
            return true;
        }

        if (dataSet == null || fld1 == null || fld2 == null) {
            return false;
        }

        if (fld1.equalsIgnoreCase(fld2)) {
            return true;
        }

        Object res1 = dataSet.getResourceByName(fld1);
        Object res2 = dataSet.getResourceByName(fld2);

        // Two differently named summaries match when their group-by field, field name, function
        // and special-function key all agree ignoring case. Null matches only null.
        if ((res1 instanceof JetUSummary)) {
            if (!(res2 instanceof JetUSummary))
                return false;

            String byFld1 = ((JetUSummary) res1).getGroupByFld();
            String func1 = ((JetUSummary) res1).fldName.get();
            String name1 = ((JetUSummary) res1).function.get();
            String key1 = ((JetUSummary) res1).getSpecFuncKey();

            String byFld2 = ((JetUSummary) res2).getGroupByFld();
            String func2 = ((JetUSummary) res2).fldName.get();
            String name2 = ((JetUSummary) res2).function.get();
            String key2 = ((JetUSummary) res2).getSpecFuncKey();


            return (byFld1 == byFld2 || byFld1 != null && byFld2 != null
                    && byFld1.equalsIgnoreCase(byFld2))
                    && (func1 == func2 || func1 != null && func2 != null
                            && func1.equalsIgnoreCase(func2))
                    && (name1 == name2 || name1 != null && name2 != null
                            && name1.equalsIgnoreCase(name2))
                    && (key1 == key2 || key1 != null && key2 != null && key1.equalsIgnoreCase(key2));
        }
        return false;
    }


    /**
     * Compares a report group with one chart axis through the GroupInfo that SectionObjectLogic
     * builds for this data set. Every listed property must agree, and a group with a filter never
     * matches.
     */
    private boolean matchesGroupInfo(JetRptGroupPanel group,
            CategorySeriesInfo ci, DataSet dataSet) {
        GroupInfo groupInfo = null;
        groupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfo(group,
                dataSet);

        return sameGroupBy(group, ci)
                && sameAdvanceOption(ci.getAdvanceOption(), groupInfo.getAdvOption())
                && (ci.isSelectAll() || sameSpecOption(ci.getSpecOption(), groupInfo.getSpecOption()))
                && sameSpecialFunction(ci.getSpecialFunction(), group.getSpecialFunction())
                && !hasGroupFilter(group)&& ci.getSortType() == groupInfo.getSortType()
                && sameSortInfos(ci.getSortInfoList(), groupInfo.getSortInfos());

    }

    /**
     * Only direct children are searched. A filter on a deeper nested group is not found here.
     */
    private boolean hasGroupFilter(JetRptGroupPanel grouper) {
        boolean hasFilter = false;
        for (Iterator iterator = grouper.getChildren().iterator(); iterator
                .hasNext();) {
            if (iterator.next() instanceof JetRptGroupFilter) {
                return true;
            }
        }
        return hasFilter;
    }

    /**
     * Null "other" names are treated as empty strings, so null and "" match. The specified-group
     * descriptions are then compared position by position.
     */
    private boolean sameSpecOption(SpecifieldOption spec1,
            SpecifieldOption spec2) {
        if (spec1 == spec2) {
            return true;
        }

        if (spec1 == null || spec2 == null) {
            return false;
        }

        String name1 = spec1.getOtherName();
        String name2 = spec2.getOtherName();

        if (name1 == null) {
            name1 = "";
        }

        if (name2 == null) {
            name2 = "";
        }

        if (!name1.equalsIgnoreCase(name2)) {
            return false;
        }

        Vector vSpec1 = spec1.getSpecifieldDescs();
        Vector vSpec2 = spec2.getSpecifieldDescs();

        return sameSpecDescs(vSpec1, vSpec2);
    }

    private boolean sameSpecDescs(Vector vSpec1, Vector vSpec2) {
        if (vSpec1 == vSpec2) {
            return true;
        }

        if (vSpec1 == null || vSpec2 == null) {
            return false;
        }

        // Descriptions are compared in order, so the same set in a different order does not match.
        if (vSpec1.size() != vSpec2.size()) {
            return false;
        }

        for (int i = 0; i < vSpec1.size(); i++) {
            if (!sameSpecDesc((SpecifieldDesc) vSpec1.get(i),
                    (SpecifieldDesc) vSpec2.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares group name ignoring case and operator by value. Operand vectors are compared with
     * Vector.equals, meaning the same elements in the same order.
     */
    private boolean sameSpecDesc(SpecifieldDesc spec1, SpecifieldDesc spec2) {
        if (!spec1.getGroupName().equalsIgnoreCase(spec2.getGroupName())) {
            return false;
        }

        if (spec1.getOperator() != spec2.getOperator()) {
            return false;
        }

        Vector opers1 = spec1.getOperands();
        Vector opers2 = spec2.getOperands();

        if (opers1 == opers2) {
            return true;
        }

        if (opers1 == null || opers2 == null) {
            return false;
        }

        return opers1.equals(opers2);
    }

    /**
     * Sort lists must agree in length and in each position. Two nulls match, and a single null
     * does not.
     */
    private boolean sameSortInfos(Vector vInfo1, Vector vInfo2) {
        if (vInfo1 == vInfo2) {
            return true;
        }

        if (vInfo1 == null || vInfo2 == null) {
            return false;
        }

        if (vInfo1.size() != vInfo2.size()) {
            return false;
        }

        for (int i = 0; i < vInfo1.size(); i++) {
            if (!sameSortInfo((SortInfo) vInfo1.get(i), (SortInfo) vInfo2.get(i))) {
                return false;
            }
        }

        return true;
    }

    private boolean sameSortInfo(SortInfo sInfo1, SortInfo sInfo2) {
        if (sInfo1 == sInfo2) {
            return true;
        }

        if (sInfo1 == null || sInfo2 == null) {
            return false;
        }

        // Sort type must be equal, field names equal ignoring case, and branches equal ignoring
        // case, with a null branch treated as empty.
        if (sInfo1.getSortType() != sInfo2.getSortType()) {
            return false;
        }

        String branch1 = sInfo1.getBranch();
        String branch2 = sInfo2.getBranch();

        if (branch1 == null) {
            branch1 = "";
        }

        if (branch2 == null) {
            branch2 = "";
        }

        return sInfo1.getFieldName().equalsIgnoreCase(sInfo2.getFieldName())
                && branch1.equalsIgnoreCase(branch2);
    }

    /**
     * A null select type or a selectN of -1 is normalized to the first select-type name. Example:
     * two options with selectN -1 and different type strings still compare equal on type.
     */
    private boolean sameAdvanceOption(AdvanceOption adv1, AdvanceOption adv2) {
        if (adv1 == adv2) {
            return true;
        }
        if (adv1 == null || adv2 == null) {
            return false;
        }

        String name1 = adv1.getOtherName();
        if (name1 == null) {
            name1 = "";
        }

        String type1 = adv1.getSelectType();
        if (type1 == null || adv1.getSelectN()  ==  -1) {
            type1 = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }

        String type2 = adv2.getSelectType();
        if (type2 == null || adv2.getSelectN()  ==  -1) {
            type2 = EnumerationConstant.SELECTTYPE_STR_NAMES[0];
        }

        String name2 = adv2.getOtherName();
        if (name2 == null) {
            name2 = "";
        }

        // After normalization, the select type, selectN and other name must all agree.
        return type1.equalsIgnoreCase(type2) && (adv1.getSelectN() == adv2.getSelectN()) && name1.equalsIgnoreCase(name2);
    }

    /**
     * Identical references, including two nulls, match. Otherwise SpecialFunction.equals decides.
     */
    private boolean sameSpecialFunction(SpecialFunction spec1,
            SpecialFunction spec2) {
        if (spec1 == spec2) {
            return true;
        }

        if (spec1 == null || spec2 == null) {
            return false;
        }

        return spec1.equals(spec2);
    }

    private boolean sameGroupBy(JetRptGroupPanel group,
            CategorySeriesInfo ci) {
        String name1 = group.groupBy.get();
        String name2 = ci.getName();

        // Case-insensitive comparison of the group's groupBy with the axis field name. Both being
        // null also counts as a match.
        return (name1  ==  name2 || name1 != null && name2 != null && name1.equalsIgnoreCase(name2));
    }

    /**
     * Checks whether the chart's category (and series) map directly onto the
     * given group chain, with no further group nested below it.
     */
    private boolean checkSectionGroups(ChartInfo ci, JetRptGroupPanel group,
            boolean inheritDataSet, boolean blankSource) {
        // The shortcut applies only to an inheriting chart with no filter of its own.
        if (!inheritDataSet || !blankSource || group == null || ci == null)
            return false;

        CategorySeriesInfo seriesInfo = ci.getSeriesInfo();
        CategorySeriesInfo categoryInfo = ci.getCategoryInfo();
        boolean matches = false;
        boolean mode = ci.hasSeries;

        // Both axes must be plain: no group options, no special function and select-all. The
        // series side is skipped when the chart has none, and a plain category with a non-plain
        // series returns false.
        if (!ci.categoryHasGroupOption && categoryInfo.getSpecialFunction() == null && ci.isCategorySelectAll()) {
            if (!(matches = !mode || !ci.seriesHasGroupOption && seriesInfo.getSpecialFunction() == null && ci.isSeriesSelectAll())) {
                return matches;
            }

            JetRptGroupPanel series = null;
            // With a series, the given group must be the series and its first nested group the
            // category. Without one, the given group must be the category.
            if (mode) {
                matches = sameGroupBy(group, seriesInfo);
                if (!matches) {
                    return matches;
                }
                for (Iterator iter = group.getChildren().iterator(); iter.hasNext();) {
                    Object child = iter.next();
                    if (child instanceof JetRptGroupPanel) {
                        series = (JetRptGroupPanel) child;
                        break;
                    }
                }
                if (series == null) {
                    return false;
                }

                matches = sameGroupBy(series, categoryInfo);
                if (!matches) {
                    return matches;
                }
            } else {

                matches = sameGroupBy(group, categoryInfo);
                if (!matches) {
                    return matches;
                }
            }

            // The innermost matched group must have no further group panel inside it. Example:
            // region containing city, where city has no nested group, matches series region with
            // category city.
            boolean nested = false;
            for (Iterator iter = (mode ? series.getChildren() : group.getChildren()).iterator(); iter.hasNext();) {
                Object child = iter.next();
                if (child instanceof JetRptGroupPanel) {
                    nested = true;
                    break;
                }
            }
            matches = !nested;
        }

        return matches;
    }

    /**
     * Checks the group and then, recursively, each group panel among its direct children. Only the
     * first child list is ever queued, so depth comes from the recursion alone.
     */
    private boolean hasSpecialFunctionInTree(JetRptGroupPanel group) {
        if (group.getSpecialFunction() != null) {
            return true;
        }
        Vector pending = new Vector();
        pending.add(group.getChildren());
        Vector objects = null;
        while (pending.size() > 0) {
            objects = (Vector) pending.remove(0);
            for (Iterator iter = objects.iterator(); iter.hasNext();) {
                Object child = iter.next();
                if (child instanceof JetRptGroupPanel
                        && hasSpecialFunctionInTree((JetRptGroupPanel) child)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Checks that the category and the value fields are found in the detail
    // panels below the given group.
    private boolean checkTableRowBinding(DataSet dataSet, ChartInfo ci,
            JetRptGroupPanel group, boolean inheritDataSet, boolean blankSource) {

        // Binds non-summary values at row level. The group must match the category, and the
        // category and every value name must appear as DB fields in the detail panels below the
        // group.
        if (group == null) {// may never happen
            return false;
        }

        boolean matches = true;
        // When the shortcut fails and values are summary-bindable, the group must match the
        // category. A non-inheriting chart also needs a select-all category. Otherwise matches
        // stays true.
        if (checkSectionGroups(ci, group, inheritDataSet, blankSource)) {
            matches = true;
        } else if (ci.summaryBindable) {
            CategorySeriesInfo categoryInfo = ci.getCategoryInfo();
            if (categoryInfo == null || !inheritDataSet && !categoryInfo.isSelectAll()) {
                return false;
            }

            matches = matchesGroupInfo(group, categoryInfo,	dataSet);
        }
        if (!matches) {
            return false;
        }

        String[] valueName = ci.valueNames;
        String categoryName = ci.getCategoryInfo().getName();

        // Names to find are the category followed by the value names, with exact duplicates
        // dropped. Example: category City with values [Sales, City] gives [City, Sales].
        ArrayList list  = new ArrayList();
         list.add(categoryName);
         for(int i=0;i<valueName.length;i++)
         {
             if (list.contains(valueName[i]))
                 continue;

             list.add(valueName[i]);
         }
        String[] names  = (String[]) list.toArray(new String[0]);
        boolean[] isFieldInScope = new boolean[names.length];

        Vector objects = group.getChildren(), components = null, currentObjects = null;
        Vector pending = new Vector();
        pending.add(objects);// initial condition

        while (pending.size() > 0) {
            currentObjects = (Vector) pending.remove(0);
            if (currentObjects == null) {
                continue;
            }

            for (Iterator iter = currentObjects.iterator(); iter.hasNext();) {
                Object child = iter.next();

                // Unlike checkGroupBinding, only fields in detail panels count here.
                if (child instanceof JetRptDetailPanel || child instanceof JetRptTableDetail) {
                    components = ((JetRptObject) child).getChildren();
                    if (components == null) {
                        continue;
                    }
                    markUsedFields(dataSet,  names ,
                            isFieldInScope, components);
                } else if (child instanceof JetRptGroupPanel) { // false all
                    // children in
                    // calculate func.
                    // with SELECT_N &&
                    // down-transmitted
                    JetRptGroupPanel childGroup = (JetRptGroupPanel) child;
                    // Same rejection of nested groups with outside-driven or explicit select-N,
                    // group type 2, or a group filter, as in checkGroupBinding.
                    if (childGroup.selectN.isChangeByOther()
                            || childGroup.selectType.intValue() != 0
                            && childGroup.selectN.get() != -1
                            || childGroup.groupType.get() == 2
                            || hasGroupFilter(childGroup)) {
                        return false;
                    }
                }

                if (child instanceof JetRptGroupPanel
                        || child instanceof JetRptSectionObject
                        || child instanceof JetRptNewTable
                        || child instanceof JetRptSectionPagePanel) {
                    pending.add(((JetObject) child).getChildren());
                }
            }
        }

        // Reaching this point means matches is true, so the result depends on every name having
        // been flagged.
        boolean inScope = !ci.summaryBindable || matches;
        /* true when there has been no value summary, or matches is true */
        for (int i = 0; inScope && i < isFieldInScope.length; i++) {
            inScope = inScope && isFieldInScope[i];
        }

        return inScope;
    }

    private boolean checkContainerBinding(DataSet dataSet, ChartInfo ci,
            JetContainable container, boolean category) {
        // Accepts only group panels, sections, tables and page panels. The walk starts with the
        // container itself, so its own children are reached on the first pass.
        if (container == null
                || !(container instanceof JetRptGroupPanel
                        || container instanceof JetRptSectionObject
                        || container instanceof JetRptNewTable || container instanceof JetRptSectionPagePanel)) {
            return false;
        }

        String[] valueName = ci.valueNames;
        String categoryName = ci.getCategoryInfo().getName();

        // The category and value names are collected the same way as in checkTableRowBinding, with
        // exact duplicates dropped.
        ArrayList list = new ArrayList();
        list.add(categoryName);
        for (int i = 0; i < valueName.length; i++) {
            if (list.contains(valueName[i]))
                continue;

            list.add(valueName[i]);
        }
        String[] names  = (String[]) list.toArray(new String[0]);
        boolean[] isFieldInScope = new boolean[names.length];

        boolean matches = false;

        Vector pending = new Vector(), currentObjects = null;
        Vector objects = new Vector();
        objects.add(container);

        pending.add(objects);// initial condition

        while (pending.size() > 0) {
            currentObjects = (Vector) pending.remove(0);
            if (currentObjects == null) {
                continue;
            }
            for (Iterator iter = currentObjects.iterator(); iter.hasNext();) {
                Object child = iter.next();
                // Fields are marked only inside detail panels. When values are summary-bindable,
                // group panels are also tested against the category until the first one matches.
                if (child instanceof JetRptDetailPanel
                        || child instanceof JetRptTableDetail) {
                    objects = ((JetRptObject) child).getChildren();
                    if (objects == null) {
                        continue;
                    }
                    markUsedFields(dataSet, names,
                            isFieldInScope, objects);
                } else if (child instanceof JetRptGroupPanel
                        && ci.summaryBindable && !matches) {
                    CategorySeriesInfo categoryInfo = ci.getCategoryInfo();
                    // A non-inheriting chart, meaning category is false, may only use a select-all
                    // category. Otherwise the whole check fails at the first group panel tested.
                    if (categoryInfo == null || !category && !categoryInfo.isSelectAll()) {
                        return false;
                    }
                    matches = matchesGroupInfo(((JetRptGroupPanel) child), categoryInfo, dataSet);
                }

                if (child instanceof JetRptGroupPanel
                        || child instanceof JetRptSectionObject
                        || child instanceof JetRptNewTable
                        || child instanceof JetRptSectionPagePanel) {
                    pending.add(((JetObject) child).getChildren());
                }
            }
        }

        // When summary-bindable, a matching group must have been found. Every name must be flagged
        // as well.
        boolean inScope = !ci.summaryBindable || matches;
        /* true when there has been no value summary, or matches is true */
        for (int i = 0; inScope && i < isFieldInScope.length; i++) {
            inScope = inScope && isFieldInScope[i];
        }

        return inScope;
    }

    /**
     * Returns false for every input, so a group-described chart is never bound to a crosstab.
     */
    private boolean canBindGroupToCrosstab(JetObject chart, ChartDefinition chartDef,
            GroupInfo category, GroupInfo series, boolean hasSeries,
            JetRptDataSet dataSet, JetRptCrosstab crostab) {
        return false;
    }

    /**
     * Returns false for every input, so a chart component is never bound to a crosstab.
     */
    private boolean canBindToCrosstab(JetRptChartPlatform chart, JetRptCrosstab crosstab) {
        return false;
    }

    public boolean isBoundable(JetRptChartPlatform chart,
            JetRptDataContainer container, boolean blankGroupBy) {
        // Inheritance is read from the chart component. blankGroupBy is passed to isChartBindable
        // as its category flag.
        boolean inheritDataSet = ObjectLogicFactory.getDataContainerLogic()
                .isInheritDataSet(chart);

        if (container instanceof JetRptCrosstab) {
            JetObject parernt = (JetObject) ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(container,
                    new Class[] { classSectionObject == null ?(classSectionObject = loadClass("jet.report.JetRptSectionObject")):classSectionObject,
                    classNewTable == null?(classNewTable = loadClass("jet.report.table.JetRptNewTable")):classNewTable });
            // A crosstab inside a section or a new table is refused before the crosstab helper is
            // asked.
            if (parernt != null) {
                return false;
            }
            return canBindToCrosstab(chart, (JetRptCrosstab) container);
        } else if (container instanceof JetRptSectionObject || container instanceof JetRptNewTable) {
            return isChartBindable(chart, inheritDataSet, container,
                    blankGroupBy);
        }
        return false;
    }

    public boolean isBoundable(JetObject chart, ChartDefinition chartDef,
            GroupInfo category, GroupInfo series, boolean hasSeries,
            JetRptDataSet dataSet, IExpression conditionExpression, Vector fieldNames, Vector tableCategory, Vector tableSeries,
            JetRptDataContainer container, boolean blankGroupBy) {

        if (container instanceof JetRptCrosstab) {
            // Same routing as the other isBoundable, but for a chart described by its definition
            // and group infos rather than by a chart component.
            JetObject returnTarget = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
                    container,
                    new Class[] { classSectionObject == null ?(classSectionObject = loadClass("jet.report.JetRptSectionObject")):classSectionObject,
                    classNewTable == null?(classNewTable = loadClass("jet.report.table.JetRptNewTable")):classNewTable });
            if (returnTarget != null) {
                return false;
            }
            return canBindGroupToCrosstab(chart, chartDef, category, series, hasSeries,
                    dataSet, (JetRptCrosstab) container);
        } else if (container instanceof JetRptSectionObject || container instanceof JetRptNewTable) {
            return isChartBindableToGroup(chart, chartDef, category, series, hasSeries,
                    dataSet, conditionExpression, fieldNames, tableCategory, tableSeries, container, blankGroupBy);
        }
        return false;
    }

    /**
     * Identical references, including two nulls, match, and a single null does not. Otherwise the
     * expression strings are compared exactly, and a failure to render one counts as a mismatch.
     */
    private boolean sameExpression(IExpression exp1, IExpression exp2) {
        if (exp1 == exp2) {
            return true;
        }

        if (exp1 == null || exp2 == null) {
            return false;
        }

        try {
            return exp1.toExpString().equals(exp2.toExpString());
        } catch (ConditionException ex) {
            return false;// ignored
        }
    }

    /**
     * Gathers the category, series and value names and classifies them with ResourceTool into DB
     * fields, formulas and parameters. It returns those names in upper case, minus the ones that
     * cannot take part in a record-level filter.
     */
    public List getResourceNamesForRLFilter(DataSet ds, ChartDefinition chartDef) {
        Vector fields = new Vector();
        String name = chartDef.getCategory();
        if (name != null) {
            fields.add(name);
        }

        name = chartDef.getSeries();
        if (name != null) {
            fields.add(name);
        }

        String[] fldNames = chartDef.getIndexedValueNames();
        for (int i = 0; i < fldNames.length; i++) {
            fields.add(fldNames[i]);
        }

        boolean isBV = chartDef.isBVData();

        Hashtable nameMap = ResourceTool.classfyResourceNames(ds
                .getCurrentUniverse(), ds.getDataSourceName(), ds
                .getQueryName(), isBV, fields);

        fields = new Vector();
        // The merge keeps the order DB fields, then formulas, then parameters, and drops
        // duplicates. The names are upper-cased only after classification.
        addUpperCaseNames(fields, (Vector) nameMap.get(ResourceTool.DBFIELD));
        addUpperCaseNames(fields, (Vector) nameMap.get(ResourceTool.FORMULA));
        addUpperCaseNames(fields, (Vector) nameMap.get(ResourceTool.PARAMETER));

        boolean qualified = false;
        String resourceName = null;
        Object resource = null;
        int formulaType = 0;
        // The loop walks backwards so that removing an entry does not shift the ones still to be
        // visited. Each name occurs once, so remove(Object) removes exactly that entry.
        for (int i = fields.size() - 1; i >= 0; i--) {
            resourceName = (String) fields.get(i);
            qualified = true;

            resource = (JetUResourceEntity) ds.getResourceByName(resourceName);
            // Summaries and parameters are always removed. Formulas are removed only when their
            // type code is one of the four listed below, and every other resource stays.
            if (resource instanceof JetUSummary) {
                fields.remove(resourceName);
            } else if (resource instanceof JetUFormula) {
                formulaType = ReportTools.getFormulaType(ds.getCurrentUniverse(),
                        ds.getDataSourceName(), (JetUFormula) resource);
                qualified = (formulaType  ==  105);
                qualified = qualified || (formulaType  ==  101);
                qualified = qualified || (formulaType  ==  102);
                qualified = qualified || (formulaType  ==  103);

                if (qualified) {
                    fields.remove(resourceName);
                }
            } else if (resource instanceof JetUParameter) {
                fields.remove(resourceName);
            }
        }

        return fields;
    }

    /**
     * Appends each name upper-cased, skipping any already present in pendingList. Existing entries
     * are compared as they stand, so they are not upper-cased here.
     */
    private void addUpperCaseNames(List pendingList, List contentList) {
        String name = null;
        for (int i = 0; i < contentList.size(); i++) {
            name = ((String) contentList.get(i)).toUpperCase();
            if (pendingList.contains(name))
                continue;
            pendingList.add(name);
        }
    }

    /**
     * Resolves a class by name for the static caches. A missing class is rethrown as
     * NoClassDefFoundError carrying the original message, so callers need no checked exception
     * handling.
     */
    static Class loadClass(String name)
    {
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
