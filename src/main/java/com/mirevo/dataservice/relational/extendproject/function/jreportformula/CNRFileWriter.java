/*
 * Serializes a DOM document's root element to XML with the Apache XMLSerializer, encodes it as
 * UTF-8 and writes it to the named file with each byte shifted up by one; the constructor only
 * stores its arguments.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRFileWriter{
    Document d;
    String fileName;

    public CNRFileWriter(Document d, String fileName) {
        this.d = d;
        this.fileName = fileName;
    }

    void write() throws IOException {
       OutputFormat format = new OutputFormat(d);
       StringWriter stringOut = new StringWriter();
       XMLSerializer serial = new XMLSerializer(stringOut, format);
       serial.asDOMSerializer();
       serial.serialize( d.getDocumentElement() );
       
       // The file is opened only after serialization succeeds, so a serializer failure leaves an
       // existing file untouched.
       FileOutputStream fos=new FileOutputStream(fileName);
       
       StringBuffer srcString=stringOut.getBuffer();
       byte[] buf=srcString.toString().getBytes("UTF-8");
       
       int buflen=buf.length;
       //进行简单的变形，防止文本格式
       byte b=0;
       for(int i=0;i<buflen;i++){
           // Byte addition wraps, so 0x7F becomes 0x80 and 0xFF becomes 0x00; subtracting one from
           // each byte restores the UTF-8 text.
           b=(byte)(buf[i]+1);
           fos.write(b);
       }
       fos.close();
   }

}
