/*
 * Maps a numeric type code to a parser token node, then fills in its type, flag, text and
 * children. The one-argument form supplies fixed text for parentheses and end-of-input, and looks
 * up names for operator codes. It then calls the four-argument form, which the two- and
 * three-argument forms also reach. A code that matches no case gives null from every form.
 */
package jet.util.expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptSystemField;
import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;

public class ElementFactory {
	/**
	 * Only parentheses, end-of-input and the listed operator codes get text here; any other code
	 * reaches the general form with null text.
	 */
	public static Element createElement(int opType) throws ConditionException {
		String textValue = null;
		switch(opType) {
		case ExpressionUtil.LeftPar :
			textValue = "(";
			break;
		case ExpressionUtil.RightPar :
			textValue = ")";
			break;
		case ExpressionUtil.EOF :
			textValue = "EOF";
			break;
		// logic, condition and other operator types
		case -2125463550 :
		case -2125463548 :
		case 288358401 :
		case 288358402 :
		case 290455553 :
		case 301989889 :
		case 301989890 :
		case 402653185 :
		case 402653186 :
		case 402653188 :
		case 402653192 :
		case 556793857 :
		case 556793858 :
		case 556793860 :
		case 556793864 :
		case 556793872 :
		case 556793888 :
		case 556793920 :
		case 556793984 :
		case 556794112 :
		case 556794368 :
		case 603979778 :
		case 603979780 :
		case 603979784 :
		case 603979792 :
		case 603979808 :
		case 603979840 :
		case 603979904 :
		case 671089664 :
		case 671090688 :
		case 671090689 :
		case 671090690 :
		case 671090692 :
		case 671090696 :
		case 1093664769 :
		case 1093664770 :
			textValue = OperatorTypes.getOpTypeName(opType);
			break;
		}
		return createElement(opType,textValue,null);
	}
	public static Element createElement(int opType,String textValue) {
	     return createElement(opType,textValue,null);
	}
	public static Element createElement(int opType,String textValue,List children) {
		// A flag of -1 marks elements built without an explicit flag; buildOperand clears the
		// reference flag only for 0, so -1 acts as set.
		return createElement(opType,textValue,children,-1);
	}
	public static Element createElement(int opType,String textValue,List children,int flag) {
		Element element = null;
		switch(opType) {
			case -2125463550 :
				element = new TAnd();
				break;
			case -2125463548 :
				element = new TOr();
				break;
		   case ExpressionUtil.SPECIALFIELD:
			case 32772:
			   // Formula-coded text (32772) is recoded as SPECIALFIELD when the system-field
			   // lookup accepts it; if the lookup throws, the incoming code stays. Example: a
			   // 32772 element whose text getFormatType recognises leaves with type SPECIALFIELD,
			   // and buildOperand then makes it a special-field constant rather than a formula.
			   try {
			   	   JetRptSystemField.getFormatType(textValue);
			   	   opType = ExpressionUtil.SPECIALFIELD;
			   } catch(JRUnSupportedSpecialTypeException e) {
			   }
			   element = new TOperand();
			   break;			   
				
			// Codes that buildOperand reads as reference, constant, parameter and variable list
			// become plain operand tokens with no check.
			case 32769 :
			case 32770 :
			case 32776 :
			case 32784 :
				element = new TOperand();
				break;	
	
			case 288358401 :
			case 288358402 :
			case 290455553 :
			case 301989889 :
			case 301989890 :
			case 402653185 :
			case 402653186 :
			case 402653188 :
			case 402653192 :
			case 556793857 :
			case 556793858 :
			case 556793860 :
			case 556793864 :
			case 556793872 :
			case 556793888 :
			case 556793920 :
			case 556793984 :
			case 556794112 :
			case 556794368 :
			case 603979778 :
			case 603979780 :
			case 603979784 :
			case 603979792 :
			case 603979808 :
			case 603979840 :
			case 603979904 :
			case 671089664 :
			case 671090688 :
			case 671090689 :
			case 671090690 :
			case 671090692 :
			case 671090696 :
			case 1093664769 :
			case 1093664770 :
				// All remaining operator codes share one TOp class; FilterAnalysis tells them
				// apart by the type stored below.
				element = new TOp();
				break;	
				 
			case ExpressionUtil.LeftPar :
			   element = new TLPar();
			   break;
			case ExpressionUtil.RightPar :
			   element = new TRPar();
			   break;
			case ExpressionUtil.EOF :
			   element = new EOF();
			   break;	

		}
		// Type and flag are always written, and opType may already have been rewritten to
		// SPECIALFIELD; null text or children leave the node's own defaults.
		if (element != null) {
			element.setType(opType);
			element.setFlag(flag);
			if (textValue != null) {
				element.setTextValue(textValue);
			}
			if (children != null) {
			    element.setChildren(children);
			}
		}
		return element;
	}
}
