/*
 * Formats a file's length as kilobytes with at most one decimal, or as megabytes once it passes
 * 900 KB.
 */
package com.fa.duplicatephotovideoremover.Helpers;

import java.io.File;
import java.text.DecimalFormat;

public class FilesSizeHelper {

    public static StringBuilder size(File file){
        StringBuilder size =null;
        DecimalFormat df =new DecimalFormat("#.#");
        Double k = (file.length()*1.0)/(1024);
        size = new StringBuilder();

        size.append(df.format(k)).append(" KB");
        // Example: 1,048,576 bytes gives k = 1024, so the result is "1 MB".
        if(k> 900){
            Double m = k/1024;
             size = new StringBuilder();

            size.append(df.format(m)).append(" MB");
        }
        return size ;
    }
}
