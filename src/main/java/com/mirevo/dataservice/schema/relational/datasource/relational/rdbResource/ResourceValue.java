/*
 * Carries eleven string attributes of one bundle entry. The constructor sets them once in a fixed
 * argument order, and getters read them back. No setter exists, so an instance never changes after
 * it is built. Nothing is parsed or checked here: values that read as numbers, such as offsets,
 * stay text, and any attribute may be null.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * The attributes of a bundle entry: how the item is written in the database's SQL.
 */
public class ResourceValue {
    private String pushdownType;
    private String resultDataType;
    private String dbExpress;
    private String bracket;
    private String order;
    private String parmOffset;
    private String perParm;
    private String sufParm;
    private String offset;
    private String flag;
    private String defaultFlag;

    /**
     * All eleven arguments are Strings and are taken by position, so swapping two of them still
     * compiles; callers must pass them in the same order as the fields above.
     */
    public ResourceValue(String pushdownType, String resultDataType, String dbExpress, String bracket,
                         String order, String parmOffset, String perParm, String sufParm, String offset,
                         String flag, String defaultFlag) {
        this.pushdownType = pushdownType;
        this.resultDataType = resultDataType;
        this.dbExpress = dbExpress;
        this.bracket = bracket;
        this.order = order;
        this.parmOffset = parmOffset;
        this.perParm = perParm;
        this.sufParm = sufParm;
        this.offset = offset;
        this.flag = flag;
        this.defaultFlag = defaultFlag;
    }

    public String getPushdownType() {
        return pushdownType;
    }

    public String getResultDataType() {
        return resultDataType;
    }

    public String getDBExpress() {
        return dbExpress;
    }

    public String getBracket() {
        return bracket;
    }

    public String getOrder() {
        return order;
    }

    public String getParmOffset() {
        return parmOffset;
    }

    public String getPerParm() {
        return perParm;
    }

    public String getSufParm() {
        return sufParm;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * "0" when the database can't take the item.
     */
    public String getFlag() {
        return flag;
    }

    public String getDefaultFlag() {
        return defaultFlag;
    }
}
