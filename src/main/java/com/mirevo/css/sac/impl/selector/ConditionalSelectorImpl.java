package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.SimpleSelector;

/**
 * The <code>ConditionalSelector</code> represents a selector with some
 * condition. The <code>ConditionalSelectorImpl</code> represents only
 * <code>ElementSelectorImpl</code> <code>PseudoElementSelectorImpl</code>
 * with some conditions. All these conditions rely on the current node.
 * <p>For instance for the following expression :
 * <pre>
 * I.A.B
 * </pre>
 * The final condition matches all elements which name is <code>"I"</code>,
 * which are having an attribute <code>"class"</code> with value <code>"B"</code>
 * and having an attribute <code>"class"</code> with value <code>"A"</code>.
 */
class ConditionalSelectorImpl
        implements ConditionalSelector {

    /**
     * The serial version differs per selector class, so two selector types never share one serial
     * form.
     */
    private static final long serialVersionUID = 6L;

    private SimpleSelector simpleSelector;

    private Condition condition;

    /**
     * Constructor method.
     *
     * @param simpleSelector    the simple selector (NodeSelector)
     * @param condition         the condition that applies to this selector
     */
    public ConditionalSelectorImpl(SimpleSelector simpleSelector,
                                            Condition condition) {

        // Neither argument is checked; toString throws if either is null.
        this.simpleSelector = simpleSelector;
        this.condition = condition;
    }

    /**
     * The type of the selector.
     *
     * @return the selector type
     */
    public short getSelectorType() {

        return SAC_CONDITIONAL_SELECTOR;
    }

    /**
     * Returns the simple selector that this conditional selector is based on.
     *
     * @return the selector.
     */
    public SimpleSelector getSimpleSelector() {

        return this.simpleSelector;
    }

    /**
     * Returns the condition associated with this selector.
     *
     * @return the condition
     */
    public Condition getCondition() {

        return this.condition;
    }

    /**
     * Return CSS2 text
     *
     * @return  the CSS2 text.
     */
    public String toString() {

        // No separator is put in, since the condition text begins with its own marker: "I" with
        // condition ".A.B" gives "I.A.B".
        return this.simpleSelector.toString()
                        + this.condition.toString();
    }
}
