package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * This is an class to implement some kinds of methods for Universe. for instance, replaceMappingName, or replace a parameter or something else...
 *   
 */
public class UniverseUtil {
	private static JRLogger logger = JRLogger.getLogger(UniverseUtil.class.getName());
	/**
	 * Lazily filled by supportUserConnection through class$, so the class is loaded only on the
	 * first user data source check.
	 */
	static Class oracleProcedureUdsClass;

	/**
	 * This function is implement the function of replacing the mapping name for the Universe. Here you can replace a filed name in more than one fields.
	 * 
	 * @param fs array[] of JetUFormulas which include the field oldMappingName.
	 * @param oldMappingName name of the field which will be replaced.
	 * @param newMappingName new name of the field.
	 * @return boolean. if field has been replaced in one field, it will be return true.
	 */

	public static boolean replaceMappedName(JetUFormula[] fs, String oldMappingName, String newMappingName) {
		// Stays true once any formula changed, even if later formulas had no match.
		boolean replaceHappen = false;
		for (JetUFormula f : fs) {
			// Summaries keep plain field names rather than an expression, so both the summarized
			// field and the group-by field are compared case-insensitively.
			if (f instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) f;
				String fieldName = summary.getFieldName();
				String groupByFldName = summary.getGroupByFld();
				if (fieldName.equalsIgnoreCase(oldMappingName)) {
					summary.setFieldName(newMappingName);
					replaceHappen = true;
				}
				if (groupByFldName.equalsIgnoreCase(oldMappingName)) {
					summary.setGroupByFld(newMappingName);
					replaceHappen = true;
				}
			} else {
				// A null result means the expression did not contain the name, so the formula is
				// left untouched.
				String newExpression = replaceName(f.getExpression(), oldMappingName, newMappingName);
				if (newExpression != null) {
					replaceHappen = true;
					f.setExpression(newExpression);
				}
			}
		}
		return replaceHappen;
	}

	/**
	 * This function is implement the function of replacing the mapping name for the Universe. Here you can replace a filed name in more than one where-portions of the "space".
	 * 
	 * @param fs array[] of JetUWherePortion which include the field oldMappingName
	 * @param oldMappingName name of the field which will be replaced.
	 * @param newMappingName new name of the field.
	 * @return boolean. if the field has been replaced in one where-portion, it will be true.
	 */
	public static boolean replaceMappingName(JetUWherePortion[] fs, String oldMappingName, String newMappingName) {
		boolean replaceHappen = false;
		for (JetUWherePortion f : fs) {
			String newExpression = replaceName(f.getWherePortion(), oldMappingName, newMappingName);
			if (newExpression != null) {
				replaceHappen = true;
				f.setWherePortion(newExpression);
			}
		}
		return replaceHappen;
	}

	/**
	 * This function is implement the function of replacing a param name for the expression. this expression can be a where-portion, or a measure or so on.
	 * 
	 * @param expression in QESL form
	 * @param oldParamName Param name in ":xxx" form.
	 * @param newParamName new param name
	 * @return String is null, means no change happend. this substring pattern have not been contained in the expression. Otherwise, string is the new expression.
	 */
	public static String replaceParamName(String expression, String oldParamName, String newParamName) {
		// The first character of the quoted-when-needed name is overwritten with ':', so the
		// result is the parameter marker followed by the name, upper-cased to match the
		// upper-cased search in replaceString.
		StringBuffer stringBuffer = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(oldParamName));
		stringBuffer.setCharAt(0, ':');
		String oldParamName2 = stringBuffer.toString().toUpperCase();
		StringBuffer stringBuffer2 = new StringBuffer(JetUResourceEntity.qutoedWhenNeed(newParamName));
		stringBuffer2.setCharAt(0, ':');
		String newParamName2 = stringBuffer2.toString().toUpperCase();

		if (expression.toUpperCase().indexOf(oldParamName2) >= 0) {
			String midstring = replaceString(expression, oldParamName2, newParamName2);
			// If the name is not already quoted, a second pass also replaces the quoted spelling,
			// so both :NAME and :"NAME" forms are renamed.
			if (oldParamName2.charAt(1) != '"') {
				String finalString = replaceString(midstring, new StringBuffer().append(':').append('"').append(oldParamName2.substring(1)).append('"').toString(), newParamName2);
				if (finalString != null)
					return finalString;
				else
					return midstring;
			} else {
				return midstring;
			}
		} else if (oldParamName2.charAt(1) != '"') {
			return replaceString(expression, new StringBuffer().append(':').append('"').append(oldParamName2.substring(1)).append('"').toString(), newParamName2);
		} else {
			return null;
		}
	}

	/**
	 * This function is implement the function of replacing a field name for the expression. this expression can be a where-portion, or a measure or so on.
	 * 
	 * @param expression in QESL form
	 * @param oldMappingName mapping name
	 * @param newMappingName new mapping name
	 * @return String is null, means no change happend. this substring pattern have not been contained in the expression. Otherwise, string is the new expression.
	 */
	public static String replaceName(String expression, String oldMappingName, String newMappingName) {
		// Both names are upper-cased before quoting because replaceString searches an upper-cased
		// copy of the expression.
		String oldMappingName2 = JetUResourceEntity.qutoedWhenNeed(JetUResourceEntity.transferQuote(oldMappingName.toUpperCase()));
		String newMappingName2 = JetUResourceEntity.qutoedWhenNeed(JetUResourceEntity.transferQuote(newMappingName.toUpperCase()));
		if (expression.toUpperCase().indexOf(oldMappingName2) >= 0) {
			String midstring = replaceString(expression, oldMappingName2, newMappingName2);
			// Index 1 is checked rather than 0, so the name is expected to carry a leading
			// character ahead of any quote; only unquoted names get the extra quoted-form pass.
			if (oldMappingName2.charAt(1) != '"') {
				// The second pass may return null when the quoted form is absent; the
				// first-pass result is then kept.
				String finalString = replaceString(midstring,
						new StringBuffer().append(oldMappingName2.substring(0, 1)).append('"').append(oldMappingName2.substring(1)).append('"').toString(), newMappingName2);
				if (finalString != null)
					return finalString;
				else
					return midstring;
			} else {
				return midstring;
			}
		} else if (oldMappingName2.charAt(1) != '"') {
			return replaceString(expression, new StringBuffer().append(oldMappingName2.substring(0, 1)).append('"').append(oldMappingName2.substring(1)).append('"').toString(), newMappingName2);
		} else {
			return null;
		}
	}

	/**
	 * This function implement the function of replacing a substring for a whole known string.
	 * 
	 * @param expression string e.g.""
	 * @param oldString substring
	 * @param newString new name of the substring
	 * @return String is null, means no change happend. this substring pattern have not been contained in the expression. Otherwise, string is the new expression.
	 **/
	public static String replaceString(String expression, String oldString, String newString) {
		// Matching is done on an upper-cased copy while text is copied from the original, so
		// oldString must already be upper case or it never matches.
		String curString = expression.toUpperCase();
		int startIndex = curString.indexOf(oldString);
		String midString = null;
		String tail = null;
		// Upper-casing must keep lengths equal, or the indices found in curString would not line
		// up with expression.
		int moveStep = oldString.length();
		if (startIndex >= 0) {
			midString = new String(expression.substring(0, startIndex));
			midString = new StringBuffer().append(midString).append(newString).toString();
			// tail and curString are cut at the same offset so indices found in curString stay
			// valid in tail.
			tail = expression.substring(startIndex + moveStep);
			curString = curString.substring(startIndex + moveStep);
			startIndex = curString.indexOf(oldString);
			while (startIndex >= 0) {
				midString = new StringBuffer().append(midString).append(tail.substring(0, startIndex)).toString();
				midString = new StringBuffer().append(midString).append(newString).toString();
				tail = tail.substring(startIndex + moveStep);
				curString = curString.substring(startIndex + moveStep);
				startIndex = curString.indexOf(oldString);
			}
			if (tail != null)
				midString = new StringBuffer().append(midString).append(tail).toString();
			return midString;
		} else
			return null;
	}

	/**
	 * This is the ordinary function of replacing some string which is also preceded and followed by special charactors.
	 * 
	 * @param expression :String, the huge string need to be implemented
	 * @param oldName :String, the string to be replaced
	 * @param newName :String, the name to take place of the oldName
	 * @param prefix :char, prefix for the oldName
	 * @return String in QESL
	 */
	public static String replaceMappingName(String expression, String oldName, String newName, char prefix) {
		StringBuffer newExp = new StringBuffer();
		// Any of these characters ends an unquoted name after the prefix.
		String postfix = " */-%+<>=|&!)}";
		int postfixIndex = 0, currentIndex = 0;
		int length = expression.length();
		boolean haveSpace = false;
		// A new name with a space is wrapped in quotes when it replaces an unquoted occurrence.
		if (newName.indexOf(' ') != -1)
			haveSpace = true;

		while ((currentIndex = expression.indexOf(prefix, currentIndex)) != -1) {
			// The prefix character itself is copied into the output along with the text before it.
			currentIndex++;
			newExp.append(expression.substring(postfixIndex, currentIndex));
			if (currentIndex < length) {
				StringBuffer tmpName = new StringBuffer();
				char tmpChar = expression.charAt(currentIndex);
				if (tmpChar != '\"') {
					while (postfix.indexOf(tmpChar) == -1) {
						tmpName.append(tmpChar);
						// At the end of the expression the loop stops after taking the last
						// character, so the index moves one past the end.
						if (currentIndex >= expression.length() - 1) {
							currentIndex++;
							break;
						}
						currentIndex++;
						tmpChar = expression.charAt(currentIndex);
					}
				} else {
					currentIndex++;
					// A quoted name runs to the next double quote; with no closing quote, indexOf
					// returns -1 and substring throws.
					postfixIndex = expression.indexOf('\"', currentIndex);
					newExp.append(tmpChar);
					tmpName.append(expression.substring(currentIndex, postfixIndex));
					currentIndex = postfixIndex;
				}
				if (tmpName.toString().equalsIgnoreCase(oldName)) {
					// An originally quoted name keeps its opening quote already written, and the
					// closing quote is copied with the rest later.
					if (haveSpace && tmpChar != '\"') {
						newExp.append('"').append(newName).append('"');
					} else {
						newExp.append(newName);
					}
				} else {
					newExp.append(tmpName);
				}
			}
			// The next copy starts where this name ended, so the text between names is kept
			// unchanged.
			postfixIndex = currentIndex;
		}
		newExp.append(expression.substring(postfixIndex));
		return newExp.toString();
	}

	/**
	 * This function is implement the function to check if a node is in some special category. if so, add in result vector.
	 * 
	 * @param db Database, do not return until the end-layer JBusinesslogic has been checked. Actually, this function have used a recursive call
	 * @param nodeName CategoryName,BLName or something else. if the node is not in this category, we do not want it.
	 * @return Vector which have the node we want, ; empty when no such node have been found
	 */
	public static Vector getChildren(JetUDatabase db, String nodeName) {
		JetUResourceEntity[] resourceContainers = null;
		Vector results = new Vector();
		// Only direct children of the database are scanned; nodes inside a business logic are
		// reached through collectLogicNodes.
		Vector children = db.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child != null) {
				if (child instanceof JetUResourceContainer) {
					collectLogicNodes((JetUResourceContainer) child, nodeName, results);
				}
				// nodeName is compared with the full runtime class name, not with a node's own
				// name.
				if (child.getClass().getName().equals(nodeName)) {
					if (!results.contains(child))
						results.add(child);
				}
			}
		}
		return results;
	}

	/**
	 * 
	 * @param container or ResourceEntity, Containable, returned nodes will contain all the children of this node
	 * @param nodeName CategoryName,BLName or something else. this is the name of the node we wannt
	 * @param results all the nodes which fits the condition will be stored in this vector.
	 */
	private static void collectLogicNodes(JetUResourceContainer container, String nodeName, Vector results) {
		JBusinessLogic bl = null;
		if (container instanceof JetUQuery) {
			bl = ((JetUQuery) container).getBL();
		} else if (container instanceof JetUFileQuery) {
			bl = ((JetUFileQuery) container).getBL();
		} else if (container instanceof JetUProcedure) {
			bl = ((JetUProcedure) container).getBL();
		} else if (container instanceof JetUUserDataSource) {
			bl = ((JetUUserDataSource) container).getBL();
		}
		// Containers of other types, or with no business logic, add nothing.
		if (bl != null) {
			BLNode[] children = bl.getBLChildren();
			for (int i = 0; i < children.length; i++) {
				BLNode child = children[i];
				if (child instanceof BLContainer) {
					add((BLContainer) child, nodeName, results);
				}
				if (child.getClass().getName().equals(nodeName)) {
					// Unlike getChildren, these adds do not check for duplicates.
					results.add(child);
				}
			}
			if (bl.getClass().getName().equals(nodeName)) {
				results.add(bl);
			}
		}
	}

	/**
	 * do the same as to function CollectLogicNodes, whereas here is a recursive other than a pure adding.
	 * @param parent : BLContainer, all the nodes in this parent will be checked.
	 * @param nodeName : CategoryName, BLName, Measurename and so on, here nodename indicate which kind of nodes we are interested in.
	 * @param results : Vector, the found nodes will be stored in this vector.
	 */
	private static void add(BLContainer parent, String nodeName, Vector results) {
		BLNode[] children = parent.getBLChildren();
		for (int i = 0; i < children.length; i++) {
			BLNode child = children[i];
			// Only categories and nested business logics are descended into; other containers are
			// matched by class name but not searched below.
			if (child instanceof BLContainer && (child instanceof CategoryInfo || child instanceof JBusinessLogic)){
				add((BLContainer) child, nodeName, results);
			}
			if (child.getClass().getName().equals(nodeName)) {
				results.add(child);
			}
		}
	}

	/**
	 *  support user connection.
	 * @param res  JetUQueriable which will be failed in some case.
	 * @return boolean, true if succeed
	 */
	public static boolean supportUserConnection(JetUQueriable res) {
		// Queries support user connections unless they run on an XML connection or on the JDBC
		// driver named here.
		if (res instanceof JetUQuery) {
			JetUConnection connection = res.getDatabase().getConnection();
			if (connection instanceof JetUJDBCConnection) {
				JetUJDBCConnection jdbcConnection = (JetUJDBCConnection) connection;
				if ("com.mirevo.jdbc.obj.ObjectDriver".equals(jdbcConnection.getJdbcDriver())) {
					return false;
				}
			} else if (connection instanceof JetUXMLConnection) {
				return false;
			}
			return true;
		} else if (res instanceof JetUProcedure) {
			return true;
		} else if (res instanceof JetUFileQuery) {
			return true;
		} else if (res instanceof JetUUserDataSource) {
			JetUUserDataSource ds = (JetUUserDataSource) res;
			String udsClassName = ds.getUDSClassName();
			// Among user data sources, only the one whose class name matches this procedure class
			// returns true.
			if ((oracleProcedureUdsClass == null ? (oracleProcedureUdsClass = class$("jet.datasource.oracle.OracleProcedureUDS")) : oracleProcedureUdsClass).getName().equals(udsClassName)) {
				return true;
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Turns a missing class into an Error, so supportUserConnection fails hard when the class
	 * cannot be loaded.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
