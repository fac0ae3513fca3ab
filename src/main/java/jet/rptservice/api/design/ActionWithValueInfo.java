/*
 * Pairs an object name with a List of values; DesignService.isValidForDrillToDetail accepts one as
 * its argument.
 */
package jet.rptservice.api.design;

import java.util.List;

public interface ActionWithValueInfo {
    String getObjectName();

    List getAvailableValues();
}
