package jet.reportLogic.builder;

import jet.report.JRObjectTemplate;

/**
 * Abstract builder class for converting other data objects {crosstab, table, chart}.
 */
public abstract class ConvertingActionBuilder extends EditingActionBuilder {

  /**
   * Fill the source value into destination.
   */
  protected void fillProperties(JRObjectTemplate src, JRObjectTemplate dst) {
    // Only the position and the x, y coordinates are copied; size and other properties stay as the
    // new object created them.
    dst.position.setUnitValue(src.position.toUnitString());
    dst.x.set(src.x.get());
    dst.y.set(src.y.get());
  }
}
