package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.Hashtable;

/**
 * The entries of a bundle that fit one database version, by key.
 */
public class ResourceCache {
    /**
     * Hashtable takes no null key or value, so put with either throws NullPointerException. get
     * returns null for an absent key.
     */
    private Hashtable entries = new Hashtable();

    public void put(ResourceKey key, ResourceValue value) {
        entries.put(key, value);
    }

    public ResourceValue get(ResourceKey key) {
        return (ResourceValue) entries.get(key);
    }

    public boolean containsKey(ResourceKey key) {
        return entries.containsKey(key);
    }

    public int size() {
        return entries.size();
    }
}
