/*
 * Checks that a parameter added to a FunctionCompiler with a SQL type keeps that type in a
 * formula: parsing UpperCase(@P) with P as VARCHAR gives a formula of type STRING.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.formula.DataType;
import jet.formula.JetRptFormula;

import org.junit.Test;

public class FunctionCompilerTest {

    /** a formula reads a VARCHAR parameter as a string */
    @Test
    public void aParameterHasTheTypeItWasAddedWith() throws Exception {
        FunctionCompiler compiler = new FunctionCompiler();
        compiler.addParameter("P", Types.VARCHAR);
        JetRptFormula formula = new JetRptFormula("F", "UpperCase(@P)", compiler);
        formula.parseFormula(null);
        assertEquals(DataType.STRING, formula.formulainfo.formulatype.getDataType());
    }
}
