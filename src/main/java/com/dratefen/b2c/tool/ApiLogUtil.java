/*
 * Configures log4j once, when the class loads, from a properties file on the classpath, and writes
 * messages through one logger at error level. The "awsinfo" bundle is also loaded at class load
 * time for per-key switches.
 */
package com.dratefen.b2c.tool;

import com.dratefen.b2c.cmd.QCmd;

import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

@SuppressWarnings("unused")
public class ApiLogUtil{

    /**
     * A missing bundle throws MissingResourceException during class initialisation.
     */
    private static ResourceBundle resource = ResourceBundle.getBundle("awsinfo");
    private static String LOG_PROPERTIES_FILE = "WebServiceLog4j.properties";
    
    private static Logger logger;

    static{
        Properties logp = new Properties();
        try {
            // The properties file is looked up through QCmd's class loader.
            logp.load(QCmd.class.getClassLoader().getResourceAsStream(LOG_PROPERTIES_FILE));
        } catch (IOException e) {
            e.printStackTrace();
        }
        PropertyConfigurator.configure(logp);
        logger = Logger.getLogger(ApiLogUtil.class);
    }

    /**
     * Returns true when either "LogAll" or the given key reads as "true", ignoring case.
     * ResourceBundle.getString throws if either key is missing.
     */
    private static boolean checkSetting(String key) {
        if(resource != null) {
            String logAll = resource.getString("LogAll");
            String value  = resource.getString(key);
            if( (logAll != null && Boolean.parseBoolean(logAll) ) || (value != null && Boolean.parseBoolean(value))){
                return true;
            }else {
                return false;
            }
        }
        
        return false;
    }

    /**
     * Logging at error level means the message passes any configured threshold up to ERROR.
     */
    public static void DoLog(String className, String logdata){
        logger.error(logdata);
    }

	public static void main(String args[]) {
		
		DoLog("QCmd", "Test");
		
	}
	
}
