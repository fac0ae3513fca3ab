/*
 * Keeps a compiled class under a class name, with its bytes compressed by Deflater at best
 * compression and the uncompressed length needed to restore them. Both constructors compress the
 * same way: one reads the bytes from a file and the other takes an array. getClassBytes inflates
 * into a buffer of the stored length and checks that exactly that many bytes came back.
 */
package jet.report.onTheFlyFormula;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 *   This stores the class (binary code) of the object which implements FlyFormula .
 *   In the lifecycle of reporting generating process,the binary code can be obtained by through this object.
 */
public class JetRptFlyFormulaClass extends JetRptObject
{
	private JetString className;
	private JetBytes classBytes = new JetBytes( this, "FormulaClassBytes" );
	private JetNumber originalLength; // 用于存储 classBytes 解压之前原始的数据长度

	public String getInstancePrefix()
	{
		return "FlyFormulaClass";
	}

	public JetRptFlyFormulaClass()
	{
		super();
		className = new JetString( this, "ClassName" );
		originalLength = new JetNumber( this, "OriginalClassBytesLength" );
	}

	public JetRptFlyFormulaClass( String className, String fileName )
	{
		this();
		// The buffer is sized from the file length cast to int and is filled by a single read
		// call.
		byte[] old = new byte[(int)(new File( fileName )).length()];
		try
		{
			FileInputStream fis = new FileInputStream( fileName );
			fis.read( old );
			fis.close();
		}
		catch ( Exception e )
		{
			// Any I/O failure, including a missing file, is rethrown as an Error that carries only
			// the exception's message.
			throw new Error( e.getMessage() );
		}
		this.originalLength.set( old.length );
		// The output buffer matches the input size, and deflate returns how many bytes it wrote.
		// The loop below copies just those bytes, e.g. 4000 input bytes compressing to 1500 are
		// stored as a 1500-byte array with originalLength 4000.
		byte[] compressedOld = new byte[old.length];
		Deflater dft = new Deflater( Deflater.BEST_COMPRESSION );
		dft.setInput( old );
		dft.finish();
		int compressedLen = dft.deflate( compressedOld );
		old = null;
		byte[] compressed = new byte[compressedLen];
		for ( int i = 0; i < compressedLen; i++ )
		{
			compressed[i] = compressedOld[i];
		}
		compressedOld = null;
		dft = null;
		this.classBytes.set( compressed );
		this.className.set( className );
	}

	public JetRptFlyFormulaClass( String className, byte[] classBytes )
	{
		this();
		this.originalLength.set( classBytes.length );
		byte[] compressedOld = new byte[classBytes.length];
		Deflater dft = new Deflater( Deflater.BEST_COMPRESSION );
		dft.setInput( classBytes );
		dft.finish();
		int compressedLen = dft.deflate( compressedOld );
		byte[] compressed = new byte[compressedLen];
		for ( int i = 0; i < compressedLen; i++ )
		{
			compressed[i] = compressedOld[i];
		}
		compressedOld = null;
		dft = null;
		this.classBytes.set( compressed );
		this.className.set( className );
	}

	public String getClassName()
	{
		return className.get();
	}

	public byte[] getClassBytes() throws DataFormatException
	{
		byte[] old = classBytes.get();
		Inflater ift = new Inflater();
		ift.setInput( old );
		// The stored original length sizes the output, so in the example above inflate fills a
		// 4000-byte array; any other count raises the Error below.
		byte[] uncompressed = new byte[originalLength.get()];
		int len = ift.inflate( uncompressed );
		ift.end();
		ift = null;
		if ( len != originalLength.get() )
			throw new Error( "When decompress the class bytes , the length of the decompressed bytes not equals the original " );
		return uncompressed;
	}
}
