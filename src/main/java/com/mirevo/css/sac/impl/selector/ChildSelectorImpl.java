package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

/**
 * A child selectors always consist of two or more sequences of simple
 * selectors. For example, "div > p" is a valid child selector.
 * <p>The right-most simple selector represents the node matched by
 * this selector.
 * <p><b>Note:</b> A child selector never matches CharacterData
 * nodes. A node matches a child selector if the parent of
 * that node matches the selector.
 */
class ChildSelectorImpl
        implements DescendantSelector {

    /**
     * The serial version differs per selector class, so two selector types never share one serial
     * form.
     */
    private static final long serialVersionUID = 4L;

    private Selector ancestorSelector;

    private SimpleSelector simpleSelector;

    /**
     * Constructor method.
     *
     * @param ancestor         ancestor selector
     * @param simpleSelecotr   simple selector
     */
    public ChildSelectorImpl(Selector ancestor,
                             SimpleSelector simpleSelecotr) {

        // Neither argument is checked; a null part fails only later, in toString.
        this.ancestorSelector = ancestor;
        this.simpleSelector = simpleSelecotr;
    }

    /**
     * The type of the selector.
     *
     * @return the selector type
     */
    public short getSelectorType() {

        // Writers and matchers branch on this code; CSSDOMWriter writes a child selector like a
        // descendant one, with no " > " between the parts.
        return SAC_CHILD_SELECTOR;
    }

    /**
     * Return the <code>Selector</code> on which <code>simpleSelector</code>
     * applies. In the example above, the returned <code>Selector</code> is
     * selecting the div elements in the document and <code>simpleSelector</code>
     * is the element selector matching all <code>p</code> elements; the
     * resulting selection is the set of <code>p</code> elements that are children
     * of <code>div</code> elements.
     *
     * @return the first selector
     */
    public Selector getAncestorSelector() {

        return this.ancestorSelector;
    }

    /**
     * Return the selector on which <code>ancestorSelector</code> applies.
     * In the example above, the returned <code>SimpleSelector</code> is
     * selecting the p elements in the document and
     * <code>ancestorSelector</code> is the element selector matching
     * all <code>div</code> elements; the resulting selection is the set
     * of <code>p</code> elements that are children of <code>div</code>
     * elements.
     *
     * @return the second selector
     */
    public SimpleSelector getSimpleSelector() {

        return this.simpleSelector;
    }

    /**
     * Return CSS2 text
     *
     * @return  the CSS2 text.
     */
    public String toString() {

        // Gives "div > p" for the class example; the ancestor side may itself be a compound
        // selector and recurses through its own toString.
        return this.ancestorSelector.toString()
                       + " > " + this.simpleSelector.toString();
    }
}
