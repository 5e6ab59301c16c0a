package com.privavik.eclipse.easie.tomcat.preference;

import com.privavik.eclipse.easie.core.IAppServer;
import com.privavik.eclipse.easie.tomcat.TomcatLauncherPlugin;
import com.privavik.eclipse.easie.tomcat.TomcatServer;

/**
 * The Tomcat settings page, on the plug-in's preference store.
 */
public class TomcatPreferencePage extends TomcatLauncherPreferencePage
{
    /**
     * Runs inside the super constructor, so it uses no field of this class.
     */
    protected void initPreferenceStore()
    {
        setPreferenceStore(getPlugin().getPreferenceStore());
    }

    protected TomcatLauncherPlugin getPlugin()
    {
        return TomcatLauncherPlugin.getInstance();
    }

    protected IAppServer getServer()
    {
        return new TomcatServer(getPlugin());
    }
}
