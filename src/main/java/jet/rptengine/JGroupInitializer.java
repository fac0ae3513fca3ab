package jet.rptengine;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.exception.UserException;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.formula.RecAggregation;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaGroupName;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.formula.SummarySatisfy;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSectionObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;

/**
 * Makes the group models that the data engine groups the records of a data container by: one
 * model a level, from the page panel of the container (all its records) down through its
 * group panels (the column each breaks on, in the group's order) to the leaf, whose groups hold
 * the records. A parallel container gets parallel models.
 */
public class JGroupInitializer {

	/**
	 * The column the group panel breaks on: the one its group-by is bound to, else its
	 * group-by, upper case as the runtime columns are.
	 */
	public static String getBasedGroupByInfofromGroupPanel(JetRptGroupPanel panel, JetUUniverse universe, String dataSource, String query, String bl) {
		if (panel == null)
			return null;
		// Tried in order: cFGroupBy, then sNGroupBy, then the groupBy property. An empty string
		// counts as missing.
		String name = panel.cFGroupBy;
		if (name == null || name.length() == 0)
			name = panel.sNGroupBy;
		if ((name == null || name.length() == 0) && panel.groupBy != null)
			name = panel.groupBy.get();
		return name == null ? null : name.toUpperCase();
	}

	/**
	 * The column the map groups its areas by, upper case.
	 */
	public static String getBasedGroupByInfofromMap(JetRptMap map, JetUUniverse universe, String dataSource, String query, String bl) {
		if (map == null || map.groupBy == null)
			return null;
		// An object bound to the property wins over the property's own value; an empty name gives
		// null.
		Object bound = map.groupBy.getChangeByObject();
		String name = bound != null ? bound.toString() : map.groupBy.get();
		return name == null || name.length() == 0 ? null : name.toUpperCase();
	}

	/**
	 * The setting of the special column a special function (group by range) computes: a value
	 * change grouping, number intervals from the start line, the first or last characters of a
	 * string, or date and time intervals of the range's unit.
	 */
	public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction function) {
		if (!(function instanceof GroupByRange))
			return null;
		GroupByRange range = (GroupByRange) function;
		SpecFormulaInfo info = null;
		Number interval = range.getInterval();
		// The value-change case must come before the plain number case, because both are
		// NumbericIntervalGrpBy.
		if (range instanceof NumbericIntervalGrpBy && ((NumbericIntervalGrpBy) range).isValueChangedInterval()) {
			SpecFormulaValueChange vc = new SpecFormulaValueChange();
			vc.setIncrease(((NumbericIntervalGrpBy) range).isIncreasedInterval());
			// A missing interval gives a tolerance of 0 here and a length of 0 for strings, but 1
			// for date intervals.
			vc.setTolerance(interval == null ? 0 : interval.intValue());
			info = vc;
		}
		else if (range instanceof NumbericIntervalGrpBy) {
			SpecFormulaNum num = new SpecFormulaNum();
			if (range.getStartLine() != null)
				num.setStartPoint(range.getStartLine());
			num.setInterval(interval);
			info = num;
		}
		else if (range instanceof StringIntervalGrpBy) {
			StringIntervalGrpBy s = (StringIntervalGrpBy) range;
			SpecFormulaString str = new SpecFormulaString();
			str.setLength(interval == null ? 0 : interval.intValue());
			str.setIntervalType(s.getStartLineType());
			str.setIgnorCase(s.isIngoreSubstringCase());
			str.setConvertGroupName(s.getFormatOfGrpName());
			info = str;
		}
		else if (range instanceof DateTimeIntervalGrpBy) {
			DateTimeIntervalGrpBy d = (DateTimeIntervalGrpBy) range;
			SpecFormulaDateTime dt = new SpecFormulaDateTime();
			dt.setUnit(d.getIntervalUnit());
			dt.setInterval(interval == null ? 1 : interval.intValue());
			if (range.getStartLine() != null)
				dt.setBenchmarkPoint(range.getStartLine().longValue());
			dt.setFirstDayOfWeek(d.getFirstDayOfWeek());
			// A fixed zone offset is set only when the runtime time zone is not used.
			if (!d.isRuntimeTimezoneUsed())
				dt.setZoneOffset(d.getTimeZoneOffset());
			info = dt;
		}
		if (info != null) {
			// Any other range type yields null and is only traced.
			info.setKeepNullGroup(range.isGroupingToOthers());
			if (range.getOthersGroupingName() != null)
				info.setOtherGroupName(range.getOthersGroupingName());
		}
		else if (JRLog.isTrace(5))
			JRLog.trace(5, "no special column setting for group by range type " + range.getGroupByRangeType());
		return info;
	}

	/**
	 * The model of the data container itself: all its records in one group (no break column).
	 * A container that inherits its data (parent: the copy of the model it inherits) has no level
	 * of its own above its groups: the inherited model stands for it and its groups follow at idx,
	 * as the caller does not advance the index for it; only its leaf is a level of its own.
	 */
	public static GroupModel createGroupModel(JetRptDataContainer container, JReportEngine engine, GroupModel parent, int idx, boolean leaf, ContainerInfo ci) throws UserException {
		// For an inherited level, the parent itself is returned and no model is made.
		if (parent != null && !leaf && ci != null && parent.getGroupIndex() == ci.getInheritGroupIdx())
			return parent;
		return newModel(null, null, parent, idx, leaf, ci, container == null ? null : container.getInstName(), GroupConstant.ASCENDING);
	}

	/**
	 * As createGroupModel(container, ...), for the part of the container that the break
	 * container (a page start or a parallel part) begins.
	 */
	public static GroupModel createGroupModel(JetRptDataContainer container, JReportEngine engine, GroupModel parent, int idx, boolean leaf, ContainerInfo ci, JetRptBreakContainer breakContainer) throws UserException {
		// The model is named after the break container when there is one, else after the data
		// container.
		String name = breakContainer != null ? breakContainer.getInstName() : container == null ? null : container.getInstName();
		GroupModel m = newModel(null, null, parent, idx, leaf, ci, name, GroupConstant.ASCENDING);
		if (m instanceof ParaGroupModel && breakContainer instanceof jet.report.JetRptParallelGroupPanel)
			((ParaGroupModel) m).setBranchName(((jet.report.JetRptParallelGroupPanel) breakContainer).branchName.get());
		return m;
	}

	/**
	 * The model of a group panel: its groups break on the panel's group-by column, in the
	 * panel's group order; a group by range breaks on the special column computed from it.
	 */
	public static GroupModel createGroupModel(JetRptGroupPanel group, JReportEngine engine, GroupModel parent, int idx, boolean leaf, ContainerInfo ci) throws UserException {
		String column = getBasedGroupByInfofromGroupPanel(group, engine == null ? null : engine.universe,
			ci == null ? null : ci.getDataSourceName(), ci == null ? null : ci.getQueryName(), ci == null ? null : ci.getBLName());
		// a group panel breaks on a column: without one it can't be grouped
		if (column == null || column.length() == 0)
			throw new UserException(225013, new Object[] {group.getInstName()}, null);
		// Never null here, because the column is not empty: a column the engine does not know
		// becomes a VARCHAR column.
		DbColDesc desc = columnDesc(engine, ci, column);
		GroupModel m = newModel(desc, null, parent, idx, leaf, ci, group.getInstName(), orderOf(group.sNGroupOrder));
		if (group.getSpecialFunction() != null && desc != null) {
			DbColDesc spec = new DbColDesc(desc);
			// For example, column REGION and group Group1 give REGION_GROUP1_SPEC, and its group
			// name column REGION_GROUP1_SPECNAME.
			spec.setColName(column + "_" + group.getInstName().toUpperCase() + "_SPEC");
			m.setSpecFunc(spec);
			m.specFuncName = spec.getColName();
			// the formulas that give each record its group key (of the key's type) and group
			// name, as the query builder gives them to an inherited group
			SpecFormulaInfo info = buildSpecFormulaInfo(group.getSpecialFunction());
			// Without container info the spec column is set but no formulas are added. Range types
			// other than value change and number intervals keep the source column's type.
			if (info != null && ci != null) {
				if (info.getType() == SpecFormulaInfo.VALUE_CHANGE)
					spec.setSqlType(SpecFormula.getKeyTypeValChan(desc.getSqlType()));
				else if (info.getType() == SpecFormulaInfo.NUM_INTERVALS)
					spec.setSqlType(Types.NUMERIC);
				SpecFormula key = new SpecFormula(info);
				key.setTarget(desc);
				key.setColDesc(spec);
				ci.getSpecFormulas().addElement(key);
				SpecFormulaGroupName name = new SpecFormulaGroupName(info);
				name.setTarget(spec);
				name.setColDesc(new DbColDesc(spec.getColName() + "NAME", Types.VARCHAR, 0, 0, 1, false));
				ci.getSpecFormulasGName().addElement(name);
			}
		}
		// group type 1: the groups are sorted by a summary of theirs (SortBy, SortOrder) and the
		// first or last N kept (SelectType 1 or 2, SelectN); the parent's groups sort and cut them
		Vector by = group.sortBy == null ? null : group.sortBy.get();
		// Needs a parent, because the ranking and cut are set on the parent.
		if (parent != null && group.groupType.intValue() == 1 && by != null && by.size() > 0) {
			DbColDesc sum = columnDesc(engine, ci, String.valueOf(by.elementAt(0)).toUpperCase());
			Vector order = group.sortOrder.get();
			int select = group.selectType.intValue(), n = group.selectN.intValue();
			m.setReprocess(sum);
			// -1 marks the unused one of the first-N and last-N counts.
			parent.setSubgroupOrder(sum, orderOf(order == null || order.isEmpty() ? null : String.valueOf(order.elementAt(0))),
				select == 1 ? n : -1, select == 2 ? n : -1);
		}
		// group filters: a condition on the records (column, operator, value) that some record meets
		// (with Not: none), that the records of the Maximum or Minimum of the column meet, or that
		// a summary of the column over the group's records (Sum ...) meets; a group that fails them
		// is dropped when it breaks (GroupImpl.breaking).
		Vector filters = group.getGroupFilters(), conditions = new Vector(), operators = new Vector();
		for (int i = 0; i < filters.size(); i++) {
			JetRptGroupFilter f = (JetRptGroupFilter) filters.elementAt(i);
			String func = f.func.get().toUpperCase(), field = f.dbField.get().toUpperCase();
			// symbol stays null for a summary function, which is handled by SummarySatisfy.
			String symbol = func.length() == 0 ? (f.not.get() ? "RECNOTSATISFY" : "RECSATISFY")
				: func.equals("MAXIMUM") ? "RECMAX" : func.equals("MINIMUM") ? "RECMIN" : null;
			DbValueComparer c = new DbValueComparer();
			c.columnName = field;
			c.operator = DbValueComparer.getOperatorForNameLeft(f.oper.get());
			// (a summary is a number, whatever the column)
			c.value = DbValue.makeDbValue(symbol != null ? columnDesc(engine, ci, field) : new DbColDesc(field, Types.DOUBLE, 15, 0, 1, false));
			// The compared value is the filter's text, typed by the column or as a number.
			c.value.setValue(f.exp2.get());
			conditions.addElement(symbol == null ? SummarySatisfy.make(func, field, group.getInstName(), f.not.get(), c)
				: RecAggregation.mapCode(symbol, field, group.getInstName(), false, c, true, false)[0]);
			if (conditions.size() > 1)
				operators.addElement(((JetRptGroupFilter) filters.elementAt(i - 1)).more.get());
		}
		if (conditions.size() > 0)
			m.setGroupConditions(conditions, operators);
		// a group in a specified order: its named conditions (operator and operands), in their
		// order, then the others group (its records left out where others are not kept), as the
		// group's breaker tries them on each record; a text operand is written in double quotes
		// (RangGroupBreaker.checkString), the breaker compares the text in them
		if (m.isSpecifiedOrder()) {
			Vector names = group.specNames.get(), ops = group.specOperators.get(), nums = group.specOpNum.get(), operands = group.specOprands.get();
			// specNames has one more slot than there are conditions, for the others group's name.
			int[] specOps = new int[names.size()];
			String[] specNames = new String[names.size() + 1];
			String[][] specOperands = new String[names.size()][];
			// k walks the flat operand list across all conditions. For example, nums "2" then "1"
			// give operands 0 and 1 to the first condition and operand 2 to the second.
			for (int i = 0, k = 0; i < names.size(); i++) {
				specOps[i] = RangGroupBreaker.getOperatorByName((String) ops.elementAt(i));
				specNames[i] = (String) names.elementAt(i);
				// Each count is read as an integer, so a count that is not a number throws.
				specOperands[i] = new String[Integer.parseInt((String) nums.elementAt(i))];
				for (int j = 0; j < specOperands[i].length; j++) {
					String s = (String) operands.elementAt(k++);
					// Quotes are stripped only when both ends have one and the text is longer than
					// one character; a lone quote is kept.
					specOperands[i][j] = s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
				}
			}
			specNames[names.size()] = group.othersName.get();
			RangGroupBreaker breaker = new RangGroupBreaker(m);
			breaker.setProperties(specOps, specNames, specOperands);
			m.setBreaker(breaker);
			m.setShowOthers(group.keepOthers.get());
		}
		return m;
	}

	/**
	 * The model of a level of a chart or map: its groups break on the level's group field.
	 */
	public static GroupModel createGroupModel(GroupStructionInfo info, GroupStructionInfo child, JReportEngine engine, GroupModel parent, int idx, boolean leaf, ContainerInfo ci) throws UserException {
		String column = info.getGroupFld();
		if (column != null)
			column = column.toUpperCase();
		DbColDesc desc = columnDesc(engine, ci, column);
		int order = info.groupOrder == null ? GroupConstant.ASCENDING : orderOf(info.groupOrder.get());
		return newModel(desc, null, parent, idx, leaf, ci, info.getKeyName(), order);
	}

	/**
	 * A model of the kind the container asks for (parallel or not, leaf or not), under parent.
	 */
	private static GroupModel newModel(DbColDesc col, DbColDesc orderCol, GroupModel parent, int idx, boolean leaf, ContainerInfo ci, String name, int order) {
		boolean parallel = ci != null && ci.isParallel();
		// The level is one more than the parent's depth. For example, a parent with two models
		// above it gives level 3.
		int level = parent == null ? 0 : depth(parent) + 1;
		if (parallel) {
			// A parent that is not parallel is dropped, so a parallel model starts a new chain.
			ParaGroupModel p = parent instanceof ParaGroupModel ? (ParaGroupModel) parent : null;
			if (leaf)
				return new ParaLeafGroupModel(col, orderCol, p, idx, level, -1, -1, name, order);
			return new ParaGroupModel(col, orderCol, p, idx, level, -1, -1, name, order);
		}
		if (leaf)
			return new LeafGroupModel(col, orderCol, parent, idx, level, -1, -1, name, order);
		return new GroupModel(col, orderCol, parent, idx, level, -1, -1, name, order);
	}

	private static int depth(GroupModel m) {
		int d = 0;
		for (GroupModel p = m.prevGroupModel(); p != null; p = p.prevGroupModel())
			d++;
		return d;
	}

	/**
	 * The description of the column as the engine knows it (its SQL type), else a plain
	 * character column of that name.
	 */
	private static DbColDesc columnDesc(JReportEngine engine, ContainerInfo ci, String column) {
		if (column == null || column.length() == 0)
			return null;
		DbColDesc desc = null;
		if (engine != null && ci != null) {
			try {
				// A runtime failure is logged, and the VARCHAR fallback below is used.
				desc = engine.getSQLType(ci, column);
			} catch (RuntimeException e) {
				if (JRLog.isError(3))
					JRLog.error(3, e);
			}
		}
		if (desc == null)
			desc = new DbColDesc(column, Types.VARCHAR, 0, 0, 1, false);
		return desc;
	}

	/**
	 * The group order of the name (Ascending, Descending, Original, Specified; any case).
	 */
	static int orderOf(String name) {
		if (name == null)
			return GroupConstant.ASCENDING;
		// Each order from ASCENDING to SPECIFIED is tried against its name, ignoring case.
		for (int i = GroupConstant.ASCENDING; i <= GroupConstant.SPECIFIED; i++)
			if (name.equalsIgnoreCase(GroupModel.getStringForOrder(i)))
				return i;
		// A name that matches none of them but starts with DESC is descending; anything else is
		// ascending.
		if (name.toUpperCase().startsWith("DESC"))
			return GroupConstant.DESCENDING;
		return GroupConstant.ASCENDING;
	}

	/**
	 * The chain of models, as parallel models or as plain ones: each level keeps its column,
	 * order and name.
	 */
	public static GroupModel convertGroupModel(GroupModel model, boolean parallel) {
		if (model == null)
			return null;
		// A chain already of the wanted kind is duplicated rather than rebuilt.
		if ((model instanceof ParaGroupModel) == parallel)
			return model.dup();
		Vector chain = new Vector();
		for (GroupModel m = model; m != null; m = m.nextGroupModel())
			chain.addElement(m);
		GroupModel first = null;
		GroupModel prev = null;
		for (int i = 0; i < chain.size(); i++) {
			GroupModel m = (GroupModel) chain.elementAt(i);
			// Only the last model becomes a leaf, and levels are renumbered from 0 by position.
			// For parallel models, prev is therefore null or the ParaGroupModel made on the step
			// before.
			boolean leaf = i == chain.size() - 1;
			GroupModel c;
			if (parallel) {
				c = leaf ? new ParaLeafGroupModel(m.getPreprocess(), m.getReprocess(), (ParaGroupModel) prev, m.getGroupIndex(), i, -1, -1, m.getGroupByName(), m.getOrderBeforeGrouping())
					: new ParaGroupModel(m.getPreprocess(), m.getReprocess(), (ParaGroupModel) prev, m.getGroupIndex(), i, -1, -1, m.getGroupByName(), m.getOrderBeforeGrouping());
			} else {
				c = leaf ? new LeafGroupModel(m.getPreprocess(), m.getReprocess(), prev, m.getGroupIndex(), i, -1, -1, m.getGroupByName(), m.getOrderBeforeGrouping())
					: new GroupModel(m.getPreprocess(), m.getReprocess(), prev, m.getGroupIndex(), i, -1, -1, m.getGroupByName(), m.getOrderBeforeGrouping());
			}
			c.setModelCreater(m.getModelCreater());
			c.setSpecFunc(m.getSpecFunc());
			c.setRecordModelInfo(m.getRecordModelInfo());
			if (first == null)
				first = c;
			prev = c;
		}
		return first;
	}

	/**
	 * The sort group of the leaf of the container: its records sorted by the container's sort
	 * fields (SortBy, SortOrder). Null when it has none.
	 */
	public static GroupModel createSortGroup(JetRptDataContainer container, JReportEngine engine, JetUUniverse universe, ContainerInfo ci) {
		if (!(container instanceof JetRptQueryComponent))
			return null;
		JetRptQueryComponent q = (JetRptQueryComponent) container;
		// Containers that are not query components have no sort group.
		return sortGroup(q.sortBy == null ? null : q.sortBy.get(), q.sortOrder == null ? null : q.sortOrder.get(), engine, ci, false);
	}

	/**
	 * The sort groups of the branches of a parallel section object: branch name -> sort group,
	 * from the SortBy and SortOrder of each parallel detail.
	 */
	public static Hashtable createSortGroups(JetRptSectionObject sectionObject, JReportEngine engine, JetUUniverse universe, ContainerInfo ci) {
		Hashtable result = new Hashtable();
		Vector details = new Vector();
		collectParallelDetails(sectionObject, details);
		for (int i = 0; i < details.size(); i++) {
			JetRptParallelDetailPanel d = (JetRptParallelDetailPanel) details.elementAt(i);
			Vector by = vectorOf(d, "SortBy");
			Vector order = vectorOf(d, "SortOrder");
			// A branch with no sort fields of its own uses the section object's sort fields. A
			// branch with none at all is left out of the table.
			if (by == null || by.isEmpty()) {
				by = sectionObject.sortBy == null ? null : sectionObject.sortBy.get();
				order = sectionObject.sortOrder == null ? null : sectionObject.sortOrder.get();
			}
			GroupModel g = sortGroup(by, order, engine, ci, true);
			if (g != null)
				result.put(d.branchName.get(), g);
		}
		return result;
	}

	private static Vector vectorOf(jet.report.JetRptObject o, String name) {
		JetProperty p = o.nameToProperty(name);
		return p instanceof JetVector ? ((JetVector) p).get() : null;
	}

	private static void collectParallelDetails(jet.controls.JetObject o, Vector out) {
		Vector children = o.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object c = children.elementAt(i);
			if (c instanceof JetRptParallelDetailPanel)
				out.addElement(c);
			else if (c instanceof jet.controls.JetObject && !(c instanceof JetRptSectionObject))
				collectParallelDetails((jet.controls.JetObject) c, out);
		}
	}

	/**
	 * A chain of leaf models, one a sort field, each sorting by its field in its order.
	 */
	private static GroupModel sortGroup(Vector by, Vector order, JReportEngine engine, ContainerInfo ci, boolean parallel) {
		if (by == null || by.isEmpty())
			return null;
		GroupModel first = null;
		GroupModel prev = null;
		for (int i = 0; i < by.size(); i++) {
			String field = String.valueOf(by.elementAt(i)).toUpperCase();
			// A missing order is ascending; any order whose name starts with DESC, in any case, is
			// descending.
			String o = order != null && i < order.size() ? String.valueOf(order.elementAt(i)) : "ASCENDING";
			int type = o.toUpperCase().startsWith("DESC") ? GroupConstant.DESCENDING : GroupConstant.ASCENDING;
			DbColDesc desc = columnDesc(engine, ci, field);
			GroupModel m = parallel
				? (GroupModel) new ParaLeafGroupModel(desc, null, (ParaGroupModel) prev, i, -1, -1, -1, null, type)
				: new LeafGroupModel(desc, null, prev, i, -1, -1, -1, null, type);
			if (first == null)
				first = m;
			prev = m;
		}
		return first;
	}
}
