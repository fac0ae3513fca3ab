package jet.dataengine.api;

import java.util.Stack;

import jet.JRException;
import jet.dataengine.util.DSLog;

/**
 * This Exception uses DescriptionManager(The Exception Description).
 * Base of the exception of the DataEngine.
  */
public class DSException extends JRException {
  protected int key;
  protected final static DSLog log = DSLog.
      getDSLog(DSException.class.getName());

  /**
   * Constructor.
   * @param key int Error Message Key
   * @param mess Object[] Error Message Arguments
   * @param rootCause Throwable Root Error
   */
  public DSException(int key, Object[] mess, Throwable rootCause) {
    // The message key is offset by 100000 (key 5 becomes 100005), while getPartMessKey still
    // returns the raw key.
    super(100000 + key,	mess, rootCause);
    this.key = key;
  }

  /**
   * Constructor.
   * @param key int Error Message Key
   * @param mess Object[] Error Message Arguments
   */
  public DSException(int key, Object[] mess) {
    this(key, mess, null);
  }
  
  /**
   * Default. Constructor.
   * @param key int Error Message Key
   * @param rootCause Throwable Root Error
   */
  public DSException(int key, Throwable rootCause) {
    this(key, null, rootCause);
  }
  
  /**
   * Default. Constructor.
   * @param key int Error Message Key
   */
  public DSException(int key) {
    // The casts pick the three-argument constructor and avoid an ambiguous call with null.
    this(key, (String[]) null, (Throwable) null);
  }

  /**
   * Get the general key.
   * @return the general key of the error message.
   */
  public int getPartMessKey() {
    return this.key;
  }

  private String message;
  private Stack messageStack;
  private boolean stopFlag;
  private ErrorType Error;
  private ExceptionLevel ErrorShowUser;
  /**
   * Constructor all call the one constructor.
   */
  public DSException() {
    // Defaults to a user-visible Error that does not stop processing.
    this(ErrorType.ErrorShowUser, ExceptionLevel.Error,
         "Unknown Message.", null, false, null);
  }

  /**
   * Constructor all call the one constructor.
   * @param s String Detail Error Message.
   */
  public DSException(String s) {
    this(ErrorType.ErrorShowUser,
         ExceptionLevel.Error, s,
         null, false, null);
  }

  /**
   * Constructor all call the one constructor.
   * @param s String Detail Error Message.
   * @param messageStack Stack Stack
   */
  public DSException(String s, Stack messageStack) {
    this(ErrorType.ErrorShowUser,
         ExceptionLevel.Error, s,
         null, false, messageStack);
  }

  /**
   * Constructor all call the one constructor.
   * @param part1 String Error Description.
   * @param part2 String Number Message or String Message.
   */
  public DSException(String part1, String part2) {
    this(ErrorType.ErrorShowUser,
         ExceptionLevel.Error, part1,
         part2, false, null);
  }

  /**
   * Constructor all call the one constructor.
   * @param part1 String Error Description.
   * @param part2 String Number Message or String Message.
   * @param stack Stack Stack
   */

  public DSException(String part1, String part2, Stack stack) {
    this(ErrorType.ErrorShowUser,
         ExceptionLevel.Error, part1,
         part2, false, stack);
  }

  /**
   * Constructor.
   * @param error ErrorType ErrorType
   * @param errorShowUser ExceptionLevel ExceptionLevel
   * @param message String Detail Error Message(String type).
   * @param part2 String Detail Error Message(String type).
   * @param stopFlag boolean If need stop.
   * @param messageStack Stack Stack
   */
  public DSException(ErrorType error, ExceptionLevel errorShowUser,
                     String message, String part2, boolean stopFlag,
                     Stack messageStack) {
    // String-based exceptions pass key 0 up and keep their text locally; the key field stays 0.
    super(0);

    this.Error = error;
    this.ErrorShowUser = errorShowUser;
    this.stopFlag = stopFlag;

    this.message = message;
    if (part2 != null) {
      // Gives the form "part1: part2"; a null part2 leaves the message unchanged.
      this.message += ": " + part2;
    }

    this.messageStack = messageStack;
    // A stack passed in is shared, not copied, so this message is pushed onto the caller's stack.
    if (messageStack == null) {
      this.messageStack = new Stack();
    }
    else {
      this.messageStack = messageStack;
    }

    this.messageStack.add(this.message);
    
  }

  /**
   * Get MessageStack.
   * @return Stack
   */
  public Stack getMessageStack() {
    return this.messageStack;
  }

  /**
   * Get ErrorType.
   * @return ErrorType
   */
  public ErrorType getErrorType() {
    return this.Error;
  }

  /**
   * Get if need stop.
   * @return boolean If need stop.
   */
  public boolean needStop() {
    return this.stopFlag;
  }

  /**
   * Get detailed error message.
   * @return the detailed error message.
   */
  public String getDetailMsg() {
    // Pops the stack, so the newest message comes first and a second call returns an empty string.
    StringBuffer ss = new StringBuffer(1024);
    while (! (this.messageStack.isEmpty())) {
      ss.append( (String) this.messageStack.pop());
      ss.append("\n");
    }

    return ss.toString();
  }

  /**
   * Typesafe enum with a private constructor; the only instances are the constants, so ==
   * comparison works.
   */
  public final static class ErrorType {
    private String name;

    private ErrorType(String name) {
      this.name = name;
    }

    public String toString() {
      return this.name;
    }

    public static final ErrorType ErrorShowUser = new ErrorType("ErrorShowUser");
    public static final ErrorType ErrorInner = new ErrorType("ErrorInner");
  }

  public final static class ExceptionLevel {
    private String name;

    private ExceptionLevel(String name) {
      this.name = name;
    }

    public String toString() {
      return this.name;
    }

    public static final ExceptionLevel Warning = new ExceptionLevel("Warning");
    public static final ExceptionLevel Error = new ExceptionLevel("Error");
    public static final ExceptionLevel Fatal = new ExceptionLevel("Fatal");
  }

}
