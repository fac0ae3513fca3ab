package jet.dataengine.api;

import jet.util.Converter;

/**
 *
 * In This class,the data Environment's properties constants is defined.<BR>
 * This class is an interface for user get access the DataEngine's some
 * constants.<BR>
 * From this class, user can get some DataEngine's information,or when config
 * the datasource, user can get some necessary constants.
 */

public class DSEnvironmentConstant {
  /** Sort type: normal */
  public final static int SORT_TYPE_NORMAL = 0;
  /** Sort type: ASC */
  public final static int SORT_TYPE_ASC = 1;
  /** Sort type:DESC */
  public final static int SORT_TYPE_DESC = 2;

  /** Top N mode */
  public final static int TOP_N = 0;
  /** Bottom N mode */
  public final static int BOTTOM_N = 1;
  /** Top Percent mode */
  public final static int TOP_PERCENT = 2;
  /** Bottom Percent mode */
  public final static int BOTTOM_PERCENT = 3;

  /**
   * SimpleDateFormat patterns; SSS is milliseconds, despite the NANO in the name.
   */
  public final static String FORMAT_STRING_DATE = "yyyy-MM-dd";
  public final static String FORMAT_STRING_TIME = "HH:mm:ss";
  public final static String FORMAT_STRING_TIME_NANO = "HH:mm:ss.SSS";
  public final static String FORMAT_STRING_TIMESTAMP = "yyyy-MM-dd HH:mm:ss";
  public final static String FORMAT_STRING_TIMESTAMP_NANO =
      "yyyy-MM-dd HH:mm:ss.SSS";
  public final static String FORMAT_STRING_DATE_TIMEZONE = "yyyy-MM-dd z";

  /**
   * Join types are bit flags; JOIN_TYPE_OUTER_JOIN is 1|2|4 = 7, so any outer type can be tested
   * with a bitwise AND.
   */
  public final static int JOIN_TYPE_INNER_JOIN = 0;
  public final static int JOIN_TYPE_RIGHT_OUTER_JOIN = 1;
  public final static int JOIN_TYPE_FULL_OUTER_JOIN = 2;
  public final static int JOIN_TYPE_LEFT_OUTER_JOIN = 4;

  /**
   * Test against this mask with a bitwise AND; an equality check matches none of the single outer
   * types.
   */
  public final static int JOIN_TYPE_OUTER_JOIN =
      JOIN_TYPE_LEFT_OUTER_JOIN | JOIN_TYPE_RIGHT_OUTER_JOIN | JOIN_TYPE_FULL_OUTER_JOIN;
  public final static int JOIN_TYPE_UNION_JOIN = 8;

  /**
   * Get system related enter string.
   */
  public final static String ENTER_STRING = System.getProperty("line.separator");

// Charset
  /**
   * unknown encoding.
   */
  public final static int UNKNOWN = Converter.UNKNOWN;
  /**
   * GB2312 encoding.
   */
   public final static int GB2312 = Converter.GB2312;
  /**
   * GBK encoding.
   */
   public final static int GBK = Converter.GBK;
  /**
   * BIG5 encoding.
   */
   public final static int BIG5 = Converter.BIG5;
  /**
   * CNS11643 encoding.
   */
   public final static int CNS11643 = Converter.CNS11643;
  /**
   * encoding types.
   */

   public final static int TYPES = Converter.TYPES;
  /**
   * ENCODING_AUTO, used to automatic convert encoding.
   *
   */
   public final static int ENCODING_AUTO = 0;
  /**
   * ENCODING_YES, used to do convert encoding.
   *
   */
   public final static int ENCODING_YES = 1;
  /**
   * ENCODING_NO, used to do not convert encoding.
   *
   */
   public final static int ENCODING_NO= 2;

}
