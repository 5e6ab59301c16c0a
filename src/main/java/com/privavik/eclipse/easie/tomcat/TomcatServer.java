package com.privavik.eclipse.easie.tomcat;

/**
 * The Apache Tomcat server that EASIE starts, stops and debugs.
 */
public class TomcatServer extends Tomcat {

	public TomcatServer(TomcatLauncherPlugin plugin) {
		super(plugin);
	}

	public String getId() {
		return "com.privavik.eclipse.easie.tomcat.server";
	}

	public String getName() {
		return "Apache Tomcat";
	}
}
