package com.fs.graphics;

import com.fs.util.ResourceLocator;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class AsyncResourceCache 
{	
	/**
	 * Marks an entry that is still loading. It is checked by identity, and loadBytes always
	 * returns a fresh array, so an empty file is never mistaken for it.
	 */
	private static byte[] EMPTY_BYTES = new byte[] {};
	private static Logger LOG = Logger.getLogger(AsyncResourceCache.class);	
	private static final int MAX_CACHE_SIZE = 1024 * 1024 * 10;
	
	private static List<String> 					pendingImageNames 	= Collections.synchronizedList(new LinkedList<String>());
	private static Map<String, BufferedImage> 		imageCache 			= new ConcurrentHashMap<String, BufferedImage>();
	
	// byteCache holds EMPTY_BYTES for an entry while it is being loaded
	private static List<String> 					pendingByteNames 	= Collections.synchronizedList(new LinkedList<String>());
	private static Map<String, byte[]> 				byteCache 			= new ConcurrentHashMap<String, byte[]>();
	
	/**
	 * Image counterpart of EMPTY_BYTES, also compared by identity.
	 */
	private static BufferedImage					 PLACEHOLDER_IMAGE 			= new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
	
	private static Thread loaderThread			= null;
	
	public static void queueImage(String filename)
	{
		pendingImageNames.add(filename);
	}
	
	public static void queueBytes(String filename)
	{
		pendingByteNames.add(filename);
	}

	/**
	 * Blocks, polling every 10 ms, until the entry is loaded. Returns null if the name is neither
	 * queued nor cached: never queued, failed to load, or already taken. Each loaded entry is
	 * handed out once. Also returns null, with the interrupt status kept, when the waiting thread
	 * is interrupted.
	 */
	public static byte[] takeBytes(String name)
	{
		while(pendingByteNames.contains(name) || byteCache.containsKey(name))
		{
			byte[] result = byteCache.get(name);
			if(null != result && result != EMPTY_BYTES)
			{
				byteCache.remove(name); // preserve memory
				return result;
			}			
			
			// Entry is still queued or loading
			try
			{
				Thread.sleep(10);
				
			} catch (InterruptedException e) {
				// Keeps the caller's interrupt status and stops waiting.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Same contract as takeBytes, for images.
	 */
	public static BufferedImage takeImage(String name)
	{		
		while(pendingImageNames.contains(name) || imageCache.containsKey(name))
		{
			BufferedImage result = imageCache.get(name);
			if(null != result && result != PLACEHOLDER_IMAGE)
			{
				imageCache.remove(name); // Prevents leaks
				return result;
			}
			
			// Image is still queued or loading
			try
			{
				Thread.sleep(10);
				
			} catch (InterruptedException e) {
				// Keeps the caller's interrupt status and stops waiting.
				Thread.currentThread().interrupt();
				return null;
			}
		}
				
		return null;
	}
	
	/**
	 * Loads all queued bytes, then all queued images, and ends once both queues are empty. Names
	 * queued after their queue was checked wait for the next startLoader.
	 */
	public static void startLoader()
	{
		loaderThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				String name = null;
				
				while(!pendingByteNames.isEmpty())
				{
					// Dequeue and placeholder insert share one lock, so a taker checking the queue
					// and then the cache always finds the name in one of them.
					synchronized (pendingByteNames) 
					{
						name = pendingByteNames.remove(0);
						byteCache.put(name, EMPTY_BYTES);
					}
		
					try 
					{
						byte[] result = loadBytes(name);
						byteCache.put(name, result);
					} 
					catch (Exception e) 
					{
						// Dropping the entry lets waiting takers return null instead of polling
						// forever.
						byteCache.remove(name);
						LOG.error(e.getMessage(), e);
					}										
				}			
				
				
				while(!pendingImageNames.isEmpty())
				{
					synchronized (pendingImageNames) 
					{
						name = pendingImageNames.remove(0);
						imageCache.put(name, PLACEHOLDER_IMAGE);
					}
		
					try 
					{
						// ImageIO.read returns null when no reader fits, and ConcurrentHashMap
						// rejects null values, so such a file ends in the catch below.
						BufferedImage result = loadImage(name);
						imageCache.put(name, result);
					} 
					catch (Exception e) 
					{
						imageCache.remove(name);
						LOG.error(e.getMessage(), e);
					}										
				}			
			}
			
		});
		
		loaderThread.start();
	}
	
	public static void stopLoader()
	{
		if(null != loaderThread)
		{
			loaderThread.stop();
		}
		// With the caches empty, blocked takers whose names are no longer queued return null.
		imageCache.clear();
		byteCache.clear();
	}
	
	private static BufferedImage loadImage(String name) throws IOException
	{
		BufferedInputStream strm = new BufferedInputStream(ResourceLocator.getInstance().openStream(name));
		try
		{
			return ImageIO.read(strm);
		}
		finally
		{
			strm.close();
		}
	}
	
	private static byte[] loadBytes(String name) throws IOException
	{
		BufferedInputStream strm = new BufferedInputStream(ResourceLocator.getInstance().openStream(name));
		ByteArrayOutputStream bbuffer = new ByteArrayOutputStream();

		int len = 0;
		byte[] data = new byte[16384];

		try
		{
			while ((len = strm.read(data, 0, data.length)) != -1) 
			{
				bbuffer.write(data, 0, len);
			}
		}
		finally
		{
			strm.close();
		}
		bbuffer.flush();
		return bbuffer.toByteArray();
	}	
}
