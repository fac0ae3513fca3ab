package com.mirevo.util;

import org.apache.log4j.Level;

/**
 * JRLevels define the granularity of TRIVIAL/Debug messages to report.
 * OUTLINE : capture the outline or the quintessential (mostly non-verbose)
 * TRIVIAL : captures all TRIVIAL/Debug/Verbose messages (the want-to-know-all)
 *
 */
public class JRLevel extends Level {
  /**
   * 29999 sits just below log4j's INFO at 20000 plus WARN-range spacing, so OUTLINE lies between
   * DEBUG and INFO in ordering.
   */
  public final static int OUTLINE_INT = 29999;
  /**
   * Equal to log4j DEBUG's value, so TRIVIAL takes DEBUG's place in the ordering.
   */
  public final static int TRIVIAL_INT = 10000;

  /**
   * OUTLINE is a outline, everything on
   * a very abstract level.  It captures the outline or the quintessential
   */
  private static String DEBUG = "OUTLINE";
  public static final JRLevel OUTLINE = new JRLevel(OUTLINE_INT, DEBUG,
      5);

  private static String TRIVIAL_NAME = "TRIVIAL";
  public static final JRLevel TRIVIAL = new JRLevel(TRIVIAL_INT,
      TRIVIAL_NAME, 7);

  /**
   * These shadow the log4j constants so lookups by the names return JRLevel instances.
   */
  public static final JRLevel OFF   = new JRLevel(OFF_INT,   "OFF",   0);
  public static final JRLevel FATAL   = new JRLevel(FATAL_INT,   "FATAL",   0);
  public static final JRLevel ERROR = new JRLevel(ERROR_INT, "ERROR", 3);
  public static final JRLevel WARN  = new JRLevel(WARN_INT,  "WARN",  4);
  public static final JRLevel INFO  = new JRLevel(INFO_INT,  "INFO",  6);
  public static final JRLevel ALL   = new JRLevel(ALL_INT,   "ALL",   7);

  /**
   * Instantiate a JRLevel.
   * Applications should not do this. Instead Use Level.toLevel(String
   * s, level) to get JRLevel's for given String
   */
  protected JRLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
  }

  /**
   * Convert the String given as the levelName to a Level, using
   * TRIVIAL as the default level.
   */
  public static Level toLevel(String levelName) {
    return toLevel(levelName, TRIVIAL);
  }

  /**
   * Convert the String and Level n which are the arguments to the
   * method toLevel(String, Level).  Check if the levelName can be used
   * with this Level class.  Otherwise, do what is done in Level.
   */
  public static Level toLevel(String levelName, Level defaultLevel) {
    // A null name returns the default rather than throwing.
    if(levelName == null)
      return defaultLevel;

    String customLevelName = levelName.toUpperCase();
    // The name "OUTLINE" is kept in a field called DEBUG; only "OUTLINE" gives OUTLINE, while
    // "DEBUG" falls to TRIVIAL below.
    if (customLevelName.equals(DEBUG)){
      return OUTLINE;
    }
    else if ((customLevelName.equals(TRIVIAL_NAME)) ||
        (customLevelName.equals(Level.DEBUG.toString()))) {
       // Both "TRIVIAL" and "DEBUG" map here, case-insensitively, since the name was upper-cased.
       return TRIVIAL;
    }
    else {
       // Other names such as "INFO" return log4j's own Level, not the JRLevel constants above.
       return (Level) Level.toLevel(levelName, defaultLevel);
    }
  }

  /**
   * toLevel(int level) at this level will return JRLevels only for
   * OUTLINE_INT/TRIVIAL_INT values.  All others are delegated
   * back to the Level class
   */
  public static Level toLevel(int i) throws IllegalArgumentException {
    switch (i) {
    case OUTLINE_INT:
        return JRLevel.OUTLINE;

    case TRIVIAL_INT:
        return JRLevel.TRIVIAL;

    default:
        // Values other than the two custom ones come back as plain log4j Levels.
        return Level.toLevel(i);
    }
  }

 /**
  * Return whether or not we should perform logging for the specified
  * level.  Essentially this method tests to see if this level is
  * greater than or equal to the Level passed in as an argument.
  *
  * @param level Level to be checked
  * @return boolean whether or not to log the Level
  */
  public boolean isGreaterOrEqual(Level level) {
    // Compares by integer value only, so a JRLevel and a log4j Level with equal values count as
    // equal.
    return toInt() >= level.toInt();
  }
}
