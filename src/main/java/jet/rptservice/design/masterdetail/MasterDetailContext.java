/*
 * Wraps an MContextInfo so package code can pass an active header/footer executor's context to
 * createMClose.
 */
package jet.rptservice.design.masterdetail;

import jet.dataengine.api.group.MContextInfo;

/**
 * to wrap MContextInfo.
 */
public class MasterDetailContext {

    private MContextInfo contextInfo;

    MasterDetailContext(MContextInfo contextInfo) {
        this.contextInfo = contextInfo;
    }

    MContextInfo getContextInfo() {
        return contextInfo;
    }
}
