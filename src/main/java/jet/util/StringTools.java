/*
 * Tests whether a string holds only blanks, counting every char up to ' ' as blank, including tabs
 * and control characters; an empty string passes.
 */
package jet.util;

public class StringTools {

	public static boolean allSpaces(String s) {
		int len = s.length();
		int i = 0;
		while (i < len && s.charAt(i) <= ' ') i++;
		return i == len;
	}

    /**
     * Same test as allSpaces, but null is reported as blank instead of failing.
     */
    public static boolean nullOrAllSpaces(String s) {
        	if (s == null) return true;
		int len = s.length();
		int i = 0;
		while (i < len && s.charAt(i) <= ' ') i++;
		return i == len;
    }
    
    /**
     * @param args
     */
    public static void main(String[] args) {
    	System.out.println(allSpaces(" " + (char)25 +"      "));
    	System.out.println(allSpaces("        "));
    	System.out.println(allSpaces(" !      "));
    	
    	System.out.println(nullOrAllSpaces(null));
    	System.out.println(nullOrAllSpaces("  "));  	
    }

}
