/*
 * Represents a CSS selector as a chain of keys read from right to left: each key holds one simple
 * selector name and its condition, and may link back to the key before it through one of three
 * combinator fields. Printing walks these links recursively to the leftmost key and rebuilds the
 * selector text from there.
 */
package jet.css;

import java.util.Vector;

import org.w3c.css.sac.Condition;

public class CSSRuleKey {
	private String name = null; //selector name
	
	//combinator
	private CSSRuleKey ancestor = null; //selector space
	private CSSRuleKey adjSibling = null; //selector +
	private CSSRuleKey parent = null; //selector >
	
	private Condition conditions = null;
	/**
	 * Stored and returned only; buildSelector does not print it.
	 */
	private Vector pseudos = null;
	void setName(String selectorName) {
		this.name = selectorName;
	}
	String getName(){
		return this.name;
	}

	public Condition getConditions() {
		return conditions;
	}
	public void setConditions(Condition conditions) {
		this.conditions = conditions;
	}
	public Vector getPseudos() {
		return pseudos;
	}
	public void setPseudos(Vector pseudos) {
		this.pseudos = pseudos;
	}
	public CSSRuleKey getAdjSibling() {
		return adjSibling;
	}
	public void setAdjSibling(CSSRuleKey adjSibling) {
		this.adjSibling = adjSibling;
	}
	public CSSRuleKey getAncestor() {
		return this.ancestor;
	}

	public void setAncestor(CSSRuleKey ancestor) {
		this.ancestor = ancestor;
	}

	public CSSRuleKey getParent() {
		return parent;
	}

	public void setParent(CSSRuleKey parent) {
		this.parent = parent;
	}

	public String toString(){
		return buildSelector(this);
	}

	private String buildSelector(CSSRuleKey sel){
		String str = sel.name;  
		
		if (sel.getConditions() != null){
			str += sel.getConditions().toString();
		}
		// Only one combinator link is followed, tested in the order +, space, >, so any other link
		// that is set is ignored. Example: key "b" whose parent is key "a" prints as "a>b".
		if (sel.getAdjSibling() != null){
			str = buildSelector(sel.getAdjSibling()) + "+"+str;
		} else if (sel.getAncestor() != null){
			str = buildSelector(sel.getAncestor()) + " "+str;
		} else if (sel.getParent() != null){
			str = buildSelector(sel.getParent()) + ">"+str;
		}
		
		return str;
	}
}
