package jet.formula.syntaxtree;

/**
 * This class is the base of the symbol classes which have children. This type
 * of class is called NonterminalSymbol in some parsing terminology, hence the
 * name of this class.
 *
 */
public abstract class NonterminalSymbol extends Symbol
{
}
