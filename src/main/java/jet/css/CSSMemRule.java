/*
 * Holds one rule in memory: its selector key, an integer priority, a flag, and two declaration
 * tables kept apart, one named for important declarations.
 */
package jet.css;

import java.util.Hashtable;

public class CSSMemRule{
	private Hashtable decls = new Hashtable();
	private Hashtable importantDecls = new Hashtable();
  private CSSRuleKey key = null;
  private int prioty = 0;

	/**
	 * Defaults to false and is only stored and returned here.
	 */
	private boolean addUniDec = false;

  public int getPrioty() {
    return prioty;
  }
  public void setPrioty(int prioty) {
    this.prioty = prioty;
  }
	public CSSRuleKey getKey() {
		return key;
	}
	public void setKey(CSSRuleKey key) {
		this.key = key;
	}
	public Hashtable getDecls() {
		return decls;
	}
	/**
	 * Stores the caller's table reference, so later changes through either side are shared.
	 */
	public void setDecls(Hashtable decls) {
		this.decls = decls;
	}
	public Hashtable getImportantDecls() {
		return importantDecls;
	}
	public void setImportantDecls(Hashtable importantDecls) {
		
		this.importantDecls = importantDecls;
	}
	public boolean isAddUniDec() {
		return addUniDec;
	}
	public void setAddUniDec(boolean addUniDec) {
		this.addUniDec = addUniDec;
	}
  
  public String toString(){
    // Fails with a NullPointerException if no key was set; the two tables print one after the
    // other with no separator.
    return key.toString()+decls+""+importantDecls;
  }
}
