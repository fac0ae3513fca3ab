/*
 * Builds and edits the report's user actions: script atomic actions with their parameters, custom
 * filter, sort and batch-set-parameter actions, and composite actions whose sub-action items each
 * point at an atomic action. Composite actions are assembled from atomic actions and can then be
 * pushed into an action container. There, equal actions and atomic actions are found by isEqual
 * and reused, and a shared atomic action is removed only when its reference list is empty. Every
 * structural add or remove goes through basicComponentLogic, fetched once by the constructor. The
 * second half lists, for each custom action type, the report objects it can apply to by walking
 * the report tree into typed lists, and gathers the column and summary names usable on a target
 * object.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.JetRptSubActionItem;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterAction;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterAction;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortAction;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.actions.jsAct.JetRptJSActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.RptSubActionItem;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusDoFilterAction;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * 完成用户事件、动作操作接口<br>
 * 具体包含：事件、动作的创建；及事件与宿主组件的绑定；去除</br>
 *          动作项的创建、增加、移除、移动、交换；动作项参数的创建、值的传入等等</br>
 *<br>
 * 请使用方式类型如下：</br>
 * 1.创建简单的动作：createJSAction()----->appendParamterTo();</br>
 * 2.创建复合动作：createJSAction()----->createAction()---->addAtomicActionToAction()。</br>
 * 其中<br>
 * a.第i步使用createAtomicAction()创建原子动作数组；</br>
 * b.第i步使用appendParameterTo();</br>
 * c.第i步创建出的原子动作和复合动作作为createAction 的参数创建复合动作。</br>
 * d.在复合动作上不仅可以移除已有的原子动作还可以通过addAtomicActionToAction来追加原有不具备的动作</br>
 * e.复合动作中可以多次通过addActionToActionContainer附加自定义动作
 * 
*/
class EventActionLogicImpl
    implements EventActionLogic {

    /**
     * Helper through which each child is attached to, or removed from, a containable in this
     * class; it is assigned only in the constructor, so every method here assumes an instance
     * built through that constructor.
     */
    private BasicComponentLogic basicComponentLogic = null;

    EventActionLogicImpl() {
        basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
    }

    /**
          * 根据函数的名字和模块的URI地址创建一个用户订制的脚本动作<br>
          * param：<br>
          * functionName:函数名<br>
          * functionURI: 函数URI<br>
          * argumentScope: 函数URI中有效参数作用域<br>
          * params: 传递给函数的参数,缺省为空<br>
          *
          * return : 返回JS用户动作
          */
     public JSAction createJSAction(String functionName, String functionURI, AtomicParamArgExp argumentScope, JSActionParam[] params) {
        // A null or empty function name yields null, and the createAtomicAction overloads pass
        // that null straight back to their callers instead of building an unnamed action.
        if (functionName == null || functionName.length() == 0) { //函数必须非空
            return null;
        }
        // A null URI is replaced here, so the action never stores null for it.
        if (functionURI == null) {
            functionURI = "";
        }
        JetRptJSAction action = new JetRptJSAction();
        action.setEditable();
        action.setArgumentScope(argumentScope);
        action.setFunctionName(functionName);
        action.setFunctionURI(functionURI);
        action.setArgumentScope(argumentScope);

        // A null params array counts as empty; each element is cast to JetObject before being
        // added under the action, so every entry must be a JetObject at run time or the cast
        // throws ClassCastException.
        int paramSize = params == null ? 0 : params.length;
        for (int i = 0; i < paramSize; i++) {
            basicComponentLogic.add(action, (JetObject) params[i]);
        }

        return action;

    }
    /**
     * 增加一个JS动作参数<br>
     * param: argumentName 参数名<br>
     * param: argumentType 参数类型<br>
     * param: argumentValue 参数值<br><br>
     * return 返回参数对象<br>
     */
    public JSActionParam createJSActionParam(String argumentName, String argumentType, AtomicParamArgExp argumentValue) {
        //有且仅当“参数名非空，表达式非空”的情况下有意思
        if (argumentName == null || argumentName.length() == 0) {
            return null;
        }
        if (argumentValue == null) {
            return null;
        }
        JetRptJSActionParam param = new JetRptJSActionParam();
        param.setEditable();
        param.setArgumentName(argumentName);
        // The argument type is stored without any check, so a null type is accepted as long as the
        // name and value are present.
        param.setArgumentType(argumentType);
        param.setArgumentValue(argumentValue);
        return param;
    }
    
    /**
     * 创建自定义动作
     * context: 自定义动作应用目标无定义
     * @param actionType :自定义动作的类型，目前支持:<br>
     *    1. 过滤表达式定义<br>
     *    2. 排序动作定义<br>
     *    3. 批量定义参数的动作定义<br>
     *    自定义动作暂不支持合并<br>
     * @param actionHandler 动作名称<br>
     * @param scope ，动作影响范围的定义<br>
     * @param applyTo ，动作应用目标定义<br>
     * @param params ，自定义动作参数封装<br>
     * @return CustomAtomicAction
     */
    public CustomAtomicAction createCustomAction(int actionType,
                                                 String actionHandler, AtomicParamArgExp scope,
                                                 AtomicParamArgExp applyTo, CustomActionParam[] params) {
        // Delegates with applyToType 0 and no applyToTarget; because 0 is not 1, each creator
        // below returns null here when applyTo is null.
        return createCustomAction(actionType, actionHandler, scope, 0, applyTo, null,
                                  params);
    }
    /**
     * 创建自定义动作
     * context: 自定义动作应用目标无定义
     * @param actionType :自定义动作的类型，目前支持:<br>
     *    1. 过滤表达式定义<br>
     *    2. 排序动作定义<br>
     *    3. 批量定义参数的动作定义<br>
     *    自定义动作暂不支持合并<br>
     * @param actionHandler 动作名称<br>
     * @param scope ，动作影响范围的定义<br>
     * @param applyToAll ，是否应用于整个报表<br>
     * @param applyTo ，动作应用目标定义<br>
     * @param params ，自定义动作参数封装<br>
     * @return CustomAtomicAction
     */
    public CustomAtomicAction createCustomAction(int actionType,
                                                 String actionHandler, AtomicParamArgExp scope,
                                                 boolean applyToAll, AtomicParamArgExp applyTo,
                                                 CustomActionParam[] params) {
        // applyToAll maps to applyToType 1 with a null applyTo, the only type the creators accept
        // without a target; otherwise type 0 is used, which requires applyTo.
        if(applyToAll ){
            return createCustomAction(actionType, actionHandler, scope, 1, null, null,
                    params);
        }
        return createCustomAction(actionType, actionHandler, scope, 0, applyTo, null,
                params);
    }
    
    /**
     * 创建自定义动作<br>
     * @param actionType :自定义动作的类型，目前支持:<br>
     *    1. 过滤表达式定义<br>
     *    2. 排序动作定义<br>
     *    3. 批量定义参数的动作定义<br>
     * @param actionHandler 动作名称<br>
     * @param scope 动作(参数）影响范围的定义<br>
     * @param applyToType ，动作应用目标定义的类型，目标对象可以通过类型以及参数来区别。<br>
     * @param applyTo ，动作应用目标定义
     * @param applyToTarget ,目标属性描述<br>
     * @param params 自定义动作参数封装<br>
     * @return CustomAtomicAction
     */
    public CustomAtomicAction createCustomAction(int actionType,
                                                 String actionHandler, AtomicParamArgExp scope,
                                                 int applyToType, AtomicParamArgExp applyTo,
                                                 AtomicParamArgExp applyToTarget, CustomActionParam[] params) {
        // Type codes are 1 filter, 2 sort and 3 batch set parameter, and any other value returns
        // null; for example actionType 2 with non-null scope, params and applyTo produces a
        // JetRptCusDoSortAction holding the sort params.
        switch (actionType) {
        case 1:

            return createDoFilterAction(actionHandler, scope, applyToType, applyTo, applyToTarget, params);
        case 2:
            return createDoSortAction(actionHandler, scope, applyToType, applyTo,
                    applyToTarget, params);

        case 3:
            return createBatchSetParameterAction(actionHandler, scope,
                    applyToType, applyTo, applyToTarget, params);
        default:
            return null;
        }

    }
    
    /**
     * 创建批量设置参数动作<br>
     * param: actionHandler,动作的名称<br>
     * param: scope,动作影响范围的定义<br>
     * param: applyToType, 动作应用类型<br>
     * param: applyTo,动作应用目标定义 <br>
     * param: applyToTarget,动作作用目标的参数(性质描述)对动作本身无影响<br>
     * param: params,自定义动作参数<br>
     */
    CusBatchSetParameterAction createBatchSetParameterAction(String actionHandler,
                                             AtomicParamArgExp scope,
                                             int applyToType,
                                             AtomicParamArgExp applyTo,
                                             AtomicParamArgExp applyToTarget,
                                             CustomActionParam[] params) {
        // Same guard in all three creators: scope and params must be non-null, and applyTo may be
        // null only when applyToType is 1; for example type 0 with a null applyTo returns null
        // before anything is built.
        if (scope == null || params == null) {
            return null;
        }
        if (applyToType != 1
            && applyTo == null) {
            return null;
        }
        JetRptCusBatchSetParameterAction customAction =
                new JetRptCusBatchSetParameterAction();
        customAction.setEditable();
        // Only params of the matching kind are attached and the rest are skipped without error, so
        // an array holding two filter params and one set-parameter param yields an action with one
        // child; null entries also fail the instanceof test and are skipped.
        for (int i = 0; i < params.length; i++) {
            if(params[i] instanceof CusBatchSetParameterActionParam){
                basicComponentLogic.add(customAction, (JetObject) params[i]);

            }
        }
        // The shared fields are set after the parameter children are attached, the same order used
        // by the sort and filter creators.
        initCommonParams(customAction, actionHandler, scope,
                applyToType, applyTo, applyToTarget);
        return customAction;
    }

    
    /**
     * 创建排序动作
     */
    CusDoSortAction createDoSortAction(String actionHandler, 
                                             AtomicParamArgExp scope,
                                             int applyToType,
                                             AtomicParamArgExp applyTo,
                                             AtomicParamArgExp applyToTarget,
                            CustomActionParam[] params) {
        if (scope == null || params == null) {
            return null;
        }
        if (applyToType != 1
            && applyTo == null) {
            return null;
        }
        JetRptCusDoSortAction customAction =
                new JetRptCusDoSortAction();
        customAction.setEditable();
        // Only CusDoSortActionParam entries become children; other kinds and null entries are
        // skipped, so an array with none still gives an action with no parameters.
        for (int i = 0; i < params.length; i++) {
            if(params[i] instanceof CusDoSortActionParam){
                basicComponentLogic.add(customAction, (JetObject) params[i]);

            }
        }
        initCommonParams(customAction, actionHandler, scope,
                applyToType, applyTo, applyToTarget);
        return customAction;
    }

    /**
     * 创建过滤动作
     */
    CusDoFilterAction createDoFilterAction(String actionHandler, 
                                             AtomicParamArgExp scope,
                                             int applyToType,
                                             AtomicParamArgExp applyTo,
                                             AtomicParamArgExp applyToTarget,
                            CustomActionParam[] params) {
        if (scope == null || params == null) {
            return null;
        }
        if (applyToType != 1
            && applyTo == null) {
            return null;
        }
        JetRptCusDoFilterAction customAction = new JetRptCusDoFilterAction();
        customAction.setEditable();
        for (int i = 0; i < params.length; i++) {
            // Only CusDoFilterActionParam entries are attached; mismatched or null entries are
            // silently left out.
            if(params[i] instanceof CusDoFilterActionParam){
                basicComponentLogic.add(customAction, (JetObject) params[i]);
            }
        }
        initCommonParams(customAction, actionHandler, scope,
                applyToType, applyTo, applyToTarget);
        return customAction;
    }
    
    /**
     * 初始化通用参数
     */
    void initCommonParams(CustomAtomicAction customAction,
                   String actionHandler,
                   AtomicParamArgExp scope,
                   int applyToType,
                   AtomicParamArgExp applyTo,
                   AtomicParamArgExp applyToTarget) {
        customAction.setActionHandler(actionHandler);
        customAction.setScope(scope);
        // The apply-to type and target are passed in one call, keeping the type code and its
        // target expression together.
        customAction.setApplyTo(applyToType, applyTo);
        customAction.setApplyToTarget(applyToTarget);

    }
    /**
     * 创建过滤动作的参数封装
     */
    public CusDoFilterActionParam createCustomFilterActParam(
            AtomicParamArgExp paramName, int relationOperator,
             AtomicParamArgExp paramValue,
             int logicOperator)
    {
        // Unlike the sort and set-parameter factories, no null checks are made here, so null name
        // or value expressions and any operator codes are stored as given.
        JetRptCusDoFilterActionParam param = new JetRptCusDoFilterActionParam();
        param.setEditable();
        param.setParamName(paramName);
        param.setParamValue(paramValue);
        param.setRelationOperator(relationOperator);
        param.setLogicOperator(logicOperator);
        return param;
    }
    
    /**
     * 创建批量设置参数动作的参数封装
     */
    public CusBatchSetParameterActionParam createCustomSetParamActParam(
            AtomicParamArgExp paramName, 
             AtomicParamArgExp paramValue
             )
    {
        // Returns null when either expression is missing; if that null is placed in a params
        // array, the instanceof test in createBatchSetParameterAction skips it.
        if(paramName == null || paramValue == null){
            return null;
        }
        JetRptCusBatchSetParameterActionParam param = new JetRptCusBatchSetParameterActionParam();
        param.setEditable();
        param.setParameterName(paramName);
        param.setParameterValue(paramValue);
        return param;
    }
    
    /**
     * 创建排序动作的参数封装
     */
    public CusDoSortActionParam createCustomSortActParam(
            AtomicParamArgExp paramName, 
             AtomicParamArgExp paramValue
             )
    {
        // Returns null when either expression is missing, and such a null entry is later skipped
        // by createDoSortAction's instanceof filter.
        if(paramName == null || paramValue == null){
            return null;
        }
        JetRptCusDoSortActionParam param = new JetRptCusDoSortActionParam();
        param.setEditable();
        param.setParamName(paramName);
        param.setParamValue(paramValue);
        return param;
    }

    /**
     * 创建常量类型参数表达式
     */
    public AtomicParamConstArgExp createConstArgExp(Object constValue) {
        // The constant is stored as given, including null, and this factory makes no setEditable
        // call.
        JetRptAtomicParamConstArgExp exp = new JetRptAtomicParamConstArgExp();
        exp.setConst(constValue);
        return exp;
    }

    /**
     * 创建引用类型参数表达式
     */
    public AtomicParamRefArgExp createRefrenceArgExp(String refValue) {
        // The reference string is stored without any check.
        JetRptAtomicParamRefArgExp exp = new JetRptAtomicParamRefArgExp();
        exp.setRefValue(refValue);
        return exp;
    }

    /**
     * 添加用户动作参数
     */
    public RptAtomicAction appendParamterTo(RptAtomicAction actItem,
                                            RptAtomicParam param) {

        // A null action or param returns actItem unchanged, which may itself be null, without
        // raising an error.
        if (actItem == null || param == null) {
            return actItem;
        }

        // Only two pairings attach the param: atomic type 1 with arg-info type 2, and atomic type
        // 4 with arg-info type 1; for example atomic type 1 with arg-info type 1 adds nothing, yet
        // the action is still returned.
        int type1 = actItem.getAtomicType();
        int type2 = param.getActionArgInfoType();

        if (type1 == 1 &&
            type2 == 2) {
            basicComponentLogic.add((JetContainable) actItem,
                                    (JetObject) param);
        } else if (type1 == 4 &&
                   type2 == 1) {

            basicComponentLogic.add((JetContainable) actItem,
                                    (JetObject) param);
        }

        return actItem;
    }

    /**
     * 原子动作封装工厂方法<br>
     * param: name表示函数名称，必须非空<br>
     * param: type表示原子动作的类型<br>
     * param: uri表示函数所在模块的URI<br>
     * return: 其他参数缺省的原子动作<br>
     */
    public RptAtomicAction createAtomicAction(String name, int type,
                                              String uri) {
        // Only type 1 is built, as a script action with no argument scope and no parameters; any
        // other type, or an empty name, gives null.
        if (type == 1) {
            return createJSAction(name, uri, null, null);
        }
        return null;
    }

    /**
     * 原子动作封装工厂方法<br>
     * param: name表示函数名称，必须非空<br>
     * param: type表示原子动作的类型<br>
     * param: uri表示函数所在模块的URI<br>
     * params4Name:表示函数参数列表<br>
     * params4Type:表示函数参数类型列表<br>
     * params4Value:表示函数参数值<br>
     * return: 其他参数缺省的原子动作<br>
     */
    public RptAtomicAction createAtomicAction(String name, int type,
                                              String uri,
                                              String[] params4Name,
                                              String[] params4Type,
                                              String[] params4Value) {
        // Non-1 types are rejected before anything is created.
        if (type != 1) {
            return null;
        }
        RptAtomicAction action = createJSAction(name, uri,
                                                null, null);
        if (action == null) {
            return null;
        }
        // Null arrays count as length zero, so passing all three as null builds an action with no
        // parameters.
        int length1 = (params4Name == null ? 0 : params4Name.length);
        int length2 = (params4Type == null ? 0 : params4Type.length);
        int length3 = (params4Value == null ? 0 : params4Value.length);
        // All three arrays must have equal lengths; for example names of length 2, types of length
        // 2 and values of length 1 return a fresh action without parameters.
        if ( (length1 != length2) || (length2 != length3) ||
            (length3 != length1)) {
            return createJSAction(name, uri, null, null);
        }

        // Each value is wrapped as a constant expression; an entry with a null or empty name makes
        // createJSActionParam return null and is skipped, so names {"a", ""} attach only "a".
        for (int i = 0; i < length1; i++) {
            AtomicParamConstArgExp constArgExp = createConstArgExp(params4Value[i]);
            JSActionParam param = createJSActionParam(params4Name[i],
                params4Type[i],
                constArgExp);
            if (param == null) {
                continue;
            }
            basicComponentLogic.add((JetContainable) action,
                                    (JetObject) param);
        }
        return action;

    }

    /**
     * 追加常规动作参数<br>
     * param: action原子动作<br>
     * param: argName待添加的参数名称<br>
     * param: argType 待添加的参数类型<br>
     * param: argVal 常量值<br>
     * return: 实际一般为参数为常量类型的动作<br>
     */
    public RptAtomicAction appendParameterTo(RptAtomicAction action,
                                             String argName, String argType,
                                             String argVal) {
        // action must be non-null because getAtomicType is called on it directly; for any type
        // other than 1 nothing is added, and a null or empty argName leaves the action unchanged
        // as well.
        if (action.getAtomicType() == 1) {
            AtomicParamConstArgExp constArgExp = createConstArgExp(argVal);
            JSActionParam param = createJSActionParam(argName, argType,
                constArgExp);
            if (param != null) {
                basicComponentLogic.add((JetContainable) action,
                                        (JetObject) param);
            }
        }
        return action;
    }

    /**
     * 动作封装工厂方法<br>
     * param: subActions包含原子项动作的数组<br>
     * return: 包含长度为元素个数的复合动作<br>
     */
    public RptAction createAction(RptAction[] subActions) {
        // A null or empty array returns null rather than an empty composite.
        if (subActions == null || subActions.length == 0) {
            return null;
        }
        JetRptAction action = new JetRptAction();
        action.setEditable();
        int length = subActions.length;
        for (int i = 0; i < length; i++) {
            // Each entry is flattened with expandAndGetAllAtomicAction, so nested composites
            // contribute all their atomic actions in order; two entries expanding to 2 and 3
            // atomic actions give 5 new sub-action items. No action container is consulted.
            RptAtomicAction[] atomicActions = subActions[i].expandAndGetAllAtomicAction();
            for (int j = 0, s = atomicActions.length; j < s; j++) {
                JetRptSubActionItem subActionItem = new JetRptSubActionItem(atomicActions[j]);
                subActionItem.setEditable();
                basicComponentLogic.add(action, subActionItem);
            }

        }

        return action;
    }

    /**
     * 动作封装工厂方法<br>
     * param: subActions原子动作<br>
     * return: 包含长度为元素个数的合发动作<br>
     */
    public RptAction createAction(RptAtomicAction[] subActions) {
        if (subActions == null || subActions.length == 0) {
            return null;
        }
        JetRptAction action = new JetRptAction();
        action.setEditable();
        int length = subActions.length;
        for (int i = 0; i < length; i++) {
            // One editable item per element, in array order; unlike addSubActionItems, the atomic
            // actions are wrapped as given without any container lookup.
            JetRptSubActionItem subActionItem = new JetRptSubActionItem(subActions[i]);
            subActionItem.setEditable();
            basicComponentLogic.add(action, subActionItem );
        }
        return action;
    }

    /**
     * 为已有的动作的动作数组追加动作<br>
     * param: baseAction要添浇的动作，必须非空<br>
     * param: subActions要添加的子动作<br>
     * return: 修改之后的动作<br>
     */
    public RptAction appendToAction(RptAction baseAction,
                                    RptAction[] subActions) {
        if (baseAction == null) {
            return null;
        }
        int length = (subActions == null ? 0 : subActions.length);
        for (int i = 0; i < length; i++) {
            // Each appended composite is flattened and routed through addSubActionItems, so
            // container sharing applies to these items too.
            addSubActionItems(baseAction, subActions[i].expandAndGetAllAtomicAction());
        }

        return baseAction;
    }

    /**
     * 为已有的动作的动作数组追加原子动作数组<br>
     * param: baseAction要添浇的动作，必须非空<br>
     * param: subActions要添加的子原子动作<br>
     * return: 修改之后的动作<br>
     */
    public RptAction appendToAction(RptAction baseAction,
                                    RptAtomicAction[] subActions) {
        if (baseAction == null) {
            return null;
        }
        // A null subActions array appends nothing and returns baseAction as is.
        addSubActionItems(baseAction, subActions);

        return baseAction;
    }
    /**
     * 生成原子动作项，并将此原子动作项加入复合动作中
     * @param baseAction 复合动作对象
     * @param subActions 原子动作（将此原子动作封装为原子动作项）
     */
    RptAction addSubActionItems(RptAction baseAction,
                                    RptAtomicAction[] subActions) {
        if (baseAction == null) {
            return null;
        }
        int length = (subActions == null ? 0 : subActions.length);
        JetRptSubActionItem subActionItem = null;
        // baseAction is cast to JetRptObject; its parent is used only if it is a
        // JetRptActionContainer, otherwise liveContainer stays null and each atomic action is kept
        // unchanged.
        JetContainable container = ((JetRptObject)baseAction).getParent();
        JetRptActionContainer liveContainer = null;
        if(container != null && container instanceof JetRptActionContainer){
            liveContainer = (JetRptActionContainer)container;
        }
        for (int i = 0; i < length; i++) {
            subActionItem = new JetRptSubActionItem(subActions[i]);
            subActionItem.setEditable();
            // The item is built around the given atomic action and then repointed to the
            // container's equal atomic action when one exists, so equal atomic actions across
            // composites in one container share a single instance.
            subActionItem.setAtomicAction(addAtomicActionToActionContainer(liveContainer, subActions[i]));

            basicComponentLogic.add((JetContainable)baseAction, subActionItem);

        }

        return baseAction;
    }
    /**
     * 从一个复合动作中移除指定的原子动作<br>
     * action移除的复合动作<br>
     * subAction要移除的原子动作<br>
     * return : 若subAction不存在,则返回原action,否则返回修改过的actio<br>
     */
    public RptAction removeAtomicActionFromAction(RptAction action,
            RptAtomicAction subAction) {
        if (action == null || subAction  == null) {
            return action;
        }

        // A negative index means the atomic action is not in this composite, and the action is
        // returned unchanged.
        int index = action.indexOf(subAction);
        if (index < 0) {
            return action;
        }
        // The sub-action item is removed from the action. An equal atomic action in the
        // parent action container is then dropped, but only if nothing references it.
        basicComponentLogic.remove((JetRptObject)action.getSubActionAt(index));
        JetContainable container = ((JetRptObject)action).getParent();
        if(container != null && container instanceof JetRptActionContainer){
            // The container lookup matches by isEqual, so the atomic action dropped there may be a
            // different object than subAction that merely compares equal.
            removeAtomicActionFromActionContainer((JetRptActionContainer)container, subAction );
        }

        return action;
    }
    /**
     * 将动作压入容器中<br>
     * param: container待压入的动作容器<br>
     * param: action 待压入的动作<br>
     * return: 若容器为null,则返回原插入动作<br>
     */
    public RptAction addActionToActionContainer(
            JetRptActionContainer container, RptAction action) {
        // With no container the action is returned unchanged and not added anywhere.
        if(container == null) return action;
        RptAction ret = null ;
        
        Vector children = container.getChildren();
        int count = children.size();
        // Only RptAction children are compared, and the first equal one is returned in place of
        // the argument, which is then never added; callers must keep the returned action, not the
        // one passed in.
        for(int i = 0 ; i < count ; i ++){
            if(children.get(i) instanceof RptAction){
                RptAction tmp = (RptAction)children.get(i);
                if(tmp.isEqual(action)){
                    ret = tmp;
                    break;
                }
            }
        }
        if(ret == null){
            // action must be a JetRptAction for this cast to succeed.
            basicComponentLogic.add(container, (JetRptAction)action);
            children = ((JetRptAction)action).getChildren();
            // After the action is added, each item of type 2 is repointed to the container's equal
            // atomic action, or its own atomic action is added to the container; items of other
            // types keep their own atomic action.
            for(int i = 0 , s = children.size(); i < s; i ++){
                RptSubActionItem item = (RptSubActionItem)children.get(i);
                if(item.getType() == 2){
                    item.setAtomicAction(addAtomicActionToActionContainer(container, item.getAtomicAction()));
                }
            }
            return action;
        }
        return ret;
    }
    /**
     * 从容器中移除指定的动作<br>
     * container 待移除的动作容器<br>
     * action 待移除的动作<br>
     * return:若容器与动作俩者都非空且动作未被引用则返回true<br>
     *        否则返回false<br>
     */
    public boolean removeActionFromActionContainer(
            JetRptActionContainer container, RptAction action) {
        if(action == null || container == null) {
            return false;
        }
        // An action referenced by any object is left in place and false is returned with nothing
        // changed.
        int refsize = ((JetRptObject)action).getRefObjects().size();
        if(refsize > 0){
            return false;
        }
        Vector children = ((JetContainable)action).getChildren();
        // For each item whose type is not 1, the item first gets a clone of its atomic action so
        // it no longer points at the shared instance; the shared one is then removed from the
        // container only if its reference list is empty.
        for(int i = 0 ; i < children.size(); i ++){
            RptSubActionItem item = (RptSubActionItem)children.get(i);
            if(item.getType() != 1){
                RptAtomicAction tmpatomic = item.getAtomicAction();
                item.setAtomicAction(tmpatomic.cloneThis());
                removeAtomicActionFromActionContainer(container, tmpatomic);
            }
        }
        // The action itself is removed last, after its items have been detached from the shared
        // atomic actions.
        basicComponentLogic.remove((JetRptObject)action);
        return true;
    }
    
    /**
     * 动作项组件在添加进动作的时候需要判断是否容器里存在，如果容器里面有相应的动作就不需要创建，<br>
     * 直接返回容器中的动作，否则，将动作加入容器并返回该动作<br>
     */
    private RptAtomicAction addAtomicActionToActionContainer(JetRptActionContainer container,
                                            RptAtomicAction atomicAction){
        // With no container the argument is returned and nothing is added.
        if(container == null) return atomicAction;
        RptAtomicAction ret = null;
        
            Vector children = container.getChildren();
            int count = children.size();
            for(int i = 0 ; i < count; i++){
                // Linear scan over the container's atomic-action children using isEqual; the first
                // match wins, so the cost grows with the number of children.
                if(children.get(i) instanceof RptAtomicAction){
                    RptAtomicAction tmp = (RptAtomicAction)children.get(i);
                    if(tmp.isEqual(atomicAction)){
                        ret = tmp;
                        break;
                    }
                }
            }
            if(ret == null){
                // The argument must be a JetRptAtomicAction for this cast; once added, it becomes
                // the instance that later equal atomic actions are redirected to.
                basicComponentLogic.add(container, (JetRptAtomicAction)atomicAction);
                return atomicAction;
            }else {
                RptAtomicAction unusedAtomicAction = null;
                return ret;
            }
    }
    /**
     * 从容器中移除与指定动作相等且未被引用的动作
     * @param container   动作容器
     * @param atomicAction  动作项的引用的动作信息
     * @return 仅当动作被移除时为true
     */
    private boolean removeAtomicActionFromActionContainer(JetRptActionContainer container, RptAtomicAction atomicAction ){
        // Returns false when there is no container, when no equal atomic action is found, or when
        // the found one is still referenced.
        if(container == null) return false;
        RptAtomicAction ret = null;
        
            ret = findAtomicActionInActionContainer(container, atomicAction);
            if(ret == null) return false;


        // Only an unreferenced atomic action is removed, the same rule
        // removeActionFromActionContainer applies to whole actions.
        int refsize = ((JetRptObject)ret).getRefObjects().size();
        if(refsize > 0){
            return false;
        }
        basicComponentLogic.remove((JetRptObject)ret);
        return true;
    }
   
    /**
     * 在动作容器中查找与指定动作相等的动作，<br>
     * 找到则返回容器中的动作，否则返回null<br>
     */
    private RptAtomicAction findAtomicActionInActionContainer(JetRptActionContainer container,
                                            RptAtomicAction atomicAction) {
        // A null container or atomic action yields null instead of a scan.
        if (container == null || atomicAction == null)
            return null;
        int count = 0;
        int i = 0;
        
            Vector children = container.getChildren();
            count = children.size();

            for (i = 0; i < count; i++) {
                // Non-atomic children such as composite actions are skipped, and the container's
                // own instance is returned, not the argument.
                if (children.get(i) instanceof RptAtomicAction) {
                    RptAtomicAction tmp = (RptAtomicAction) children.get(i);
                    if (tmp.isEqual(atomicAction)) {
                        return tmp;
                    }
                }
            }
            return null;
        

    }
            
    /**
     * 交换复合动作中的两个子动作<br>
     * action待修改的复合动作<br>
     * subAction1要交换的一个子动作<br>
     * subAction2要交换的另一个子动作<br>
     * return  仅当改变发生时候为true<br>
     */
    public boolean exchangeActomicActionOnAction(RptAction action,
            RptAtomicAction subAction1, RptAtomicAction subAction2) {
        if(action == null || subAction1 == null || subAction2 == null){
            return false;
        }
        int index1 = action.indexOf(subAction1);
        int index2 = action.indexOf(subAction2);
        // Either atomic action missing from the composite means no swap and false.
        if(index1 == -1 || index2 == -1){
            return false;
        }else if(index1 == index2){
            return true;
        }
        RptSubActionItem item1 = action.getSubActionAt(index1);
        RptSubActionItem item2 = action.getSubActionAt(index2);
        
        // The sub-action item objects stay at their positions and only their atomic-action
        // pointers are exchanged; for items A, B at 0 and 1, item 0 ends up holding B and item 1
        // holding A.
        RptAtomicAction ac1 = item1.getAtomicAction();
        item1.setAtomicAction(item2.getAtomicAction());
        item2.setAtomicAction(ac1);
        
        return true;
    }

    /**
     * 移动复合动作中某个动作<br>
     * param: action包含要移动动作的复合动作<br>
     * param:subAction一个的动作<br>
     * param: index移动到的位置目标第index个位置<br>
     * return: 仅当修改生效(subAction不存在）次啊返回false<br>
     */
    public boolean moveAtomicAction(RptAction action,
                                    RptAtomicAction subAction, int index) {

        if (action == null || subAction == null) {
            return false;
        }
        // The target index must lie in [0, number of children); for example with four items an
        // index of 4 or -1 returns false.
        int length = ((JetContainable) action).getChildren().size();
        if (index < 0 || index >= length) {
            return false;
        }

        int start = action.indexOf(subAction);
        // Moving onto its own position counts as success with no change.
        if (index == start) {
            return true;
        }
        int startIndex, endIndex;
        // startIndex and endIndex bound the range that rotates; the item objects never move, only
        // the atomic actions they hold.
        startIndex = (start < index ? start : index);
        endIndex = (start < index ? index : start);
        if (start > index) {
            // Moving toward the front: atomic actions rotate one step toward the end, and the
            // one at endIndex wraps to startIndex.
            RptAtomicAction movedAction = action.getSubActionAt(endIndex).getAtomicAction();
            // Example: atomic actions A, B, C, D at 0 to 3, moving D (start 3) to index 1: D is
            // saved, C goes to 3, B to 2, and D lands at 1, giving A, D, B, C.
            for(int i = endIndex ; i > startIndex; i--){
                action.getSubActionAt(i).setAtomicAction(action.getSubActionAt(i - 1).getAtomicAction());
            }
            action.getSubActionAt(startIndex).setAtomicAction(movedAction);
            return true;
        }
        //first get start 's action
        RptAtomicAction atomicAction = action.getSubActionAt(startIndex).getAtomicAction();
        //copy the actions in sub action list
        for(int i = startIndex + 1 ; i <= endIndex; i++){
            action.getSubActionAt(i -1 ).setAtomicAction(action.getSubActionAt(i).getAtomicAction());
        }
        // Example: A, B, C, D moving A (start 0) to index 2: A is saved, B shifts to 0, C to 1,
        // and A lands at 2, giving B, C, A, D.
        action.getSubActionAt(endIndex).setAtomicAction(atomicAction);
        
        return true;
    }

    /**
     * 向复合动作的指定位置插入一个动作项<br>
     * param: action为增加动作的复合动作<br>
     * param: subAction为待增加的原子动作<br>
     * param: index增加到的位置<br>
     * return: 若添加成功则返回true否则返回false<br>
     */
    public boolean addAtomicActionToAction(RptAction action,
                                           RptAtomicAction subAction,
                                           int index) {
        if (action == null || subAction == null) {
            return false;
        }
        // An index equal to the current number of children is also out of range and becomes -1, so
        // the item is appended.
        JetRptSubActionItem item = new JetRptSubActionItem(subAction);
        item.setEditable();
        
        if (index < 0 || index >= ((JetContainable) action).getChildren().size()) {
            index = -1; //addChild大于children作append动作
        }
        // As in addSubActionItems, when the composite sits in an action container the item is
        // repointed to the container's equal atomic action, or the atomic action is added there.
        JetContainable container = ((JetRptObject)action).getParent();
        if(container != null && container instanceof JetRptActionContainer){
            item.setAtomicAction(addAtomicActionToActionContainer((JetRptActionContainer)container, subAction));
        }
        basicComponentLogic.add((JetContainable) action,
                                item, index);
        // Returns true whenever both arguments are non-null; the result of the add itself is not
        // inspected.
        return true;
    }
    
    /**
     * 报表对象逻辑接口
     */
    protected ReportLogic rLogic = null;
    
    
    /**
     * 获取可应用指定自定义动作的对象集合。
     * @param rpt 报表对象
     * @param type 自定义动作类型
     * @return java.util.List[]
     */
    public List[] getCustomizedActionCanApplyTo(
       JetRptReport rpt, int type){
        // rLogic is fetched lazily on the first call here, and the filter, sort and goto-page
        // collectors read it, so they rely on this method having run first.
        if(rLogic == null){
            rLogic = ObjectLogicFactory.getReportLogic();
        }
        // A type outside 1 to 8 returns a zero-length array; the number of lists returned
        // otherwise depends on the type, for example three for filter and five for goto page.
        List[] retlist = new Vector[0];
        switch(type){
           
            case 1:
                retlist = getCusFilterActCanApplyTo(rpt);
                break;
            case 2:
                retlist = getCusSortActCanApplyTo(rpt);
                break;
            case 3:
                retlist = getCusSetParamActCanApplyTo(rpt);
                break;
            case 4:
                retlist = getCusSetPropActCanApplyTo(rpt);
                break;
            case 5:
                retlist = getCusGotoPageActCanApplyTo(rpt);
                break;
            case 6:
                retlist = getCusChgStyleActCanApplyTo(rpt);
                break;
            case 7:
                retlist = getCusRotateActApplyTo(rpt);
                break;
            case 8:
                retlist = getChgChartTypeActApplyTo(rpt);
                break;
                
        }
        return retlist;
    }
    
    /**
     * 过滤动作可应用到：<br>
     * 数据集（报表模板，单选）、区段(数据集中用到维度，多选)、表格(数据集中用到维度，多选)<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
    protected List[] getCusFilterActCanApplyTo(JetRptReport rpt){
        // Slot 0 is then replaced by the used data sets from rLogic, slot 1 receives sections and
        // slot 2 receives tables.
        List[] listarr = new List[3];
        for(int i = 0 ;i < 3; i ++){
            listarr[i] = new Vector();
        }
        listarr[0] = rLogic.getUsedDataSet(rpt);
        Object nextobj = null;
        // Traversal ends when next() returns null; each node goes into at most one list, chosen by
        // the first instanceof test that matches.
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptSectionObject){
                listarr[1].add(nextobj);
            }else if(nextobj instanceof JetRptNewTable){
                listarr[2].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
    
    /**
     * 排序动作可应用到：<br>
     * 数据集（报表模板，单选）、区段（多选)、表格（多选)、并轴（多选）<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
    protected List[] getCusSortActCanApplyTo(JetRptReport rpt){
        // Slots are data sets, sections, tables and group panels; a node that matches an earlier
        // test never reaches the group panel test.
        List[] listarr = new List[4];
        for(int i = 0 ;i < 4; i ++){
            listarr[i] = new Vector();
        }
        listarr[0] = rLogic.getUsedDataSet(rpt);
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptSectionObject){
                listarr[1].add(nextobj);
            }else if(nextobj instanceof JetRptNewTable){
                listarr[2].add(nextobj);
            }else if(nextobj instanceof JetRptGroupPanel){
                listarr[3].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
    
    /**
     * 批量设置参数动作可应用到：<br>
     * 报表模板（单选）,目标参数（参数名称）<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
  
    protected List[] getCusSetParamActCanApplyTo(JetRptReport rpt){
        List[] listarr = new List[2];
        for(int i = 0 ;i < 2; i ++){
            listarr[i] = new Vector();
        }
        // Slot 0 holds only the catalog name of the report's report set, not a report object.
        listarr[0].add(rpt.getReportset().getCatalogName());
        return listarr;
    }
  
    /**
     * 跳转动作可应用到：<br>
     * 数据集（报表模板，单选）、区段（多选)、表格（多选)、交叉表（多选）、闭合图标(多选）<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
   
    protected List[] getCusGotoPageActCanApplyTo(JetRptReport rpt){
        // Slots are data sets, sections, tables, cross tabs and chart platforms, filled in that
        // test order.
        List[] listarr = new List[5];
        for(int i = 0 ;i < 5; i ++){
            listarr[i] = new Vector();
        }
        listarr[0] = rLogic.getUsedDataSet(rpt);
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptSectionObject){
                listarr[1].add(nextobj);
            }else if(nextobj instanceof JetRptNewTable){
                listarr[2].add(nextobj);
            }else if(nextobj instanceof JetRptCTCrossTab){
                listarr[3].add(nextobj);
            }else if(nextobj instanceof JetRptChartPlatform){
                listarr[4].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
   
    /**
     * 更改样式动作可应用到：<br>
     * 报表模板（单选)<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
   
    protected List[] getCusChgStyleActCanApplyTo(JetRptReport rpt){
        List[] listarr = new List[1];
        listarr[0] = new Vector();
        // The report itself is the only candidate, in a single list.
        listarr[0].add(rpt);
        return listarr;
    }
   
    /**
     * 设置属性动作可应用到：<br>
     * 区段（多选)、显示图标（多选）<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */
  
    protected List[] getCusSetPropActCanApplyTo(JetRptReport rpt){
        // Only JRObjectTemplate nodes are collected, and they go into slot 1.
        List[] listarr = new List[2];
        for(int i = 0 ;i < 2; i ++){
            listarr[i] = new Vector();
        }
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JRObjectTemplate){
                listarr[1].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }

    
    /**
     * 旋转动作应用到：<br>
     * 表格(多选)、交叉表（多选）<br>
     * @param rpt 报表对象
     * @return List[]
     */
    protected List[] getCusRotateActApplyTo(JetRptReport rpt){
        // Tables go into slot 0 and cross tabs into slot 1.
        List[] listarr = new List[2];
        for(int i = 0 ;i < 2; i ++){
            listarr[i] = new Vector();
        }
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptNewTable){
                listarr[0].add(nextobj);
            }else if(nextobj instanceof JetRptCTCrossTab){
                listarr[1].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
    
    /**
     * 图表类型转换动作可应用到：<br>
     * 图表(多选)<br>
     */
    protected List[] getChgChartTypeActApplyTo(JetRptReport rpt){
        // A single list of every chart platform found in the tree.
        List[] listarr = new List[1];
        listarr[0] = new Vector();
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptChartPlatform){
                listarr[0].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
    
    /**
     * 转化为可应用到的对象：<br>
     * 表格（多选）、交叉表（多选）、图标(多选)<br>
     * @param rpt 报表对象
     * @return java.util.List[]
     */

    protected List[] getConvertToActApplyTo(JetRptReport rpt){
        // Tables, cross tabs and chart platforms go into slots 0, 1 and 2.
        List[] listarr = new List[3];
        for(int i = 0 ;i < 3; i ++){
            listarr[i] = new Vector();
        }
        Object nextobj = null;
        TreeIterater it = new TreeIterater(rpt, false);
        nextobj = it.next();//remove root
        nextobj = it.next();
        while(nextobj != null){
            if(nextobj instanceof JetRptNewTable){
                listarr[0].add(nextobj);
            }else if(nextobj instanceof JetRptCTCrossTab){
                listarr[1].add(nextobj);
            }else if(nextobj instanceof JetRptChartPlatform){
                listarr[2].add(nextobj);
            }
            nextobj = it.next();
        }
        return listarr;
    }
    
    /**
     * 获取对象上可用的列：数据库字段、计算公式，以及分组面板上可用的汇总资源名
     */
    public List getCanUsedColumnsOnApplyTo(JetRptObject rptObject){
        // Names come out in this order: database fields, then the formula names that
        // classfyFmlNames files under key 104, then, for a group panel that is not the report
        // panel, the matching summary names.
        List ret = new Vector();
        JetRptDataContainer dataContainer = ReportTools.getDataContainer(rptObject, true);
        DataContainerInfo dci = DataContainerInfoFactory.newInstance().createDataContainerInfo(dataContainer, true, true);
       	DataSet dataSet = ReportTools.getDataSet(rptObject);
       	// The data container info is built before this check, but without a data set an empty list
       	// is returned.
       	if(dataSet == null){
	        	return ret;
        }
       	List columnarr = dci.getDbFields(true);
       	Vector fmlFormulas = dci.getFmlNames(true);
       	Hashtable columnsTable = null;
       	List calcfieldarr = null;
       	
         // Formula names from the data container info are grouped against the data set's universe,
         // data source and query; only the group stored under 104 is used below.
         columnsTable = ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(), 
                                            			dataSet.getDataSourceName(),
                                      					dataSet.getQueryName(),false,
                                      					fmlFormulas);
        calcfieldarr = (List)columnsTable.get(new Integer(104)); 
        // A null list is skipped; each element is cast to String, so a non-String entry would
        // throw ClassCastException.
        if(columnarr != null)
        for(int i = 0 ;i < columnarr.size(); i ++){
            ret.add((String)columnarr.get(i));
        }
        if(calcfieldarr != null){
            for(int i = 0; i < calcfieldarr.size(); i ++){
                ret.add((String)calcfieldarr.get(i));
                
            }
            
        }
        
        // JetRptReportPanel is excluded even when it is a group panel; the data set must be a
        // JetRptDataSet for the cast.
        if(rptObject instanceof JetRptGroupPanel && !(rptObject instanceof JetRptReportPanel)){
            Hashtable summariesByName = getSummariesByUpperCaseName((JetRptDataSet)dataSet);
        	String[] summaryNames = getSummaryNamesForGroupPanel((JetRptGroupPanel)rptObject,summariesByName);
        	for(int i = 0 ; i < summaryNames.length; i ++){
         		ret.add(summaryNames[i]);
         	}
        }
       
        return ret;
   }
   
	/**
	 * 按大写资源名收集数据集可用的汇总资源
	 */
    private Hashtable getSummariesByUpperCaseName(JetRptDataSet dset){
       
        // An empty table is returned for a null data set or a data set with no current universe.
        Hashtable summaryTable = new Hashtable();
        if(dset == null){
        	return summaryTable;
        }
        
        String dataSourceName = dset.getDataSourceName();
        String queryName =  dset.getQueryName();
        
        /*retrieve the user s binding universes and ResourceEntitys*/
        JetUUniverse uverse = dset.getCurrentUniverse();
        if(uverse == null){
         	return summaryTable;
         }
         // Only JetUSummary entries are kept, keyed by upper-case resource name; a later summary
         // with the same upper-case name replaces the earlier one.
         Vector actVector = uverse.getAvailableResourceEntitys(dataSourceName,queryName);
        int actVectorSize = actVector.size();

        for(int i = 0 ;i < actVectorSize; i ++){
         	Object avObj = actVector.elementAt(i);
         	if(avObj instanceof JetUSummary){
         		summaryTable.put(((JetUSummary)avObj).getResourceNameInUpperCase(),(JetUSummary)avObj); 
         	}
         }

        return summaryTable;
   }
	/**
	 * 返回无分组字段或分组字段与分组面板一致的汇总资源名
	 * @param obj 分组面板
	 * @param hsh 资源名到汇总资源的映射
	 * @return 汇总资源名数组
	 */
   private String[] getSummaryNamesForGroupPanel(JetRptGroupPanel obj , Hashtable hsh){
        Vector ret = new Vector();
        // Hashtable key order is not defined, so summary names come back in no fixed order.
        Enumeration emu = hsh.keys();
        while(emu.hasMoreElements()){
         
			Object ns = emu.nextElement();
			String summaryName = (String)ns;
			// The group-by field is upper-cased before comparing, so a field "region" becomes
			// "REGION" and matches a panel whose groupBy.get() returns "REGION" but not "Region";
			// a null or blank group-by field always matches.
			String summaryGroupName = ((JetUSummary)hsh.get(summaryName)).getGroupByFld();
			if(summaryGroupName != null){
				summaryGroupName = summaryGroupName.toUpperCase();
			}
			if(summaryGroupName == null || summaryGroupName.trim().length() == 0
					 ||summaryGroupName.equals(obj.groupBy.get())){
				ret.add(ns);
			}
		}
         // The returned names are the upper-case keys of the table, not the summaries' original
         // names.
         return (String[])ret.toArray(new String[0]); 
   }
}
