/*
 * Backs up and restores the card data and image files as one zip archive on external storage.
 * backup writes the card JSON as an entry named data, followed by one entry per stored image.
 * restore walks the entries in the same scheme, saving the JSON back to the card store and copying
 * images into image storage. initBackupFile must run before any method that touches backupFile,
 * and each successful run records its time in preferences, which the date getters format.
 */
package kr.pe.javarss.barcodewallet2.manager;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import kr.pe.javarss.barcodewallet2.model.AppPreferences;
import kr.pe.javarss.barcodewallet2.model.CardRepository;
import kr.pe.javarss.barcodewallet2.model.ImageStorage;
import kr.pe.javarss.barcodewallet2.util.FileUtils;

public class BackupHelper {

    CardRepository cardStore;

    ImageStorage imageStore;

    AppPreferences backupRecords;

    /**
     * Fixed archive location at the external storage root; it stays null until initBackupFile
     * runs.
     */
    private File backupFile;

    void initBackupFile(){
        backupFile = new File(Environment.getExternalStorageDirectory(), "barcodewallet-backup.zip");
    }

    public boolean isStorageMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean hasCards(){
        String cardJson = cardStore.getCardJson();
        // A missing string and an empty JSON array both count as no cards.
        return !TextUtils.isEmpty(cardJson) && !"[]".equals(cardJson);
    }

    public boolean backupFileExists(){
        return backupFile.exists();
    }

    public String getLastBackupDate() {
        long lastDate = backupRecords.getBackupLastDate().get();

        // A stored value of zero or below means no recorded backup and gives null; otherwise the
        // time is rendered in the pattern yyyy-MM-dd HH:mm:ss.
        return lastDate > 0 ? String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(lastDate))) : null;
    }

    public String getLastRestoreDate(){
        long lastDate = backupRecords.getRestoreLastDate().get();

        return lastDate > 0 ? String.valueOf(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date(lastDate))) : null;
    }

    public boolean backup(){
        if(backupFile.exists()){
            backupFile.delete();
        }

        ZipOutputStream zipOutput = null;
        boolean success = false;
        String cardJson = cardStore.getCardJson();

        try{
            zipOutput = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(backupFile)));

            // The JSON is stored as UTF-8 bytes, matching the UTF-8 reader that restore uses for
            // this entry.
            writeEntry(zipOutput, new ByteArrayInputStream(cardJson.getBytes("UTF-8")), "data");

            for(File imageFile : imageStore.listImages()){
                // Each image entry is named by the file's bare name, which restore later resolves
                // through imageStore.getImageFile.
                writeEntry(zipOutput, new FileInputStream(imageFile), imageFile.getName());
            }

            // The timestamp is stored only after every entry was written without an IOException.
            backupRecords.getBackupLastDate().put(new Date().getTime());

            success = true;
        } catch (IOException ex){
            Log.e("BARCODE", "fail_backup", ex);
        } finally {
            // Closing the zip stream is what writes the archive's closing directory, and it runs
            // even after a failure.
            FileUtils.closeOutputStream(zipOutput);
        }

        return success;
    }

    /**
     * Writes one complete entry and closes only the source stream, leaving zipOutput open for the
     * next entry.
     */
    private void writeEntry(ZipOutputStream zipOutput, InputStream source, String entryName) throws IOException {
        BufferedInputStream input = new BufferedInputStream(source);

        try{
            ZipEntry entry = new ZipEntry(entryName);
            zipOutput.putNextEntry(entry);

            FileUtils.copyStream(input, zipOutput);

            zipOutput.closeEntry();
        } finally {
            FileUtils.closeInputStream(input);
        }
    }

    public boolean restore(){
        ZipInputStream zipInput = null;
        boolean success = false;

        try{
            zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(backupFile)));

            ZipEntry entry;

            // the "data" entry holds the card JSON, every other entry is an image file
            while((entry = zipInput.getNextEntry()) != null){
                if(entry.getName().equals("data")){
                    readDataEntry(zipInput);
                } else if(isPlainFileName(entry.getName())){
                    writeFile(zipInput, imageStore.getImageFile(entry.getName()));
                }
            }

            // The restore time is recorded once the whole archive has been read; a failure partway
            // leaves data already written in place.
            backupRecords.getRestoreLastDate().put(new Date().getTime());

            success = true;
        } catch (IOException ex){
            Log.e("BARCODE", "fail_restore", ex);
        } finally {
            FileUtils.closeInputStream(zipInput);
        }

        return success;
    }

    /**
     * Accepts only bare file names: not empty, not . or .., free of / and \, and unchanged by
     * File.getName. For example, photo.png passes, while ../x and a/b.png are rejected.
     */
    private static boolean isPlainFileName(String name){
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    private void readDataEntry(ZipInputStream zipInput) throws IOException {
        // The reader is left unclosed because closing it would close zipInput and stop the entry
        // loop. ZipInputStream returns -1 at the end of the current entry, so the loop reads
        // exactly this entry.
        InputStreamReader reader = new InputStreamReader(zipInput, "UTF-8");
        StringBuilder jsonString = new StringBuilder();

        int c;

        while((c = reader.read()) != -1){
            jsonString.append((char) c);
        }

        // The whole JSON text replaces the stored card data.
        cardStore.saveCardJson(jsonString.toString());
    }

    /**
     * Copies the rest of the current entry into targetFile, overwriting it, and closes only the
     * output side.
     */
    private void writeFile(ZipInputStream zipInput, File targetFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(targetFile);
        BufferedOutputStream output = new BufferedOutputStream(fos);

        try{
            FileUtils.copyStream(zipInput, output);
        } finally {
            FileUtils.closeOutputStream(output);
        }
    }
}
