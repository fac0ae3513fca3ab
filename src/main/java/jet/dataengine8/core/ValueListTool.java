/*
 * Builds a one-column buffer holding the distinct values of one column of a relation, in ascending
 * order. Each row's value is wrapped in a Key and inserted into a Sort, optionally leaving out
 * nulls; the sorted blocks are then walked from the first block, and a value is written only when
 * it differs from the last one written. A DSException from the buffer classes makes the method
 * return null.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;

public class ValueListTool
{
  public static JDbBufferData getValueList(IRelationData relation,String colName, boolean includeNull)
  {
    try
    {
    	DbBufferDataAdapterRelation dbBufferData = new DbBufferDataAdapterRelation(relation, false, new DbValue[0]);
        JDbBufferCursor dbBufferCursor = dbBufferData.createCursor();
        JRecord record = dbBufferCursor.createRecord();
        Sort sort = new Sort( new boolean[]{
            true
        } );
        while ( dbBufferCursor.next() )
        {
        	record.setPosition(dbBufferCursor.getPosition());
            record.refresh();
            // The value is cloned instead of kept as the cell itself, since the same record is
            // repositioned and refreshed for every row.
            DbValue dbValue = (DbValue) record.getCell( colName).clone( );
            if ( includeNull || !dbValue.isNull( ) )
            {
              sort.insert( new Key( new DbValue[]{
                dbValue
              } ) );
            }
          }
          // The column descriptor is taken from the record after the loop, and the buffer built
          // from it has exactly that one column.
          DbColDesc desc = (DbColDesc) record.getCell( colName).getColDesc( ).clone( );
          
          RecordModelInfo modelInfo = new RecordModelInfo( new DbColDesc[]{
            desc
          } );
          DbBufferDataImpl buffer = new DbBufferDataImpl( modelInfo, 0L, 0L);
          JRecord recordBuffer = buffer.createCursor( ).createRecord( ) ;
          DbValue prevValue = null;
          DbValue curValue = null;
          boolean same = false;
          // With no inserted values the root is null and the buffer is finished empty.
          if(sort.getRoot( )!=null)
          {
            // walk the sorted blocks in order and keep only distinct values
            for(SortBlock block=sort.firstBlock();block!=null;block=block.next)
            {
              for ( int i = 0; i < block.count; i++ )
              {
                Key curKey = block.keys[i];
                curValue = curKey.values[0];
                if ( prevValue!= null )
                {
                  // Sorting puts equal values next to each other, so comparing with the last
                  // written value is enough: the values 2, 2, 5 give the records 2 and 5.
                  same = curValue.compareTo( prevValue )==0 ;
                }
                if ( !same )
                {
                  recordBuffer.getCell(colName).set( curValue );
                  buffer.addRecord( recordBuffer );
                  prevValue = curValue;
                }
                // The key's value array is dropped once read, so the sort structure no longer
                // refers to the values.
                curKey.values = null;
              }
            }
          }
          buffer.finish( );
          return  buffer;
    }
    catch ( DSException e )
    {
      // Any DSException from reading the relation or filling the buffer yields null instead of a
      // partial buffer.
      return null;
    }
  }
}
