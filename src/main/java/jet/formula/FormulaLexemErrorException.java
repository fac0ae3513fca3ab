/*
 * Checked exception that carries only a message, usable only within this package.
 */
package jet.formula;

class FormulaLexemErrorException extends Exception {
  FormulaLexemErrorException(String message) {
    super(message);
  }
}
