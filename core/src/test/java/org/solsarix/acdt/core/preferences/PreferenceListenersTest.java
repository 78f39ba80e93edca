/*
 * Checks that both test listeners print one line per preference change, in the order they were
 * registered.
 */
package org.solsarix.acdt.core.preferences;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.eclipse.jface.preference.PreferenceStore;

public class PreferenceListenersTest {
	@Test
	public void listenersPrintOneLinePerChange() {
		PreferenceStore store = new PreferenceStore();
		store.addPropertyChangeListener(new TestPreferenceChangeListener());
		store.addPropertyChangeListener(new TestPropertyChangeListener());
		// System.out is swapped for a buffer and restored in finally, so a failing setValue leaves
		// no later output captured.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			store.setValue(ACDTPreferenceConstants.PROP_REPO_PATH, "/p/repo.acp");
			store.setValue(ACDTPreferenceConstants.BOOL_TEST, true);
		} finally {
			System.setOut(out);
		}
		// Unset strings read as empty and booleans as false, hence the old values. Separators are
		// normalised for any platform.
		assertEquals("PreferenceChanged: repository.filepath old:  new: /p/repo.acp\n"
			+ "PropertyChanged: repository.filepath old:  new: /p/repo.acp\n"
			+ "PreferenceChanged: bool_Test old: false new: true\n"
			+ "PropertyChanged: bool_Test old: false new: true\n", buffer.toString().replace(System.lineSeparator(), "\n"));
	}
}
