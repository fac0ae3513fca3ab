/*
 * Represents a relational expression that applies one single-input operator to one sub expression
 * and derives the columns of its result. The constructor fixes the sub expression and requires it
 * to report metadata. getResultMetaData then picks a derivation by operator type and caches it:
 * select and sort keep the sub columns, project renames a chosen list of them, and extend appends
 * new columns after them. Equality and hashing combine only the sub expression and the operator.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

public final class SingleRelationExpressionImpl extends ARelationExpression implements ISingleRelationExpression
{
	/**
	 * Input relation; set once in the constructor and never null after it returns.
	 */
	private IRelationExpression	subExpression;

	/**
	 * Fails with a ConditionException if subEx is null or reports null result metadata, so the
	 * metadata derivation below can rely on both.
	 */
	public SingleRelationExpressionImpl(String name, ISingleRelationOperator operator,
			IRelationExpression subEx) throws ConditionException,
			ConditionException
	{
		super(name, operator);
		if (subEx == null)
		{
			throw new ConditionException(8405, new Object[]{"sub exp was null"});
		}
		this.subExpression = subEx;
		JRelationMetaData subMeta = this.subExpression.getResultMetaData();
		if (subMeta == null)
		{
			throw new ConditionException(8406, new Object[]{"sub exp metadata was null"});
		}
	}

	public IRelationExpression getExpression()
	{
		return this.subExpression;
	}

	public JRelationMetaData getResultMetaData() throws ConditionException
	{
		// Derived once and kept in the inherited metaData field; later calls return the cached
		// object without looking at the operator again.
		if (this.metaData == null)
			if (OperatorToolKit.isSelect(this.operator.operatorType()) ||
					OperatorToolKit.isRelationSort(this.operator.operatorType()))
			{
				// Select and sort do not change the columns, so the result is rebuilt from all of
				// the sub expression's attributes.
				this.metaData = new RelationMetaData(createAllAtts(getAllSingleAtts(this.subExpression.getResultMetaData())));
			}
			else if (OperatorToolKit.isProject(this.operator.operatorType()))
			{
				// The cast expects a project operator to carry IProjectInformation; any other
				// information type fails here with ClassCastException.
				IProjectInformation info = (IProjectInformation)this.operator.getOperatorInformation();
				JAttribute[] atts = getProjectAttributes(info);

				this.metaData = new RelationMetaData(atts);
			}
			else if (OperatorToolKit.isExtend(this.operator.operatorType()))
			{
				IExtendInformation info = (IExtendInformation)this.operator.getOperatorInformation();
				JAttribute[] atts = getExtendedAttributes(info);

				this.metaData = new RelationMetaData(createAllAtts(atts));
			}
			else
			{
				throw new UnsupportedOperationException("operator type not support yet : " +
						this.operator.toString());
			}
		return this.metaData;
	}

	private JAttribute[] getProjectAttributes(IProjectInformation info) throws ConditionException
	{
		// Row 0 holds source column names and row 1 the new names at the same positions; e.g.
		// {{"A","B"},{"X","Y"}} renames A to X and B to Y.
		String[][] projectNameMappingList = info.getProjectNameMappings();
		// Only the row count is checked here; the two rows must then also have equal length.
		if (projectNameMappingList.length != 2)
			throw new IllegalArgumentException(
					"project name list must 2 dimensions, original name and project names");

		String[] originalNames = getOriginalNames(projectNameMappingList);
		String[] projectNames = getProjectNames(projectNameMappingList);

		if (originalNames.length != projectNames.length)
			throw new IllegalStateException("original names not equals with project names list");

		if (this.subExpression == null)
			throw new IllegalStateException("project expression have not sub expression");
		if (this.subExpression.getResultMetaData() == null)
			throw new IllegalStateException("project expression can not get sub expression metadata");

		JAttribute[] projectAttributes = renameAttributes(
				this.subExpression.getResultMetaData(), originalNames, projectNames);

		return projectAttributes;
	}

	/**
	 * Builds the result in the order of originalNames, not the sub expression's order, so a
	 * projection can also reorder or repeat columns.
	 */
	private JAttribute[] renameAttributes(JRelationMetaData metaData, String[] originalNames,
			String[] projectNames) throws ConditionException
	{
		JAttribute[] originalAtts = getAllSingleAtts(metaData);
		JAttribute[] atts = new JAttribute[originalNames.length];

		for (int i = 0; i < atts.length; i++)
		{
			boolean found = false;
			for (int j = 0; j < originalAtts.length; j++)
			{
				// Matching uses the alias name with exact case, and the first matching attribute
				// wins.
				if (originalAtts[j].getAliasName().equals(originalNames[i]))
				{
					// A new Attribute is built from the match and renamed, so originalAtts[j]
					// keeps its own alias.
					atts[i] = new Attribute(originalAtts[j]);
					atts[i].setAliasName(projectNames[i]);
					found = true;

					break;
				}
			}

			// One name with no matching column aborts the whole projection with
			// IllegalArgumentException.
			if (!found)
				throw new IllegalArgumentException("can not found col : " + originalNames[i] +
						" in sub expression metadata");
		}

		return atts;
	}

	/**
	 * Copies row 1 element by element into a new array; getOriginalNames does the same for row 0.
	 */
	private String[] getProjectNames(String[][] projectNameMappingList)
	{
		String[] projectNames = new String[projectNameMappingList[1].length];
		for (int i = 0; i < projectNames.length; i++)
			projectNames[i] = projectNameMappingList[1][i];

		return projectNames;
	}

	private String[] getOriginalNames(String[][] projectNameMappingList)
	{
		String[] originalNames = new String[projectNameMappingList[0].length];
		for (int i = 0; i < originalNames.length; i++)
			originalNames[i] = projectNameMappingList[0][i];

		return originalNames;
	}

	/**
	 * Returns the sub columns in order followed by the extend columns; e.g. 3 sub columns and 2
	 * extend metas give 5 entries, indexes 0 to 2 from the sub metadata and 3 to 4 from
	 * extendMetas.
	 */
	private JAttribute[] getExtendedAttributes(IExtendInformation info)
			throws ConditionException
	{
		JRelationMetaData subMeta = this.subExpression.getResultMetaData();
		JAttribute[] extendMetas = info.getExtendMetas();
		Attribute extendMeta = null;
		try
		{
			JAttribute[] atts = new JAttribute[subMeta.getColumnCount() + extendMetas.length];

			int i = 0;
			for (; i < subMeta.getColumnCount(); i++)
			{
				// getAttribute is 1-based, hence i + 1 for array slot i.
				atts[i] = subMeta.getAttribute(i + 1);
			}

			// i carries on from the column count, so j walks extendMetas from 0 while i fills the
			// remaining slots.
			for (int j = 0; i < atts.length; j++)
			{
				atts[i] = extendMetas[j];
				i++;
			}

			return atts;
		}
		catch (DSException e)
		{
			// Failures reading the sub metadata surface as a ConditionException built from the
			// DSException.
			throw new ConditionException(8409, e);
		}
	}

	/**
	 * Performs no validation.
	 */
	public void check() throws ConditionException
	{
	}

	public int expressionType()
	{
		return 196608;
	}

	/**
	 * Produces "<operator name> ( <sub expression> )", adding " infor: " and the operator
	 * information only when that information is present.
	 */
	public String toExpString() throws ConditionException
	{
		StringBuffer sb = new StringBuffer();
		sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		sb.append(" ( ");
		sb.append(getExpression().toExpString());
		sb.append(" )");
		if (this.operator.getOperatorInformation() != null)
		{
			sb.append(" infor: ");
			sb.append(this.operator.getOperatorInformation().toString());
		}
		return sb.toString();
	}

	/**
	 * Unlike toExpString, always ends with " infor: " followed by the information or the literal
	 * NULL.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			sb.append(OperatorTypes.getOpTypeName(getOperator().operatorType()));
		}
		catch (ConditionException e)
		{
			// toString cannot declare checked exceptions, so a failure to read the operator type
			// is rethrown unchecked.
			throw new RuntimeException(e);
		}

		sb.append(" ( ");
		sb.append(getExpression().toString());
		sb.append(" )");
		sb.append(" infor: ");
		if (this.operator.getOperatorInformation() != null)
			sb.append(this.operator.getOperatorInformation().toString());
		else
			sb.append("NULL");
		return sb.toString();
	}

	public int hashCode()
	{
		// Zero marks the cached value as not yet computed; the value mixes the sub expression's
		// and the operator's hashes with 17 and 37, and the name plays no part.
		if (this.hashCode == 0)
		{
			this.hashCode = 17;
			this.hashCode = this.hashCode * 37 + this.subExpression.hashCode();
			this.hashCode = this.hashCode * 37 + this.operator.hashCode();
		}

		return this.hashCode;
	}

	public boolean equals(Object object)
	{
		// Equal only to another single relation expression whose sub expression and operator are
		// both non-null and equal; the name is not compared.
		if (object instanceof ISingleRelationExpression)
		{
			ISingleRelationExpression tmpExp = (ISingleRelationExpression)object;
			if ((this.subExpression != null) && (tmpExp.getExpression() != null) &&
					(this.subExpression.equals(tmpExp.getExpression())))
			{
				if ((this.operator != null) && (tmpExp.getOperator() != null) &&
						(this.operator.equals(tmpExp.getOperator())))
				{
					return true;
				}
			}

		}

		return false;
	}
}
