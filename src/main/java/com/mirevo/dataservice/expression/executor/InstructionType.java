/*
 * Names kinds of instructions as AObjectType subclasses. The constructors are protected, so new
 * kinds come only from subclasses or this package. The shared constants below are created once,
 * when the class loads.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.AObjectType;

public class InstructionType extends AObjectType
{
	protected InstructionType(String name)
	{
		super(name);
	}
	
	protected InstructionType(String name, AObjectType ancestor)
	{
		super(name, ancestor);
	}
	
	protected InstructionType(String name, AObjectType ancestor, boolean defaultBehavior)
	{
		super(name, ancestor, defaultBehavior);
	}
	
	/**
	 * Narrows the parameter to InstructionType and delegates to the check in AObjectType.
	 */
	public boolean isTypeOfMine(InstructionType type)
	{
		return super.isTypeOfMine(type);
	}
	
	
	/* DataService Group Instruction Type 9 */
	public static final InstructionType SELECT_SORT_TOPN = new InstructionType("SelectSortTopN");
	
	/**
	 * Like the other constants here, built with the name-only constructor, so no ancestor is
	 * passed in.
	 */
	public static final InstructionType EXTEND_PROJECT = new InstructionType("ExtendProject");
	
	public static final InstructionType RELATION_MODEL = new InstructionType("RelationModel");

	public static final InstructionType GROUP_DETAIL_AGG = new InstructionType("GroupDetailAgg");

	public static final InstructionType OUTER_JOIN = new InstructionType("OuterJoin");

	public static final InstructionType UNION = new InstructionType("Union");

	public static final InstructionType APPEND = new InstructionType("Append");
	
	public static final InstructionType CARTESIAN = new InstructionType("Cartesian");
	
	public static final InstructionType GROUP_AGG = new InstructionType("GroupAgg");
}
