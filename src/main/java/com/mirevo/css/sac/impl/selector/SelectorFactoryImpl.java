package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CharacterDataSelector;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.NegativeSelector;
import org.w3c.css.sac.ProcessingInstructionSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorFactory;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

/**
 * The <code>SelectorFactoryImpl</code> class provides a factory for
 * all implementations of <code>Selector</code>.
 */
public class SelectorFactoryImpl
        implements SelectorFactory {

    /**
     * Creates a conditional selector.
     *
     * @param simpleSelector    the simple selector
     * @param condition         the condition that applies
     * @return the conditional selector
     */
    public ConditionalSelector createConditionalSelector(SimpleSelector simpleSelector,
                                                         Condition condition) throws CSSException {

        return new ConditionalSelectorImpl(simpleSelector, condition);
    }

    /**
     * Creates an "any node" selector. Not supported.
     *
     * @return the new selector
     */
    public SimpleSelector createAnyNodeSelector() throws CSSException {

        // Every unsupported kind throws SAC_NOT_SUPPORTED_ERR rather than returning null, so a
        // parser using this factory stops at such a selector.
        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates a root node selector. Not supported.
     *
     * @return the new selector
     */
    public SimpleSelector createRootNodeSelector() throws CSSException {

        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates a negative selector. Not supported.
     *
     * @param simpleSelector    the simple selector that is negated by
     *                          this negative selector.
     * @return the negative selector
     */
    public NegativeSelector createNegativeSelector(SimpleSelector simpleSelector) throws CSSException {

        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates an element selector. Namespaces are not supported.
     *
     * @param namespaceURI      the namespace URI
     * @param localName         the local name
     * @return the element selector
     */
    public ElementSelector createElementSelector(String namespaceURI,
                                                 String localName) throws CSSException {

        // Any non-null namespace is refused, even an empty one; only null is accepted.
        if (namespaceURI != null) {
            throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
        }
        // A null local name passes through and stands for every element.
        return new ElementSelectorImpl(localName);
    }

    /**
     * Creates a &lt;TEXT&gt; selector. Not supported.
     *
     * @param nodeData          the text data
     * @return the text selector
     */
    public CharacterDataSelector createTextNodeSelector(String nodeData) throws CSSException {

        // Character data selectors of every kind are refused in the same way.
        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates a &lt;CDATA&gt; selector. Not supported.
     *
     * @param nodeData          the CDATA section data
     * @return the CDATA section selector
     */
    public CharacterDataSelector createCDataSectionSelector(String nodeData) throws CSSException {

        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates a &lt;PI&gt; selector. Not supported.
     *
     * @param target            the processing instruction target
     * @param data              the processing instruction data
     * @return the processing instruction selector
     */
    public ProcessingInstructionSelector createProcessingInstructionSelector(String target,
                                                                             String data) throws CSSException {

        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates a &lt;COMMENT&gt; selector. Not supported.
     *
     * @param nodeData          the comment data
     * @return the comment selector
     */
    public CharacterDataSelector createCommentSelector(String nodeData) throws CSSException {

        throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
    }

    /**
     * Creates an element pseudo selector. Namespaces are not supported.
     *
     * @param namespaceURI      the namespace URI
     * @param pseudoName        the pseudo name
     * @return the element pseudo selector
     */
    public ElementSelector createPseudoElementSelector(String namespaceURI,
                                                              String pseudoName) throws CSSException {

        // Same namespace rule as element selectors: only null is accepted.
        if (namespaceURI != null) {
            throw new CSSException(CSSException.SAC_NOT_SUPPORTED_ERR);
        }
        return new PseudoElementSelectorImpl(pseudoName);
    }

    /**
     * Creates a descendant selector.
     *
     * @param ancestor          ancestor selector
     * @param simpleSelector    simple selector
     * @return the descendant selector
     */
    public DescendantSelector createDescendantSelector(Selector ancestor,
                                                       SimpleSelector simpleSelector) throws CSSException {

        // The arguments are wrapped as given, with no check for null.
        return new DescendantSelectorImpl(ancestor, simpleSelector);
    }

    /**
     * Creates a child selector.
     *
     * @param ancestor          ancestor selector
     * @param simpleSelector    simple selector
     * @return the child selector
     */
    public DescendantSelector createChildSelector(Selector ancestor,
                                                  SimpleSelector simpleSelector) throws CSSException {

        // Built from the same two parts as a descendant selector; only the selector type differs.
        return new ChildSelectorImpl(ancestor, simpleSelector);
    }

    /**
     * Creates a direct adjacent selector.
     *
     * @param nodeType          the node type
     * @param child             sibling selector
     * @param directAdjacent    directly preceding sibling selector
     * @return the new selector
     */
    public SiblingSelector createDirectAdjacentSelector(short nodeType,
                                                        Selector child,
                                                        SimpleSelector directAdjacent) throws CSSException {

        // The node type is passed on before the two selectors.
        return new DirectAdjacentSelectorImpl(nodeType, child, directAdjacent);
    }
}
