/*
 * Inflates every file in the layout resource folder under a light no-title theme. It finds each
 * layout id by reflection on the generated layout class and fails with the layout's name when one
 * will not build.
 */
package com.ly.cardsystem;

import static org.junit.Assert.assertNotNull;

import java.io.File;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evsavik.cp.R;

/** Every layout the screens, lists and dialogs inflate is built from res/ with the views it names. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				android.R.style.Theme_Light_NoTitleBar));
		for (String file : new File("src/main/res/layout").list()) {
			String name = file.replace(".xml", "");
			try {
				// The field is static, hence getInt(null). A file with no matching field throws a
				// checked NoSuchFieldException, which leaves the method unwrapped rather than
				// going through the catch below.
				assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), null));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name, e);
			}
		}
	}
}
