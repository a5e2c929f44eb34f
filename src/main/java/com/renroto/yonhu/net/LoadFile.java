/*
 * Downloads a file into Constants.BASE_PATH on a background thread and reports the outcome to a
 * Handler as GUI_STOP_NOTIFIER or GUI_ERROR_NOTIFIER. addThread takes the local name from the last
 * URL path segment and starts a DownThread only if that file is not already there. The thread
 * copies the response in 1 KB chunks, checks the shared volatile cancel flag between reads,
 * compares the byte count with the content length, and deletes the partial file on any error or
 * cancellation.
 */
package com.renroto.yonhu.net;

import android.os.Handler;

import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoadFile {
    /**
     * Reset on each addThread call and read later by DownThread, so calling addThread again during
     * a download changes the path the running thread writes to or deletes.
     */
    private String filename = Constants.BASE_PATH;
    private String url;
    public static final int GUI_STOP_NOTIFIER = 100;
    public static final int GUI_ERROR_NOTIFIER = -100;
    private int count = 0;
    private DownThread downthread;
    private long total;
    private Handler mHandler;
    public LoadFile(Handler mHandler){
        this.mHandler = mHandler;
    }
    /**
     * Volatile so that a value set from another thread is seen by the read loop; addThread does
     * not clear it, so after a cancel the next download ends on its first chunk unless
     * setCancel(false) is called.
     */
    private volatile boolean cancel = false;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void addThread(String url) {
        filename = Constants.BASE_PATH;
        this.url = url;
        try {
            // For example, "docs/a.pdf" splits into ["docs", "a.pdf"] and filename becomes
            // BASE_PATH + "a.pdf"; BASE_PATH must end with a separator for the file to land inside
            // it.
            String[] urls = url.split("/");
            filename = filename + urls[urls.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File(filename);
        // If the file already exists, no thread starts and the handler gets no message.
        if (file == null || !file.exists()) {
            downthread = new DownThread();
            downthread.start();
        }
    }

    class DownThread extends Thread {

        private File file;

        public void run() {
            // url is added after a fixed host prefix, so callers pass a path on that host, not a
            // full URL.
            String srurl = "http://www.download.example//" + url;
            HttpClient client = new DefaultHttpClient();
            HttpGet getMethod = new HttpGet(srurl);
            HttpResponse httpResponse;
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            try {
                httpResponse = client.execute(getMethod);
                int stausCode = httpResponse.getStatusLine().getStatusCode();
                if (stausCode != 200) {
                    throw new IOException("StatusCode!=200");
                }
                HttpEntity entity = httpResponse.getEntity();
                // getContentLength gives -1 when the length is unknown; a length of 0 skips
                // writing and sends no message at all.
                total = entity.getContentLength();
                is = entity.getContent();
                if (is != null && total != 0) {
                    file = new File(filename);
                    fileOutputStream = new FileOutputStream(file);
                    count = 0;
                    int ch;
                    byte[] buf = new byte[1024];
                    while ((ch = is.read(buf)) != -1) {
                        //不需要的时候就取消
                        if (cancel) {
                            // Cancelling takes the same catch path as an error, so the handler
                            // gets GUI_ERROR_NOTIFIER and the partial file is deleted.
                            throw new InterruptedException();

                        }
                        count += ch;
                        fileOutputStream.write(buf, 0, ch);
                    }

                    // For example, total 5000 with count 5000 succeeds; total -1 accepts any
                    // count; count 4096 of 5000 throws. The success message is sent before the
                    // stream is flushed and closed.
                    if (total < 0 || count == total) {
                        mHandler.sendEmptyMessage(GUI_STOP_NOTIFIER);
                    } else {
                        throw new IOException("incomplete download");
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
           mHandler.sendEmptyMessage(GUI_ERROR_NOTIFIER);
               if(fileOutputStream!=null){
                    try{
                        fileOutputStream.close();
                    }catch (IOException ex){
                        ex.printStackTrace();
                    }
               }
               // Removing the partial file keeps the existence check in addThread from treating it
               // as a finished download next time.
               if(file!=null&&file.exists()){
               		file.delete();
               }
            } finally {
               if(is!=null){
                    try{
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Writes the same outer cancel flag as LoadFile.setCancel.
         */
        private void setCancel(boolean isCancel) {
            cancel = isCancel;
        }
    }

}
