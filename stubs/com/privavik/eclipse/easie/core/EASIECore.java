/*
 * Stand-in for the EASIE core: only its server registry, which records each server's enablement
 * by the server's id.
 */
package com.privavik.eclipse.easie.core;

import java.util.HashMap;
import java.util.Map;

public class EASIECore {

	private static final EASIECore core = new EASIECore();

	private final ServerRegistry serverRegistry = new ServerRegistry();

	public static EASIECore getDefault() {
		return core;
	}

	public ServerRegistry getServerRegistry() {
		return serverRegistry;
	}

	public static class ServerRegistry {

		private final Map<String, Boolean> enablement = new HashMap<String, Boolean>();

		public void setServerEnablement(IAppServer server, boolean enabled) {
			enablement.put(server.getId(), enabled);
		}

		/** Null until the server's enablement was set. */
		public Boolean getServerEnablement(String serverId) {
			return enablement.get(serverId);
		}
	}
}
