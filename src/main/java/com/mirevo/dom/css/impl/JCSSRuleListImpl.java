/*
 * Keeps an ordered list of CSS rules in a lazily created Vector and offers two ways to fill it.
 * add only positions rules: charset rules go before all others, import rules go after the leading
 * charset and import run, and style, media, page and font-face rules go at the end. addAndMerge
 * instead folds a rule into an existing one with the same selector, first medium or import text,
 * merging their declarations or media. Removal matches rules by type and case-insensitive text,
 * and updateCSSRule rewrites a rule's text in place.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSUnknownRule;
import com.mirevo.dom.css.JMediaList;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.stylesheets.MediaList;

/**
 * @hidden
 *
 */
public class JCSSRuleListImpl implements JCSSRuleList 
{

	private static final long serialVersionUID = 1048832L;

	/**
	 * Stays null until the first add, addAndMerge, insert or delete; getLength and item treat null
	 * as an empty list.
	 */
	private Vector rules = null;
 
	public JCSSRuleListImpl() { }

	public int getLength() {
		return (rules != null) ? (rules.size()) : 0;
	}

	public CSSRule item(int index) {
		// Returns null only while the list has never been written; otherwise an index outside
		// 0..size-1 makes Vector throw ArrayIndexOutOfBoundsException.
		return (rules != null) ? ((CSSRule)rules.elementAt(index)) : null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.getLength(); i ++) {
			// Each rule's text is followed by a CRLF, so the last rule is followed by one too.
			sb.append(this.item(i).toString()).append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * Create new object that is the same as this rule list , but not the same instance . <br>
	 * 创建一个和当前规则列表实例一样内容的新对象.<br>
	 * @return CSSRuleList
	 */
	public CSSRuleList duplate() {
		// Each rule is copied through its own duplate and passed to add, which recomputes charset
		// and import positions; a rule matching none of the listed types is added as the same
		// instance.
		CSSRuleList ruleList = new JCSSRuleListImpl();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule rule = this.item(i);
			if (rule instanceof JCSSStyleRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSStyleRule)rule).duplate());
			} else if (rule instanceof JCSSCharsetRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSCharsetRule)rule).duplate());
			} else if (rule instanceof JCSSImportRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSImportRule)rule).duplate());
			} else if (rule instanceof JCSSMediaRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSMediaRule)rule).duplate());
			}else if (rule instanceof JCSSPageRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSPageRule)rule).duplate());
			}else if (rule instanceof JCSSUnknownRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSUnknownRule)rule).duplate());
			} else if (rule instanceof JCSSFontFaceRule) {
				((JCSSRuleListImpl)ruleList).add(((JCSSFontFaceRule)rule).duplate());
			} else {
				((JCSSRuleListImpl)ruleList).add(rule);
			}
		}

		return ruleList;
	}

	public void addAndMerge(CSSRule rule) {

		// The Vector is created before the null check, so even a null argument leaves an empty
		// list rather than none.
		if (this.rules == null) rules = new Vector();

		if (rule == null) return;

		rule = JLitConvertKit.cvCSSRule(rule);

		// Types with no case here, such as font-face rules, fall through the switch and are not
		// stored.
		switch (rule.getType()) {
			case CSSRule.UNKNOWN_RULE : {
				return;
			}
			case CSSRule.STYLE_RULE : {
				// objs[0] is the rule to store and objs[1] its position: -1 means append,
				// otherwise it is the slot the merged rule was taken from, so the rule goes back
				// where it was.
				Object objs[] = this.mergeStyleRule((CSSStyleRule)rule);
				rule = (CSSRule)objs[0];
				int index   = ((Integer)objs[1]).intValue();
				if (index == -1) this.rules.addElement(rule);
				else this.rules.insertElementAt(rule,index);
				break;
			}
			case CSSRule.MEDIA_RULE : {
				// mergeMediaRule always reports -1, so a merged media rule is taken out of its old
				// slot and appended at the end.
				Object objs[] = this.mergeMediaRule((CSSMediaRule)rule);
				rule = (CSSRule)objs[0];
				int index   = ((Integer)objs[1]).intValue();
				if (index   == -1)
					this.rules.addElement(rule);
				else  this.rules.insertElementAt(rule,index);
				break;
			}
			case CSSRule.PAGE_RULE : {
				Object objs[] = this.mergePageRule((CSSPageRule)rule);
				rule = (CSSRule)objs[0];
				int index   = ((Integer)objs[1]).intValue();
				if (index == -1) this.rules.addElement(rule);
				else this.rules.insertElementAt(rule,index);
				break;
			}
			case CSSRule.CHARSET_RULE : {
				// At most one charset rule is kept at the front: a leading one is replaced, not
				// duplicated.
				if ((this.getLength() > 0) && (this.item(0).getType() == CSSRule.CHARSET_RULE)) {
					this.delete(0);
				}
				this.rules.insertElementAt(rule,0);
				break;
			}
			case CSSRule.IMPORT_RULE : {
				Object objs[] = this.mergeImportRule((CSSImportRule)rule);
				// null means the import was folded into an existing import rule, so nothing is
				// inserted.
				if (objs != null)
				  this.rules.insertElementAt(objs[0], ((Integer)objs[1]).intValue());
				break;
			}
		}
	}

	public void add(CSSRule rule) {
		if (this.rules == null) rules = new Vector();

		if (rule == null) return;

		rule = JLitConvertKit.cvCSSRule(rule);

		// Only positions the rule and never merges, so two style rules with the same selector both
		// stay; unknown rules have no case and are not stored.
		switch (rule.getType()) {
			case CSSRule.STYLE_RULE : {
				this.rules.addElement(rule);
				break;
			}
			case CSSRule.MEDIA_RULE : {
				this.rules.addElement(rule);
				break;
			}
			case CSSRule.PAGE_RULE : {
				this.rules.addElement(rule);
				break;
			}
			case CSSRule.FONT_FACE_RULE : {
				this.rules.addElement(rule);
				break;
			}
			case CSSRule.CHARSET_RULE : {
				// For [charset, style] this is 1, so a new charset goes after the existing one; on
				// an empty list it is 0.
				int index = this.firstNonCharsetIndex();
				this.rules.add(index,rule);
				break;
			}
			case CSSRule.IMPORT_RULE : {
				// For [charset, import, style] this is 2, so the new import lands just ahead of
				// the style rule.
				int index = this.importInsertIndex();
				this.rules.add(index,rule);
			}
		}
	}

	/**
	 * When add is true each rule is only positioned through add; otherwise each is folded in
	 * through addAndMerge, in list order.
	 */
	public void addRuleList(CSSRuleList rList, boolean add) {
		if (add) {
			for (int i=0;i<rList.getLength();i++) {
				this.add(rList.item(i));
			}
		} else {
			for (int i=0;i<rList.getLength();i++) {
				this.addAndMerge(rList.item(i));
			}
		}
	}    

	public void insert(CSSRule rule,int index) {
		if (this.rules == null) this.rules = new Vector();
		// No range check here: an index above the current size makes Vector throw
		// ArrayIndexOutOfBoundsException.
		this.rules.insertElementAt(rule,index);
	}

	public void delete(int index) {
		if (this.rules == null) this.rules = new Vector();
		// Out-of-range indexes are ignored rather than thrown.
		if (index >= rules.size() || index < 0) return;
		this.rules.removeElementAt(index);
	}
    
	private int firstNonCharsetIndex() {
		for (int i=0;i<this.getLength();i++) {
			if (this.item(i).getType() != CSSRule.CHARSET_RULE) return i;
		}
		// Also 0 when the list is empty or holds only charset rules, so callers cannot tell those
		// cases from a list that starts with a non-charset rule.
		return 0;
	}

	// Index after the leading charset and import rules.
	private int importInsertIndex() {
		int i = 0;
		// Charset rules are skipped anywhere in the leading run, so [import, charset, style] also
		// yields 2.
		while (i < this.getLength()) {
			if (this.item(i).getType() == CSSRule.CHARSET_RULE) {
				i++;
				continue;
			}
			if (this.item(i).getType() != CSSRule.IMPORT_RULE) break;
			i++;
		}
		return i;
	}

	private Object[] mergeImportRule(CSSImportRule rule) {
		Object object[] = new Object[2];
		int index = -1;

		// Rules are compared by their whole lowercased cssText, not by href alone.
		String href = rule.getCssText().toLowerCase();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			// Only the leading run of charset and import rules is searched; the first other rule
			// ends the scan.
			if (r.getType() == CSSRule.CHARSET_RULE) continue;
			if (r.getType() == CSSRule.IMPORT_RULE) {
				if (((CSSImportRule)r).getCssText().toLowerCase().compareTo(href) == 0) {
					index = i; break;
				}
			} else break;
		}
		if (index == -1) {
			object[0] = rule;
			object[1] = new Integer(this.importInsertIndex());
			return object;
		} else {
			CSSImportRule r = (CSSImportRule)this.item(index);
			MediaList media = rule.getMedia();
			// Each medium of the new rule that the matching rule lacks is appended to that rule's
			// media, and media it already has are skipped.
			for (int i=0;i<media.getLength();i++) {
				if (!((JMediaList)r.getMedia()).contains(media.item(i))) {
					r.getMedia().appendMedium(media.item(i));
				}
			}
			return null;
		}
	}

	private Object[] mergeStyleRule(CSSStyleRule rule) {
		Object object[] = new Object[2];
		int index = -1;

		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() != CSSRule.STYLE_RULE) continue;
			// Selectors are compared ignoring case, and the first matching style rule in list
			// order wins.
			if (((CSSStyleRule)r).getSelectorText().toLowerCase().
					equals(rule.getSelectorText().toLowerCase())) {
				index = i;
				break;
			}
		}
		object[1] = new Integer(index);
		if (index == -1) {
			object[0] = rule; return object;
		} else {
			// The existing rule is removed here and the caller reinserts it at the same index
			// after the new declarations are appended into its style; the incoming rule object is
			// not stored.
			CSSStyleRule r = (CSSStyleRule)this.item(index); this.delete(index);
			CSSStyleDeclaration s1 = ((JCSSStyleRuleImpl)r).getStyle();
			CSSStyleDeclaration s2 = rule.getStyle();
			((JCSSStyleDeclaration)s1).appendDeclarations(s2);
			object[0] = r;
			return object;
		}
	}

	private Object[] mergePageRule(CSSPageRule rule) {
		Object object[] = new Object[2];
		int index = -1;
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			// Page rules match by selector text ignoring case, like style rules, but both sides
			// are cast to JCSSPageRuleImpl to reach their styles.
			if (r.getType() == CSSRule.PAGE_RULE) {
				String s1 = ((CSSPageRule)r).getSelectorText();
				String s2 = rule.getSelectorText();
				if (s1.toLowerCase().equals(s2.toLowerCase())) {
					index = i; break;
				}
			}
		}
		object[1] = new Integer(index);
		if (index == -1) {
			object[0] = rule; return object;
		} else {
			CSSPageRule r = (CSSPageRule)this.item(index); this.delete(index);
			CSSStyleDeclaration s1 = ((JCSSPageRuleImpl)r).getStyle();
			CSSStyleDeclaration s2 = ((JCSSPageRuleImpl)rule).getStyle();
			((JCSSStyleDeclaration)s1).appendDeclarations(s2);
			object[0] = r; return object;
		}
	}

	/**
	 * Media rules match only on the first medium of each media list, so "screen, print" matches
	 * "screen". Nested rules are cast to CSSStyleRule, so every rule inside both media rules must
	 * be a style rule. Nested rules in the new rule with no matching selector are added to the
	 * kept rule.
	 */
	private Object[] mergeMediaRule(CSSMediaRule rule) {
		Object object[] = new Object[2];
		int index = -1;
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() == CSSRule.MEDIA_RULE) {
				if (((CSSMediaRule)r).getMedia().item(0).toLowerCase().
						equals(rule.getMedia().item(0).toLowerCase())) {
					index = i; break;
				}
			}
		}
		object[1] = new Integer(index);
		if (index == -1) {
			object[0] = rule; return object;
		} else {
			CSSMediaRule r = (CSSMediaRule)this.item(index); this.delete(index);
			CSSRuleList r1 = r.getCssRules() ,r2 = rule.getCssRules();
			// kept bounds the search to the kept rule's original nested rules, so a nested rule
			// added in this loop is never matched by a later one: two new "p" rules with no match
			// in r1 are both added.
			int kept = r1.getLength();
			for (int j = 0; j < r2.getLength(); j++) {
				CSSStyleRule r4 = (CSSStyleRule)r2.item(j);
				boolean merged = false;
				for (int i = 0; i < kept && !merged; i++) {
					CSSStyleRule r3 = (CSSStyleRule)r1.item(i);
					if (!r4.getSelectorText().toLowerCase().equals(r3.getSelectorText().toLowerCase())) continue;
					CSSStyleDeclaration s1 = ((JCSSStyleRuleImpl)r3).getStyle();
					CSSStyleDeclaration s2 = ((JCSSStyleRuleImpl)r4).getStyle();
					((JCSSStyleDeclaration)s1).appendDeclarations(s2);
					merged = true;
				}
				// a nested rule of a selector the kept rule lacks is added to it
				if (!merged) ((JCSSRuleListImpl)r1).add(r4);
			}
			// -1 tells addAndMerge to append, so the merged media rule ends up last in the list.
			object[1] = new Integer(-1);
			object[0] = r; return object;
		}
	}

	public void deleteCSSRule(CSSRule rule) {
		// Font-face and unknown rules have no case and are ignored.
		switch (rule.getType()) {
			case CSSRule.STYLE_RULE : {
				deleteStyleRule((CSSStyleRule)rule); break;
			}
			case CSSRule.MEDIA_RULE : {
				deleteMediaRule((CSSMediaRule)rule); break;
			}
			case CSSRule.PAGE_RULE : {
				deletePageRule((CSSPageRule)rule);
				break;
			}
			case CSSRule.CHARSET_RULE : {
				deleteCharsetRule((CSSCharsetRule)rule);
				break;
			}
			case CSSRule.IMPORT_RULE : {
				deleteImportRule((CSSImportRule)rule);
				break;
			}
		}
	}

	private void deleteCharsetRule(CSSCharsetRule rule) {
		String value = rule.getEncoding().toLowerCase();
		for (int i=0;i<this.getLength();i++) {
			CSSRule r = this.item(i);
			// Only the leading run of charset rules is searched; the first other rule ends it.
			if (r.getType() != CSSRule.CHARSET_RULE) break;
			if (((CSSCharsetRule)r).getEncoding().toLowerCase().compareTo(value) == 0) {
				this.delete(i); break;
			}
		}
	}

	private void deleteImportRule(CSSImportRule rule) {
		// Unlike mergeImportRule, matching uses href and media text, each compared ignoring case.
		String href       = rule.getHref();
		String mediaText  = rule.getMedia().getMediaText();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() == CSSRule.CHARSET_RULE) continue;
			if (r.getType() == CSSRule.IMPORT_RULE) {
				if ((((CSSImportRule)r).getHref().compareToIgnoreCase(href) == 0) &&
				(((CSSImportRule)r).getMedia().getMediaText().compareToIgnoreCase(mediaText) ==0)) {
					this.delete(i); break;
				} else continue;
			} else break;
		}
	}

	private void deleteMediaRule(CSSMediaRule rule) {
		// Removes only the first media rule, anywhere in the list, whose whole cssText equals this
		// one's ignoring case.
		String value = rule.getCssText().toLowerCase();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() == CSSRule.MEDIA_RULE) {
				if (((CSSMediaRule)r).getCssText().toLowerCase().compareTo(value) == 0) {
					this.delete(i); break;
				}
			}
		}
	}


	private void deletePageRule(CSSPageRule rule) {
		String value = rule.getCssText().toLowerCase();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() == CSSRule.PAGE_RULE) {
				if (((CSSPageRule)r).getCssText().toLowerCase().compareTo(value) == 0) {
					this.delete(i); break;
				}
			}
		}
	}

	private void deleteStyleRule( CSSStyleRule rule) {
		// Style rules are matched by full cssText, so the same selector with different
		// declarations is not removed.
		String value = rule.getCssText().toLowerCase();
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() == CSSRule.STYLE_RULE) {
				if (((CSSStyleRule)r).getCssText().toLowerCase().compareTo(value) == 0) {
					this.delete(i); break;
				}
			}
		}
	}

	/**
	 * @hidden
	 */
	public boolean updateCSSRule(CSSRule rule1, CSSRule rule2) {
		// Returns false without changing anything when either rule is null, the types differ or
		// the texts are already equal, compared case-sensitively.
		if (rule1 == null || rule2 == null) return false;
		if (rule1.getType() != rule2.getType()) return false;
		if (rule1.getCssText().compareTo(rule2.getCssText()) == 0) return false;

		if (rule1.getType() == CSSRule.CHARSET_RULE) {
			// firstNonCharsetIndex is above 0 only when the list starts with a charset rule
			// followed by some other rule; a list holding only a charset rule gives 0 and the
			// update is refused.
			if (this.firstNonCharsetIndex() > 0) {
				this.deleteCharsetRule((CSSCharsetRule)rule1);
				this.addAndMerge(rule2);
				return true;
			} else return false;
		} else {
			// Other rule types are rewritten in place on rule1, which need not be in this list; a
			// DOMException from that rewrite is reported as false.
			try { rule1.setCssText(rule2.getCssText()); return true; }
			catch (DOMException ex) { return false; }
		}
	}

	/**
	 * Unlike addAndMerge, this assumes the rules Vector already exists and does not convert the
	 * rule; a matching rule stays in its slot while its declarations are replaced whether or not
	 * the old ones were important.
	 */
	protected void addAndMergeIngoreImportant(CSSStyleRule rule) {
		int index = -1;
		for (int i = 0; i < this.getLength(); i++) {
			CSSRule r = this.item(i);
			if (r.getType() != CSSRule.STYLE_RULE) continue;
			if (((CSSStyleRule)r).getSelectorText().toLowerCase().
					equals(rule.getSelectorText().toLowerCase())) {
				index = i;
				break;
			}
		}

		// With no match the rule is appended as is, with no charset or import positioning.
		if (index == -1) this.rules.addElement(rule);
		else {
			CSSStyleRule r = (CSSStyleRule)this.item(index);
			CSSStyleDeclaration s1 = ((JCSSStyleRuleImpl)r).getStyle();
			CSSStyleDeclaration s2 = rule.getStyle();
			((JCSSStyleDeclarationImpl)s1).appendDeclarationsIngoreImportant(s2);
		}
	}
}
