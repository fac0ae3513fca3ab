/*
 * Turns a search-condition string into a CritNode tree with SQLSearchConditionParser, called
 * either directly through parse or from a thread through run. Failures do not throw; each one adds
 * the condition and the exception message to errors and leaves result null. When no NameFinder is
 * supplied, the parser uses this object as its finder. Its stub answers are: no name is local,
 * every parameter is an empty string, and field names and subqueries are null.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

import java.io.ByteArrayInputStream;

import jet.log.JRLogger;

import toolkit.db.TimeoutRunner;

public class WCParser implements Runnable, NameFinder {
  private NameFinder finder = null;
  private TimeoutRunner runner = null;
  private String condition = null;
  private CritNode result = null;
  int timeout = 10000;
  private StringBuffer errors = new StringBuffer();
  private static JRLogger logger = JRLogger.getLogger(WCParser.class.getName());
  public WCParser(int tm) {
    timeout = tm;
  }
  /**
   * result is reset first, so a failed parse returns null rather than the previous tree. errors is
   * never cleared and keeps growing across calls.
   */
  public CritNode parse(NameFinder finder, String condition) {
    result = null;
    this.finder = finder;
    this.condition = condition;
    parseInternal();
    return result;
  }
  public void run() {
    parseInternal();
  }
  /**
   * Two separate try blocks: a failure to build the parser returns at once, while a failure while
   * parsing still reaches the notify at the end.
   */
  private void parseInternal() {
    SQLSearchConditionParser parser = null;
    try {
      // getBytes uses the platform default charset, so the parser sees the condition in that
      // encoding.
      parser = new SQLSearchConditionParser(new ByteArrayInputStream(condition.getBytes()));
      parser.nameFinder = finder == null?this:finder;
    }
    catch (Throwable e) {
      // Each entry is a newline, the condition, a newline and the message, so repeated failures
      // stack up readably.
      errors.append('\n');
      errors.append(condition);
      errors.append('\n');
      errors.append(e.getMessage());
      if (runner != null) {
        runner.doNotify();
      }
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
      return;
    }
    try {
      this.result = (CritNode)parser.search_condition();
    }
    catch (Throwable e) {
      errors.append('\n');
      errors.append(condition);
      errors.append('\n');
      errors.append(e.getMessage());
      if (logger.isErrorEnabled()) {
        logger.error("", e);
      }
    }
    if (runner != null) {
      runner.doNotify();
    }
  }
  /**
   * Returns null, not an empty string, when nothing has failed.
   */
  public String getErrors() {
    if (errors.length() > 0) {
      return errors.toString();
    }
    return null;
  }
  public boolean isLocalName(MappingName mapname) {
    return false;
  }
  public String getParameterValue(String name) {
    return "";
  }
  public String getFieldName(MappingName mapname) {
    return null;
  }
  public Object prepareSubquery(Subquery sub) {
    return null;
  }
  public String getResolvedStatement(Subquery sub) {
    return null;
  }
}
