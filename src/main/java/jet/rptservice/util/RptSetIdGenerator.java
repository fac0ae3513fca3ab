/*
 * Builds ids from the decimal text of the current milliseconds followed by the next serial number,
 * so 1000 and 7 give 10007.
 */
package jet.rptservice.util;

/**
 * 生成模板的rsdId（Report Set Descriptor）
 */
public class RptSetIdGenerator {

  /**
   * 以当前时间的Milliseconds加上线程安全的递增序号组成的字符串作为rsdId
   * 
   * @return 新的rsdId
   */
  public static String getRptSetId() {
    return new StringBuffer().append(String.valueOf(System.currentTimeMillis()))
        .append(SerialNoGenerator.getSerialNo()).toString();
  }

}
