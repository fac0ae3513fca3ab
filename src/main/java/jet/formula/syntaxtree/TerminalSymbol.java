/*
 * Abstract base for terminal symbols; it adds nothing to Symbol.
 */
package jet.formula.syntaxtree;

public abstract class TerminalSymbol extends Symbol
    {
    }
