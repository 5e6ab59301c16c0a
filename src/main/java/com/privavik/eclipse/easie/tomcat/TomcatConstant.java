/*
 * Constants for launching Tomcat's Bootstrap class: preference keys, resource-bundle message keys,
 * and ParameterizedArgument arrays that TomcatManager converts against the plugin preference store
 * into classpath, VM and program arguments. Most entries combine a fixed text with a preference
 * key, and either one may be null. Shutdown reuses the startup classpath, VM arguments and working
 * directory; it differs only in ending its program arguments with "stop" instead of "start".
 */
package com.privavik.eclipse.easie.tomcat;

import com.privavik.eclipse.core.ParameterizedArgument;
import com.privavik.eclipse.easie.core.EASIEConstant;

public interface TomcatConstant extends EASIEConstant {
  public static final String PROPERTY_FILENAME_ROOT = "com.privavik.eclipse.easie.tomcat.configuration";

  /**
   * One class serves both directions; the trailing program argument selects start or stop.
   */
  public static final String STARTUP_CLASS = "org.apache.catalina.startup.Bootstrap";	
  public static final String SHUTDOWN_CLASS = STARTUP_CLASS;	
  
  /**
   * JDK_HOME and ENDORSED_DIRS are written by TomcatLauncherPlugin.isConfigured rather than
   * entered by the user.
   */
  public static final String TOMCAT_HOME_KEY = "TOMCAT_HOME";
  public static final String TOMCAT_BASE_KEY = "TOMCAT_BASE";
  public static final String TOMCAT_TEMP_KEY = "TOMCAT_TEMP";
  public static final String ENDORSED_DIRS_KEY = "ENDORSED_DIRS";
  public static final String JDK_HOME_KEY = "JDK_HOME";
  
  /**
   * Resource keys whose texts become validation messages when the matching directory is missing.
   */
  public static final String TOMCAT_HOME_PROMPT_KEY = "prompt.tomcathome";
  public static final String TOMCAT_BASE_PROMPT_KEY = "prompt.tomcatbase";
  public static final String TOMCAT_TEMP_PROMPT_KEY = "prompt.tomcattemp";
  
  public static final String TOMCAT_FAMILY_PAGE_LABEL = "family.page.label";
  public static final String TOMCAT_FAMILY_PAGE_TEXT = "family.page.text";
  public static final String TOMCAT_FAMILY_LINK_TOMCAT4 = "family.link.tomcat4";
  public static final String TOMCAT_FAMILY_LINK_TOMCAT5 = "family.link.tomcat5";
  public static final String TOMCAT_FAMILY_LINK_TOMCAT6 = "family.link.tomcat6";
  
  
  /**
   * Order is prepended entries, bootstrap.jar under TOMCAT_HOME, tools.jar under JDK_HOME, then
   * optional extras; JDK_HOME is set only once isConfigured succeeds.
   */
  public static final ParameterizedArgument[] STARTUP_CLASSPATH = 
      {
      new ParameterizedArgument(null, "PREPEND_CLASSPATH1", 1, true),
      new ParameterizedArgument("/bin/bootstrap.jar", TOMCAT_HOME_KEY, 1, true),
      new ParameterizedArgument("/lib/tools.jar", JDK_HOME_KEY, 1, true),
      new ParameterizedArgument(null, "OPT_CLASSPATH1", 1, true)
      };

  /**
   * The ENDORSED_DIRS and LIBRARY_PATH values are stored already wrapped in quotes by the plugin;
   * the canon-caches entry has no key, so its text is fixed.
   */
  public static final ParameterizedArgument[] STARTUP_VM_ARGS =
      {
      new ParameterizedArgument("-Dcatalina.home=", TOMCAT_HOME_KEY, 0, true), 
      new ParameterizedArgument("-Dcatalina.base=", TOMCAT_BASE_KEY, 0, true), 
      new ParameterizedArgument("-Djava.endorsed.dirs=", ENDORSED_DIRS_KEY, 0), 
      new ParameterizedArgument("-Djava.io.tmpdir=", TOMCAT_TEMP_KEY, 0, true), 
      new ParameterizedArgument("-Djava.library.path=", "LIBRARY_PATH", 0), 
      new ParameterizedArgument("-Dsun.io.useCanonCaches=false",null,0),
      new ParameterizedArgument(null, "OPT_VM_ARGS", 0)
      };  
    
  public static final ParameterizedArgument[] STARTUP_PROGRAM_ARGS = 
      {
      new ParameterizedArgument(null, "OPT_PROGRAM_ARGS", 0),
      new ParameterizedArgument("start", null, 0)
      };
  public static final ParameterizedArgument STARTUP_DIRECTORY_ARG = new ParameterizedArgument("/bin", TOMCAT_HOME_KEY, 1, true);

  /**
   * These aliases refer to the same array instances, so changing an element affects startup and
   * shutdown alike.
   */
  public static final ParameterizedArgument[] SHUTDOWN_CLASSPATH = STARTUP_CLASSPATH;
  public static final ParameterizedArgument[] SHUTDOWN_VM_ARGS = STARTUP_VM_ARGS;  
  public static final ParameterizedArgument[] SHUTDOWN_PROGRAM_ARGS = 
      {
      new ParameterizedArgument(null, "OPT_PROGRAM_ARGS", 0),
      new ParameterizedArgument("stop", null, 0)
      };
  public static final ParameterizedArgument SHUTDOWN_DIRECTORY_ARG = STARTUP_DIRECTORY_ARG;

  
}
