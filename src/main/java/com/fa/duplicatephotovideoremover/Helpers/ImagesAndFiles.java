/*
 * Reads device media through MediaStore and turns each row into a Data entry holding its file
 * path. The image, video and audio readers each query one external content table for just the data
 * column, newest added first. They keep a row only if the file exists on disk and its path has not
 * been seen in that call. The document reader instead runs one query per MIME type and keeps every
 * row it gets. Each call builds a fresh list, and no state is shared between calls.
 */
package com.fa.duplicatephotovideoremover.Helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.fa.duplicatephotovideoremover.Models.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ImagesAndFiles {
    private static final String TAG = "ImagesAndFiles";


    /**
     * Lists image files, newest added first. Unlike the video and audio readers it has no catch,
     * so a NullPointerException from a null context or null path reaches the caller.
     */
    public static ArrayList<Data> getImagesByBucket(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};
        ArrayList<Data> list = new ArrayList<>();
        HashSet<String> paths = new HashSet<>();
        // A null selection matches every row, and sorting on DATE_ADDED descending puts the most
        // recently added file first.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                final int index = cursor.getColumnIndex(projection[0]);

                String path = cursor.getString(index);
                File file = new File(path);
                // MediaStore can keep rows whose files have been deleted, so paths missing on disk
                // are skipped, as are paths already listed.
                if (file.exists() && paths.add(path)) {


                    // Only the path and the bare file name vary per row; the other three
                    // constructor arguments are the same for every entry.
                    list.add(new Data(path,file.getName(),"none",false,false));
                }

            }
            cursor.close();
        }
        return list;
    }

    public static ArrayList<Data> getImagesByBucketVideo(Context context)
    {
        // The list and set are made before the try, so the catch still returns whatever rows were
        // added before a NullPointerException.
        ArrayList<Data> list =  new ArrayList<>();
        HashSet<String> paths = new HashSet<>();
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA};

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int index = cursor.getColumnIndex(projection[0]);

                    String path = cursor.getString(index);
                    File file = new File(path);
                    if (file.exists() && paths.add(path))
                        list.add(new Data(path,file.getName(),"none",false,false));
                }
                cursor.close();
            }
        }catch (NullPointerException e)
        {

        }
        return list;
    }

    /**
     * Queries the shared Files table once per MIME type below, each matching MIME_TYPE exactly and
     * unsorted, so the result is grouped by type in list order, txt first and doc last.
     */
    public static ArrayList<Data> getDocuments(Context context){

       ArrayList<Data> list = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        Uri docUri = MediaStore.Files.getContentUri("external");

        String txtMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
        String pdfMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String pptMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptxMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String xlsMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        String xlsxMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx");
        String docxMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String docMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");


        ArrayList<String> mimeTypeList = new ArrayList<>();

        mimeTypeList.add(txtMimeType);
        mimeTypeList.add(pdfMimeType);
        mimeTypeList.add(pptMimeType);
        mimeTypeList.add(pptxMimeType);
        mimeTypeList.add(xlsMimeType);
        mimeTypeList.add(xlsxMimeType);
        mimeTypeList.add(docxMimeType);
        mimeTypeList.add(docMimeType);

        for(int i=0;i<mimeTypeList.size();i++){

            // A null projection returns all columns, and the MIME type is bound through the ?
            // placeholder rather than joined into the selection string.
            Cursor doc = contentResolver.query(docUri, null, MediaStore.Files.FileColumns.MIME_TYPE + "=?", new String[]{mimeTypeList.get(i)}, null);

           if (doc!=null) {
               while (doc.moveToNext()) {

                   int dataColumnIndex = doc.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                   int titleColumnIndex = doc.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                   int mimeColumnIndex = doc.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);

                   String docPath = doc.getString(dataColumnIndex);
                   String title = doc.getString(titleColumnIndex);
                   String mimeType = doc.getString(mimeColumnIndex);

                   // Unlike the other readers, rows are kept without an existence or duplicate
                   // check, named by MediaStore's TITLE rather than the file name, and built with
                   // the six-argument Data constructor that also records the MIME type.
                   list.add(new Data(docPath,title,mimeType,"none",false,false));

               }
               doc.close();
           }
        }


        return list;
    }
    /**
     * Same as getImagesByBucketVideo but for audio: paths that exist on disk, newest first. If
     * the context is null, the empty list is returned.
     */
    public static ArrayList<Data> getAudioFiles(Context context) {
            ArrayList<Data> list = new ArrayList<>();
            HashSet<String> paths = new HashSet<>();
        try {

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA};

            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int index = cursor.getColumnIndex(projection[0]);

                    String path = cursor.getString(index);
                    File file = new File(path);
                    // paths.add returns false for a path already seen, so repeated rows are
                    // dropped; it runs only after file.exists() succeeds, so missing files never
                    // enter the set.
                    if (file.exists() && paths.add(path))
                        list.add(new Data(path,file.getName(),"none",false,false));
                }
                cursor.close();
            }
        }catch (NullPointerException e)
        {

        }
        return list;
    }

}
