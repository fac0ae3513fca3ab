/*
 * Adapts a RandomInputable into an InputStream that counts the bytes consumed in seek against an
 * expected total held in read. available reports read minus seek, and any end-of-data result sets
 * seek to read so available drops to 0. reset moves the source back by the consumed count. close
 * does nothing, so the source stays open for its owner.
 */
package jet.ie;

import java.io.IOException;
import java.io.InputStream;

import jet.util.RandomInputable;

class FontInputStream extends InputStream{
	
	RandomInputable source;
	int read;
	int seek = 0;

	public FontInputStream(RandomInputable source,int read){
		this.source = source;
		this.read = read;
	}
	
	public int available() throws IOException {		
		// Example: with read at 100 and 30 bytes consumed, this returns 70.
		return read - seek;
	}
	
	public void close() throws IOException {
	}//do nothing
	
	public void mark(int position){
	}
	
	public int read() throws IOException {	
		int i = this.source.read();
		// A negative value from the source is treated as end of stream.
		i = (i < 0)?-1:i;
		if (i == -1)
			seek = read;
		else
			seek += 1;
		
		return i;
	}
	
	public int read(byte[] buffer) throws IOException {
		int i = this.source.read(buffer);
		// A zero-byte result is taken as end of stream and returned as -1.
		i = (i == 0)?-1:i;
		if (i == -1)
			seek = read;
		else
			seek += i;
		
		return i;
	}
	
	public int read(byte[] buffer,int start,int count) throws IOException {
		int i = this.source.read(buffer,start,count);	
		i = (i == 0)?-1:i;
		if (i == -1)
			seek = read;
		else
			seek += i;
		return i;
	}
	
	public boolean markSupported(){
		return false;
	}
	
	public void reset() throws IOException {
		// Passes the negated consumed count to the source's seek.
		this.source.seek(-seek);
	}
	
	public long skip(long l) throws IOException {
		int i = this.source.skipBytes((int)l);
		i = (i == 0)?-1:i;
		if (i == -1)
			seek = read;
		else		
			seek += i;
		return i;
	}
}
