/*
 * Loads images into ImageView widgets from SMB shares or HTTP(S) servers. Decoded bitmaps are kept
 * in a soft-reference map keyed by cache file path, and PNG copies are kept in a cache directory
 * under names made from a key's hash code. download() checks whether the view already has a task
 * for the same URL, then tries the map, then the cache file, and only then starts a
 * BitmapDownloaderTask, marking the view with a DownloadedDrawable that points back to that task.
 * The task streams the raw bytes to the cache path, decodes them with subsampling and deletes the
 * file. On the UI thread it sets the bitmap on the view, stores it in the map and rewrites the
 * file as PNG.
 */
package com.valvibex.aicloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.util.Base64;

import org.apache.commons.httpclient.URI;

public class ImageDownloader 
{
	static String LOG_TAG="ImageDownloader";
	 
	/**
	 * Bounds used by bitmapDecodeFile to pick a sample size and, only when both are positive, by
	 * download() to fit a bitmap already cached.
	 */
	int MaxImageHeight=0;
	int MaxImageWidth=0;
	 
	/**
	 * Cache directory; every cache method builds a File from it, so it must be set through a
	 * constructor that takes a path before any of them is called.
	 */
	String CachePath;
	/**
	 * Handed unchanged to every listener callback so the caller can tell which downloader is
	 * reporting.
	 */
	int tag=0;
	
	/**
	 * Keys are cache file paths (directory plus key hash), so download() and the cache helpers
	 * reach the same entry; the collector may clear a value, leaving a SoftReference whose get()
	 * returns null.
	 */
	Map<String,SoftReference<Bitmap>> imageCache; 
	
	// interface listener
    public interface OnImageDownloaderListener 
    { 
    	/**
    	 * Fired by download() on the calling thread before any lookup, even when the request then
    	 * fails at once.
    	 */
    	void OnImageDownloadStarted(int tag);
    	/**
    	 * Fired on the background thread once per chunk read; seek is the byte count written
    	 * before that chunk, so the first 65535-byte chunk reports 0.
    	 */
    	void OnImageDownloadProgress(int tag, long seek, long filesize);
    	void OnImageDownloadSuccess(int tag);
    	void OnImageDownloadFailed(int tag);
    } 
    /**
     * Static, so each download() call replaces the listener for every instance; running tasks
     * keep their own.
     */
    static  OnImageDownloaderListener mOnImageDownloaderListener;
    
	public ImageDownloader()
	{
		imageCache = new HashMap<String,SoftReference<Bitmap>>();
	}
	
	public ImageDownloader(String CachePath)
	{
		imageCache = new HashMap<String,SoftReference<Bitmap>>();
		this.CachePath=CachePath;
	}
	
	public ImageDownloader(String CachePath, int MaxImageHeight, int MaxImageWidth, int tag)
	{
		imageCache = new HashMap<String,SoftReference<Bitmap>>();
		this.MaxImageHeight=MaxImageHeight;
		this.MaxImageWidth=MaxImageWidth;
		this.CachePath=CachePath;
		this.tag = tag;
	}
	
	/**
	 * url must be non-null; a blank url is ignored.
	 */
	public void removeBitmapFromCache(String url)
	{
		if(url.trim().length()>0)
		{
			// The name is url.hashCode() in decimal, possibly negative, so two urls with equal
			// hash codes share one file.
			String filename = String.valueOf(url.hashCode());
			
			File file = new File(getCacheDirectory(), filename);
			
			// The file is deleted and any imageCache entry for the same path is dropped.
			imageCache.remove(file.getPath());
			if(file.exists())
				file.delete();
		}
	}
	

	/**
	 * Decodes the file with subsampling to the max size but neither reads nor fills imageCache, so
	 * each call goes to disk.
	 */
	public Bitmap readBitmapFromCache(String url)
	{
		if(url.trim().length()>0)
		{
			String filename = String.valueOf(url.hashCode());
				
			File file = new File(getCacheDirectory(), filename);
			if(file.exists())
				return bitmapDecodeFile(file, MaxImageHeight, MaxImageWidth);
		}
		
		return null;
	}

	/**
	 * Checks only the file on disk, not the memory map.
	 */
	public Boolean haveBitmapFromCache(String url)
	{
		if(url.trim().length()>0)
		{
			String filename = String.valueOf(url.hashCode());
				
			File file = new File(getCacheDirectory(), filename);
			if(file.exists())
				return true;
		}
		
		return false;
	}

	public void writeBitmapToCache(String url, Bitmap bitmap)
	{
		// The bitmap goes both into the map and into a PNG file under the same path.
		if(url.trim().length()>0 && bitmap!=null)
		{
			String filename = String.valueOf(url.hashCode());
			
			File file = new File(getCacheDirectory(), filename);
			SoftReference<Bitmap> softref = new SoftReference<Bitmap>(bitmap);
			imageCache.put(file.getPath(), softref);
			writeFile(bitmap, file);
		}
	}
	
	/**
	 * Reads the whole stream into memory, decodes it, resizes it with MyFunctions.getResizedBitmap
	 * to MaxWidth by MaxHeight and keeps only the PNG on disk; an IOException while reading is
	 * printed and nothing is written.
	 */
	public void writeBitmapToCache(String url, InputStream bitmap_stream, int MaxWidth, int MaxHeight)
	{
		if(url.trim().length()>0 && bitmap_stream!=null)
		{
			try 
			{
				byte[] buffer = MyFunctions.readBytes(bitmap_stream);
				
				int img_size = buffer.length;
				if(buffer.length==0) return;
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			
				if(bitmap!=null)
				{
					Bitmap resize_bitmap = MyFunctions.getResizedBitmap(bitmap, MaxWidth, MaxHeight);
					writeBitmapToCache(url, resize_bitmap);
					MyFunctions.freeBitmap(resize_bitmap);
					// The map entry added by the call above is dropped right after resize_bitmap
					// goes to freeBitmap, so later reads come from the PNG.
					imageCache.remove(new File(getCacheDirectory(), String.valueOf(url.hashCode())).getPath());
				}
				MyFunctions.freeBitmap(bitmap);
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	public void download(String sK, String sURL, ImageView imageView, String username, String password, String extra, OnImageDownloaderListener onImageDownloaderListener) 
	{
		ImageDownloader.mOnImageDownloaderListener = onImageDownloaderListener;
		// The static listener is replaced before anything else, so the callbacks go to the
		// listener passed in this call.
		ImageDownloader.mOnImageDownloaderListener.OnImageDownloadStarted(tag);
		
    	// Returns false when the view's current task is already fetching this sURL; no new work
    	// starts and the listener gets Failed right after Started.
    	if (cancelPotentialDownload(sURL, imageView)) 
    	{
			// The cache name comes from sK, not sURL, and the task receives sK, so the file
			// written after a download is the same one looked up here.
			String sKey = String.valueOf(sK.hashCode());
			
			File file = new File(getCacheDirectory(), sKey);
			SoftReference<Bitmap> softRef = imageCache.get(file.getPath());
			
			Bitmap bitmap=null;
	        
			// No map entry: the file on disk is decoded at full size without subsampling.
			// decodeFile gives null for a missing file, and a too-large file raises
			// OutOfMemoryError, which is caught; both fall through to a download.
			if (softRef==null)
			{
				try 
				{
					bitmap = BitmapFactory.decodeFile(file.getPath());
					
					SoftReference<Bitmap> softRef1 = new SoftReference<Bitmap>(bitmap);
					if(bitmap!=null)
					{
						imageCache.put(file.getPath(), softRef1);
					}
					
				} catch (OutOfMemoryError e) 
				{
			    	e.printStackTrace();
			    } 
			}
			else
	        	bitmap = softRef.get();
	        
			if(bitmap==null)
			{
				// The placeholder holds only a weak reference to the task and marks the view as
				// owned by it; later download() calls and onPostExecute use it to find the view's
				// current task.
				BitmapDownloaderTask task = new BitmapDownloaderTask(sK, imageView, tag, ImageDownloader.mOnImageDownloaderListener);
				DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
				imageView.setImageDrawable(downloadedDrawable);
				// The order sURL, username, password, extra matches params[0] to params[3] in
				// doInBackground.
				task.execute(sURL,username,password,extra);
			}
			else
			{
				// A cached bitmap is fitted, or rotated by the cache file's EXIF tag, only when
				// both max sizes are positive.
				imageView.setImageBitmap((MaxImageWidth>0 && MaxImageHeight>0) ? fit_bitmap(bitmap, MaxImageWidth, MaxImageHeight, file) : bitmap);
				ImageDownloader.mOnImageDownloaderListener.OnImageDownloadSuccess(tag);
			}
    	}
    	else
    	{
    		ImageDownloader.mOnImageDownloaderListener.OnImageDownloadFailed(tag);
    	}
    }
    
    /**
     * A task with a different or unset URL is cancelled with interruption and true is returned, as
     * it is for a view with no task. url is set only when doInBackground starts, so a queued task
     * that has not run yet is cancelled even when its URL matches.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) 
    {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) 
        {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) 
            {
                bitmapDownloaderTask.cancel(true);
            } 
            else 
            {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a view showing anything other than a DownloadedDrawable,
     * or once the weak reference to the task has been cleared.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) 
    {
        if (imageView != null)  
        {
           Drawable drawable = imageView.getDrawable();
           if (drawable instanceof DownloadedDrawable) 
           {
               DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
               return downloadedDrawable.getBitmapDownloaderTask();
           }
        }
        return null;
    }
    
    
    private File getCacheDirectory()
    {
    	File cacheDir = new File(CachePath);
    	// The result of mkdirs is not checked, so a failure only shows later when a file is
    	// opened.
    	if(!cacheDir.exists()) cacheDir.mkdirs();
    	
    	return cacheDir;
    }
    
    private void writeFile(Bitmap bitmap, File f)
    {
    	FileOutputStream fos = null;
    	try 
		{
    		fos = new FileOutputStream(f);
    		
    		// PNG is lossless, so the quality value 80 has no effect.
    		bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
		} 
		catch (Exception e) 
		{
			// Errors are printed and swallowed, so callers cannot tell whether the file was
			// written.
			e.printStackTrace();
		}
		finally
		{
			if(fos!=null) try { fos.close(); } catch (Exception e) {}
		}
    }

	///////////////////////////////////////////////////////////////////////////////////////
    
    public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> 
    {
        /**
         * url is set in doInBackground and read on the UI thread by cancelPotentialDownload; key
         * gives the cache file name through its hash code.
         */
        private String url, key;
        /**
         * Weak so that a pending task does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Integer tag;
        /**
         * Captured when the task is created, so later download() calls that replace the static
         * listener do not redirect this task's callbacks.
         */
        private OnImageDownloaderListener mImageDownloaderListener;
       
        public BitmapDownloaderTask(ImageView imageView, OnImageDownloaderListener onImageDownloaderListener) 
        {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.mImageDownloaderListener=onImageDownloaderListener;
        }
        public BitmapDownloaderTask(String sK, ImageView imageView, Integer tag, OnImageDownloaderListener onImageDownloaderListener) 
        {
        	this.key = sK;
        	this.tag = tag;
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.mImageDownloaderListener=onImageDownloaderListener;
        }

        @Override   
        // Actual download method, run in the task thread
        protected Bitmap doInBackground(String... params) 
        {
        	// params comes from the execute() call: params[0] is the url.
        	this.url = params[0];
            // The directory and name match those download() computes, so the raw file lands on the
            // cache path; height is passed before width to follow downloadBitmap's parameter
            // order.
            return downloadBitmap(getCacheDirectory(), String.valueOf(key.hashCode()), MaxImageHeight,MaxImageWidth,params[0],params[1],params[2],params[3],tag,mImageDownloaderListener);
        }

        @Override   
        // Once the image is downloaded, associates it to the imageView
        protected void onPostExecute(Bitmap bitmap) 
        { 
        	if(bitmap==null)
        	{
        		// On failure the view keeps showing the black placeholder.
        		mImageDownloaderListener.OnImageDownloadFailed(tag);
        		return;
        	}
        	
            if (isCancelled()) 
            {
                bitmap = null;
            }

            if (imageViewReference != null) 
            {
                ImageView imageView = imageViewReference.get();
                // Only the task the view still points to may set the bitmap. If the view was given
                // to another download, or collected (getBitmapDownloaderTask then returns null),
                // nothing is shown or cached, yet success is still reported below.
                if (this == getBitmapDownloaderTask(imageView)) 
                {
                	imageView.setImageBitmap(bitmap);
                	
                	String sKey = String.valueOf(key.hashCode());
			 
                	File file = new File(getCacheDirectory(), sKey);
                	SoftReference<Bitmap> softref = new SoftReference<Bitmap>(bitmap);
                	// downloadBitmap deleted its raw file after decoding, so the decoded bitmap is
                	// stored again here as a PNG under the same name.
                	imageCache.put(file.getPath(), softref);
                	writeFile(bitmap, file);
                }
                
                mImageDownloaderListener.OnImageDownloadSuccess(tag);
            }
            else
            	mImageDownloaderListener.OnImageDownloadFailed(tag);
        }
    }
    
    static Bitmap downloadBitmap(String url)
    {
    	return null;
    }
    
    // Caution : this function is run in background (in AsyncTask)
    // and thus, should not take parameters as UI variables.
    static Bitmap downloadBitmap(File dir, String filename, int MaxImageHeight, int MaxImageWidth, String url, String username, String password, String extra, int tag, OnImageDownloaderListener mOnImageDownloaderListener) 
    {
    	try
    	{
    		long seek=0;
			// Credentials arrive URL-encoded and are decoded first; a null username or password
			// throws and ends in the outer catch, which returns null.
			String user_enc = URLDecoder.decode(username, "UTF-8"); 
			String password_enc =URLDecoder.decode(password, "UTF-8"); 
			
    		if(url.startsWith("smb://"))
    		{
    			URI url_uri = new URI(url);
    			SmbClient smbclient = new SmbClient();
    			smbclient.login(url_uri.getHost(), user_enc, password_enc);
    			
    			SmbFile smb_file = new SmbFile(url, smbclient.getAuthentication());
    			 
    			File fPhotoLocal = new File(dir, filename);
				InputStream in = new BufferedInputStream(new SmbFileInputStream(smb_file));
				
				FileOutputStream out = new FileOutputStream(fPhotoLocal);
				
				try 
				{	
					byte[] buf = new byte[65535];
					long filesize = smb_file.getContentLength();
					int len;
				
					while ((len = in.read(buf)) > 0) 
                    {
						out.write(buf, 0, len);
						
						if(mOnImageDownloaderListener!=null)
							mOnImageDownloaderListener.OnImageDownloadProgress(tag, seek, filesize);
                	 	
						seek+=(long)len;
					} 
				 
                	// This branch only subsamples: no fitting or EXIF rotation. The local file is
                	// deleted whether or not decoding worked.
                	if (fPhotoLocal.exists())
                	{
                		Bitmap bImage = bitmapDecodeFile(fPhotoLocal, MaxImageHeight, MaxImageWidth);
                		fPhotoLocal.delete();
                		return bImage;
                	}
				}
				finally 
				{
					in.close();
					out.close();
				}
				return null;
    		}
    		else
    			//connect
    		{
    	     	HttpURLConnection c;
    	     	if(url.startsWith("http://"))
    	     		c = (HttpURLConnection) (new URL(url)).openConnection();
    	     	else
    	     	    c = (HttpsURLConnection) (new URL(url)).openConnection();
    			
    	     	c.setReadTimeout(20000);
				c.setConnectTimeout(20000);
				c.setRequestMethod("GET");
	        	
				String user_password = user_enc+":"+password_enc;
				// Basic authentication is sent on every request, built from the decoded user and
				// password joined by a colon.
				c.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(user_password).getBytes())); 
				
				// A range of bytes=0- asks for the whole body, so the server may answer 206 as
				// well as 200; both are accepted.
				c.setRequestProperty("Range", "bytes=0-");
				
				c.setUseCaches(false);
				
				
				int responseCode = c.getResponseCode();
				if(responseCode==200||responseCode==206)
				{
					InputStream is = c.getInputStream();
					File file = new File(dir, filename);
		            FileOutputStream fos = new FileOutputStream(file);
		            // getContentLength gives -1 when the length is unknown, and that value reaches
		            // the progress callback unchanged.
		            long filesize = c.getContentLength();
		            
		            try
		            {
		            	byte[] buf = new byte[65535];
		            	int len;
		            	
		            	while ((len = is.read(buf)) > 0) 
		                {
		            		fos.write(buf, 0, len);
		    				if(mOnImageDownloaderListener!=null)
		            			mOnImageDownloaderListener.OnImageDownloadProgress(tag, seek, filesize);
		            	 	
		            		seek+=(long)len;
		            	}
		             	if (file.exists())
		             	{
		             		Bitmap bitmap = bitmapDecodeFile(file, MaxImageHeight, MaxImageWidth);
		             		
		             		// The decoded image is then scaled to the max size, or rotated by its
		             		// EXIF tag.
		             		Bitmap bitmap2 = fit_bitmap(bitmap, MaxImageWidth, MaxImageHeight, file); 
		             		
							// createScaledBitmap and createBitmap can return their source
							// unchanged, so the first bitmap goes to freeBitmap only when a
							// different object came back.
							if(bitmap2!=bitmap) MyFunctions.freeBitmap(bitmap);
							
		             		file.delete();
							
							return bitmap2;
		             	}
		            }
		            finally 
		            {
		            	// Close the io
		                c.disconnect();   
		            	
		            	if(is!=null)
		            		is.close();
		            	
		            	fos.close();
		             }
				}
				else
				{
					return null;
				}
    		}
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    public static Bitmap bitmapDecodeFile(File file, int MaxIamgeHeight, int MaxImageWidth)
    {
    	BitmapFactory.Options opts = new BitmapFactory.Options(); 
	    
	    // With inJustDecodeBounds, decodeFile only fills outWidth and outHeight and returns null;
	    // the second decode below produces the pixels.
	    opts.inJustDecodeBounds = true;
	    
	    Bitmap tmp_bitmap = BitmapFactory.decodeFile(file.getPath(),opts);
	    
	    opts.inJustDecodeBounds = false;
	    
	    
	    int half_width = (MaxImageWidth>opts.outWidth)?opts.outWidth:MaxImageWidth;
	    int half_height = (MaxIamgeHeight>opts.outHeight)?opts.outHeight:MaxIamgeHeight;
	    
	    // The pixel budget is twice the image area clipped to the max size. For a 4000x3000 file
	    // with max 800x600 the budget is 800*600*2 = 960000. computeInitialSampleSize gives
	    // ceil(sqrt(12000000/960000)) = ceil(3.54) = 4, and 4 stays 4, so the result is 1000x750.
	    opts.inSampleSize = computeSampleSize(opts, -1, half_width*half_height*2);			
		
	    tmp_bitmap = BitmapFactory.decodeFile(file.getPath(),opts);
	    return tmp_bitmap;
    }
    
    /**
     * Values up to 8 are rounded up to a power of two and larger values to a multiple of 8: 3
     * becomes 4, 5 becomes 8, and 10 becomes (10+7)/8*8 = 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) 
    {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		
		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		
		return roundedSize;
	}
    
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) 
    {
		double w = options.outWidth;
		double h = options.outHeight;
		
		// lowerBound is the smallest factor f for which w*h/f² stays within maxNumOfPixels.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		
		// With minSideLength -1 and a pixel limit, upperBound is a division by -1 and so negative.
		// It falls below lowerBound, and lowerBound is returned, which is the only case this
		// file's callers reach.
		int upperBound = (maxNumOfPixels == -1) ? 128 : (int)Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		
		if (upperBound < lowerBound) 
		{
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}
	
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) 
		{
			return 1;
		} 
		else if (minSideLength == -1) 
		{
			return lowerBound;
		} 
		else 
		{
			return upperBound;
		}
	}
    
    /**
     * Scales to width max_w keeping the aspect ratio, then shrinks to height max_h if still too
     * tall; a smaller image is enlarged.
     */
    public static Bitmap fit_bitmap(Bitmap bmp,int max_w, int max_h)
    {
    	if(bmp==null)
    		return null;
    	
    	int target_w=0, target_h=0;
    	
    	int orig_w = bmp.getWidth();
    	int orig_h = bmp.getHeight();
    	
    	if(orig_w!=max_w)
    	{
    		target_w = max_w;
    		// Integer math truncates. 1000x750 into 800x600 gives 800*750/1000 = 600, which fits.
    		// 1000x2000 gives 800x1600 here, then 600 high and 1000*600/2000 = 300 wide below.
    		target_h = target_w*orig_h/orig_w;
    	}
    	else
    	{
    		target_w = orig_w;
    		target_h = orig_h;
    	}
    	
    	if(target_h>max_h)
    	{
    		target_h = max_h;
    		target_w = orig_w*target_h/orig_h;
    	}
    	
    	return Bitmap.createScaledBitmap(bmp, target_w, target_h, false);
    }
    
    /**
     * Maps the EXIF orientation tag to clockwise degrees 90, 180 or 270; any other value, mirrored
     * ones included, and any read error give 0.
     */
    public static int getImageOrientation(File image_file)
    {
	    int degree = 0; 
        
        try
        {
    		ExifInterface exif = new ExifInterface(image_file.getAbsolutePath());
    		int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    		
    		switch (orientation) 
    		{
	    		case ExifInterface.ORIENTATION_ROTATE_90:
	    	        degree = 90;
	    	        break;
	    	    case ExifInterface.ORIENTATION_ROTATE_180:
	    	        degree = 180;
	    	        break;
	    	    case ExifInterface.ORIENTATION_ROTATE_270:
	    	        degree = 270;
	    	        break;
    		}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
        return degree;
    }
    
    public static Bitmap fit_bitmap(Bitmap bmp, int target_w, int target_h, File file)
    {
    	if(bmp==null) return null;
    	
    	Bitmap bmp_result = null;
    	
    	int orientation = getImageOrientation(file);
    	// With a nonzero rotation the bitmap is only rotated, keeping its size, and target_w and
    	// target_h are not applied; otherwise it is scaled by the three-argument overload.
    	if(orientation!=0)
    	{
    		Matrix matrix = new Matrix();
    		matrix.postRotate(orientation);
    		bmp_result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
    	}
    	else
    		bmp_result = fit_bitmap(bmp, target_w, target_h);
    	
    	return bmp_result;
    }
    
    
	///////////////////////////////////////////////////////////////////////////////////////
	
    static class DownloadedDrawable extends ColorDrawable 
    {
        /**
         * Weak, so a finished task can be collected while the black placeholder is still on
         * screen; getBitmapDownloaderTask then returns null.
         */
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) 
        {
            super(Color.BLACK);
            bitmapDownloaderTaskReference =
                new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() 
        {
            return bitmapDownloaderTaskReference.get();
        }
    }
}
