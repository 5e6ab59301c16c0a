/*
 * Stand-in for the EASIE core's directory field: a JFace directory field that refuses an empty
 * value as well as a missing folder.
 */
package com.privavik.eclipse.easie.core;

import java.io.File;

import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.swt.widgets.Composite;

public class ValidatingDirectoryFieldEditor extends DirectoryFieldEditor {

	public ValidatingDirectoryFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		setEmptyStringAllowed(false);
	}

	/** Drops one trailing separator. */
	public static String removeSeparatorFromPathIfNeeded(String path) {
		if (path.endsWith(File.separator) || path.endsWith("/"))
			return path.substring(0, path.length() - 1);
		return path;
	}
}
