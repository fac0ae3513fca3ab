/*
 * Converts between three forms of a filter: a flat list of token elements, the engine's
 * IExpression tree, and a comma-separated text of operand values. getFilterExpression passes a
 * token list through ListLexer and Parser, and FilterAnalysis builds the tree. getIExpressionList
 * walks a tree back into tokens through IExpParser. buildOperand turns one operand token into an
 * engine variable, and getStringValue and parseStringValue write and read the operand text.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.TOperand;
import jet.util.expression.parser.Parser;
import jet.util.expression.parser.ParserException;

public class ExpressionUtil {
	
    /**
     * Codes for structural tokens and special fields, distinct from every operand and operator
     * code switched on in ElementFactory.
     */
    public static final int LeftPar = -2;
    public static final int RightPar = 3;
    public static final int Unkown = -4;
    public static final int EOF = -5;
    public static final int SPECIALFIELD = -6;

	/**
	 * A null or empty list gives null; any other list must parse as a whole filter, or the parser
	 * or lexer throws.
	 */
	public static IExpression getFilterExpression(List expList, IExpressionFactory expFactory) 
	                            throws ConditionException, ParserException, LexerException {
		if (expList != null && expList.size() > 0){ 
			Parser p = new Parser(new ListLexer(expList));
			FilterAnalysis fc = new FilterAnalysis();
			fc.setExpFactory(expFactory);
			p.parse().apply(fc);
			return fc.getFilterExpression();
			
		}
		return null;
	}
	/**
	 * Maps an operand token's type to one factory call; a null node or an unlisted type gives
	 * null. SPECIALFIELD and 32770 both become constants, the first with the special-field flag;
	 * 32769 becomes a reference, 32772 a formula, 32776 a parameter, and 32784 a variable list
	 * filled from the token's children.
	 */
	public static IVariableExpression buildOperand(TOperand node,IExpressionFactory expFactory) throws ConditionException{
		IVariableExpression exp = null;
		if (node != null){
			int type = node.getType();
			switch(type) {
			 case ExpressionUtil.SPECIALFIELD:
			    exp = expFactory.createConstant(node.getTextValue(), true);
			    break;
			 case	32770:
			       exp = expFactory.createConstant(node.getTextValue());
			       break;	
			 case	32769:
			 	   boolean needdr = true;
			 	   // Only a flag of exactly 0 clears the reference flag; elements made without a
			 	   // flag carry -1 and keep it set.
			 	   if (node.getFlag() == 0) needdr = false;
			       exp = expFactory.createReference(node.getTextValue(),needdr);
			       break;
			 case  32772:
			 	   exp = expFactory.createFormula(node.getTextValue());
			 	   break;
			 case 32776:
			 	 exp =  expFactory.createParameter(node.getTextValue(), false);
			 	 break;
 		     case 32784:
 		    	 List childs  = node.getChildren();
 		    	 if (node.getTextValue() == null) node.setTextValue("");
 		    	 exp = expFactory.createVariableList(node.getTextValue());
 		    	 IVariableList variableList = (IVariableList)exp;
 		    	 TOperand child = null;
             // Children are cast to TOperand and added according to their own type; a child of an
             // unlisted type is skipped.
             for(int i=0; i< childs.size();i++) {
             	 child = (TOperand)childs.get(i);
             	 if (child.getType() == 32770) {
             	     variableList.addConstant((IConstant)expFactory.createConstant(child.getTextValue()));
             	 }
             	 else if (child.getType() == 32769) {
             	 	 expFactory.createReference(child.getTextValue());
             	 }
             	 else if (child.getType() == 32772) {
             	 	 variableList.addFormula((IFormula)expFactory.createFormula(child.getTextValue()));
             	 }
             	 else if (child.getType() == 32776) {
             	 	 variableList.addParameter((IParameter)expFactory.createParameter(child.getTextValue(), false));
             	 }
             	 else if (child.getType() == SPECIALFIELD) {
             	 	 variableList.addConstant((IConstant)expFactory.createConstant(child.getTextValue(),true));
             	 }
              }
				break;
			default :
				break;
			
			}
		}
		return exp;
	}
	
	/**
	 * A null expression gives an empty, modifiable list rather than null.
	 */
	public static List getIExpressionList(IExpression exp) throws ConditionException {
		if (exp == null) {
			return new ArrayList();
		}
		else {
			IExpParser parser = new IExpParser();
			return parser.parser(exp);			
		}
	}
	/**
	 * Only operand elements are written; operators, parentheses and end-of-input fall to the
	 * default branch and are dropped. Style 1 leaves constants unquoted, and any other style wraps
	 * them in single quotes.
	 */
	public static String getStringValue(List elements, int style) {
		StringBuffer exp = new StringBuffer();
		Element node = null;
		if (elements != null) {
		  for(int i=0;i< elements.size();i++) {
		  	 node = (Element)elements.get(i);
		  	 if (node != null) {
		  	 	String textValue = node.getTextValue();
		  	 	int type = node.getType();
		  	 	switch(type) {
		  	 	case ExpressionUtil.SPECIALFIELD:
		  	 	case 32772:
		  	 		// Formula and special-field text is written as @'text', parameters as @text,
		  	 		// and references bare.
		  	 		exp.append("@'").append(textValue).append("'").append(",");
				  	 	break;
		  	 	case 32769:
		  	 		exp.append(textValue).append(",");
				  	 	break;	
		  	 	case 32776:
		  	 		 exp.append("@").append(textValue).append(",");
		  	 	     break;
		  	 	case  32770:
		  	 		String tmp = "";
					// Quotes and backslashes get a backslash prefix so parseStringValue can read
					// them back. Example: the constant O'Neil with style 0 renders as 'O\'Neil'.
					for(int j=0; j < textValue.length(); j++) {						
				    	if (textValue.charAt(j) == '\''){
				    		tmp += "\\\'" ;
				    	}
				    	else if (textValue.charAt(j) == '\\'){
				    		tmp += "\\\\" ;
				    	}
				    	else{
				    		tmp += textValue.charAt(j);
				    	}
				    }
		  	 		if(style != 1)
		  	 			tmp = "'" + tmp + "'";
		  	 		exp.append(tmp).append(",");
		  	 		break;
		  	 	default :
		  	 		break;
		  	 	}
		  	 }
		  }		
	    }
	    // Drops the comma after the last item; an empty or null list gives an empty string.
	    if (exp.toString().endsWith(","))
	    	    exp.deleteCharAt(exp.length() -1);
	    return exp.toString();
	}
    public static List parseStringValue(String value) throws ExpParserException{
        char[] nlist = value.toCharArray();
        char tmp;
        String content = "";
        List valueList = new Vector();
        boolean instr = false;
        boolean isFormula = false;
        Element tNode = null;
        int type = 32770;
        boolean dollar = false;
        for(int i=0; i < nlist.length; i++) {
        	 tmp = nlist[i];
        	 if (instr) {
        	 	// Inside quotes, the character after a backslash is taken literally, which keeps
        	 	// escaped quotes and backslashes.
        	 	if (dollar){
        	 		content = content + String.valueOf(tmp);
        	 		dollar = false;
        	 	}
	        	else if (tmp == '\'') {
	        		 instr = false;
	        		 if (isFormula){
	        		 	type = 32772;
	        		 }
	        		 else 
	        		     type = 32770;
	        	}
        		else if (tmp == '\\'){
        			dollar = true;
        		 }
	            else content = content + String.valueOf(tmp);        	 
        	 }
        	else if (dollar) {
        		 throw new ExpParserException("error escape!");
        	}
        	else if (tmp >= '0' && tmp <= '9' || tmp == '.') {
        		 // A digit or dot that starts an item marks it as a constant; after other text the
        		 // chosen type stays, so a1 remains a reference.
        		 if (content.length() <= 0) {
        			 type = 32770;
        		}
        		 content = content + String.valueOf(tmp);
        	}
        	else if (tmp == '\'') {
        		 instr  = true;
        	}
        	else if (tmp == '@') {
        		 if (content.length() > 0) {
        		 	throw new ExpParserException("error char");
        		 }
        		 isFormula = true;
        	}
        	 else if (tmp == '\\' || tmp == '\t'){
        		 // backslashes and tabs outside quotes are skipped
        	 }
        	 else if (tmp == ',') {
        		 tNode = (Element)ElementFactory.createElement(type,content);
        		 valueList.add(tNode);
        		 content = "";
        		 isFormula = false;
        		 type = 32770;
        	}
        	 else if (tmp == ' '){
        		// Spaces are kept only inside parameter or reference names after a name character
        		// has been seen; all other spaces are dropped.
        		if (type == 32776 || type == 32769){
        	 		content = content + " ";
        		}  
        	} 	 
          else {
        		 if (isFormula) type = 32776;
        		 else type = 32769;
        		 content = content + String.valueOf(tmp);
        	}
         }
        // The last item is always emitted, so an empty input or a trailing comma gives a constant
        // with empty text.
        if (content != null) {
       	   tNode = (Element)ElementFactory.createElement(type,content);
       	   valueList.add(tNode);
        }
        return valueList;
    }

}
