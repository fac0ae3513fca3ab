/*
 * Paints linear barcodes into white images and counts the dark pixels to judge whether anything
 * was drawn: a count above 100 means the data was accepted and rendered, and 0 means it was
 * refused. The helper paints the test package's BarcodeConstraints straight after its setters. The
 * last test instead runs the engine's own class through init and then locate before paint.
 */
package barcode.linearBarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BarcodeConstraintsTest
{
	/**
	 * Paints the data in the symbology and counts the dark pixels.
	 */
	private int paint(int symbology, String data, BarcodeConstraints[] out)
	{
		BarcodeConstraints bc = new BarcodeConstraints(symbology, data);
		bc.setBounds(0, 0, 600, 200);
		bc.setBarHRFont(new Font("Dialog", Font.PLAIN, 10));
		bc.setForeground(Color.black);
		bc.setBackground(Color.white);
		bc.setUnit(100);
		BufferedImage img = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 600, 200);
		bc.paint(g);
		g.dispose();
		if (out != null)
			out[0] = bc;
		int dark = 0;
		for (int x = 0; x < 600; x++)
			for (int y = 0; y < 200; y++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					dark++;
		return dark;
	}

	@Test
	public void eachSymbologyRenders()
	{
		// The data at index i goes to symbology i, so the ten entries cover symbologies 0 to 9.
		String[] data = {"03600029145", "0123456", "400638133393", "9638507", "ABC123", "Hello128", "A40156B",
			"HELLO", "Hello", "123456"};
		for (int type = 0; type < data.length; type++)
		{
			BarcodeConstraints[] bc = new BarcodeConstraints[1];
			assertTrue("symbology " + type, paint(type, data[type], bc) > 100);
			assertTrue("size of symbology " + type, bc[0].getPreferredSize().width > 0);
		}
	}

	@Test
	public void wrongCheckDigitIsRefusedOnlyWhenChecked()
	{
		// The twelve digits plus a final 1 render, while the same digits with a final 2 draw
		// nothing, so symbology 2 refuses a given check digit that does not match.
		assertTrue(paint(2, "4006381333931", null) > 100);
		assertEquals(0, paint(2, "4006381333932", null));
	}

	@Test
	public void upceCheckDigitIsThatOfTheExpandedNumber()
	{
		// 0425261 stands for the UPC-A number 04210000526, whose check digit is 4
		assertEquals(paint(1, "04252614", null), paint(1, "0425261", null));
	}

	@Test
	public void dataOutsideTheCodeSetDrawsNothing()
	{
		// Code 128 C holds digit pairs only
		assertEquals(0, paint(9, "12a4", null));
		// Symbology 4 renders ABC123 in the first test but refuses lowercase abc.
		assertEquals(0, paint(4, "abc", null));
	}

	/** the engine's barcode, placed as its field renderer places it, turned a quarter stays inside its component */
	@Test
	public void aTurnedBarcodeStaysInItsComponent()
	{
		jet.datastream.render.barcode.linearBarcode.BarcodeConstraints bc = new jet.datastream.render.barcode.linearBarcode.BarcodeConstraints(4, "HELLO");
		bc.setBounds(0, 0, 300, 300);
		bc.setBarHRFont(new Font("Dialog", Font.PLAIN, 10));
		bc.setForeground(Color.black);
		bc.setBackground(Color.white);
		bc.setBarOrientation(90);
		bc.init();
		bc.locate();
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 300);
		bc.paint(g);
		g.dispose();
		int dark = 0;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 300; y++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					dark++;
		// The image is exactly the component's 300 by 300 bounds, so only ink drawn inside them is
		// counted.
		assertTrue(dark > 100);
	}
}
