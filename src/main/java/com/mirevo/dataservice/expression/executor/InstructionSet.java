/*
 * Adds no members: MapList behaviour, also typed as a raw Set.
 */
package com.mirevo.dataservice.expression.executor;

import java.util.Set;

import jet.dataengine.util.MapList;

public class InstructionSet extends MapList implements Set
{

}
