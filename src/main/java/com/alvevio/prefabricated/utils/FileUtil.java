/*
 * Appends text to a timestamped file under external storage, creating the folder path on demand.
 */
package com.alvevio.prefabricated.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static void WriteData2File(String dir, String data){
        // Builds the path external storage / rootFolder / dir; mkdirs creates any missing levels.
        File parent = new File(Environment.getExternalStorageDirectory(), FileUnit.rootFolder);

        if(!parent.exists()){
            parent.mkdirs();
        }
        File fileFolder = new File(parent,dir);
        if(!fileFolder.exists()){
            fileFolder.mkdirs();
        }
        try {

            // Colons are stripped from the timestamp, so a time of 14:05:09 becomes 140509 in the
            // name, and the file name changes each second.
            String datatime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(
                    new Date()).replace(":","");

            File file = new File(fileFolder,  datatime+ ".txt");

            // Append mode means two writes in the same second share one file. try-with-resources
            // closes the writer, and any failure is only printed, so the caller gets no error
            // signal.
            try (FileWriter filerWriter = new FileWriter(file,true)) {
                filerWriter.append(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
