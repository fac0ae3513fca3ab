/*
 * Checks summary placement for display fields whose root is a TableInfo, following the same flow
 * as the banded-object validator. check looks the field name up in the data set and acts only when
 * it names a JetUSummary. For a type 1 header or footer it matches the summary against the
 * GroupInfo above it. For detail bands and type 2 headers and footers it rejects summaries that
 * carry a group-by, unless they are dynamic at level 0. Headers and footers of type 0 are not
 * among the checked parents, so summaries placed there pass. getGroupLevel supplies the nesting
 * depth for dynamic levels, and handleValidationError converts each returned error into its
 * exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * 用于检验在Table中的DisplayFieldInfo
 * 1.如果是静态汇总，需要检查的点：
 * 分组的报表字段名称应该与对应的GroupInfo中的需要相等
 * 2.如果是动态汇总，需要检查的点：
 * 方括号内的数字必须小于零
 */
public class DisplayFieldInfoInTableValidator extends Validator {

    protected ValidationError check(ValidationContext ctx) {
        // Any ValidationContext that is not a DisplayFieldInfoDataMatchValidationContext fails
        // this cast with ClassCastException.
        DisplayFieldInfoDataMatchValidationContext validationContext = (DisplayFieldInfoDataMatchValidationContext) ctx;

        // 条件满足时，检查Table中的字段显示信息中的汇总信息
        if (validationContext.getDisplayFieldInfo().getRoot() instanceof TableInfo) {
            String mappingName = validationContext.getDisplayFieldInfo().getFieldName();
            // A field without a name cannot be resolved, so it is accepted.
            if (mappingName == null) {
                return NoError.getInstance();
            }
            // Resources that are not summaries, or names with no resource, skip every check and
            // end in NoError.
            JetUResourceEntity resource = (JetUResourceEntity) validationContext.getJetRptDataSet().getResourceByName(mappingName);
            if (resource instanceof JetUSummary) {
                JetUSummary summary = (JetUSummary) resource;
                String mappingGroupByFieldName = summary.getGroupByFld();
                // For static summaries the group-by text is compared as a field name; for dynamic
                // summaries it is parsed as a signed level.
                boolean isDynamicSummary = summary.getFormulaInfo().aggdesc.isDynamicSummary();
                Object parent = validationContext.getDisplayFieldInfo().getParent();
                // Only type 1 headers and footers are tied to a group. Their parent is cast to
                // GroupInfo, which supplies the reference field name and special function.
                if ((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 1) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 1)) {
                    GroupInfo gInfo;
                    if (parent instanceof HeaderInfo) {
                        gInfo = (GroupInfo) ((HeaderInfo) parent).getParent();
                    } else {
                        gInfo = (GroupInfo) ((FooterInfo) parent).getParent();
                    }
                    String groupFieldName = gInfo.getGroupFieldName();
                    if (!isDynamicSummary) {// 静态汇总
                        // A blank group-by skips only the name comparison; the special-function
                        // check below still applies.
                        if (mappingGroupByFieldName != null && !mappingGroupByFieldName.trim().equals("")) {
                            // Both names are trimmed and upper-cased before comparing, so "Dept "
                            // counts as a match for "dept".
                            if (!(groupFieldName.trim().toUpperCase()).equals(mappingGroupByFieldName.trim().toUpperCase())) {
                                return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupFieldName, mappingGroupByFieldName);
                            }
                        }
                        // Runs after the name check whenever the group defines a special function,
                        // comparing the key built from it with the summary's stored key.
                        SpecialFunction specialFunction = gInfo.getSpecialFunction();
                        if (specialFunction != null) {
                            //获取特殊汇总字段中的数据key
                            String specFuncKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specialFunction));
                            //获取需要匹配的数据key
                            String summarySpecFuncKey = summary.getSpecFuncKey();

                            // An empty key, however it was built, skips the comparison.
                            if (!"".equals(summarySpecFuncKey) && !specFuncKey.equals(summarySpecFuncKey)) {
                                // The group's key is passed as the required value and the
                                // summary's key as the current value.
                                return new StaticSummaryNotMatchInGroupPanelError(mappingName, specFuncKey, summarySpecFuncKey);
                            }
                        }
                    } else {//如果是动态汇总，需要检查的点如下： 1 级数是否符合
                        // For a dynamic summary the group-by text is expected to hold an integer;
                        // any other text makes parseInt throw NumberFormatException.
                        int level = Integer.parseInt(mappingGroupByFieldName);
                        // Positive levels are never allowed in a table group band, while level 0
                        // passes without further checks.
                        if (level > 0) {
                            return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
                        } else if (level < 0) {
                            int curLevel = getGroupLevel(gInfo);
                            // In a table, a group nested inside two outer groups has curLevel 3,
                            // so levels -1 to -3 pass, and -4 is reported with an allowed minimum
                            // of -3.
                            if (level < (0 - curLevel)) {
                                return new DynamicSummaryNotMatchInGroupPanelError(mappingName, level, 0 - curLevel);
                            }
                        }
                    }
                } else if ((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 2) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 2) || parent instanceof DetailInfo) {
                    // The flag is tested first, so the group-by text is parsed only for dynamic
                    // summaries, and a dynamic summary at level 0 may sit in a detail band or a
                    // type 2 band.
                    if (isDynamicSummary && Integer.parseInt(mappingGroupByFieldName) == 0) {
                        return NoError.getInstance();
                    } else {
                        // Any other summary with a non-blank group-by is rejected. A summary with
                        // a blank group-by passes here, because this validator has no separate
                        // type 0 rule.
                        if (mappingGroupByFieldName != null && !mappingGroupByFieldName.trim().equals("")) {
                            return new CanNotContainSummaryError(mappingName);
                        }
                    }
                }
            }
        }
        // Covers non-table roots, non-summary resources, unchecked kinds of parent, and every
        // check that passed.
        return NoError.getInstance();
    }

    // 计算分组的嵌套级数（最外层分组为1）
    private int getGroupLevel(GroupInfo gInfo) {
        int level = 0;
        Object parent = gInfo.getParent();
        // The walk climbs only through GroupInfo parents. Reaching the TableInfo or any other type
        // ends it, so the outermost group returns 1.
        while (parent != null && !(parent instanceof TableInfo) && parent instanceof GroupInfo) {
            level++;
            parent = ((GroupInfo) parent).getParent();
        }

        return level + 1;
    }

    /**
     * Converts each error class from check into the exception of the same name. Any other error,
     * NoError included, falls through without throwing, and the thrown exceptions carry no detail.
     */
    protected void handleValidationError(ValidationError error) throws ValidationException {
        if (error instanceof DisplayFieldInfoInTableValidator.StaticSummaryNotMatchInGroupPanelError) {
            throw new DisplayFieldInfoInTableValidator.StaticSummaryNotMatchInGroupPanelException();
        } else if (error instanceof DisplayFieldInfoInTableValidator.DynamicSummaryNotMatchInGroupPanelError) {
            throw new DisplayFieldInfoInTableValidator.DynamicSummaryNotMatchInGroupPanelException();
        } else if (error instanceof DisplayFieldInfoInTableValidator.CanNotContainSummaryError) {
            throw new DisplayFieldInfoInTableValidator.CanNotContainSummaryException();
        } else if (error instanceof DisplayFieldInfoInTableValidator.DynamicSummaryInSectionObjectMustLessThanZeroError) {
            throw new DisplayFieldInfoInTableValidator.DynamicSummaryInSectionObjectMustLessThanZeroException();
        }
    }

    /**
     * Non-static inner class, so an instance exists only alongside an enclosing
     * DisplayFieldInfoInTableValidator.
     */
    public class StaticSummaryNotMatchInGroupPanelException extends ValidationException {
        private static final long serialVersionUID = 6528253715570834425L;

        public StaticSummaryNotMatchInGroupPanelException() {
            super();
        }
    }

    /**
     * Holds the summary name plus the required and current values, which are either group field
     * names or special-function keys, depending on which check failed.
     */
    public class StaticSummaryNotMatchInGroupPanelError extends ValidationError {
        private String requiredGroupByFieldName;
        private String currentFieldName;
        private String mappingName;

        public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupByFieldName, String currentGroupByFieldName) {
            super();
            this.setRequiredGroupByFieldName(requiredGroupByFieldName);
            this.setCurrentFieldName(currentGroupByFieldName);
            this.setMappingName(mappingName);
            // For summary S grouped by A in a group on B, the text is "The S summary's group by
            // A,but the required group by is B".
            errorMessage = new StringBuffer().append("The ").append(mappingName).append(" summary's group by ").append(currentGroupByFieldName).append(",but the required group by is ").append(requiredGroupByFieldName).toString();
        }

        private void setRequiredGroupByFieldName(String requiredGroupByFieldName) {
            this.requiredGroupByFieldName = requiredGroupByFieldName;
        }

        public String getRequiredGroupByFieldName() {
            return this.requiredGroupByFieldName;
        }

        private void setCurrentFieldName(String currentFieldName) {
            this.currentFieldName = currentFieldName;
        }

        public String getCurrentFieldName() {
            return this.currentFieldName;
        }

        private void setMappingName(String mappingName) {
            this.mappingName = mappingName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }

    public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException {
        private static final long serialVersionUID = 8082850847366315703L;

        public DynamicSummaryNotMatchInGroupPanelException() {
            super();
        }
    }

    /**
     * Records a dynamic summary whose negative level reaches past the outermost group.
     */
    public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {
        private String mappingName;
        private int currentLevel;
        private int allowedMinLevel;

        /**
         * The second argument is the summary's own level, such as -4, and the third is the allowed
         * minimum, such as -3.
         */
        public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int currentLevel, int alloewdMinLevel) {
            super();
            this.setAllowedMinLevel(alloewdMinLevel);
            this.setCurrentLevel(currentLevel);
            this.setMappingName(mappingName);
            errorMessage = new StringBuffer().append("The ").append(mappingName).append(" is dynamic summary and it's level is  ").append(currentLevel).append(",but the minimal allowed level is ").append(alloewdMinLevel).toString();
        }

        private void setMappingName(String mappingName) {
            this.mappingName = mappingName;
        }

        public String getMappingName() {
            return this.mappingName;
        }

        private void setCurrentLevel(int currentLevel) {
            this.currentLevel = currentLevel;
        }

        public int getCurrentLevel() {
            return this.currentLevel;
        }

        private void setAllowedMinLevel(int allowedMinLevel) {
            this.allowedMinLevel = allowedMinLevel;
        }

        public int getAllowedMinLevel() {
            return this.allowedMinLevel;
        }
    }

    public class CanNotContainSummaryException extends ValidationException {
        private static final long serialVersionUID = 3328040403184233786L;

        public CanNotContainSummaryException() {
            super();
        }
    }

    /**
     * Returned when a summary with a group-by, other than a dynamic summary at level 0, sits in a
     * detail band or a type 2 header or footer.
     */
    public class CanNotContainSummaryError extends ValidationError {
        private String mappingName;

        public CanNotContainSummaryError(String mappingName) {
            super();
            this.setMappingName(mappingName);
            errorMessage = new StringBuffer().append(mappingName).append(" is summary and can't be placed here.").toString();
        }

        private void setMappingName(String mappingName) {
            this.mappingName = mappingName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }

    public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException {
        private static final long serialVersionUID = -6136489307361566647L;

        public DynamicSummaryInSectionObjectMustLessThanZeroException() {
            super();
        }
    }

    /**
     * Returned when a dynamic summary in a type 1 table header or footer has a positive level.
     */
    public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError {
        private String mappingName;

        public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName) {
            super();
            this.setMappingName(mappingName);
            errorMessage = new StringBuffer().append(mappingName).append(" is summary and can't be placed here.").toString();
        }

        private void setMappingName(String mappingName) {
            this.mappingName = mappingName;
        }

        public String getMappingName() {
            return this.mappingName;
        }
    }
}
