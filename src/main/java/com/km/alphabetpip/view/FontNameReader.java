/*
 * Extracts a font's full name from a TrueType file. It reads the header, scans the table directory
 * for the name table, loads that table into memory and searches its records. Every multi-byte
 * value is big-endian: readInt and readUnsignedShort read from the open file, and readShortAt
 * decodes from the loaded buffer. The file field is held only during one readFontName call and is
 * closed and cleared in finally. An unknown version or a read failure yields null.
 */
package com.km.alphabetpip.view;

import java.io.IOException;
import java.io.RandomAccessFile;

class FontNameReader{
	private RandomAccessFile file = null;
    
    /**
     * Unsigned 16-bit big-endian value, so the bytes 0x01 0x02 give 258.
     */
    private int readShortAt(byte[] buffer, int position) {
        return ((buffer[position] & 0x000000FF) << 8) |
                (buffer[position + 1] & 0x000000FF);
    }

    /**
     * A single read that returns fewer bytes than the buffer holds counts as failure. The
     * resulting IOException ends readFontName with null.
     */
    private void readFully(byte[] buffer) throws IOException {
        int dataRead = file.read(buffer);
        if (dataRead != buffer.length) {
            throw new IOException( );
        }
    }    
    
    private int readUnsignedByte() throws IOException {
        return file.read() & 0x00FF;
    }
    
    private int readInt() throws IOException {
        return (readUnsignedByte() << 24) |
                (readUnsignedByte() << 16) |
                (readUnsignedByte() << 8) |
                (readUnsignedByte());
    }
    
    private int readUnsignedShort() throws IOException {
        return (readUnsignedByte() << 8) | (readUnsignedByte());
    }

    public String readFontName(String fontFile) {
        try {
            file = new RandomAccessFile(fontFile, "r");

            int version = readInt();            
            if (version == 0x74727565	/*true*/ || version == 0x10000) {
            } else {
                return null;
            }
            int numTables = readUnsignedShort(); 

            // These three shorts are skipped so that reading continues at the first 16-byte
            // directory entry: tag, ignored checksum, offset and length.
            readUnsignedShort();                 
            readUnsignedShort();                
            readUnsignedShort();                   
            int namePosition=0;            

            for (int k=0;k<numTables;k++) {
                int tag = readInt();                //4
                readInt();             				//4
                int tableOffset = readInt(); 	//4
                int tableLength = readInt();        //4
                if (tag == 0x6e616d65 /*name*/) { //0x6e616d65
                     byte data[]=new byte[tableLength];
                     {
                        file.seek(tableOffset);
                        readFully(data);                                
                        // Each 12-byte record starts at byte 6 of the table. The platform ID is at
                        // +0, the name ID at +6, the length at +8, and the string offset at +10,
                        // which is relative to the storage offset read from byte 4.
                        int nameCount = readShortAt(data, 2);                    //number of names
                        int offset = readShortAt(data, 4);  //starting place of string in buffer
                        for (int j=0;j<nameCount;j++) {
                            int platformId =    readShortAt(data, 6 + 12 * j);
                            int nameId=     readShortAt(data, 12 + 12 * j);
                            // full font name (name ID 4) on platform 1
                            if (nameId == 0x4 && platformId == 0x1) {
                                 int length = readShortAt(data, 14 + 12 * j);
                                 namePosition = readShortAt(data, 16 + 12 * j)+offset;
                                 // A string is returned only if it lies inside the loaded table,
                                 // and the first match that fits wins. It is decoded with the
                                 // platform default charset.
                                 if (namePosition >= 0 && namePosition+length < tableLength){
                                     return new String(data, namePosition, length);
                                 } 
                            }                
                        }            
                    }
                }
            }
        } catch (IOException E) {
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                }
                file = null;
            }
        }
        return null;
    }	
}
