package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.ElementSelector;

/**
 * The <code>ElementSelectorImpl</code> interface represents an element selector.
 * The resulting selection is the set of elements of the document that have the
 * given element type. If the
 * <code>localName</code> is <code>null</code>, then the resulting selection
 * is the set of all elements in the document.
 */
class ElementSelectorImpl
        implements ElementSelector {

    /**
     * The serial version differs per selector class, so two selector types never share one serial
     * form.
     */
    private static final long serialVersionUID = 9L;

    private String localName;

    /**
     * Constructor method.
     *
     * @param localName     element name
     */
    public ElementSelectorImpl(String localName) {

        // A null name means the universal selector and is kept as null, not as "*".
        this.localName = localName;
    }

    /**
     * The type of the selector.
     *
     * @return the selector type
     */
    public short getSelectorType() {

        return SAC_ELEMENT_NODE_SELECTOR;
    }

    /**
     * Return the Namespace URI.
     *
     * @return the Namespace URI
     */
    public String getNamespaceURI() {

        // Always null, because the factory refuses any namespace before building this selector.
        return null;
    }

    /**
     * The <code>localName</code> of the element.
     *
     * @return the local name
     */
    public String getLocalName() {

        return this.localName;
    }

    /**
     * Return CSS2 text
     *
     * @return  the CSS2 text.
     */
    public String toString() {

        // A null name prints as "*", matching the universal form that CSSDOMWriter writes.
        return (this.getLocalName() != null) ? this.getLocalName() : "*";
    }
}
