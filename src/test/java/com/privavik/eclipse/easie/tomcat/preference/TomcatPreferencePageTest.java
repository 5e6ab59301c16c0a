/*
 * Exercises the Tomcat settings page inside a real JFace PreferenceDialog. It covers the licence
 * check refusing init, the home field filling the base and temp fields, validation of the temp
 * field, and OK storing the settings, setting the server's enablement in the core registry and
 * saving the prefs file. Controls are found by walking the page's widget tree, and typing is
 * imitated by setting the text and then sending FocusOut.
 */
package com.privavik.eclipse.easie.tomcat.preference;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.privavik.eclipse.easie.core.EASIECore;
import com.privavik.eclipse.easie.tomcat.Fixture;
import com.privavik.eclipse.easie.tomcat.TomcatServer;

import host.EasieHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class TomcatPreferencePageTest {

	/**
	 * Walks depth first, a parent before its children, so controls come in creation order; the
	 * test relies on this to take home, base and temp as the first three texts.
	 */
	private static <T extends Control> void collect(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, type, found);
	}

	/** Typing a value, then leaving the field. */
	private static void type(Text text, String value) {
		text.setText(value);
		// The page's handling runs on FocusOut, which setText alone does not send.
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	@Test
	void licenceCheckRefusesInit() throws Exception {
		Fixture.plugin();
		// init runs the core's licence check, which refuses with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> EasieHost.createPage(Fixture.ROOT).init(null));
	}

	@Test
	void homeFillsBaseAndTempAndOkStoresAndTellsRegistryOnce() throws Exception {
		Display.getDefault();
		IPreferenceStore store = Fixture.configure();
		// Starts from a disabled server and from a base and temp that differ from what home would
		// give, so each change seen afterwards comes from typing.
		store.setValue("SERVER_ENABLEMENT", false);
		store.setValue("TOMCAT_BASE", Fixture.HOME + "/webapps");
		store.setValue("TOMCAT_TEMP", Fixture.HOME + "/logs");
		TomcatLauncherPreferencePage page = (TomcatLauncherPreferencePage) EasieHost.createPage(Fixture.ROOT);
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("tomcat", page));
		// okPressed is protected in the dialog; this subclass makes it callable from the test.
		var dialog = new PreferenceDialog(null, manager) {
			public void okPressed() {
				super.okPressed();
			}
		};
		// Without blocking, open returns at once and the test works on the live page.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = new ArrayList<Text>();
		collect(page.getControl(), Text.class, texts);
		Text home = texts.get(0), base = texts.get(1), temp = texts.get(2);

		// A trailing separator on home is dropped for base, and temp becomes home plus temp.
		type(home, Fixture.HOME + File.separator);
		assertEquals(Fixture.HOME, base.getText());
		assertEquals(Fixture.HOME + File.separator + "temp", temp.getText());
		// Editing base changes neither home nor temp.
		type(base, Fixture.HOME + "/webapps");
		assertEquals(Fixture.HOME + File.separator, home.getText());
		assertEquals(Fixture.HOME + File.separator + "temp", temp.getText());
		type(temp, "");
		assertFalse(page.isValid());
		type(temp, Fixture.HOME + "/no-such-folder");
		assertFalse(page.isValid());
		type(temp, Fixture.HOME + "/temp");
		assertTrue(page.isValid());

		List<Button> buttons = new ArrayList<Button>();
		collect(page.getControl(), Button.class, buttons);
		// The first radio button is taken as the enable choice, and the Selection event is sent as
		// a click would send it.
		Button enable = buttons.stream().filter(b -> (b.getStyle() & SWT.RADIO) != 0).findFirst().get();
		enable.setSelection(true);
		enable.notifyListeners(SWT.Selection, new Event());
		assertTrue(page.performOk());
		String serverId = new TomcatServer(Fixture.plugin()).getId();
		assertEquals(Boolean.TRUE, EASIECore.getDefault().getServerRegistry().getServerEnablement(serverId));

		// Reset to false so that the dialog's OK below shows whether it tells the registry again;
		// it does not, since false remains.
		EASIECore.getDefault().getServerRegistry().setServerEnablement(new TomcatServer(Fixture.plugin()), false);
		dialog.okPressed();
		assertEquals(Boolean.FALSE, EASIECore.getDefault().getServerRegistry().getServerEnablement(serverId));
		assertEquals(Fixture.HOME + "/webapps", store.getString("TOMCAT_BASE"));
		// The store is saved to the plug-in id's .prefs file in the working directory.
		String saved = Files.readString(new File("com.privavik.eclipse.easie.tomcat.prefs").toPath());
		assertTrue(saved.contains("SERVER_ENABLEMENT=true"), saved);
	}
}
