/*
 * Converts between InputStream, byte array and String, using UTF-8 for text.
 */
package com.ralsatec.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class InputStreamUtils {

    static final int BUFFER_SIZE = 4096;

    /**
     * Decodes as UTF-8 line by line and appends "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n"; closing the reader also closes in.
     */
    public static String InputStreamToString( InputStream in, String encoding ) throws Exception{

        StringBuffer out = new StringBuffer();
        String line;


        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        while ((line = reader.readLine()) != null)
            out.append(line).append("\n");
        reader.close();

        return out.toString();
    }

    public static String InputStreamToString( InputStream in) throws Exception{

        return InputStreamToString(in, "UTF-8");
    }

    public static InputStream StringToInputStream( String in ) throws Exception{

        return new ByteArrayInputStream(in.getBytes("UTF-8"));

    }

    /**
     * Copies in 4096-byte chunks until read returns -1; the stream is left open for the caller to
     * close.
     */
    public static byte[] InputStreamToByte( InputStream in) throws IOException{

        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte imgdata[] = new byte[BUFFER_SIZE];
        while ((ch = in.read(imgdata,0,BUFFER_SIZE)) != -1) {
            bytestream.write(imgdata, 0, ch);
        }
        return bytestream.toByteArray();

    }

    public static InputStream byteToInputStream(byte[] in) throws Exception{

        return new ByteArrayInputStream(in);
    }

    /**
     * Goes through InputStreamToString, so the result gains a trailing "\n" and has its line
     * terminators normalized.
     */
    public static String byteToString(byte[] in) throws Exception{
        return InputStreamToString(byteToInputStream(in));
    }
}
