/*
 * Static logging wrapper that passes messages to android.util.Log when LOG_LEVEL allows it. It can
 * also append timestamped entries to a text file on external storage. LOG_LEVEL is fixed at
 * VERBOSE, so every level check passes as written. The static initializer locates and creates the
 * file when the class loads. logPrintToFile starts one thread per call, and those threads write
 * one at a time under the class lock.
 */
package com.garnovia.lawchatlib.uitl;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger {
    /**
     * Severity rises with the number; a message prints when LOG_LEVEL is at or below its level,
     * and NOSHOW, above ERROR, would silence all of them.
     */
    private static final int	VERBOSE = 1;
    private static final int	DEBUG = 2;
    private static final int	INFO = 3;
    private static final int	WARN = 4;
    private static final int	ERROR = 5;
    private static final int	NOSHOW = 6;
    private static int	LOG_LEVEL = VERBOSE;

    public static final String TAG_KANG = "kang";

    private static File file;

    static {
        file = null;
        // If creation fails, for example when storage is unwritable, the error is printed and file
        // stays non-null, so writeFile tries to create it again.
        String fileP = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lawchat_log.txt";
        file = new File(fileP);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void v(String tag, String msg) {
        if(LOG_LEVEL <= VERBOSE)
            Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if(LOG_LEVEL <= DEBUG)
            Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if(LOG_LEVEL <= INFO)
            Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if(LOG_LEVEL <= WARN)
            Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if(LOG_LEVEL <= ERROR)
            Log.e(tag, msg);
    }

    public static void e(Object c, String msg) {
        if(LOG_LEVEL <= ERROR)
            Log.e("" + c.getClass().getSimpleName(), msg);
    }

    public static void d(Object c, String msg) {
        // Checked against the ERROR threshold, the same as e, not against DEBUG.
        if(LOG_LEVEL <= ERROR)
            Log.d("" + c.getClass().getSimpleName(), msg);
    }

    public static void logPrintToFile(final String str){
        new Thread(){
            @Override
            public void run() {
                // The class lock stops entries from different threads interleaving in the file,
                // but thread start order is not fixed, so entries may land out of call order.
                synchronized (Logger.class) {
                    if(file != null) {
                        // Each entry is preceded by blank lines and a separator that holds the
                        // epoch-millisecond time.
                        writeFile("\r\n\r\n-------------------"+System.currentTimeMillis()+"----------------------\r\n\r\n" + str, file);
                    }
                }
            }
        }.start();
    }

    private static void writeFile(String con, File file) {
        ByteArrayInputStream bai = null;
        FileOutputStream out = null;
        // Encodes with the platform default charset.
        bai = new ByteArrayInputStream(con.getBytes());
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opened in append mode so earlier entries are kept.
            out = new FileOutputStream(file, true);
            byte[] buffer = new byte[1024];
            int length = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the bytes.
            while ((length = bai.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bai.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
