/*
 * Builds a multi-page TIFF fax from a report. The constructor wraps the communicator in an
 * ExportToImage and, when cover info is given, renders a cover page whose page count comes from
 * that exporter. create writes the cover, if any, followed by the report pages in index order into
 * a per-instance temp file, and returns a buffered stream over it. The caller calls deleteTempfile
 * once the stream is no longer needed.
 */
package jet.report.fax;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.datastream.Communicator;
import jet.util.TempFile;

public class ExportReportToStream
{
	private Communicator communicator;
	private int count = 0;
	Image coverImage;
	private boolean hasCover;
	private JRCoverInfo coverInfo;
	ExportToImage imageExporter;
	private String faxNumber;
	/**
	 * A temp file of its own in the temporary folder (of the report home, else the system's).
	 */
	String tempFilePath = new TempFile(ReportEnv.temporaryPath, "faxtemp", "tif").createTempFile().getPath();

	public ExportReportToStream(Communicator communicator,String faxNumber,JRCoverInfo coverInfo)
	{
		this.communicator = communicator;
		this.faxNumber = faxNumber;
		this.coverInfo = coverInfo;
		// The order matters: initCover reads the page count from imageExporter, so any non-null
		// coverInfo also requires a non-null communicator.
		this.initComments();
		this.initCover();
	}

	public InputStream create() throws JRFaxServerException
	{
		FileInputStream fis = null;
		File file = new File(this.tempFilePath);
		try
		{
			this.writeTiff(this.tempFilePath);
			// The file is opened only after writing finishes, and it stays on disk until
			// deleteTempfile runs.
			return new BufferedInputStream(new FileInputStream(file));
		}
		catch (IOException e)
		{
			// Any IOException from writing or opening is reported as a missing temp file. Other
			// exceptions are printed and rethrown with their own message.
			throw new JRFaxServerException("Temp file can't found");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new JRFaxServerException(ex.getMessage());
		}
	}

	public void deleteTempfile()
	{
		File file = new File(this.tempFilePath);
		file.delete();
	}

	 void initComments()
	{
		if (communicator != null)
			imageExporter = new ExportToImage(communicator);
	}

	 void initCover()
	{
		String from = "";
		String to = "";
		String company = "";
		String faxNmu = "";
		String re = "";
		String phone = "";
		String date = "";
		// hasCover is set only here, so getFaxPages adds a cover page only when cover info was
		// supplied.
		if(coverInfo!=null)
			this.hasCover = true;

		if (hasCover)
		{
			coverImage = new CoverImage(this.faxNumber,coverInfo.from,coverInfo.to,coverInfo.company,coverInfo.phone,coverInfo.date,coverInfo.re,coverInfo.comments,coverInfo.urgent,coverInfo.review,
									coverInfo.comment,coverInfo.reply,imageExporter.getPageNumber())
									.getCoverImage();
		}
	}

	 public ArrayList getFaxPages()
	{
		ArrayList faxs = new ArrayList();
		if (hasCover)
			faxs.add(coverImage);
		for (int i = 0; i < imageExporter.getPageNumber(); i++)
		{
			faxs.add(imageExporter.getImage(i));
		}
		return faxs;
	}

	void writeTiff(String fileName) throws IOException
	{
		ArrayList faxs = this.getFaxPages();
		// The first page becomes the main image passed to encode, and the remaining pages become
		// extra images, so the list must hold at least one page.
		RenderedImage main = (RenderedImage) faxs.get(0);
		faxs.remove(0);
		String tifFileName = fileName;
		if (!fileName.endsWith(".tif"))
			tifFileName = new String(fileName + ".tif");

		OutputStream out = new FileOutputStream(tifFileName);

		TIFFEncodeParam encodeParam = new TIFFEncodeParam();
		encodeParam.setCompression(TIFFEncodeParam.COMPRESSION_DEFLATE);

		TIFFField fields[] = new TIFFField[2];
		{
			// TIFF rationals are numerator/denominator pairs, so 72 over 1 declares a resolution
			// of 72 on this axis.
			long X_DPI_RATIO[][] = new long[1][2];
			X_DPI_RATIO[0][0] = 72;
			X_DPI_RATIO[0][1] = 1;

			// tag 282: XResolution
			fields[0] = new TIFFField(
				282,
				TIFFField.TIFF_RATIONAL,
				1,
				X_DPI_RATIO);
		}
		{
			long Y_DPI_RATIO[][] = new long[1][2];
			Y_DPI_RATIO[0][0] = (long) 72;
			Y_DPI_RATIO[0][1] = 1;

			// tag 283: YResolution
			fields[1] = new TIFFField(
				283,
				TIFFField.TIFF_RATIONAL,
				1,
				Y_DPI_RATIO);
		}
		encodeParam.setExtraFields(fields);
		// Extra images are written after the main one in list order, which keeps the cover ahead
		// of the report pages.
		encodeParam.setExtraImages(faxs.iterator());
		ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out, encodeParam);

		encoder.encode(main);
		out.close();
	}
}
