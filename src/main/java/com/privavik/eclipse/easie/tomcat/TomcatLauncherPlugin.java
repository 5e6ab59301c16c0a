/*
 * Eclipse plugin for the Tomcat launcher: it keeps a static first instance, loads its resource
 * bundle and migrates preferences from the base EASIE plugin store. Message lookup tries an
 * optional local bundle, then the inherited bundle, then the caller's default. isConfigured checks
 * the Tomcat home, base and temp directories and the base plugin configuration. Only on success
 * does it write the derived JDK_HOME, ENDORSED_DIRS and LIBRARY_PATH preferences that the launch
 * arguments need, so it must run before any launch.
 */
package com.privavik.eclipse.easie.tomcat;

import com.privavik.eclipse.core.JavaVMUtility;
import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEPlugin;

import java.io.File;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IStartup;

public class TomcatLauncherPlugin extends EASIEPlugin implements IStartup {
	
	/**
	 * Set by the first constructed instance only; later instances do not replace it.
	 */
	private static TomcatLauncherPlugin plugin;
	
	private ResourceBundle localResourceBundle;
	
	public TomcatLauncherPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		if(plugin == null)
			plugin = this;
		try {
			// If the bundle is missing, the exception skips the preference migration below as
			// well, and only a log entry is written.
			super.setResourceBundle(PropertyResourceBundle.getBundle(TomcatConstant.PROPERTY_FILENAME_ROOT));
			
			migratePreferencesToSubclassStoreIfNeeded(EASIEPlugin.getDefault().getPluginPreferences(), this.getPluginPreferences());
		} catch (MissingResourceException e) {
			log("Can't find resource bundle '" + TomcatConstant.PROPERTY_FILENAME_ROOT + "'. Exception: " + e);
		}
	}
		
	public String getResourceString(String key){
		// The key doubles as the default, so an unknown key returns the key itself.
		return getResourceString(key, key);
	}
	
	public String getResourceString(String key, String defaultValue){
	  String val=null;
	  try {
	    // A null local bundle gives null, and a missing key throws MissingResourceException, which
	    // is swallowed; both fall through to the inherited bundle.
	    val=(getLocalResourceBundle()!=null) ? getLocalResourceBundle().getString(key) : null;
	  } catch (MissingResourceException ex){}
	  
	  if ( val == null ) {
	  	val = getSuperResourceString(key, defaultValue);
	  } 
	  	
	  return (val!=null) ? val : defaultValue;
	}	
	
	public String getSuperResourceString(String key, String defaultValue) {
		// Returns defaultValue when there is no bundle or the key is absent.
		String val = defaultValue;
		
	  try {
		  val = (getResourceBundle()!=null) ? getResourceBundle().getString(key) : defaultValue;
	  } catch (MissingResourceException ex){}
		
		return val;
	}
		
	protected ResourceBundle getLocalResourceBundle() {
	  return localResourceBundle;
	}
	
	protected void setLocalResourceBundle(ResourceBundle bundle){
	  localResourceBundle=bundle;
	}
	
  public void earlyStartup() {
    // Startup failures are printed, not rethrown, so early startup never aborts.
    try {
      startup();
    }
    catch (CoreException e) {
      e.printStackTrace();
    }
  }

  /** Checks for required properties, preferences.... */
  public String isConfigured(){
    
    // Returns null on success or the first failing prompt, checking in order home, base, temp,
    // then the superclass; derived preferences are written only after all checks pass.
    IPreferenceStore prefs = getPreferenceStore();
    
    String path= prefs.getString(TomcatConstant.TOMCAT_HOME_KEY);
    String basePath= prefs.getString(TomcatConstant.TOMCAT_BASE_KEY);
    String tempPath= prefs.getString(TomcatConstant.TOMCAT_TEMP_KEY);
    String jdkInstallationName = prefs.getString("JDK_INSTALLATION_NAME");
      
    // Each directory must be non-empty and exist as a directory on disk.
    if (path == null || path.length() == 0 || !(new File(path)).isDirectory()) {
          return getResourceString(TomcatConstant.TOMCAT_HOME_PROMPT_KEY); 
    }   
      
    if (basePath == null || basePath.length() == 0 || !(new File(basePath)).isDirectory()) {
            return getResourceString(TomcatConstant.TOMCAT_BASE_PROMPT_KEY); 
    } 
        
    if (tempPath == null || tempPath.length() == 0 || !(new File(tempPath)).isDirectory()) {
          return getResourceString(TomcatConstant.TOMCAT_TEMP_PROMPT_KEY); 
    }

    String msg = super.isConfigured();
    if (msg != null)
      return msg;

    // Stores the resolved JDK location for the tools.jar classpath entry.
    getPreferenceStore().setValue(TomcatConstant.JDK_HOME_KEY, JavaVMUtility.getVMInstallLocation(jdkInstallationName).getAbsolutePath());
    
    // build endorsed dirs
    buildEndorsedDirs();
    
    // build java library path
    buildJavaLibraryPath();
    
    return null;
  }

  private void buildJavaLibraryPath() {
    IPreferenceStore prefs = getPreferenceStore();
    // Builds one quoted value: JDK bin, path separator, Tomcat bin, then optional extras; for
    // example, on Unix it gives "/opt/jdk/bin:/opt/tomcat/bin" inside quotes.
    StringBuffer str = new StringBuffer(128);
    str.append('\"');
    str.append(JavaVMUtility.getVMInstallLocation(prefs.getString("JDK_INSTALLATION_NAME")).getAbsolutePath());
    str.append(File.separator);
    str.append("bin");
    str.append(File.pathSeparator);
    str.append(prefs.getString(TomcatConstant.TOMCAT_HOME_KEY));
    str.append(File.separator);
    str.append("bin");
    
    String libPath = prefs.getString("OPT_LIBRARYPATH1");
    if (libPath != null && libPath.trim().length() > 0) {
      String[] libs = ParameterizedArgument.convertToStringArray(new ParameterizedArgument[] { new ParameterizedArgument(null, "OPT_LIBRARYPATH1", 1, true),  }, prefs);      
      for (int i = 0; i < libs.length; i++) {
        // Quotes are stripped from each extra entry because the whole value is wrapped in a single
        // pair.
        str.append(File.pathSeparator).append(libs[i].replaceAll("\"", ""));
      }
    }
    str.append('\"');
    prefs.setValue("LIBRARY_PATH", str.toString());
  }

  private void buildEndorsedDirs() {
    String path = getPreferenceStore().getString(TomcatConstant.TOMCAT_HOME_KEY);

    // A fixed forward slash on every platform; for home /opt/tomcat the stored value is
    // "/opt/tomcat/common/endorsed" including surrounding quotes.
    String fileSeparator = "/";

    StringBuffer dir = new StringBuffer(256);
    dir.append('\"');
    dir.append(path);
    dir.append(fileSeparator);
    dir.append("common");
    dir.append(fileSeparator);
    dir.append("endorsed");
    dir.append('\"');
    getPreferenceStore().setValue(TomcatConstant.ENDORSED_DIRS_KEY, dir.toString());
  }

  public static TomcatLauncherPlugin getInstance(){
    // Null until the first instance is constructed.
    return plugin;
  }
    

}
