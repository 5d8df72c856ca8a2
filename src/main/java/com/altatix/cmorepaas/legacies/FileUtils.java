/*
 * Copies the whole contents of one open file stream into another through their NIO channels, then
 * closes both channels.
 */
package com.altatix.cmorepaas.legacies;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	static public void copyFile(FileInputStream from, FileOutputStream to) throws IOException {
	    FileChannel fromChannel = null;	    
	    FileChannel toChannel = null;
	    try {
	        fromChannel = from.getChannel();	        		
	        toChannel = to.getChannel();
	        // The size is read once before copying, so bytes added to the source after this point
	        // are not copied.
	        long size = fromChannel.size();
	        long position = 0;
	        // transferTo may move fewer bytes than asked for, so the loop moves the position
	        // forward by each count until the full size is copied.
	        while (position < size) {
	        	position += fromChannel.transferTo(position, size - position, toChannel);
	        }
	    } finally {
	        // The nested finally still closes the destination channel when closing the source
	        // throws.
	        try {
                if (fromChannel != null) {
                	fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                	toChannel.close();
                }
            }
	    }
	}
}
