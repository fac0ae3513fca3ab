package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.Hashtable;

/**
 * The entries of a database resource bundle file (functions, expressions, joins, keywords, top-n
 * and instructions) that fit one database version.
 */
public class DBResourceBundle {
    private ResourceCache databaseCache = new ResourceCache();
    private ResourceCache driverCache = new ResourceCache();
    private DBBundleParser parser = new DBBundleParser();

    public DBResourceBundle(String resFile, DBVersion dbVersion) {
        // Only the entries that fit dbVersion go into the two caches.
        parser.parse(databaseCache, driverCache, resFile, dbVersion);
    }

    /**
     * The entry of the item for the types of its parameters; null for none.
     */
    public ResourceValue getResourceValue(String name, String parmTypes) {
        // The name and the types are trimmed and upper-cased, so lookups ignore case and
        // surrounding spaces. A null name or null types throws NullPointerException.
        return databaseCache.get(new ResourceKey(name.trim().toUpperCase(), parmTypes.trim().toUpperCase()));
    }

    /**
     * Whether the bundle has the item for some types of parameters.
     */
    public boolean hasItem(String name) {
        // An item is present when the driver cache holds its name with the "check" marker in place
        // of parameter types.
        return driverCache.containsKey(new ResourceKey(name.trim().toUpperCase(), "check"));
    }

    /**
     * Instruction name to value, both upper-case.
     */
    public Hashtable getInstructionSet() {
        return parser.getInstructionSet();
    }

    public String getAliasLength() {
        return parser.getAliasLength();
    }

    public String getNumOfOuterJoin() {
        return parser.getNumOfOuterJoin();
    }

    public String getDivZeroCode() {
        return parser.getDivZeroCode();
    }
}
