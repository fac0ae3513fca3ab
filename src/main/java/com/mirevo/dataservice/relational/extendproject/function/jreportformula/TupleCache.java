/*
 * Package-private class; close does nothing and TupleData has no members.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

class TupleCache {

  void close() {

  }


  private class TupleData{
  }
}
