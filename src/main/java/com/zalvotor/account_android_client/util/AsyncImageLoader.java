/*
 * Loads images from URLs off the calling thread and hands each result to a callback on the thread
 * that owns the Handler. loadImage checks a map of soft references keyed by URL, and on a live hit
 * it calls the callback straight away. Otherwise downLoad sends loadImageFromURL to a pool of five
 * threads, caches the result and posts the callback through the Handler. The cache, the pool and
 * the Handler are shared by every call on one loader instance.
 */
package com.zalvotor.account_android_client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片工具类.
 */
public class AsyncImageLoader {  
   
    // 避免重复加载图片. 注意使用SoftReference,防止内存溢出.
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());  
	// 固定大小为5的线程池
	private ExecutorService executorService = Executors.newFixedThreadPool(5);  
	// 在子线程中更新UI
	private Handler handler = new Handler();   
	/**
	 * 加载图片
	 * @param imageUrl
	 * @param imageCallback
	 */
	public void loadImage(String imageUrl,ImageCallback imageCallback){  
          // A hit calls back synchronously, before loadImage returns; a miss calls back later
          // through the Handler.
          SoftReference<Drawable> sr = null;
        // 避免反复加载图片
        if(imageCache.containsKey(imageUrl)){  
            // 运用SoftReference
            sr = imageCache.get(imageUrl);
             if(sr.get() != null){
            	 // 通过回调更新UI界面
            	 imageCallback.imageLoader(sr.get());  
             } else {
                // The garbage collector has cleared this drawable, so the whole cache is emptied,
                // not only this entry, and the image is fetched again.
                sr.clear();
                imageCache.clear();
                downLoad(imageUrl, imageCallback);
             }
        }else{  
        	downLoad(imageUrl, imageCallback);
         }  
    } 
	
	/**
	 * Runs asynchronously and returns at once; concurrent calls for the same URL each download and
	 * overwrite the same cache entry.
	 */
	public void downLoad(final String imageUrl,final ImageCallback imageCallback){
		// 创建一个新的任务，并提交到线程池
    	executorService.submit(new Runnable() {   
           public void run() {  
                try {  
                    // 子线程只能加载图片,非UI线程更新UI
                   final Drawable drawable = loadImageFromURL(imageUrl);  
                   // The map is written from pool threads and read by callers through a synchronized wrapper.
                   imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
                   // The Handler was made with the no-argument constructor, so it posts to the
                   // looper of the thread that built this loader, which must have one.
                   handler.post(new Runnable() {  
                        public void run() {  
                            // The drawable can be null when loadImageFromURL failed; the callback
                            // receives it as it is.
                            imageCallback.imageLoader(drawable);  
                        }  
                    });  
                } catch (Exception e) {  
                    // Reached only by exceptions from caching or posting, because loadImageFromURL
                    // catches its own.
                    e.printStackTrace();  
                }  
            }  
        });
	}

    /**
     * 从互联网加载图片
     * @param imageUrl
     * @return
     */
	public Drawable loadImageFromURL(String imageUrl){
		// Stays null if opening, reading or decoding throws, so callers get null rather than an
		// exception.
		Drawable drawable = null;
		try {
			URL url = new URL(imageUrl);
			// 取得连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
			// 超时响应时间
		    conn.setConnectTimeout(5000);
		    // Only the connect wait is limited to 5000 ms; no read timeout is set, so a stalled
		    // body read can block this pool thread.
		    conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];  
			int len = 0;  
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			  
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream; the
			// whole image is kept in memory before decoding.
			while( (len = is.read(buffer)) != -1){  
			    bos.write(buffer,0,len);  
			    bos.flush();  
			}  
			bos.close();  
			is.close();  
			// 获得图片的二进制数据  
			byte[] data = bos.toByteArray();  
			// 加载Drawable
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
			// Wraps the decoded bitmap with the deprecated constructor that takes no Resources, so
			// no density scaling is applied.
			drawable = new BitmapDrawable(bitmap); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
	
    // 对外界开放的回调接口
    public interface ImageCallback {
        // 注意 此方法是用来设置目标对象的图像资源
        public void imageLoader(Drawable drawable);
    }
}
