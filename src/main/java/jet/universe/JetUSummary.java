package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.universe.summary.JetUSpecFuncInfo;

/**
 * A summary of a data source: an aggregate function on a field, for each group of another field.
 * It keeps the plain names of the two fields rather than an expression.
 */
public class JetUSummary extends JetUFormula
{
	public JetString function = new JetString(this, "Function");
	public JetString fldName = new JetString(this, "FieldName");
	public JetString groupbyFld = new JetString(this, "GroupByField");

	public JetUSummary()
	{
		super();
	}

	public JetUSummary(String name, String desc, String function, String fieldName, String groupByField)
	{
		super(name, null, desc);
		this.function.set(function);
		this.fldName.set(fieldName);
		this.groupbyFld.set(groupByField);
	}

	public String getFunction()
	{
		return function.get();
	}

	public void setFunction(String f)
	{
		function.set(f);
	}

	public String getFieldName()
	{
		return fldName.get();
	}

	public void setFieldName(String name)
	{
		fldName.set(name);
	}

	public String getGroupByFld()
	{
		return groupbyFld.get();
	}

	public void setGroupByFld(String name)
	{
		groupbyFld.set(name);
	}

	/**
	 * The special grouping of the group-by field, null when it is grouped by value.
	 */
	public JetUSpecFuncInfo getSpecFuncInfo()
	{
		// Only the first JetUSpecFuncInfo child counts.
		java.util.Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
				return (JetUSpecFuncInfo) children.elementAt(i);
		return null;
	}

	public void setSpecFuncInfo(JetUSpecFuncInfo info)
	{
		// At most one special grouping is kept as a child: the old one is removed before the new
		// one is added, and passing null only removes.
		JetUSpecFuncInfo old = getSpecFuncInfo();
		if (old != null)
			remove(old);
		if (info != null)
			add((JetObject) info);
	}

	/**
	 * The key of the special grouping, "" when there is none.
	 */
	public String getSpecFuncKey()
	{
		JetUSpecFuncInfo info = getSpecFuncInfo();
		return info == null ? "" : SumrySpecKeyTool.getSpecKey(info);
	}

	/**
	 * The summary written as a formula: Function(@field) or Function(@field, @group).
	 */
	public String getExpression()
	{
		// An expression set on the formula wins; the Function(field, group) form is built only
		// when that expression is null or empty.
		String expr = super.getExpression();
		if (expr != null && expr.length() > 0)
			return expr;
		StringBuffer buf = new StringBuffer();
		buf.append(getFunction()).append('(').append(qutoedWhenNeed(getFieldName()));
		String group = getGroupByFld();
		// With a null or empty group-by field, the comma and second argument are left out.
		if (group != null && group.length() > 0)
			buf.append(", ").append(qutoedWhenNeed(group));
		return buf.append(')').toString();
	}

	public boolean canSummary()
	{
		return false;
	}

	public boolean isSimilar(JetUResourceEntity obj)
	{
		// The checks of JetUDBTreeNode come first; after them, two summaries match only when
		// function, field and group-by field are all equal.
		if (!(obj instanceof JetUSummary) || !isSimilar((JetUDBTreeNode) obj))
			return false;
		JetUSummary s = (JetUSummary) obj;
		return function.equal(s.function) && fldName.equal(s.fldName) && groupbyFld.equal(s.groupbyFld);
	}

	public String getInstancePrefix()
	{
		return "Summary";
	}
}
