/*
 * Sequential id for named objects: each instance takes the next value of a shared counter starting
 * at 0, and two ids are equal when their values match.
 */
package com.mirevo.dataservice.api;

public class NamedObjectId
         implements JNamedObjectId
{

         private static long counter = 0L;

         /**
          * Synchronized so ids taken on different threads still come out distinct.
          */
         private static synchronized long nextValue()
         {
            return counter++;
         }

         private long value;

         public NamedObjectId()
         {
            this.value = nextValue();
         }

         public boolean equals(JNamedObjectId id)
         {
            return this.value == ((NamedObjectId) id).value;
         }

         public String toString()
         {
            return String.valueOf(this.value);
         }
}
