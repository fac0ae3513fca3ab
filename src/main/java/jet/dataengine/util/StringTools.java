package jet.dataengine.util;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import jet.dataengine8.util.SFT;

public final class StringTools {
	public final static String ENTER_STRING = System.getProperty("line.separator");  //$NON-NLS-1$
	/**
	 * @param str the string we want to test
	 * @return if the string is empty or the string is null will return true, otherwise
	 * returns false
	 * <p>
	 */
	public static boolean isEmptyString(String str){
		if(str == null)
			return true;
		else return str.equals("");  //$NON-NLS-1$
	}
	/**
	 * @param str the string we want to test
	 * @return if the string can be trimed and after trim is empty or the string is null will return true, otherwise
	 * returns false
	 * <p>
	 */
	public static boolean isEmptyStringWithTrim(String str){
		if(str == null)
			return true;
		else return str.trim().length() < 1;
	}
	
	/**
	 * Removes c when it is both the first and the last char of the str.
	 * 
	 * @param str
	 * @param c
	 * @return if the string is null or empty or the first and last char is not c,
	 *         will return the query string itself, otherwise will return query.substring(1,query.length()-1)
	 */
	public static String removeChar4BeginAndEnd(String str,char c) {
		
		if(isEmptyString(str)) 
			return str;
		String query = str;
		// A one-char string is returned as is; "xx" with c='x' becomes "".
		if((query.length() > 1) && (query.charAt(0) == c) && (query.charAt(query.length() - 1) == c)){
			query = query.substring(1,query.length() - 1);
		}	
		return query;
	}

	
	/*******************************************************************************
	 * is start with c and end with c
	 * 
	 * @param str
	 * @param c
	 * @return if the string is null or empty will return false, if string is start
	 *         with c and end with c will return ture, otherwise
	 *         will return false.
	 */
	public static boolean isStartAndEndWithSpecialChar(String str,char c){
		// Only the single first and last chars are checked, so a one-char string equal to c
		// returns true.
		if(isEmptyString(str)) return false;
		String query = str;
		if((query.charAt(0) == c) && (query.charAt(query.length() - 1) == c)){
			return true;
		}
		else return false;
	}

	/**
	 * getString between a & b. non-case sensitive
	 * 
	 * @param query
	 * @param a
	 * @param b
	 * @return
	 */
	public static String getSubStringIngoreCase(String query, String a, String b) {
		
		if (isEmptyString(query))
			return query;
		String str = ""; //$NON-NLS-1$
		// Indexes are found in the upper-cased copy but substrings are cut from query, so the two
		// must stay the same length for the offsets to line up.
		String ucQuery = query.toUpperCase();
		int indexa,indexb;
		indexa = indexb = 0;
		// Entered when a or b is empty; only the non-empty delimiter is used, and query is
		// returned when both are empty or the delimiter is not found.
		if(isEmptyString(a) || isEmptyString(b)){  		// a or b is empty		
			if (!isEmptyString(a)) {  					// !null or !empty
				indexa = ucQuery.indexOf(a.toUpperCase());
				str = indexa == -1 ? query : query.substring(indexa + a.length());
			}
			else if(!isEmptyString(b)){
				indexb = ucQuery.lastIndexOf(b.toUpperCase());
				str = indexb == -1 ? query : query.substring(0,indexb);	
			}
			else {
				str = query;
			}
		}
		else {
			// Here both a and b are non-empty.
			indexa = ucQuery.indexOf(a.toUpperCase());
			indexb = ucQuery.lastIndexOf(b.toUpperCase());
			// With a="(" and b=")" on "f(x)" this gives "x". If a is found at or after b, the
			// whole query is returned.
			if ((indexa >= 0) && (indexa < indexb))
				str = query.substring(indexa + a.length(), indexb);
			else if (indexa == -1 && indexb != -1)
				str = query.substring(0, indexb);
			else if (indexb == -1 && indexa != -1)
				str = query.substring(indexa);
			else
				str = query;
		}
		return str;
	}
	
	/**
	* find index of string value,non-case sensitive
	*/
	public static int indexOf4IngnoreCase(String original, String s){
		// An empty needle returns -1 rather than 0, unlike String.indexOf.
		if(isEmptyString(original) || isEmptyString(s))
			return -1;
		return original.toUpperCase().indexOf(s.toUpperCase());
	}
	
	/**
	* find index of string value,non-case sensitive
	*/
	public static int indexOf4IngnoreCase(String original, String s, int fromIndex){
		if(isEmptyString(original) || isEmptyString(s))
			return -1;
		return original.toUpperCase().indexOf(s.toUpperCase(), fromIndex);
	}
	
	/**
	 * replace all of target string,non-case sensitive
	 * 
	 * @param original
	 * @param target
	 * @param replacement
	 * @return
	 */
	public static String replaceAllIngnoreCase(String original, String target, String replacement) {
		
		if(isEmptyString(original))
			return original;
		if(isEmptyString(target))
			return original;
		// An exact match with the replacement is a no-op; a replacement differing only in case
		// still runs the loop.
		if(!isEmptyString(replacement) && target.compareTo(replacement) == 0)
			return original;
		
		String sOriginal = original;
		// Matching is done on upper-cased text while slices come from sOriginal, so offsets assume
		// upper-casing keeps the length.
		int i = indexOf4IngnoreCase(original, target, 0);
		int preiLength = 0;		
		StringBuffer result = new StringBuffer();
		boolean firstFound = true;
		if(i != -1){
			while(i != -1){				
				if(firstFound){
					result.append(sOriginal.substring(0, i));
					firstFound = false;
				}
				result.append(replacement == null ? "" : replacement); //$NON-NLS-1$
				preiLength = i;
				// Searching resumes after the match, so inserted text is never rescanned and
				// overlapping matches are skipped: "aaa" with target "aa" and replacement "b"
				// gives "ba".
				i = indexOf4IngnoreCase(original, target, preiLength + target.length());
				if(i == -1)
					result.append(sOriginal.substring(preiLength + target.length()));
				else
					result.append(sOriginal.substring(preiLength + target.length(),i));
			}
			return result.toString();
		}
		return original;
	}
	

	
	/**
	 * replace one of target string to replacement string based on from index,non-case sensitive
	 * 
	 * @param original
	 * @param target
	 * @param replacement
	 * @return
	 */
	public static String replaceIngnoreCase(String original, String target, String replacement, int fromIndex) {
		
		if(isEmptyString(original))
			return original;
		if(isEmptyString(target))
			return original;
		if(!isEmptyString(replacement)){
			if(target.compareTo(replacement) == 0)
				return original;
			// Same-letters-different-case replacement; it yields the same result as the general
			// path below.
			if(target.compareToIgnoreCase(replacement) == 0){
				String sOriginal = original;
				//search ignoring case
				int i = original.toUpperCase().indexOf(target.toUpperCase(), fromIndex);
				// Only the first match at or after fromIndex is replaced; with no match the input
				// is returned as is.
				if(i > -1){
					String subStr = sOriginal.substring(0, i);
					subStr = subStr + (replacement == null ? "" : replacement); //$NON-NLS-1$
					original = subStr + sOriginal.substring(i + target.length());
					sOriginal = original;
				}
				
				// The upper-cased result is discarded, so the returned string keeps its original
				// case.
				original.toUpperCase();
				return original;
			}
		}
		String sOriginal = original;
		//search ignoring case
		int i = original.toUpperCase().indexOf(target.toUpperCase(), fromIndex);
		if(i > -1){
			String subStr = sOriginal.substring(0, i);
			subStr = subStr + (replacement == null ? "" : replacement); //$NON-NLS-1$
			original = subStr + sOriginal.substring(i + target.length());
			sOriginal = original;
		}
		
		original.toUpperCase();
		return original;
	}
	
	/**
	 * Gets the first parameter name (marked by @ or :, optionally quoted) in the expression.
	 * The text before the parameter is copied to extInfo, and the expression is cut so that
	 * it starts after the parameter name.
	 * 
	 * @param udfExpression the expression, shortened in place
	 * @param extInfo receives the text before the parameter
	 * @return String the first found parameter name, or null if there is none
	 */
	public static String getFirstParameterNameInString4UDSParameter(StringBuffer udfExpression,StringBuffer extInfo){
		
		if(udfExpression == null)
			return null;
		
		int Begin = 0;
		int nStart = 0;
		int i,End;
		
		StringBuffer sbExpression = udfExpression;
		End = sbExpression.length();
		StringBuffer sbName = new StringBuffer();
		// extInfo is cleared first, so it holds only the text before the first parameter of this
		// call.
		extInfo.setLength(0);		
		for(i = 0; i < End; i++){
			char ch = sbExpression.charAt(i);
			// nStart states: 0 plain text, 1 reading a bare name after @ or :, 2 reading a quoted
			// name, 3 inside a double-quoted literal in which @ and : are not parameter markers.
			switch(nStart){
			case 0:
				if(ch == '@' || ch == ':'){ 
					nStart = 1; 
					sbName.setLength(0);
					continue;
				}				
				else if(ch == '"'){
					Begin = extInfo.length();
					nStart = 3;
					continue;
				}
				else{
					extInfo.append(ch);
					continue;
				}
			case 1:
				if(ch == '"'){
					nStart = 2;
					continue;
				}					
				else if(Character.isLetterOrDigit(ch) || ch == '_'){
					sbName.append(ch);
					continue;
				}					
				else{					
					// The expression now begins at the char that ended the name; for "@ab+1" the
					// result is "ab" and the expression becomes "+1".
					delete(udfExpression,i);
					return sbName.toString();
				}
			case 2:
				if(ch == '"'){
					// i+1 also drops the closing quote, so for ":\"a b\" x" the expression becomes
					// " x".
					delete(udfExpression,i+1);
					return sbName.toString();
				}
				else{
					sbName.append(ch);
					continue;
				}
			case 3:
				if(ch == '"'){
					// An empty literal "" keeps one quote char in extInfo; for other literals the
					// quotes are dropped.
					if (Begin == extInfo.length())
						extInfo.append('"');
					nStart = 0;
					continue;
				}
				else
					extInfo.append(ch);
					continue;

			}
		}
		
		// The name ran to the end of the input, so the expression is emptied; a bare @ at the end
		// returns "".
		if(nStart == 1){
			delete(udfExpression,End);
			return sbName.toString();
		}
		
		// An unclosed literal restores its opening quote in extInfo; the expression is left
		// untouched when null is returned.
		if(nStart == 3)
			extInfo.insert(Begin, '"');
		
		return null;
	}
	
	private static void delete(StringBuffer udfExpression, int index){
		String sAfter = udfExpression.toString().substring(index);
		udfExpression.setLength(0);
		udfExpression.append(sAfter);
		
	}
	
	public static String[] getDistinctStringArray(String[] names){
		if(isEmptyStringArray(names))
			return SFT.ZERO_STRING_ARRAY;
		// A single-element array is returned itself, not a copy.
		if(names.length == 1)
			return names;
		// using Set to eliminate same element in names,don't care order
		Set s = new HashSet();
		// HashSet drops duplicates and does not keep order; a single null entry survives as one
		// element.
		for(int i = 0;i < names.length;i++)
			s.add(names[i]);
		return (String[])s.toArray(SFT.ZERO_STRING_ARRAY);
	}
	
	public static boolean isEmptyStringArray(String[] stringArray){
		return stringArray == null || stringArray.length == 0;
	}
	
	/**
	 * Empty or null arrays never compare equal, even to each other. Each element only needs to
	 * occur somewhere in the other array, so {"a","a"} equals {"a","b"}.
	 */
	public static boolean equalsStringArray(String[] thisStrings, String[] otherStrings) {
		if (isEmptyStringArray(thisStrings) || isEmptyStringArray(otherStrings))
			return false;
		if (thisStrings.length != otherStrings.length)
			return false;
		
		int len = thisStrings.length;		
		boolean match = true;
		for (int i = 0; i < len && match; i++) {
			String thisString = thisStrings[i];
			match = false;
			for (int j = 0; j < len && !match; j++) {
				if (thisString.equals(otherStrings[j]))
					match = true;
			}

			if (!match)
				return false;
		}

		return true;
	}
	
	/**
	 * Returns the index within this array of the first occurrence of the specified string.  
	 * If a string can not be found <code>-1</code> will be returned.
	 * @param strings
	 * @param string
	 * @return
	 */
	public static int indexOfStringArray(String[] strings,String string){
		if(isEmptyString(string) || isEmptyStringArray(strings))
			return -1;
		for(int i = 0;i < strings.length;i++){
			if(string.equals(strings[i]))
				return i;
		}
		return -1;		
	}
	/**
	 * Returns the index within this array of the first occurrence of the specified string(case insensitive).  
	 * If a string can not be found <code>-1</code> will be returned.
	 * @param strings
	 * @param string
	 * @return
	 */
	public static int indexOfStringArrayIngoreCase(String[] strings,String string){
		if(isEmptyString(string) || isEmptyStringArray(strings))
			return -1;
		for(int i = 0;i < strings.length;i++){
			if(string.equalsIgnoreCase(strings[i]))
				return i;
		}
		return -1;		
	}
	
	public static String replaceFirstWord(String str,String oldword,String newword){
		
		String temp = str;
		int i,j =-1;
		// j is just -1 here. Matching is case-sensitive and only the first occurrence is replaced;
		// a null argument throws.
		if((i = temp.indexOf(oldword)) != j){
			temp = temp.substring(0,i) + newword + temp.substring(i + oldword.length());
		}
		return temp;
	}
	
	/**
	 * Make the query with a ' ' char at the begin and end
	 * @param queryStr
	 * @return
	 */
	public static String getSQLString(String queryStr) {
		
		if(isEmptyStringWithTrim(queryStr)) return "''"; //$NON-NLS-1$
		String query = null;
		// A value already wrapped in single quotes is not quoted again, but quotes inside are not
		// escaped: "it's" becomes "'it's'".
		query = (isStartAndEndWithSpecialString(queryStr, "'")) ? removeChar4BeginAndEnd(queryStr,'\''):queryStr; //$NON-NLS-1$
		StringBuffer sb = new StringBuffer().append("'").append(query).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	/**
	 * Make the query with a ' ' char at the begin and end, also escape the single quotation mark.
	 * @param queryStr
	 * @return
	 */
	public static String getSQLString4pushdownParser(String queryStr) {
		
		if(isEmptyStringWithTrim(queryStr)) return "''"; //$NON-NLS-1$
		String query = null;
		// Each ' is doubled, so "it's" becomes "'it''s'"; an all-blank input gives "''".
		query = replaceAllIngnoreCase(queryStr, "'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuffer sb = new StringBuffer().append("'").append(query).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
	
	/**
	 * @param str the string we want to test
	 * @param string the special string to pretest start and end
	 * @return if the string is null or empty will return false, if string is start
	 *         with the string and end with the string will return ture, otherwise
	 *         will return false.
	 * <p>
	 */
	public static boolean isStartAndEndWithSpecialString(String str,String string){
		if(isEmptyString(str) || isEmptyString(string)) return false;
		return str.startsWith(string) && str.endsWith(string);
	}	
	
	/** 
	 * Finds the first parameter reference (after @ or :) from index on, appends its name
	 * to fieldName and returns the index where the name starts; returns -1 if none is found.
	 * @param query
	 * @param index
	 * @param fieldName
	 * @return
	 */
	public static int getReferenceIndex(String query, int index, StringBuffer fieldName) {

		int length = query.length();
		// index == length is allowed and simply finds nothing; a negative index throws in charAt.
		if (length < index)
			return -1;
		StringBuffer reference = new StringBuffer();
		char var;
		for(int i = index;i < length;i++){
			var = query.charAt(i);
			switch(var){
			case '\'' : 
				// Skips the char after the quote unless it is another quote, so quoted text is
				// stepped past only roughly and @ or : inside a literal can still be found.
				i++;
				//there maybe a escape character  ''
				if(i < length && query.charAt(i) != '\'')
					i++;
				break;
			case '@':
			case ':':
				i++;
				if(i < length){
					var = query.charAt(i);
				}
				else
					break;
				reference.setLength(0);//for reference using
				int tmp_index = i;
				if(var == '\"'){
					i++;
					label:for(;i < length;i++){
						var = query.charAt(i);
						switch(var){
							case '\"':
								fieldName.append(reference);
								// The index returned is where the name starts, just past @ or :;
								// for a quoted name that is the position of the opening quote.
								return tmp_index;
							default:
								reference.append(var);
						}
					}
					break;
				}
				else{
					int tmp_i = i; 
					label:for(;i < length;i++){
						var = query.charAt(i);
						//when we get a field from table.field, we should exclude space
						//and ${,sometime we should separate two fields by space, such as t.ID t.NAME
						switch(var){
							default:
								// A bare name must start with a letter or underscore, so "@1x" is
								// not a reference; a parameter found later may still be returned.
								if(i == tmp_i && var >= '0' && var <= '9')
									break label; //cant begin with numbers
								else if((var >= 'a' && var <= 'z') || (var >= 'A' && var <= 'Z') || var == '_' 
									||(var >= '0' && var <= '9'))
									reference.append(var);
								else
									break label;
						}
					}
					if(reference.length() > 0){
						fieldName.append(reference);
						return tmp_index;
					}
				}
				break;
			}
		}
		
		return -1;
	}
	
	/**
	 * replace str which in index of original(case insensitive)
	 * @param original
	 * @param str
	 * @param newStr
	 * @param index
	 * @return
	 */
	public static String replace(String original, String str, String newStr, int index){
		
		if(isEmptyString(original) || isEmptyString(str))
			return original;
		// The span must fit in original; for "select X" with str "x" and index 7 the result is
		// "select " + newStr.
		if(!(index<=original.length() && index+str.length()<=original.length()))
			return original;
		if(!original.substring(index, index+str.length()).equalsIgnoreCase(str))
			return original;
		StringBuffer result = new StringBuffer();
		result.append(original.substring(0, index));
		result.append(newStr);
		result.append(original.substring(index+str.length(), original.length()));
		return result.toString();
	}
	
	/**
	 * get alias name from alia string with special char
	 * @param aliasStr
	 * @return
	 */
	public static String getAliasName(String aliasStr) {
		
		if(isEmptyStringWithTrim(aliasStr))
			return null;
		// Patterns are tried in order and the first match wins. In the later ones '.' is a regex
		// wildcard, not a literal dot.
		if(aliasStr.matches("^@\".+\"$")) //$NON-NLS-1$
			return aliasStr.substring(2, aliasStr.length() - 1);
		else if(aliasStr.matches("^@.+$")) //$NON-NLS-1$
			return aliasStr.substring(1);
		else if(aliasStr.matches("^\".+\".\".+\"")){ //"dd"."aa" //$NON-NLS-1$
			// StringTokenizer splits on every dot, so a quoted part holding a dot is cut short and
			// only the first two tokens are used.
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'."); //$NON-NLS-1$ //$NON-NLS-2$
			tmpStr1 = st.nextToken();
			StringBuffer sb2 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
			return sb1.toString() + sb2.toString();
		}
		else if(aliasStr.matches("^\".+\"..+")){ //"dd".aa //$NON-NLS-1$
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'."); //$NON-NLS-1$ //$NON-NLS-2$
			tmpStr1 = st.nextToken();
			// The unquoted part is kept as is, so "\"dd\".aa" gives "'dd'.aa".
			StringBuffer sb2 = new StringBuffer().append(tmpStr1);
			return sb1.toString() + sb2.toString();
		}
		else if(aliasStr.matches("^.+.\".+\"")){ //dd."aa" //$NON-NLS-1$
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append(tmpStr1).append("."); //$NON-NLS-1$
			tmpStr1 = st.nextToken();
			StringBuffer sb2 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
			return sb1.toString() + sb2.toString();
		}
		else if(aliasStr.matches("^'.+'.'.+'")){ //'dd'.'aa' //$NON-NLS-1$
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'."); //$NON-NLS-1$ //$NON-NLS-2$
			tmpStr1 = st.nextToken();
			StringBuffer sb2 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
			return sb1.toString() + sb2.toString();
		}
		else if(aliasStr.matches("^'.+'..+")){ //'dd'.aa //$NON-NLS-1$
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'."); //$NON-NLS-1$ //$NON-NLS-2$
			tmpStr1 = st.nextToken();
			StringBuffer sb2 = new StringBuffer().append(tmpStr1);
			return sb1.toString() + sb2.toString();
		}
		else if(aliasStr.matches("^.+.'.+'")){ //dd.'aa' //$NON-NLS-1$
			StringTokenizer st = new StringTokenizer(aliasStr, "."); //$NON-NLS-1$
			String tmpStr1 = st.nextToken();
			StringBuffer sb1 = new StringBuffer().append(tmpStr1).append("."); //$NON-NLS-1$
			tmpStr1 = st.nextToken();
			StringBuffer sb2 = new StringBuffer().append("'").append(tmpStr1.substring(1, tmpStr1.length() - 1)).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
			return sb1.toString() + sb2.toString();
		}
		return aliasStr;
	}
	
	public static boolean contains(String str, String[] strArray) {
		// A null array or null element throws; a null str just never matches.
		for(String temp : strArray){
			if(temp.equals(str))
				return true;
		}
		return false;
	}
	
	public static boolean containsIgnoreCase(String str, String[] strArray) {
		for(String temp : strArray){
			if(temp.equalsIgnoreCase(str))
				return true;
		}
		return false;
	}
	
	/**
	 * If the beginning of the string had a blank space. Remove it..
	 * @param str
	 * @return
	 */
	public static String trimBlankSpace(String str){
		if(isEmptyString(str))
			return str;
		// trim() already drops leading spaces, so the loop never advances past 0.
		String tmpQuery = str.trim();
		int i = 0;
		if(tmpQuery.length() > 0)
			while(tmpQuery.charAt(i) == ' ')
				i++;
		else
			return ""; //$NON-NLS-1$
		return tmpQuery.substring(i);
	}

	public static String convertSQLPattern2JavaPattern(String sqlPattern) 
	{
		if(sqlPattern == null)
			return sqlPattern;
		
		// Underscore is replaced first so the dots made from % are not touched; "a_b%" gives
		// "a.b.*". Other regex meta chars are not escaped.
		String javaPattern = replaceAllIngnoreCase(sqlPattern, "_", "."); //$NON-NLS-1$ //$NON-NLS-2$
		javaPattern = replaceAllIngnoreCase(javaPattern, "%", ".*"); //$NON-NLS-1$
		return javaPattern;
	}
	
	/**
	 * (query) -> query,(query -> query , query) -> query
	 * always remove the first parentheses and the last one
	 * @param filterString
	 * @return
	 */
	public static String removeBeginAndEndParentheses(String filterString) {
		String query = filterString;
		// Only a single outer paren is removed from each end, matched or not: "(a)" gives "a",
		// "(a" gives "a". A null input throws.
		if(query.startsWith("(") && query.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
			query = query.substring(1, query.length() -1);
		else if(query.startsWith("(") && !query.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
			query = query.substring(1, query.length());
		else if(!query.startsWith("(") && query.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
			query = query.substring(0, query.length() -1);
		return query;
	}
}
