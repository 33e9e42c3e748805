/*
 * Reads a whole text file into one string. readLine drops line breaks, so a file holding "a", then
 * "b" on the next line, comes back as "ab". Any IOException is printed and null is returned.
 */
package com.km.textoverphoto.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readTextFile(String path) {
        String fileContent = null;
        try {
            // The reader uses the platform default charset.
            FileInputStream fInput = new FileInputStream(new File(path));
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(fInput));
            StringBuilder sBuffer = new StringBuilder();
            String textLine = null;

            while ((textLine = buffReader.readLine()) != null){
                sBuffer.append(textLine);
            }

            buffReader.close();
            fileContent = sBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileContent;
    }
}
