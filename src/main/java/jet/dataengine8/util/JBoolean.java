package jet.dataengine8.util;

import java.io.Serializable;

/**
 * A boolean value that can be ordered: false sorts before true, so that the group and cube
 * engines compare it as they compare numbers, strings and dates.
 */
public final class JBoolean implements Comparable, Serializable
{
  public static final JBoolean TRUE = new JBoolean(true);
  public static final JBoolean FALSE = new JBoolean(false);

  private final boolean value;

  public JBoolean(boolean value)
  {
    this.value = value;
  }

  /**
   * "true" in any case gives TRUE, anything else (null included) FALSE.
   */
  public static JBoolean valueOf(String s)
  {
    return (s != null && s.trim().equalsIgnoreCase("true")) ? TRUE : FALSE;
  }

  public static JBoolean valueOf(boolean b)
  {
    return b ? TRUE : FALSE;
  }

  public boolean booleanValue()
  {
    return value;
  }

  public int compareTo(Object o)
  {
    // A Boolean is accepted too; any other type fails with ClassCastException, and null with
    // NullPointerException.
    boolean other = (o instanceof JBoolean) ? ((JBoolean)o).value : ((Boolean)o).booleanValue();
    return (value == other) ? 0 : (value ? 1 : -1);
  }

  public boolean equals(Object o)
  {
    if (o instanceof JBoolean)
      return ((JBoolean)o).value == value;
    // Equal to a Boolean of the same value, but Boolean.equals is false for any JBoolean, so the
    // argument order matters.
    if (o instanceof Boolean)
      return ((Boolean)o).booleanValue() == value;
    return false;
  }

  public int hashCode()
  {
    // The same codes as Boolean.hashCode, so a JBoolean and an equal Boolean hash alike.
    return value ? 1231 : 1237;
  }

  public String toString()
  {
    return value ? "true" : "false";
  }
}
