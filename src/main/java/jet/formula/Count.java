/*
 * Counts rows whose cell in the described field is non-null, resolving that field's column index
 * on the first record and reusing it afterwards. exec(DbValue) instead adds a partial count held
 * as a DbBigInt.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

class Count extends Aggregation{
    private int colIndex = -1;
    
    Count(){
    }
    
    Count(AggDesc agg){
        super(agg);
        this.agg = DataTypeDef.makeData(DataType.INTEGER);
        this.agg.bNull = false;
    }
    
    public void exec(Record record) {
        if(colIndex == -1)
            colIndex = record.getCell(desc.fieldname).getColDesc().getColIndex();
        if(!record.getCell(colIndex).bNull)
            ((DbBigInt)agg).value+=1;
    }

    public void exec(DbValue value) {
    	((DbBigInt)agg).value += ((DbBigInt)value).longValue();
    }
}
