package barcode.linearBarcode;

/**
 * UPC-A: the EAN-13 symbol of the number with a leading zero.
 */
public class BarcodeUPCA extends BarcodeEAN13
{
	public BarcodeUPCA(BarcodeConstraints paper)
	{
		super(paper);
	}

	public void init()
	{
		super.init();
		// The leading zero turns the UPC number into EAN-13 data. A null message stays null.
		if (this.EAN13 != null)
			this.EAN13 = "0" + this.EAN13;
	}
}
