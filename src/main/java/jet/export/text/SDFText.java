package jet.export.text;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.util.EngineErrorListener;

/**
 * Exports a report as delimited text (CSV when the delimiter is a comma): the columned text that
 * SimpleSDFText lays out, written to a file or a stream.
 */
public class SDFText extends AbstractExporter
{
	private SimpleSDFText text;

	public SDFText(Communicator comm, TextParameter p)
	{
		_commu = comm;
		text = new SimpleSDFText(comm, p);
	}

	public void setListeners(EngineErrorListener[] listeners)
	{
		super.setListeners(listeners);
		text.setListeners(listeners);
	}

	/**
	 * Writes path, with .csv added for comma separated text and .txt for other text when it lacks
	 * it; returns the file's name.
	 */
	public List exportToFile(String path) throws ExpException, JRStopEngineException
	{
		checkFilePathExist(path);
		// Comma separated text gets the CSV extension and any other delimiter the plain text one;
		// a path that already ends with it is kept as given.
		String ext = text.isCSV ? SDFTextBase.CSV : SDFTextBase.EXP;
		String fileName = path.endsWith(ext) ? path : path + ext;
		OutputStream os = null;
		try
		{
			os = new FileOutputStream(fileName);
		}
		catch (FileNotFoundException e)
		{
			treatIOException(e, fileName, true);
		}
		// exportToStream flushes but leaves the stream open, so the file is closed here once all
		// of it is written.
		exportToStream(os);
		try
		{
			os.close();
		}
		catch (IOException e)
		{
			treatIOException(e, fileName, true);
		}
		ArrayList list = new ArrayList(1);
		list.add(fileName);
		return list;
	}

	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException
	{
		checkOutputStream(os);
		BufferedOutputStream bout = new BufferedOutputStream(os);
		try
		{
			text.publish(bout);
			bout.flush();
		}
		catch (IOException e)
		{
			treatIOException(e, null, false);
		}
		finally
		{
			// The text is freed whether publishing succeeded or failed.
			text.free();
		}
	}
}
