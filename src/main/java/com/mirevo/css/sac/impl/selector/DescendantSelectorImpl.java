package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SimpleSelector;

/**
 * The <code>DescendantSelectorImpl</code> interface represents a descendant
 * selector. A descendant selectors always consist of two or more sequences
 * of simple selectors. For example, "div p" is a valid descendant selector.
 * <p>The right-most simple selector represents the node matched by this
 * selector.
 * <p><b>Note:</b> A DescendantSelector never matches CharacterData nodes. A
 * node matches a descendant selector if some ancestor of that node matches
 * the selector.
 */
class DescendantSelectorImpl
        implements DescendantSelector {

    private static final long serialVersionUID = 8L;

    private Selector ancestorSelector;

    private SimpleSelector simpleSelector;

    /**
     * Constructor method.
     *
     * @param ancestor          ancestor selector
     * @param simpleSelector    simple selector
     */
    public DescendantSelectorImpl(Selector ancestor,
                                           SimpleSelector simpleSelector) {

        // Neither argument is checked; a null part fails only later, in toString.
        this.ancestorSelector = ancestor;
        this.simpleSelector = simpleSelector;
    }

    /**
     * The type of the selector.
     *
     * @return the selector type
     */
    public short getSelectorType() {

        // Shares the DescendantSelector interface with the child selector; only this code tells
        // the two apart.
        return SAC_DESCENDANT_SELECTOR;
    }

    /**
     * Return the selector on which <code>simpleSelector</code> applies.
     *
     * @return The first selector.
     */
    public Selector getAncestorSelector() {

        return this.ancestorSelector;
    }

    /**
     * Return the <code>SimpleSelector</code> on which
     * <code>getAncestorSelector</code> applies. The returned
     * <code>getSimpleSelector</code> is not a descendant selector.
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

        // A single space is the descendant combinator, so "div" and "p" give "div p".
        return this.getAncestorSelector().toString()
                       + " " + this.getSimpleSelector().toString();

    }
}
