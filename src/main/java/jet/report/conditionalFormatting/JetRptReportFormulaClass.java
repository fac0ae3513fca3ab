/*
 * Holds a compiled formula class as a report object, together with its class name, its data source
 * name and its uncompressed length. The bytes constructor deflates the class at best compression
 * before storing it. getClassBytes inflates the stored bytes into an array sized from the recorded
 * length. Length and compressed bytes must therefore be stored together, or inflation cannot size
 * its output.
 */
package jet.report.conditionalFormatting;

import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public class JetRptReportFormulaClass extends JetRptObject
{
	private JetString className;
	private JetString dataSourceName;
	private JetBytes classBytes = new JetBytes(this,"FormulaClassBytes");
	private JetNumber originalLength;

	public String getInstancePrefix()
	{
		return "ReportFormulaClass";
	}

	public JetRptReportFormulaClass()
	{
		this.dataSourceName = new JetString(this,"DataSourceName");
		this.className = new JetString(this,"ClassName");
		this.originalLength = new JetNumber(this,"OriginalClassBytesLength");
	}

	public JetRptReportFormulaClass(String className,String dataSourceName,byte[] classBytes)
	{
		this();

		// Record the length first; getClassBytes uses it as the exact size of its output buffer.
		this.originalLength.set(classBytes.length);

		// The output buffer starts as large as the input and is grown until deflate has finished.
		byte[] temp = new byte[classBytes.length];
		Deflater compresser = new Deflater(Deflater.BEST_COMPRESSION);
		compresser.setInput(classBytes);
		compresser.finish();
		int len = 0;
		while (!compresser.finished())
		{
			// Growth keeps the bytes already written and resumes at offset len. For example, a
			// 100-byte input whose output fills all 100 bytes grows the buffer to 201 bytes. Empty
			// input grows it from 0 to 1 byte before the first deflate call.
			if (len == temp.length) temp = Arrays.copyOf(temp, temp.length * 2 + 1);
			len += compresser.deflate(temp, len, temp.length - len);
		}

		// Copy only the len bytes deflate produced, so no spare buffer space is stored.
		byte[] anotherBuffer = new byte[len];
		for(int i=0;i<len;i++) anotherBuffer[i]=temp[i];

		compresser = null;
		temp = null;
		this.classBytes.set(anotherBuffer);

		this.className.set(className);
		this.dataSourceName.set(dataSourceName);
	}

	public String getClassName()
	{
		return this.className.get();
	}
	public String getdataSourceName()
	{
		return this.dataSourceName.get();
	}

	public byte[] getClassBytes() throws DataFormatException
	{
		byte[] b = this.classBytes.get();
		Inflater decompresser = new Inflater();
		decompresser.setInput(b);
		// A single inflate call fills an array of the recorded length. If the count differs, only
		// a stack trace is printed, and the array is returned as is.
		byte[] anotherBytes = new byte[this.originalLength.get()];
		int nb=decompresser.inflate(anotherBytes);
		decompresser.end();

		if (nb != this.originalLength.get())
			new Exception("When decompress the class bytes , the length of the decompressed bytes not equals the original ").printStackTrace();

		return anotherBytes;
	}
}
