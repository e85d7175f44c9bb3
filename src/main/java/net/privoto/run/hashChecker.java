/*
 * Gates launcher start-up. It first requires the running JRE to live under a path containing
 * ".Privoto". It then asks the update endpoint whether an update is needed, sending the MD5 of the
 * launcher's code location. A failed check plays a sound, shows an error dialog and exits with
 * status 0. An unreachable site also exits with status 0. ret keeps the last raw response line.
 */
package net.privoto.run;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JOptionPane;

import net.privoto.MusPlay;
import net.privoto.utils.BaseUtils;
import net.privoto.utils.md5Func;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class hashChecker {

    public static String ret = null;

    public static void checker() throws ParseException {
    	
    	// The local JRE check runs before any network request.
    	hashChecker.runtimeCheck();
    	hashChecker.checkHash();
    }
    
    private static void checkHash() throws ParseException {
        
    	// retGet runs once per condition, so the "YES" branch costs a second HTTP request. "NO" is
    	// tested first, so a value containing both lets the launch continue. A value containing
    	// neither falls through and the launch also continues.
    	if (retGet().contains("NO")) {
            BaseUtils.send("Launcher is up to date!");
        } 
    	else if (retGet().contains("YES")) {
            BaseUtils.sendErr("Update is needed!");
    		// play starts its own thread, so the sound begins while the modal dialog blocks.
    		// System.exit after the dialog closes ends the sound too.
    		new MusPlay().play("/assets/sounds/other/oldLauncher.mp3");
            JOptionPane.showMessageDialog(null, "Версия вашего лаунчера устарела.", "Старый лаунчер", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }
    
    private static void runtimeCheck() {
    	// java.home must contain ".Privoto", the directory name used under homeDir.
    	if(!System.getProperty("java.home").contains(".Privoto")) {
    		BaseUtils.sendErr("Invalid JRE");
			new MusPlay().play("/assets/sounds/other/unknownJRE.mp3");
			JOptionPane.showMessageDialog(null, "Виртуальная машина, под которой запущен лаунчер не опозната.",
					"JRE Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
    	}
    	else BaseUtils.send("Using .PrivotoJVM");
    }


    /**
     * Проверка обновы
     */
    private static String retGet() throws ParseException {
    	JSONParser jsonParser = new JSONParser();
        String updateState = "NO";
        try {
            // The ver parameter is the MD5 of the decoded path of the jar or directory that
            // Starter was loaded from.
            URL url = new URL("https://" + Settings.domain + "/launcher/" + "updater.php?" + "ver=" + md5Func.md5(appPath()));
            try (BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                // Only the first line is read, and it must be a JSON object such as
                // {"updateState":"NO"}. A parse failure propagates as ParseException up through
                // main.
                ret = bufferedreader.readLine();
                JSONObject jsonObject = (JSONObject) jsonParser.parse(ret);
                updateState = (String) jsonObject.get("updateState");
                BaseUtils.send("Есть ли обновление лаунчера: " + updateState);
            }
        } catch (IOException u) {
            BaseUtils.send("Website is Offline");
            System.exit(0);
        }
        return updateState;
    }

    /**
     * Путь
     */
    private static String appPath() {
        String returnvalue = null;
        try {
            // URLDecoder turns escapes such as %20 back into spaces. A URI syntax error returns
            // null, which is then passed to md5.
            returnvalue = URLDecoder.decode(Starter.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath(), "UTF-8");
        } catch (UnsupportedEncodingException | URISyntaxException e) {
            return null;
        }
        return returnvalue;
    }
}
