/*
 * Static factory that returns a new DesignServiceImpl, typed as DesignService, on each call.
 */
package jet.rptservice.api;

import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.DesignServiceImpl;

public class DesignServiceFactory {
    public static DesignService createDesignService() {
        return new DesignServiceImpl();
    }
}
