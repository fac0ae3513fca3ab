/*
 * Identifies a bundle entry by its name and its parameter-type string. Two keys are equal when
 * both parts match, with null matching only null, and the hash is built from the same two parts,
 * so it agrees with equals and keys work in the Hashtable of ResourceCache.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * The key of a bundle entry: the item's name and the types of its parameters ("DbChar,DbInt"),
 * both upper-case.
 */
public class ResourceKey {
    private String name;
    private String parmTypes;

    public ResourceKey(String name, String parmTypes) {
        this.name = name;
        this.parmTypes = parmTypes;
    }

    public String getName() {
        return name;
    }

    public String getParmTypes() {
        return parmTypes;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ResourceKey))
            return false;
        ResourceKey k = (ResourceKey) o;
        // The comparison is case-sensitive, so the upper-case form must be produced by whoever
        // builds the key.
        return same(name, k.name) && same(parmTypes, k.parmTypes);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode() {
        // A null part counts as 0, so a key with both parts null hashes to 0*31+0 = 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (parmTypes == null ? 0 : parmTypes.hashCode());
    }

    public String toString() {
        return name + "/" + parmTypes;
    }
}
