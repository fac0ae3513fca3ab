/*
 * Pairs an instruction with one InstructionType given to the constructor; nothing in this class
 * changes it afterwards.
 */
package com.mirevo.dataservice.expression.executor;

public class Instruction
{
	InstructionType instructionType;

	public Instruction(final InstructionType instructionType)
	{
		this.instructionType = instructionType;
	}
	
	public InstructionType getInstructionType()
	{
		return instructionType;
	}
}
