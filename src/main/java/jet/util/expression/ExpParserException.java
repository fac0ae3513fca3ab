/*
 * Checked exception thrown by parseStringValue on malformed text, such as an @ after other
 * characters of the same item.
 */
package jet.util.expression;

public class ExpParserException extends Exception {
   public ExpParserException() {
   }

   public ExpParserException(String message, Throwable cause) {
       super(message, cause);
   }

   public ExpParserException(Throwable cause) {
       super(cause);
   }

   public ExpParserException(String message) {
       super(message);
   }

}
