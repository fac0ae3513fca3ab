/*
 * Builds a DetailTupleFilter for a relation. The relation's columns and the query's parameters are
 * first gathered into an AttributeContainer. The expression is then checked by an ExpressionInit
 * built on that container, and the checked result is handed to DetailTupleFilter along with the
 * same metadata. createAttributeContainer is public, so callers can also build the container on
 * its own and pass it elsewhere.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.ParamDesc;

import toolkit.db.gui.MappingSQLType;

public class TupleFilterFactory {
	/**
	 * get tuple filter
	 * @param expression : filter expression
	 * @param metaData   : field metadata
	 * @param parameters : filter parameters
	 * @return DetailTupleFilter
	 * @throws DSException
	 */
	public static DetailTupleFilter getFilter(IExpression expression,
			JRelationMetaData metaData, ParameterValueList parameters)
			throws DSException {
		// The container is built first because ExpressionInit takes it at construction, before
		// check runs on the expression.
		final AttributeContainer container = createAttributeContainer(metaData,
				parameters);
		IExpression checked = new ExpressionInit(container).check(expression);
		return new DetailTupleFilter(checked, metaData);
	}

	public static AttributeContainer createAttributeContainer(
			JRelationMetaData metaData, ParameterValueList parameters)
			throws DSException {

		AttributeContainer container = new AttributeContainer();
		// Columns are read 1-based, from 1 through getColumnCount inclusive. Each attribute's
		// name, type, precision, scale, length and currency, nullable and case flags are copied
		// into an RdbDataField, and columns enter the container before any parameter.
		for (int i = 1, end = metaData.getColumnCount(); i <= end; i++) {
			JAttribute attr = metaData.getAttribute(i);
			RdbDataField field = new RdbDataField(attr.getAttributeName(), attr
					.getDataType(), attr.getPrecision(), attr.getScale(), attr
					.getLength(), attr.isCurrency(), attr.isNullable(), attr
					.isCaseSensitive());
			container.add(field);
		}
		ParamDesc[] pds = parameters.getParameterDescriptions();
		for (int i = 0; i < pds.length; i++) {
			ParamDesc pd = pds[i];
			// The parameter's SQL type name is mapped to an int by MappingSQLType and then to a
			// data type by Types.sqlTypeToType. The original ParamDesc is passed along as the last
			// argument.
			AParameter advParam = new NormalParameter(pd.getName(), pd
					.isReferedBy(), pd.getValue(), Types.sqlTypeToType(
					MappingSQLType.mapSQLTypeToInt(pd.getType())), pd
					.getFormat(), -1, -1, -1, pd);
			ParameterMapping parameterMapping = new ParameterMapping(
					advParam.getName(), advParam);
			// Key and alias are both the parameter's own name, so the mapping carries one name in
			// both places.
			parameterMapping.setAliasName(pd.getName());
			container.add(parameterMapping);
		}
		return container;
	}
}
