/*
 * Callback that FormulaCompiler.translate invokes once, passing the Vector of second-pass syntax
 * errors.
 */
package jet.formula;

import java.util.Vector;

public interface FormulaCompilerListener {
    void translateComplete(final Vector p0);
}
