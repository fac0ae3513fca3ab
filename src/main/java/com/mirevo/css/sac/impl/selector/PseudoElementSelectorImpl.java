package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.ElementSelector;

/**
 * The <code>PseudoElementSelectorImpl</code> interface represents an synthetic
 * element of the document tree.
 */
class PseudoElementSelectorImpl
        implements ElementSelector {

    private static final long serialVersionUID = 14L;

    private String localName;

    /**
     * Constructor method.
     *
     * @param localName     element name
     */
    public PseudoElementSelectorImpl(String localName) {

        // Holds the pseudo name as given, with no leading colon added.
        this.localName = localName;
    }

    /**
     * The type of the selector.
     *
     * @return the selector type
     */
    public short getSelectorType() {

        // Unlike ElementSelectorImpl there is no toString here, so this selector does not print as
        // CSS text.
        return SAC_PSEUDO_ELEMENT_SELECTOR;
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
}
