package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Implements the predefined summarize Summary.
 */
class Summary extends Aggregation {
	/**
	 * This is the constructor of this class.
	 */
	Summary() {
	}// end of constructor

	/**
	 * This is the constructor of this class.
	 * 
	 */
	Summary(AggDesc i) {
		super(i);
	}// end of constructor

	public void exec(DbValue data) {
		// A sum SQL type of 3 forces the currency (BigDecimal) form whatever the column says.
		final int dataType = desc.getSumSqlType() == 3 ? DataTypeDef.SqlToFml(data.getSqlType(), true)
				: DataTypeDef.SqlToFml(data.getSqlType(), data.isCurrency());

		// The accumulator is made lazily from the first value's type and starts as NULL, so an
		// all-NULL input stays NULL.
		if (agg == null) {
			agg = DataTypeDef.makeData(dataType);
			agg.bNull = true;
		}
		if (!data.bNull) {
			if (agg.bNull)
				// Initial is NULL
				agg.bNull = false;
			// first element
			switch (dataType) {
				case 1:
					// Incase of the condition long = int
					((DbBigInt) agg).value += ((DbNumber) data).longValue();
					break;
				case 2:
					((DbDouble) agg).value += ((DbNumber) data).doubleValue();
					break;
				case 3:
					// The currency total is started at zero on first use, since a fresh value
					// holds null.
					if (((fCurrency) agg).value == null)
						((fCurrency) agg).value = new BigDecimal(0.0);
					if (data instanceof DbDecimal) {// value can only be get from BigDecimal here
                        ((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) data).get());
					}
					else
					{
						// Adding through the text form avoids binary double rounding; the double
						// path is used only when the text does not parse.
						try {
							// value can only be get from BigDecimal here
	                        ((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(data
	                                .toString()));
						} catch (NumberFormatException e) {
							((fCurrency) agg).value = ((fCurrency) agg).value
									.add(new BigDecimal(((DbNumber) data).doubleValue()));
						}
					}
					break;
			}
		}
	}

	/**
	 * Same accumulation as exec(DbValue), but the column is found through the accumulator's column
	 * descriptor.
	 */
	public void exec(Record record) {
		// find data according to current Record and current Aggregation's
		// Coldesc
		DbColDesc dataColDesc;
		int dataType;
		try {
			dataColDesc = agg.getColDesc();
			// Before the first row agg is null, so the NullPointerException is how the accumulator
			// and column index get set up.
			dataType = DataTypeDef.SqlToFml(dataColDesc.getSqlType(), dataColDesc.isCurrency());
		} catch (NullPointerException npe) {
			// not an error, just update agg while exec
			DbValue data = record.getCell(desc.fieldname);
			dataType = desc.getSumSqlType() == 3 ? DataTypeDef.SqlToFml(data.getSqlType(), true)
					: DataTypeDef.SqlToFml(data.getSqlType(), data.isCurrency());
			agg = DataTypeDef.makeData(dataType);
			dataColDesc = agg.getColDesc();
			// The new accumulator takes the data column's index so later rows are read from the
			// same cell.
			dataColDesc.setColIndex(data.getColDesc().getColIndex());
			agg.bNull = true;
		}
		DbValue data = record.getCell(dataColDesc);
		if (!data.bNull) {
			if (agg.bNull)
				// Initial is NULL
				agg.bNull = false;
			// first element
			switch (dataType) {
			case 1:
				// Incase of the condition long = int
				((DbBigInt) agg).value += ((DbNumber) data).longValue();
				break;
			case 2:
				((DbDouble) agg).value += ((DbNumber) data).doubleValue();
				break;
			case 3:
				if (((fCurrency) agg).value == null)
					((fCurrency) agg).value = new BigDecimal(0.0);
				if (data instanceof DbDecimal) {// value can only be get from
                                                // BigDecimal here
                    ((fCurrency) agg).value = ((fCurrency) agg).value.add(((DbDecimal) data).get());
				} else
				{
					try {
						// value can only be get from BigDecimal
						// here
                        ((fCurrency) agg).value = ((fCurrency) agg).value.add(new BigDecimal(data
                                .toString()));
					} catch (NumberFormatException e) {
						((fCurrency) agg).value = ((fCurrency) agg).value
								.add(new BigDecimal(((DbNumber) data).doubleValue()));
					}
				}
				break;
			}
		}
	}

	public void reset() {
		// The accumulator object is kept after reset and only marked NULL, so its type and column
		// index survive.
		super.reset();
		if (agg != null) {
			agg.bNull = true;
		}
	}

}
