/*
 * Builds a grid preference page for a Tomcat launcher, with an enable/disable choice, home, base
 * and temp directory fields, and a program-arguments field, each bound to a key in the preference
 * store that subclasses prepare in initPreferenceStore. When the home directory changes, the base
 * and temp fields are filled from it. On OK, the saved enablement flag is compared with the last
 * known value, and the core server registry is told about the subclass's server only when the flag
 * differs.
 */
package com.privavik.eclipse.easie.tomcat.preference;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.core.ValidatingDirectoryFieldEditor;
import com.privavik.eclipse.easie.tomcat.TomcatLauncherPlugin;

import java.io.File;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract  class TomcatLauncherPreferencePage extends FieldEditorPreferencePage
    implements IWorkbenchPreferencePage
{
    /**
     * Enablement value last sent to the server registry. It is read once in the constructor and
     * updated after each successful OK, so repeated OKs with no change skip the registry call.
     */
    private boolean originalEnabledSetting;

    protected abstract void initPreferenceStore();

    protected abstract TomcatLauncherPlugin getPlugin();

    // Tomcat home, base and temp directory fields.
    private DirectoryFieldEditor home = null;
    private DirectoryFieldEditor base = null;
    private DirectoryFieldEditor temp = null;

    public TomcatLauncherPreferencePage()
    {
        super(FieldEditorPreferencePage.GRID);
        // Must come before getEnablementSetting, which reads the plugin's preference store.
        initPreferenceStore();
        originalEnabledSetting = getEnablementSetting();
    }

    protected abstract IAppServer getServer();

    /**
     * @see FieldEditorPreferencePage#createFieldEditors()
     */
    protected void createFieldEditors()
    {   
        TomcatLauncherPlugin plugin = getPlugin();
        
        // Stores the strings "true" or "false" under SERVER_ENABLEMENT, which getBoolean later
        // parses for the enablement check.
        addField(new RadioGroupFieldEditor("SERVER_ENABLEMENT", 
            plugin.getResourceString("prompt.serverenablement"), 1,
            new String[][] { 
                { plugin.getResourceString("prompt.serverenablement.enable"),"true" }, 
                { plugin.getResourceString("prompt.serverenablement.disable"),"false" } }
            , getFieldEditorParent(), true));
        
        // Tomcat home directory field.
        addField(home = new ValidatingDirectoryFieldEditor(
            "TOMCAT_HOME",
            plugin.getResourceString("prompt.tomcathome"),
            getFieldEditorParent()));
        
        // Tomcat base directory field.
        addField(base = new ValidatingDirectoryFieldEditor(
            "TOMCAT_BASE",
            plugin.getResourceString("prompt.tomcatbase"),
            getFieldEditorParent()));

        // Tomcat temp directory field.
        addField(temp = new ValidatingDirectoryFieldEditor(
            "TOMCAT_TEMP",
            plugin.getResourceString("prompt.tomcattemp"),
            getFieldEditorParent()));
        
        
        
        addField(new StringFieldEditor(
            "OPT_PROGRAM_ARGS",
            plugin.getResourceString("prompt.optprogramargs"),
            getFieldEditorParent()));
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditorPreferencePage#performOk()
     */    
    public boolean performOk()
    {
      // The superclass stores every field value first, so getEnablementSetting then sees the newly
      // saved choice. If storing fails, nothing is sent to the registry.
      boolean performOk = super.performOk();
      if (performOk) {
          boolean enablementSetting = getEnablementSetting();
          if (enablementSetting != originalEnabledSetting) {
              EASIECore.getDefault().getServerRegistry().setServerEnablement(getServer(), enablementSetting);
              originalEnabledSetting = enablementSetting;
          }
      }
      return performOk;
    }
    
    private boolean getEnablementSetting() {
        return getPlugin().getPreferenceStore().getBoolean("SERVER_ENABLEMENT");
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench)
    {
        vU.B__111164asdlkfjw2asl_23(true, true);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
     */
    
    //When the user selects a new home directory for Tomcat, automatically fill out the base and temp directory fields based on this setting 
    public void propertyChange(PropertyChangeEvent event)
    {
        // The editors stay null until createFieldEditors runs, so earlier events, and events from
        // any other field, only reach the superclass.
        if (null != base
            && null != temp && null != home && home.equals(event.getSource()))
        {
            // Example: if the helper returns /opt/tomcat and File.separator is /, base becomes
            // /opt/tomcat and temp becomes /opt/tomcat/temp.
            String s=ValidatingDirectoryFieldEditor.removeSeparatorFromPathIfNeeded(event.getNewValue().toString());
            base.setStringValue(s);            
            temp.setStringValue(s + File.separator + "temp");
        }
        // Always forwarded, so the page still handles validity and value changes for every field,
        // including home.
        super.propertyChange(event);
    }
}
