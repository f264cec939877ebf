/*
 * Reads the allowed number of columns from the smartdq properties file, located under the
 * directory given by the g1.server.modules.dir system property, and caches the value in a public
 * static field. Each call to the getter rereads the file. When the file cannot be read, the getter
 * returns the last cached value.
 */
package com.pb.spectrum.smartdq.matching.config.ws;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AllowedColumnNumberConfiguration {
	  private static final Log log = LogFactory.getLog(AllowedColumnNumberConfiguration.class);
	  private static final String MODULE_NAME = "smartdq";
	  private static final String SMART_DQ_PROP = "smartdqprop.properties";
	  /**
	   * The starting value is 10. It is returned while the file is missing or lacks the key, and
	   * it is overwritten by the setter or by a successful read.
	   */
	  public static int numColumns = 10;
	  
	  public static int getNumColumns() {
		    //for getting configuration
		    String moduleDir = System.getProperty("g1.server.modules.dir")+"/"+MODULE_NAME;
		    String configFile = moduleDir + "/"+ SMART_DQ_PROP ;
		    Properties prop = new Properties();
		    InputStream input = null;
		    
		    try {
		    	input = new FileInputStream(configFile);
		    	prop.load(input);
		    	Set<String> keys = prop.stringPropertyNames();
		    	// The loop only detects whether the key is present. An absent key leaves
		    	// numColumns unchanged.
		    	for(String key : keys) {
		    		if(key.equals("ALLOWED_COLUMN_NUMBER")) {
		    			// An unparseable value falls back to 15, not 10. For example, " 20 " is
		    			// trimmed and gives 20, while "abc" gives 15.
		    			numColumns = getIntegerValue(prop,"ALLOWED_COLUMN_NUMBER",15);
		    		}
		    	}
		    }catch (FileNotFoundException e) {
		        log.error("Can't able to load config file: " + configFile, e);
		      } catch (IOException e) {
		        log.error("Can't able to load config file: " + configFile, e);
		      } finally {
		        if (input != null) {
		          try {
		            input.close();
		          } catch (IOException e) {
		            log.error("Can't close config file: " + configFile, e);
		          }
		        }
		      }
		   return numColumns;
	  }
	  
	  /**
	   * The value set here lasts only until the next getNumColumns call that finds the key in the
	   * file.
	   */
	  public static void setNumColumns(int numberColumns) {
		    numColumns = numberColumns;
}
	  private static int getIntegerValue(Properties prop, String propName, int defaultValue){
		    String propValue =  prop.getProperty(propName)!=null ? prop.getProperty(propName).trim() : prop.getProperty(propName) ;
		    try{
		      return Integer.valueOf(propValue);
		    } catch (NumberFormatException e){
		      return defaultValue;
		    }
		  }
}
