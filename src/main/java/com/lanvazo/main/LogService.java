/*
 * Appends timestamped lines to one log file in the external storage root and also echoes each line
 * to logcat. The first call to loggingFile prunes old log files, builds a file name from the app
 * name and the current time, and opens a stream that stays in a static field for the rest of the
 * process. Later calls only write and flush. The name is fixed on first use, so
 * MyPackageInfo.app_name should be set before anything is logged.
 */
package com.lanvazo.main;

import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class LogService {

    public static final String TAG = "LogService";
    /**
     * Set by getInstance or by the public constructor, so each new LogService replaces the
     * previous one.
     */
    public static LogService instance = null;
    /**
     * Shared by every instance. While it is null, the next loggingFile call tries to create the
     * file.
     */
    public static FileOutputStream logStream = null;
    public static FileOutputStream logFile = null;

    public static LogService getInstance() {
        if (instance == null) {

            instance = new LogService();

            Log.v(TAG, "@NAVI_PHONE >>> Database > getInstance()");
        }
        return instance;
    }

    public LogService() {
        instance = this;
    }

    public static String sdCardPath = "";
    public static String fileName = "";


    /**
     * Scans only the top level of path, not subfolders, and skips directories. Age is counted in
     * whole days by integer division: a file modified 30.9 days ago counts as 30 and is kept, and
     * one modified 31.2 days ago counts as 31 and is deleted. Every path, including a caught
     * exception, returns true.
     */
    public boolean deleteMyFiles(String path) {//30일이 지난 로그 파일을 삭제함

        try {

            File dir = new File(path, "");

            if (dir.exists()) {

                File[] files = dir.listFiles();

                if (files != null) {

                    for (int i = 0; i < files.length; i++) {
                        File fileTmp = files[i];
                        if (fileTmp.isFile()) {
                            long createTimeStamp = files[i].lastModified();
                            int pastdays = (int) (((System.currentTimeMillis() - createTimeStamp) / 1000 / 3600 / 24));
                            // Only files whose names contain this marker are deleted; other files
                            // in the folder are never touched.
                            if(files[i].getName().contains("NEW_GOLF_NAVI_")) {
                                if (pastdays > 30) {
                                    fileTmp.delete();
                                    Thread.sleep(10);
                                }
                            }
                        }
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void loggingFile(String Tag, String string) {

        try {

            if (logStream == null) {//최초 한번만 생성하도록 예외처리

                // Pruning runs before the new file is created, so the log about to be opened
                // cannot be removed.
                sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                deleteMyFiles(sdCardPath);
                fileName = MyPackageInfo.app_name + "_" + DateFormat.format("yyyy-MM-dd_kk:mm:ss", System.currentTimeMillis()).toString().concat(".log");
                Log.v(TAG, "@>> saved logfile name = " + sdCardPath + "\\" + fileName);
                File file = new File(sdCardPath, fileName);

                // The stream is opened only when createNewFile reports that it made a new file.
                if (file.createNewFile() == true) {
                    logStream = new FileOutputStream(file);
                    Thread.sleep(100);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, e.getMessage());
        }
        try {
            // Each line starts with a 24-hour time, where kk runs from 1 to 24, for example
            // "14:05:09 @>> text".
            String logString = (DateFormat.format("kk:mm:ss", System.currentTimeMillis()).toString()) + " @>> " + string + "\n";
            Log.v(Tag, logString);
            logStream.write(logString.getBytes());
            logStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
