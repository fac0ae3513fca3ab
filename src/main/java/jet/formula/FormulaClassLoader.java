package jet.formula;

/**
 * Loads a compiled formula class from its bytes; the classes it uses come from the loader of the
 * formula engine.
 */
public class FormulaClassLoader extends ClassLoader
{
    public FormulaClassLoader()
    {
        // The parent is the loader of the engine, so the formula class can resolve JavaFormula,
        // Functions and the other engine classes.
        super(FormulaClassLoader.class.getClassLoader());
    }

    public Class defineClass(String className, byte[] classBytes) throws ClassNotFoundException
    {
        try {
            return defineClass(className, classBytes, 0, classBytes.length);
        } catch (ClassFormatError e) {
            // Both errors become ClassNotFoundException, so a caller handles a bad class the same
            // way as a missing one.
            throw new ClassNotFoundException(className, e);
        } catch (NoClassDefFoundError e) {
            throw new ClassNotFoundException(className, e);
        }
    }
}
