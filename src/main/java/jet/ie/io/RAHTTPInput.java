package jet.ie.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipInputStream;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.net2.ConnectionListener;
import jet.net2.URL;
import jet.net2.www.protocol.http.HttpURLConnection;
import jet.util.IntVector;
import jet.util.RandomInputable;
import jet.util.TempFile;

/**
 * RAHTTPInput support readFully function for HTTP request with Range option.
 */
public class RAHTTPInput implements RandomInputable, Runnable, ConnectionListener
{
	/**
	 * The current position of the file pointer.
	 */
	int position;
	/**
	 * the buffer to store data from HTTP server.
	 */
	byte[] buffer;

	/**
	 * The URL of HTTP server
	 */
	URL baseUrl;
	/**
	 * data length to request each time.
	 */
	int blockSize;
	/**
	 * the position of data store in buffer.
	 */
	int blockStart = 0;
	/**
	 * amount of data this buffer store.
	 */
	int blockLength = -1;

	/**
	 * the length of total size in HTTP server.
	 */
	int fileLength = -1;

	/**
	 * The file which caches read files in RandomAccessFile.
	 * If can not create it successfully. Leave it as null.
	 */
	File cacheFile;
	RandomAccessFile cacheRaf;

	/**
	 * used to store start address and the end address of all
	 * data cached.
	 */
	IntVector ranges;

	/**
	 * The delay time before a request is repeated after the server
	 * answered "accepted".
	 */
    private int retryDelay = 200;

    	/**
    	 * cookie added to every request while authorized.
    	 */
    private String cookie = null;
    
    /**
     *  interval of the handshake that keeps the server connection alive.
     */
    private int handshakeInterval;
    private boolean unauthorized = false;
    private URLConnection unauthorizedConnection = null;
    
    private boolean running;
    private URL handshakeUrl;
    
    public RAHTTPInput(java.net.URL baseUrl){
		this(baseUrl, 40960);
    }
    public RAHTTPInput(java.net.URL baseUrl, String cookie, int handshake){
	this(baseUrl);
	this.cookie = cookie;
	this.handshakeInterval = handshake;
	HttpURLConnection.addConnectionListener(this);
	try
	{
	    this.handshakeUrl = new URL(baseUrl.getProtocol() + "://" + baseUrl.getHost() + ":" + baseUrl.getPort() + "/?" +
		    "jrs.cmd" + "=" + "jrs.handshake");
	}
	catch (MalformedURLException e){ e.printStackTrace();}
	
	this.running = true;
    }
    public RAHTTPInput(java.net.URL baseUrl, int blockSize)
    {
		this.baseUrl = new URL(baseUrl);
		this.blockSize = blockSize;
		try {
			// If the temporary file cannot be created, cacheRaf stays null and buffer is allocated
			// later by length() with the full file size.
			cacheFile = new TempFile(ReportEnv.temporaryPath, "raf").createTempFile();
			cacheRaf = new RandomAccessFile(cacheFile, "rw");
			buffer = new byte[blockSize];
		} catch (Throwable ioe) {
			cacheFile = null;
			cacheRaf = null;
		}
		ranges = new IntVector(2);
		blockStart = 0;
		blockLength = -1;
		position = 0;
		fileLength = -1;
    }
    public synchronized void close() throws IOException
    {
	    if (cacheRaf != null) {
	        cacheRaf.close();
	        cacheFile.delete();
	    }
    }
    public void finalize(){
	try{
	    this.close();
	}catch(IOException e){}
	// Unregisters the listener that was added by the cookie constructor.
	HttpURLConnection.removeConnectionListener(this);
    }
    public synchronized int read() throws IOException
    {
		if ((position < blockStart) || (position >= blockStart + blockLength)) {
			loadBlock(position);
		}
		int b;
		if (position >= fileLength) {
			b = -1;
		} else{
			// Two storage modes. With a cache file, buffer holds only the current block and is
			// indexed relative to blockStart. Without one, buffer holds the whole file and is
			// indexed by absolute position.
			if (cacheRaf != null){
				b = (int) (buffer[position-blockStart]) & 0xff;
			} else {
				b = (int) (buffer[position]) & 0xff;				
			}
			position++;
		}
		return b;
	}

	public synchronized int read(byte buf[], int off, int len) throws IOException
	{
		if ((position < blockStart) || (position >= blockStart + blockLength)) {
			loadBlock(position);
		}
		if (blockLength == 0 || position >= fileLength) {
			return -1;
		}

		int haveRead = 0;
		int offset, readLength;

		while (true) {
			offset = position-blockStart;
			readLength = Math.min(len-haveRead, blockLength-offset);
			if (readLength <= 0) {
				break;
			} else {
				if (cacheRaf != null) {
				    System.arraycopy(buffer, offset, buf, off + haveRead, readLength);
				} else {
				    System.arraycopy(buffer, position, buf, off + haveRead, readLength);					
				}
				haveRead += readLength;
				position += readLength;
				// Moves to the next block after each copy. At end of file blockLength becomes 0,
				// readLength drops to 0 or below, and the loop ends with a short count.
				loadBlock(position);
			}
		}
		return haveRead;
	}

	public synchronized int read(byte buf[]) throws IOException
	{
            return read(buf, 0, buf.length);
	}

	public synchronized void saveTo(String filename) throws IOException
	{
		RandomAccessFile rap = new RandomAccessFile(filename, "rw");
		prefetchAll();
		if (cacheRaf != null) {
			byte[] buffer2 = new byte[40960];
			int length = 0;
			cacheRaf.seek(0);
			while ((length = cacheRaf.read(buffer2, 0, 40960)) > 0) {
				rap.write(buffer2,0,length);
			}
		} else {
			rap.write(buffer,0,buffer.length);
		}
		// Truncates the file in case it was previously longer than the data written.
		rap.setLength(rap.getFilePointer());
		rap.close();
	}

	public synchronized void seek(long pos) throws IOException
	{
		position = (int)pos;
	}

	public synchronized long getPosition() throws IOException
	{
		return (long)position;
	}

	/**
	 * length does the following:
	 * <ul>
	 *    <li>Calculates the total data length.</li>
	 *    <li>If the server ignores the Range request, reads and caches all data.</li>
	 *    <li>Creates the buffer to store the data (if cacheRaf is null)</li>
	 * </ul>
	 * @return	The file length.
	 */
	public synchronized long length() throws IOException
	{
		if (fileLength >= 0) {							// don't need load from server, has been loaded before.
			return fileLength;
		}
		// Asks for a single byte. A 206 reply reveals the total through Content-Range, while a 200
		// reply carries the whole body, which is then cached at once.
		URLConnection conn = communicate(baseUrl,"Range","bytes=0-0");
		int length = conn.getContentLength();
		DataInputStream in = new DataInputStream(conn.getInputStream());
		switch(getResponseCode(conn))
		{
			case java.net.HttpURLConnection.HTTP_OK:			// server does not support Range request.
				if (length < 0) {
					disconnect(conn);
					throw new ProtocolException("Unknown content length:" + length);
				}
				fileLength = length;
				if (cacheRaf != null) {				// create cache
					cacheRaf.seek(0);
					// Copies the full body block by block, then the remainder. With fileLength
					// 100000 and blockSize 40960, that is 2 full blocks plus 18080 bytes.
					length = fileLength / blockSize;
					for (int i=0; i<length; i++) {
						in.readFully(buffer, 0, blockSize);
						cacheRaf.write(buffer, 0, blockSize);
					}
					length = fileLength % blockSize;
					if (length > 0) {
						in.readFully(buffer, 0, length);
						cacheRaf.write(buffer, 0, length);
					}
				} else {
					buffer = new byte[fileLength];
					in.readFully(buffer, 0, fileLength);
				}
				markCached(0,fileLength);
				disconnect(conn);
				break;
			case java.net.HttpURLConnection.HTTP_PARTIAL:
				String range = conn.getHeaderField("Content-Range");
				try
				{
					// Takes the total after '/', so "bytes 0-0/12345" gives 12345. A missing
					// header, an unknown "*" total, or a size above Integer.MAX_VALUE fails to
					// parse here.
					fileLength = Integer.parseInt(range.substring(range.indexOf('/') + 1));
				}
				catch (Throwable ex)
				{
					throw new ProtocolException("Unknown Range field:" + range);
				}
				if (fileLength < 0) {
					fileLength = -1;
					disconnect(conn);
					throw new ProtocolException("Unknown Range field:" + range);
				}
				if(cacheRaf == null) {
					// Without a cache file, the whole file must fit into one array of fileLength
					// bytes.
					buffer = new byte[fileLength];
				}
				disconnect(conn);
				break;
			default:
				disconnect(conn);
				throw new ProtocolException(getErrorMessage(conn));
		}
		return fileLength;
	}

	/**
	 * Ensures that all the data in the file is cached, requiring it
	 * from the server if necessary.
	 */
	private void prefetchAll() throws IOException
	{
		if (fileLength < 0) {
			length();
		}
		if (fileLength == 0){
			return;
		}
		loadBlock(0);
		// Touching ranges are merged, so the first pair's end reaching fileLength means the whole
		// file is cached.
		while (ranges.elementAt(1) < fileLength) {
			loadBlock(ranges.elementAt(1)+1);
		}
	}

	/**
	 * load the block of data containing the given offset.
	 * If it is cached, it is read from the cache, otherwise it is downloaded from the server.
	 * Data is stored in buffer or cache (if creation of file is successful).
	 * @param pos the offset of data required.
	 */
	private void loadBlock(int pos) throws IOException
	{
		if (fileLength < 0) {
			length();
		}
		// Rounds down to a block boundary. With blockSize 40960, pos 50000 becomes 40960.
		pos = ((int) (pos/blockSize)) * blockSize;
		// The check needs blockLength >= 0 because the initial value -1 must force a load even for
		// block 0.
		if ((blockStart == pos) && (blockLength >= 0)) {							// already loaded.
            		return;
		}

		blockStart = pos;
		// A blockLength of 0 is what read() and read(byte[],int,int) treat as end of data.
		if (blockStart >= fileLength)												// special case: blank file or end of file
		{
			blockLength = 0;
			return;
		}
		if (isCached(blockStart)) {
            		blockLength = Math.min(blockSize, fileLength-blockStart);
            		if (blockLength < 0)
            			blockLength = 0;
			if (cacheRaf != null) {
				cacheRaf.seek(blockStart);
				// A short read means the cache file lacks bytes that ranges claims are cached.
				if (blockLength > cacheRaf.read(buffer, 0, blockLength)) {
					throw new IOException("Bad cache file");
				}
			}
   		} else {
   			// The last block may be short. With fileLength 100000 and blockStart 81920, length is
   			// 18080 and the request is bytes=81920-99999, since the end is inclusive.
   			int length = Math.min(blockSize, fileLength-blockStart);
			URLConnection conn = communicate(baseUrl,"Range","bytes="+blockStart+"-"+(blockStart+length-1));
			switch(getResponseCode(conn))
			{
				case java.net.HttpURLConnection.HTTP_PARTIAL:
					String range = conn.getHeaderField("Content-Range");

					int total;
					try
					{
						total = Integer.parseInt(range.substring(range.indexOf('/') + 1));
					}
					catch (Throwable t)
					{
						disconnect(conn);
						throw new ProtocolException("Unknown Range field:" + range);
					}

					// Rejects a reply whose total size differs from the one measured in length().
					// Mixing blocks of two different files would corrupt the cache.
					if(total != fileLength)
					{
						disconnect(conn);
						throw new ProtocolException("File length changed, old " + fileLength + " new " + total);
					}

					int len = conn.getContentLength();
					if(len != length)
					{
						disconnect(conn);
						throw new ProtocolException("Unmatching length for data, wants " + length + ", server returns " + len);
					}

					DataInputStream in = new DataInputStream(conn.getInputStream());
					if (cacheRaf != null) {
						in.readFully(buffer, 0, len);
						cacheRaf.seek(blockStart);
						cacheRaf.write(buffer, 0, len);
					} else {
						// Without a cache file, the block lands at its absolute offset in the
						// file-sized buffer that length() allocated.
						in.readFully(buffer, blockStart, len);
					}
					
					blockLength = len;
					markCached(blockStart, len);
					disconnect(conn);
					break;
				default:
					disconnect(conn);
					throw new ProtocolException(getErrorMessage(conn));
			}
		}
	}

	/**
	 * markCached stores cached data to &quot;ranges&quot; for later use.
	 * Following ranges that touch the new one are merged into it.
	 * @param start the start position of cached.
	 * @param len	length of data.
	 */
	private void markCached(int start, int len) throws IOException
	{
		int i, j;
		// ranges holds sorted pairs of start and exclusive end, so end+1 is stored. For example,
		// markCached(0,40960) then markCached(40960,40960) merges into the single pair [0, 81920],
		// because a range starting exactly at a stored end counts as touching.
		int end = start+len-1;
		int cStart = start;
		int cEnd = -1;
		int counter = ranges.size();
		boolean newRange = true;
		for (i=0;i<counter;i+=2) {
			if (ranges.elementAt(i) <= start && ranges.elementAt(i+1) >= start) {
				newRange = false;
				cStart = ranges.elementAt(i);
				cEnd = ranges.elementAt(i+1);
				break;
			} else if (end < ranges.elementAt(i)) {
				break;
			}
		}
		if (newRange) {					// if range is new then add into range.
			ranges.insertElementAt(start, i);
			ranges.insertElementAt(end+1, i+1);
			counter += 2;
		}

		// Merges any following pairs that the new range reaches or touches, keeping the pairs
		// sorted and non-overlapping.
		for (j=i+2; j<counter; j+=2) {
			if (end+1 < ranges.elementAt(i+2)) {
				break;
			}
			cEnd = ranges.elementAt(i+3);
			ranges.removeElementAt(i+3);
			ranges.removeElementAt(i+2);
			j+=2;
		}
		ranges.setElementAt(Math.min(start,cStart), i);
		ranges.setElementAt(Math.max(end+1,cEnd), i+1);
	}

	/**
	 * Tests whether particular offset is stored in cache.
	 * @param offset	the offset of data
	 * @return true if data in cache
	 * 	       false if data need fetch from server.
	 */
	private boolean isCached(int offset) throws IOException
	{
		// The end of each pair is exclusive, so an offset equal to a stored end is not cached.
		for (int i = 0; i < ranges.size(); i+=2) {
			if (ranges.elementAt(i)<= offset && offset < ranges.elementAt(i+1))
			{
				return true;
			}
		}
		return false;
	}
////////////////////////////////HTTP communication code///////////////////////////////////////
	protected URLConnection openConnection(URL url) throws IOException
    {
		URLConnection conn = url.openConnection();

		if(conn instanceof java.net.HttpURLConnection)
		{
			((java.net.HttpURLConnection)conn).setRequestMethod("GET");
		}

        String hs = url.getHost();
        // The port is left out of the Host header only when it is 80.
        if (url.getPort()!=80)
        	hs+=":"+url.getPort();
		conn.setRequestProperty("Host",hs);
		conn.setRequestProperty("Accept","application/x_jreport");
		conn.setRequestProperty("User-Agent" ,"JRptClient/1.3");
		
	    // Once a connection has been reported unauthorized, the flag is never cleared here, so the
	    // cookie is no longer sent.
	    if (!unauthorized && cookie != null)	
		    conn.setRequestProperty("Cookie", cookie);
	    
		return conn;
    }

    protected void disconnect(URLConnection conn){
		try
		{
		    conn.getInputStream().close();
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

    private String getErrorMessage(URLConnection conn)
    {
		try {
			String message = "Error from server: " + getResponseCode(conn) + ":" + getResponseMessage(conn);
			String extra = conn.getHeaderField("JRS-MESSAGE");
			if(extra != null)
			    message = message + ", extra information: " + CSUtil.convertEscapes(extra);

			int len = conn.getContentLength();
			if(len > 0) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				byte[] b = new byte[Math.min(len, 40960)];
				int remaining = len;
				int n;
				// Reads at most the announced length in chunks of up to 40960 bytes. A body
				// shorter than announced ends in the fallback message.
				while (remaining > 0 && (n = in.read(b, 0, Math.min(b.length, remaining))) > 0) {
					out.write(b, 0, n);
					remaining -= n;
				}
				if (remaining > 0)
					throw new EOFException();
				message = message + "\n" + new String(out.toByteArray());
			}
			return message;
		} catch (IOException ioe) {
			return "No detailed information since cannot parse error information";
		}
	}

	public InputStream getInputStream() throws IOException
	{
		URLConnection conn = communicate(baseUrl,null);
		return conn.getInputStream();
	}

    public RandomInputable getRandomInputable() throws IOException
    {
        // The bytes 80 and 75 are "PK", the zip signature. The archive is re-read from the start,
        // and only its first entry is returned.
        if (read() == 80 && read() == 75) {
            // "PK" signature: zip archive
        	InputStream is = getInputStream();
    		ZipInputStream zip = new ZipInputStream(new BufferedInputStream(is));
            java.util.zip.ZipEntry entry = zip.getNextEntry();
            long length = entry.getSize();
            // Closing here deletes the cache file, and the returned stream reads from the zip
            // instead of from this object.
            close();
            return new RAStreamInput(zip, length);
        } else {
        	// Rewinds over the one or two bytes consumed by the signature test.
        	seek(0);
        	return this;
        }
    }
////////////////////////////////HTTP communication code ends///////////////////////////////////////////

    /**
     * sends a request to server and get reply.
     * @param url	target server's URL
     * @param ph	request property
     * @param pv	request value.
     * @return		connection handler.
     */
    protected URLConnection communicate(URL url,String ph,String pv) throws IOException
    {
		Hashtable params = new Hashtable();
		params.put(ph,pv);
		return communicate(url,params);
    }
    /**
     * sends a request to server and get reply.
     * The request is repeated while the server answers "accepted".
     * @param url	target server's URL
     * @param params request properties and values
     * @return		connection handler.
     */
    protected URLConnection communicate(URL url,Hashtable params) throws IOException
    {
		URLConnection conn;
		int responseCode;

	        while(true)
	        {
	            conn = openConnection(url);
	            if(params != null)
		    {
		        Enumeration enumeration = params.keys();
		        while (enumeration.hasMoreElements())
			{
			    String ph = (String)enumeration.nextElement();
			    conn.setRequestProperty(ph,params.get(ph) + "");
			}
		    }
	            responseCode = getResponseCode(conn);
	
	            // The server answered 202 Accepted: the request is repeated after retryDelay ms.
	            // If the wait is interrupted, the loop ends with 202, which the switch below turns
	            // into a ProtocolException.
	            if(responseCode == java.net.HttpURLConnection.HTTP_ACCEPTED)
	            {
		        disconnect(conn);
		        try
		        {
		        	// maybe create lock during wait?
		        	synchronized (this) {
		        		// Waiting releases this object's monitor, even when a synchronized caller
		        		// holds it, so other threads may enter during the delay.
		        		wait(retryDelay);
		        	}
		        	continue;
		        }
		        catch(InterruptedException ie){}
	            }
		        break;
	      }
	
	        switch(responseCode)
	        {
	        case java.net.HttpURLConnection.HTTP_OK:
	        case java.net.HttpURLConnection.HTTP_PARTIAL:                            
				return conn;
			default:
			    throw new ProtocolException(getErrorMessage(conn));
	        }
    }

    public static int getResponseCode(URLConnection connection)
			throws IOException	{
		if (connection instanceof java.net.HttpURLConnection) {
			return ((java.net.HttpURLConnection) connection).getResponseCode();
		} else {
		    try {
			String str = connection.getHeaderField(0);
			if (str == null)
			    return -1;
			// Parses a status line such as "HTTP/1.1 206 Partial Content" by skipping the spaces
			// after the version and taking three digits, which gives 206.
			int i = str.indexOf(' ');
			while (str.charAt(i) == ' ')
			    i++;
			return Integer.parseInt(str.substring(i, i + 3));
    		} catch (Throwable tr) {
    		    tr.printStackTrace();
			return -1;
    		}
		}
    }

    public static  String getResponseMessage(URLConnection connection)
			throws IOException {
        	if (connection instanceof java.net.HttpURLConnection)
		    return ((java.net.HttpURLConnection) connection).getResponseMessage();
		else {
		    try {
			String str = connection.getHeaderField(0);
			if (str == null)
			    return "Null, no message";
			int i = str.indexOf(' ');
			while (str.charAt(i) == ' ')
			    i ++;
			// Skips the three-digit code and its following space, which leaves "Partial Content".
			return str.substring(i+4).trim();
		     } catch (Throwable tr) {
		     	tr.printStackTrace();
			return null;
		     }
		}
	}
    

//  stops the handshake loop
	public void logout(){
	    running = false;
	}

    public void unauthorized(URLConnection connection) 
    {
	this.unauthorized = true;
	this.unauthorizedConnection = connection;
    }
    public boolean isUnauthorized(URLConnection connection) 
    {
	// The null check keeps a null connection from matching before any connection was reported.
	return this.unauthorizedConnection == connection && this.unauthorizedConnection != null;
    }
    public void authorized(URLConnection connection)
    {
    }
    
 //  handshake to keep connection from timeout
    public void run(){
	while(running){
	    try
	    {
		synchronized(this){
		    wait(this.handshakeInterval);
		}
	    }catch(InterruptedException e){}
	    // Without a cookie the loop only sleeps. logout() takes effect after the current wait.
	    if (this.cookie == null)
		continue;
	    try
	    {
		URLConnection conn = communicate(handshakeUrl, "JRS-HANDSHAKE-INTERVAL", this.handshakeInterval + "");
		// The server may change the interval, and a missing header keeps the current one.
		this.handshakeInterval = conn.getHeaderFieldInt("JRS-HANDSHAKE-INTERVAL", this.handshakeInterval);
		disconnect(conn);
	    }catch(IOException e){}
    	}
    }
    
    ////////////////////////////////////////////////////DataInput methods/////////////////////
    public final void readFully(byte b[]) throws IOException
    {
        readFully(b, 0, b.length);
    }

    public final void readFully(byte b[], int off, int len) throws IOException
    {
        int n = 0;
        while (n < len)
        {
            int count = read(b, off + n, len - n);
			if (count < 0)
				throw new EOFException();
			n += count;
		}
    }

    public final synchronized int skipBytes(int n) throws IOException
	{
		// The position is not clamped, and a position past the end reads as end of data.
		position += n;
		return n;
    }

    public final boolean readBoolean() throws IOException
    {
        int ch = read();
        if (ch < 0)
			throw new EOFException();
        return (ch != 0);
    }

    public final byte readByte() throws IOException
    {
        int ch = read();
        if (ch < 0)
			throw new EOFException();
        return (byte)(ch);
    }

    public final int readUnsignedByte() throws IOException
    {
        int ch = read();
        if (ch < 0)
			throw new EOFException();
        return ch;
    }

    public final short readShort() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        if ((ch1 | ch2) < 0)
			throw new EOFException();
		return (short)((ch1 << 8) + (ch2 << 0));
    }

    public final int readUnsignedShort() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        if ((ch1 | ch2) < 0)
			throw new EOFException();
        return (ch1 << 8) + (ch2 << 0);
    }

    public final char readChar() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        if ((ch1 | ch2) < 0)
			throw new EOFException();
        return (char)((ch1 << 8) + (ch2 << 0));
    }

    public final int readInt() throws IOException
    {
        int ch1 = read();
        int ch2 = read();
        int ch3 = read();
        int ch4 = read();
        if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);
    }

    public final long readLong() throws IOException
    {
        // The low word is masked so its sign bit does not subtract from the high word. For
        // example, readInt() values 1 and -1 give 0x1FFFFFFFF.
        return (((long)readInt()) << 32) + (((long)readInt())&0xffffffffL);
    }

    public final float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
    }

    public final String readLine() throws IOException
    {
        throw new RuntimeException("Unsupported mehtod");
    }

    public final String readUTF() throws IOException
    {
		return DataInputStream.readUTF(this);
    }
    ////////////////////////////////DataInput methods finish./////////////////////
}
