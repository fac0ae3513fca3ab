/*
 * Merges JFieldMapping and JDataField, which both extend JAttribute, so one object is both a
 * mapping and a field in a relation model. It adds no members of its own.
 */
package com.mirevo.dataservice.api.schema.relational;

public interface JTransformDataField extends JFieldMapping, JDataField {
}
