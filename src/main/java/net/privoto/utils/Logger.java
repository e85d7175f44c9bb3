/*
 * Writes a plain-text log file under Settings.homeDir. createLog makes the cache, image and log
 * folders, then either starts the file afresh or appends to it, and records a start entry. LogAdd
 * and LogAddErr each open the file in append mode, write one line, and close it again. So the file
 * is never held open between calls, and createLog must run first to make the folder exist. The
 * separator helpers go through LogAdd.
 */
package net.privoto.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.privoto.run.Settings;

public class Logger
{
    /**
     * Used only inside createLog, where it is opened and closed in one call.
     */
    private static FileWriter fw;
    /**
     * Relative to Settings.homeDir; the leading slash is joined directly onto it.
     */
    private static final String logPath = "/cache/logs/lastlog.log";

    /**
     * deleteOld true starts a new file; false keeps the old contents and appends to them.
     */
    public static void createLog(boolean deleteOld) throws IOException{
        File cache = new File(Settings.homeDir + "/cache/");
        // mkdirs also builds any missing parents, so each folder is made even if homeDir is
        // absent.
        if(!cache.exists()) cache.mkdirs();
        File cacheIMG = new File(Settings.homeDir + "/cache/img");
        if(!cacheIMG.exists()) cacheIMG.mkdirs();
        File cacheLogs = new File(Settings.homeDir + "/cache/logs");
        if(!cacheLogs.exists()) cacheLogs.mkdirs();
        try{
            File logFile = new File(Settings.homeDir + logPath);
            if(logFile.exists() && deleteOld)removeLog();
            // The second argument is append mode, so a kept log is added to rather than truncated.
            fw = new FileWriter(logFile, !deleteOld);
            // A kept log goes on, with this entry on a line of its own.
            if (!deleteOld && logFile.length() > 0) fw.write(System.lineSeparator());
            // No line break follows, because each later entry writes its own line break before its
            // text.
            fw.write("[LOG]" + BaseUtils.getDate() + "Log started...");
            fw.close();
        }catch ( IOException iox) {
            iox.printStackTrace();
        }
    }
    /**
     * Each call writes a new line and then "[LOG]" plus the text. If the logs folder is missing,
     * FileWriter throws an IOException, which is printed and the entry is lost.
     */
    public static void LogAdd(String text){
        File file = new File(Settings.homeDir + logPath);

        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try{
            fileWriter = new FileWriter(file, true);
            writer = new BufferedWriter(fileWriter);
            writer.newLine();
            writer.write("[LOG]" + text);
        }
        catch ( IOException e) {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing writer also closes fileWriter, so closing fileWriter again only matters if
                // writer was never built.
                if (writer != null) writer.close();
                if (fileWriter != null) fileWriter.close();
            }
            catch ( IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as LogAdd, with the "[ERR]" prefix instead.
     */
    public static void LogAddErr(String text)
    {
        File file = new File(Settings.homeDir + logPath);

        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        try
        {
            fileWriter = new FileWriter(file, true);
            writer = new BufferedWriter(fileWriter);
            writer.newLine();
            writer.write("[ERR]" + text);
        }
        catch ( IOException e) {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (writer != null) writer.close();
                if (fileWriter != null) fileWriter.close();
            }
            catch ( IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * LogAdd already prefixes "[LOG]", so the line reads "[LOG][LOGS] ===...".
     */
    public static void AddLine()
    {
        try{
            LogAdd("[LOGS] ===========================");
        }catch (Exception e){

        }
    }
    /**
     * Same as AddLine, with a line of # marks.
     */
    public static void AddSecondLine()
    {
        try{
            LogAdd("[LOGS] ###########################");
        }catch (Exception e){

        }
    }
    private static void removeLog(){
        try{
            // The boolean returned by delete is ignored; if deletion fails, the FileWriter in
            // createLog still truncates the file.
            new File(Settings.homeDir + logPath).delete();
        }catch (Exception e){

        }
    }
}
