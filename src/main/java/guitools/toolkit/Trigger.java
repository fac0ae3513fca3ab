package guitools.toolkit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method call on an object with a set of arguments.
 */
public interface Trigger {

  /**
   * Sets the method to be invoked.
   *
   * @param method  a method object
   */
  public void setMethod(Method method);

  /**
   * Sets the object the method is invoked on.
   *
   * @param obj a command object
   */
  public void setObject(Object obj);

  /**
   * Sets the objects that will be passed as arguments to the
   * method set by <code>setMethod()</code> when it is invoked.
   *
   * @param argss a array of objects
   */
  public void setArguments(Object[] argss);

  /**
   * Returns the arguments passed to the method.
   *
   * @return the arguments
   */
  public Object[] getArguments();

  /**
   * Calls the set method on the set object with the set arguments and returns the result. Declares
   * the same checked exceptions as Method.invoke.
   */
  public Object invoke() throws IllegalAccessException,
      IllegalArgumentException,
      InvocationTargetException;
}
