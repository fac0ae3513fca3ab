/*
 * Checks where a summary may be placed when a display field's root is a SectionObjectInfo. check
 * resolves the field name to a data-set resource and acts only when that resource is a
 * JetUSummary. For a type 1 header or footer it compares the summary with the enclosing GroupInfo.
 * For detail bands and type 0 or 2 headers and footers it rejects summaries that carry a group-by
 * value. Dynamic summaries keep a signed level number in their group-by text, and getGroupLevel
 * supplies the nesting depth it is checked against. handleValidationError then turns each error
 * object that check returns into its matching exception.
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
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * 用于检验在BandedObject中的DisplayFieldInfo
 * 1.如果是静态汇总，需要检查的点：
 * 分组的报表字段名称应该与对应的GroupInfo中的需要相等
 * 2.如果是动态汇总，需要检查的点：
 * 方括号内的数字必须小于零
 */
public class DisplayFieldInfoInBandedObjectValidator extends Validator {

    protected ValidationError check(ValidationContext ctx) {
        // The context must be a DisplayFieldInfoDataMatchValidationContext; any other
        // ValidationContext type fails this cast with ClassCastException.
        DisplayFieldInfoDataMatchValidationContext validationContext = (DisplayFieldInfoDataMatchValidationContext) ctx;

        //条件满足时，检查BandedObject中的字段显示信息中的汇总信息
        if (validationContext.getDisplayFieldInfo().getRoot() instanceof SectionObjectInfo) {
            String mappingName = validationContext.getDisplayFieldInfo().getFieldName();
            // A display field with no field name has nothing to look up, so it passes.
            if (mappingName == null) {
                return NoError.getInstance();
            }
            // Only a resource that is a JetUSummary is checked below; plain fields, and names that
            // resolve to nothing, fall through to NoError.
            JetUResourceEntity resource = (JetUResourceEntity) validationContext.getJetRptDataSet().getResourceByName(mappingName);
            if (resource instanceof JetUSummary) {
                JetUSummary summary = (JetUSummary) resource;
                String mappingGroupByFieldName = summary.getGroupByFld();
                // The dynamic flag decides how the group-by text is read: as a field name for
                // static summaries, or as an integer level for dynamic ones.
                boolean isDynamicSummary = summary.getFormulaInfo().aggdesc.isDynamicSummary();
                Object parent = validationContext.getDisplayFieldInfo().getParent();
                // For a type 1 header or footer, the band's parent is cast to GroupInfo, and that
                // group's field name and special function become the reference values.
                if ((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 1) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 1)) {
                    GroupInfo gInfo;
                    if (parent instanceof HeaderInfo) {
                        gInfo = (GroupInfo) ((HeaderInfo) parent).getParent();
                    } else {
                        gInfo = (GroupInfo) ((FooterInfo) parent).getParent();
                    }
                    String groupFieldName = gInfo.getGroupFieldName();
                    if (!isDynamicSummary) {
                        // A static summary with a blank group-by skips the name comparison but
                        // still goes on to the special-function check.
                        if (mappingGroupByFieldName != null && !mappingGroupByFieldName.trim().equals("")) {
                            // Both names are trimmed and upper-cased, so a summary grouped by "
                            // region" matches a group on "REGION". The group's name is passed as
                            // the required value and the summary's name as the current one.
                            if (!(groupFieldName.trim().toUpperCase()).equals(mappingGroupByFieldName.trim().toUpperCase())) {
                                return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupFieldName, mappingGroupByFieldName);
                            }
                        }
                        // This runs whether the name comparison was skipped or passed, so a static
                        // summary must match both the group field and the group's special-function
                        // key.
                        SpecialFunction specialFunction = gInfo.getSpecialFunction();
                        if (specialFunction != null) {
                            //获取特殊汇总字段中的数据key
                            String specFuncKey = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(specialFunction));
                            //获取需要匹配的数据key
                            String summarySpecFuncKey = summary.getSpecFuncKey();

                            // A null or empty summary key skips this check.
                            if (summarySpecFuncKey != null && !summarySpecFuncKey.equals("") && !specFuncKey.equals(summarySpecFuncKey)) {
                                // The group's key is reported as the required value and the
                                // summary's key as the current one.
                                return new StaticSummaryNotMatchInGroupPanelError(mappingName, specFuncKey, summarySpecFuncKey);
                            }
                        }
                    } else {//如果是动态汇总，需要检查的点如下： 1 级数是否符合
                        // The group-by text of a dynamic summary must parse as an integer;
                        // otherwise Integer.parseInt throws NumberFormatException.
                        int level = Integer.parseInt(mappingGroupByFieldName);
                        // A positive level is rejected outright in a group band, while level 0
                        // fails neither test and ends in NoError.
                        if (level > 0) {
                            return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
                        } else if (level < 0) {
                            int curLevel = getGroupLevel(gInfo);
                            // A negative level may reach back at most as many groups as the band
                            // is nested in. Example: a group inside one outer group has curLevel
                            // 2, so -1 and -2 pass, while -3 is reported with an allowed minimum
                            // of -2.
                            if (level < (0 - curLevel)) {
                                return new DynamicSummaryNotMatchInGroupPanelError(mappingName, level, 0 - curLevel);
                            }
                        }
                    }
                } else if ((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 2) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 2) || (parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 0) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 0) || parent instanceof DetailInfo) {
                    // This branch covers detail bands and type 0 or 2 headers and footers. A
                    // dynamic summary at level 0 is allowed here. parseInt runs only for dynamic
                    // summaries, because && stops on a false flag.
                    if (isDynamicSummary && Integer.parseInt(mappingGroupByFieldName) == 0) {
                        return NoError.getInstance();
                    } else {
                        // Any other summary with a non-blank group-by is rejected, including a
                        // dynamic one at a non-zero level such as "-1".
                        if (mappingGroupByFieldName != null && !mappingGroupByFieldName.trim().equals("")) {
                            return new CanNotContainSummaryError(mappingName);
                        } else {
                            // A summary with a blank group-by is still rejected in a type 0 header
                            // or footer, but it passes in a type 2 band or a detail band.
                            if ((parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 0) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 0)) {
                                return new CanNotContainSummaryError(mappingName);
                            }
                        }
                    }
                }
            }
        }
        // Reached for roots that are not section objects, for resources that are not summaries,
        // for other kinds of parent, and whenever every check passed.
        return NoError.getInstance();
    }

    // 计算分组的嵌套级数（最外层分组为1）
    private int getGroupLevel(GroupInfo gInfo) {
        int level = 0;
        Object parent = gInfo.getParent();

        // Counts the GroupInfo ancestors above gInfo and stops at the first parent that is null or
        // not a GroupInfo. Example: a group directly under the section object counts 0 and returns
        // 1, and a group inside two outer groups returns 3.
        while (parent != null && !(parent instanceof SectionObjectInfo) && parent instanceof GroupInfo) {
            level++;
            parent = ((GroupInfo) parent).getParent();
        }

        return level + 1;
    }

    /**
     * Maps each error class returned by check to its exception. Any other error, NoError included,
     * returns without throwing. The exceptions carry no message, so the details stay on the error
     * object.
     */
    protected void handleValidationError(ValidationError error) throws ValidationException {
        if (error instanceof DisplayFieldInfoInBandedObjectValidator.StaticSummaryNotMatchInGroupPanelError) {
            throw new DisplayFieldInfoInBandedObjectValidator.StaticSummaryNotMatchInGroupPanelException();
        } else if (error instanceof DisplayFieldInfoInBandedObjectValidator.DynamicSummaryNotMatchInGroupPanelError) {
            throw new DisplayFieldInfoInBandedObjectValidator.DynamicSummaryNotMatchInGroupPanelException();
        } else if (error instanceof DisplayFieldInfoInBandedObjectValidator.CanNotContainSummaryError) {
            throw new DisplayFieldInfoInBandedObjectValidator.CanNotContainSummaryException();
        } else if (error instanceof DisplayFieldInfoInBandedObjectValidator.DynamicSummaryInSectionObjectMustLessThanZeroError) {
            throw new DisplayFieldInfoInBandedObjectValidator.DynamicSummaryInSectionObjectMustLessThanZeroException();
        }
    }

    /**
     * Thrown for StaticSummaryNotMatchInGroupPanelError. Like every nested class here, it is
     * non-static, so an instance needs an enclosing validator.
     */
    public class StaticSummaryNotMatchInGroupPanelException extends ValidationException {
        private static final long serialVersionUID = 6528253715570834425L;

        public StaticSummaryNotMatchInGroupPanelException() {
            super();
        }
    }

    /**
     * Reports a static summary whose group-by field or special-function key differs from the
     * group's. The constructor takes the required value second and the current value third.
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
            // For summary S grouped by A inside a group on B, the message reads "The S summary's
            // group by A,but the required group by is B".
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
     * Carries the summary's negative level and the lowest level that the group's depth allows,
     * which check computes as minus getGroupLevel.
     */
    public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {
        private String mappingName;
        private int currentLevel;
        private int allowedMinLevel;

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
     * Reports a summary placed in a band that may not hold it; only the summary name is recorded.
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
     * Returned when a dynamic summary in a type 1 header or footer has a level above zero.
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
