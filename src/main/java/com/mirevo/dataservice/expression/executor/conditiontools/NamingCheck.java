/*
 * Checks that each attribute name an expression refers to is among the alias names of an attribute
 * container. collectVariableNames walks the expression tree recursively: it takes names from
 * formula, parameter, reference and variable-list leaves and merges the arrays from child
 * expressions through add. append turns the container's attributes into alias names. checkNames
 * compares the two lists without regard to case and throws on the first name that has no match,
 * and the class keeps no state.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * @brief  1、命名检测，用于判断表达式引用的属性值是否包含在容器中
 * 			2、属性名称的获取
 */
class NamingCheck {
	private NamingCheck(){}
	
	
	/**
	 * @brief 用于判断表达式中引用的属性别名是否包含在attribute container 中
	 * 
	 * @throws DSException 检测异常，有属性引用未定义
	 */
	static void checkNames( AttributeContainer cod, IExpression exp ) throws DSException
	{
		// A null result means no attribute is referenced, so the container is never read.
		String[] strs = collectVariableNames( exp );
		
		if( strs == null ) return;
		
		String[] invalids = append( cod );
		
		// Each name is matched case-insensitively against every alias, so "Price" matches the
		// alias "price", while "Cost" against {"price","qty"} raises error 5049 naming "Cost".
		for( int i=0; i<strs.length; i++ )
		{
			boolean found = false;
			for( int j=0; j<invalids.length; j++ )
			{
				if( strs[i].equalsIgnoreCase( invalids[j] ) ){ found=true;break;}
			}
			if( !found ) throw new DSException( 5049, 
					new Object[]{ "not found exp name '"+strs[i]+"' in att container" });
		}
	}

	/**
	 * @brief 收集一个表达式中对括号中的其它属性引用
	 * @param exp 需要收集的表达式 {@link IExpression}
	 * @return 返回表达式中包含的所有属性引用名称，没有引用时返回null
	 * @exception 如果读取变量表达式时发生ConditionException，抛出DSException
	 */
	static String[] collectVariableNames(IExpression exp) throws DSException
	{
		List list = new ArrayList(10);
		if( ExpressionToolKit.isVariableExp( exp.expressionType()) ){
			try {
			// Formula, parameter and reference leaves give exactly their own name; any other
			// variable kind not matched below falls through to add with an empty list and yields
			// null.
			if( ExpressionToolKit.isFormula(exp.expressionType()) 
					|| ExpressionToolKit.isParameter( exp.expressionType()) 
					|| ExpressionToolKit.isReference( exp.expressionType()) )
				return new String[]{ exp.getName() };
			else if( ExpressionToolKit.isVariableList( exp.expressionType())){
				IVariableList vl = (IVariableList)exp;
				// The set drops constants and duplicates within one list, so a, 5, a yields {a};
				// duplicates across sibling subtrees are kept by add.
				Set set = new HashSet();
				for( int i=0; i<vl.size(); i++ ){
					
					if( ExpressionToolKit.isConstant( vl.getVariableExp(i).expressionType())) continue;
					else{
						set.add(vl.getVariableExp(i).getName());
					}
				}
				if( set.size()<1 ) return null;
				else{
					String[] strs = new String[0];
					return (String[])set.toArray( strs );
				}
			}else if( ExpressionToolKit.isConstant( exp.expressionType()) )
				return null;
			}catch( ConditionException e ){
				throw new DSException( 5050, 
						new Object[]{ "Condition Exception" });
			}
		}else if( ExpressionToolKit.isSingleExp( exp.expressionType())  && !ExpressionToolKit.isSetExp( exp.expressionType())){
			return collectVariableNames( ((ISingle)exp).getExpression() );
		}else if( ExpressionToolKit.isBinaryExp( exp.expressionType())){
			list.add( collectVariableNames( ((IBinary)exp).getExpression1() ) );
			list.add( collectVariableNames( ((IBinary)exp).getExpression2() ) );
		}else if( ExpressionToolKit.isTripleExp( exp.expressionType())){
				list.add( collectVariableNames(((ITriple)exp).getExpression1()));
				list.add( collectVariableNames(((ITriple)exp).getExpression2()));
				list.add( collectVariableNames(((ITriple)exp).getExpression3()));
		}else if( ExpressionToolKit.isMultiExp(exp.expressionType())){
			IExpression[] es = ((IMulti)exp).getExpressions();
			for( int i=0; i<es.length; i++ ){
				list.add( collectVariableNames(es[i]) );
			}
		}
		
		return add(list);
	}

	/**
	 * Concatenates the per-child arrays in list order, first replacing null entries in the list
	 * itself with an empty array; [{a}, null, {b,c}] totals 3 and gives {a,b,c}. A zero total
	 * returns null, never an empty array.
	 */
	private static String[] add(List list) {
		String[] temp = new String[0];
		int length = 0;
		int pos = 0;
		int size = list.size();
		
		for (int i = 0; i < size; i++) {
			String[] strs = (String[])list.get(i);
			if( strs == null ){
				list.set( i, temp );
				strs = temp;
			}
			length += strs.length;
		}
		
		if( length == 0 ) return null;
		String[] s = new String[ length ];
		int size2 = list.size();
		for (int i = 0; i < size2; i++) {
			String[] strs = (String[])list.get(i);
			System.arraycopy(strs, 0, s, pos, strs.length);
			pos += strs.length;
		}
		
		return s;
	}
	static String[] append(AttributeContainer attCon) throws DSException {
		JAttribute[] attributes = attCon.getAllElements();
		// A null element array is error 5051; an empty one yields no names, so checkNames then
		// fails on the first referenced name.
		if (attributes == null)
   		{
   			throw new DSException( 5051, 
   					new Object[]{ "container have not any attribues" });
   		}
		String[] strings = new String[attributes.length];
		for( int i=0; i<attributes.length; i++ ){
			strings[i] = attributes[i].getAliasName();
		}
		return strings;
	}
}
