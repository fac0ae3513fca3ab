/*
 * Builds a JRFax over a two-page producer and sends it through a named serial port. When the port
 * is listed in the javax.comm.ports property, both pages must go out; when it is not listed, a
 * FaxException must be thrown.
 */
package jet.report.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * X10: a fax of the pages of a producer sent through the modem of a port (the modem stand-in).
 */
public class JRFaxTest
{
	private static JRFax fax(String port, String number)
	{
		JRImageProducer pages = new JRImageProducer()
		{
			public int getPageNumber()
			{
				return 2;
			}

			public Image getImage(int i)
			{
				// Indexes 0 and 1 give a blank 20 by 30 binary image, and any later index gives
				// null, which matches the page count of 2.
				return i < 2 ? new BufferedImage(20, 30, BufferedImage.TYPE_BYTE_BINARY) : null;
			}
		};
		return new JRFax(pages, port, "ATZ", FaxConfig.FAX_DIALING_TONE, FaxConfig.FAX_FLOWCONTROL_RTSCTS, "AT&K3",
			FaxConfig.FAX_CLASS_CLASS1, 30, 2, false, false, false, false, number);
	}

	@Test
	public void pagesAreSentThroughThePort() throws Exception
	{
		System.setProperty("javax.comm.ports", "COM1,COM9");
		JRFax fax = fax("COM9", "5551234");
		fax.send();
		assertTrue(fax.getFlag());
		assertEquals(2, fax.getCurPage());
	}

	@Test(expected = FaxException.class)
	public void aPortThatDoesNotExistIsRefused() throws Exception
	{
		System.setProperty("javax.comm.ports", "COM1");
		fax("COM7", "5551234").send();
	}
}
