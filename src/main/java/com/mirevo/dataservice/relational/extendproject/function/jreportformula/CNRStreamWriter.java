/*
 * Serializes a DOM document's root element to XML, encodes it as UTF-8 and writes each byte plus
 * one to a stream the caller supplies; write neither flushes nor closes that stream, so the caller
 * owns it.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRStreamWriter {
    Document d;
    OutputStream os;

    public CNRStreamWriter(Document d, OutputStream os) {
        this.d = d;
        this.os = os;
    }

    void write() throws IOException {
       OutputFormat format = new OutputFormat(d);
       StringWriter stringOut = new StringWriter();
       XMLSerializer serial = new XMLSerializer(stringOut, format);
       serial.asDOMSerializer();
       serial.serialize( d.getDocumentElement() );
       
       StringBuffer srcString=stringOut.getBuffer();
       byte[] buf=srcString.toString().getBytes("UTF-8");
       
       int buflen=buf.length;
       //进行简单的变形，防止文本格式
       for(int i=0;i<buflen;i++){
           // write(int) keeps only the low eight bits, so 0xFF wraps to 0x00.
           os.write((byte)(buf[i]+1));
       }
   }
}
