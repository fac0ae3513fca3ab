package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * A parameter of a bundle item: its SQL text, the DbValue type of its value ("DbChar", "DbInt",
 * ...) and whether it is a literal (0) or an expression.
 */
public class Parm {
    private String value;
    private String type;
    private int parmType;

    /**
     * The values are kept as given. Neither the type name nor parmType is checked against a known
     * set.
     */
    public Parm(String value, String type, int parmType) {
        this.value = value;
        this.type = type;
        this.parmType = parmType;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public int getParmType() {
        return parmType;
    }
}
