/*
 * Builds RptFormulaExecutor instances from an AttributeContainer's formula and parameter mappings,
 * in four variants: general, constant-only, variable-driven and where-clause. Each variant
 * collects formulas into a HashVector keyed by upper-cased formula name, and the three
 * record-based ones also collect parameter values keyed by upper-cased alias, plus an array of
 * upper-cased names passed as the fifth constructor argument. The variants differ in which
 * formulas they keep, which names go into that array, and the trailing boolean flag.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.connect.Record;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FormulaExecutorFactory {

    /**
     * Keeps only non-constant formulas: their names go to the name list and the formulas
     * themselves to funcs, and the executor is created with flag true.
     */
    public static IFormulaExecutor getFormulaExecutor(JavaFormula jfm, AttributeContainer ac, Record record,
            SpecialFields sf) {
        HashVector funcs = new HashVector();
        Hashtable params = new Hashtable();
        FormulaMapping[] constFuncMappings, normalFuncMappings;
        // Both arrays come from getAllFunctions, so the two loops below filter the same mappings
        // by the same isConstant test.
        constFuncMappings = ac.getAllFunctions();
        normalFuncMappings = ac.getAllFunctions();
        List noConnectColumnNames = new ArrayList();
        for (int i = 0; i < normalFuncMappings.length; i++) {
            JetRptFormula funcs2 = normalFuncMappings[i].getFormula().getFormula();
            if (!funcs2.isConstant()) {
                noConnectColumnNames.add(funcs2.getName().toUpperCase());
            }
        }
        for (int i = 0; i < constFuncMappings.length; i++) {
            JetRptFormula funcs2 = constFuncMappings[i].getFormula().getFormula();
            if (!funcs2.isConstant()) {
                funcs.put(funcs2.getName().toUpperCase(), funcs2);
            }
        }
        // Aliases are upper-cased, so two aliases differing only in case collapse to one entry and
        // the later mapping's value wins; Hashtable also throws NullPointerException on a null
        // value.
        ParameterMapping[] param2 = ac.getAllParameters();
        for (int i = 0; i < param2.length; i++) {
            params.put(param2[i].getAliasName().toUpperCase(), param2[i].getDbValue());
        }
        return new RptFormulaExecutor(funcs, jfm, record, params,
                (String[]) noConnectColumnNames.toArray(SFT.ZERO_STRING_ARRAY), sf, true);
    }

    /**
     * Keeps every constant formula, without filtering, in funcs and lists each one's upper-cased
     * name in s4, in the order getConstantFormula returns them; the flag passed is false.
     */
    public static IFormulaExecutor getConstantFormulaExecutor(JavaFormula jfm, AttributeContainer ac,
            Record record, SpecialFields sf) {
        HashVector funcs = new HashVector();
        Hashtable params = new Hashtable();
        FormulaMapping[] s = ac.getConstantFormula();
        FormulaMapping[] s3 = ac.getConstantFormula();
        String[] s4 = new String[s3.length];
        for (int i = 0; i < s3.length; i++) {
            s4[i] = s3[i].getFormula().getFormula().getName().toUpperCase();
        }
        JetRptFormula funcs2;
        for (int i = 0; i < s.length; i++) {
            funcs2 = s[i].getFormula().getFormula();
            funcs.put(funcs2.getName().toUpperCase(), funcs2);
        }
        ParameterMapping[] param2 = ac.getAllParameters();
        for (int i = 0; i < param2.length; i++) {
            params.put(param2[i].getAliasName().toUpperCase(), param2[i].getDbValue());
        }
        return new RptFormulaExecutor(funcs, jfm, record, params, s4, sf, false);
    }

    /**
     * Needs no record: puts every function, constant or not, into funcs and hands the caller's
     * varValues to the four-argument constructor instead of parameter mappings.
     */
    public static IFormulaExecutor getFormulaExecutor(AttributeContainer ac, JavaFormula engineFormula,
            SpecialFields sf, Hashtable varValues) {
        FormulaMapping[] funcArr = ac.getAllFunctions();
        HashVector funcs = new HashVector();
        for (int i = 0; i < funcArr.length; i++) {
            JetRptFormula f = funcArr[i].getFormula().getFormula();
            funcs.put(f.getName().toUpperCase(), f);
        }
        return new RptFormulaExecutor(funcs, engineFormula, sf, varValues);
    }

    /**
     * Lists only the where formula's name, while funcs receives every function including
     * constants; the flag passed is true.
     */
    public static IFormulaExecutor getWhereFormulaExecutor(JavaFormula jfm, AttributeContainer ac, Record record,
            SpecialFields sf) {
        HashVector funcs = new HashVector();
        Hashtable params = new Hashtable();
        FormulaMapping[] constFuncMappings = ac.getAllFunctions();
        // The single where mapping is wrapped in a one-element array so it is read like the other
        // mapping arrays.
        FormulaMapping[] s2 = {ac.getWhereFormula()};
        List noConnectColumnNames = new ArrayList();
        for (int i = 0; i < s2.length; i++) {
            noConnectColumnNames.add(s2[i].getFormula().getFormula().getName().toUpperCase());
        }
        for (int i = 0; i < constFuncMappings.length; i++) {
            JetRptFormula funcs2 = constFuncMappings[i].getFormula().getFormula();
            funcs.put(funcs2.getName().toUpperCase(), funcs2);
        }
        ParameterMapping[] param2 = ac.getAllParameters();
        for (int i = 0; i < param2.length; i++) {
            params.put(param2[i].getAliasName().toUpperCase(), param2[i].getDbValue());
        }
        return new RptFormulaExecutor(funcs, jfm, record, params,
                (String[]) noConnectColumnNames.toArray(SFT.ZERO_STRING_ARRAY), sf, true);
    }

}
