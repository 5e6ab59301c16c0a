/*
 * Stand-in for the EASIE core's launch argument template: a fixed value joined with the value of
 * a preference (the maker's core plug-in is served by no registry).
 */
package com.privavik.eclipse.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class ParameterizedArgument {

	private final String value;
	private final String preferenceKey;
	private final int type;
	private final boolean path;

	public ParameterizedArgument(String value, String preferenceKey, int type) {
		this(value, preferenceKey, type, false);
	}

	/**
	 * Type 0 puts the value before the preference's value, type 1 after it. The flag marks a path:
	 * the preference may hold several, split at the path separator, and each gives one argument,
	 * quoted when it holds a space. Without it the preference's value is taken as it stands (it
	 * comes quoted already, or holds several arguments).
	 */
	public ParameterizedArgument(String value, String preferenceKey, int type, boolean path) {
		this.value = value;
		this.preferenceKey = preferenceKey;
		this.type = type;
		this.path = path;
	}

	/** The argument for the stored preference, unquoted; null when that preference is empty. */
	public String getParameterString(IPreferenceStore store) {
		String preference = preferenceKey == null ? "" : store.getString(preferenceKey);
		if (preferenceKey != null && preference.trim().length() == 0)
			return null;
		return join(preference);
	}

	private String join(String preference) {
		if (value == null)
			return preference;
		return type == 0 ? value + preference : preference + value;
	}

	/** The arguments in order; an empty preference gives none. */
	public static String[] convertToStringArray(ParameterizedArgument[] args, IPreferenceStore store) {
		List<String> list = new ArrayList<String>();
		for (ParameterizedArgument arg : args) {
			String argument = arg.getParameterString(store);
			if (argument == null)
				continue;
			if (!arg.path) {
				list.add(argument);
				continue;
			}
			for (String path : store.getString(arg.preferenceKey).split(File.pathSeparator)) {
				if (path.trim().length() == 0)
					continue;
				argument = arg.join(path.trim());
				list.add(argument.indexOf(' ') < 0 ? argument : '"' + argument + '"');
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
