/*
 * Tests of the configuration store: a Config tree saved to a properties file, the DelimListParser
 * reading a comma list, and Color loading and saving found by type. The first test points the save
 * directory at a new folder through a system property, for the save only, and reads the file back
 * with java.util.Properties.
 */
package za.co.obranor.config;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import za.co.obranor.gui.config.PropertyLoaderManager;
import za.co.obranor.gui.config.PropertySaverManager;
import za.co.obranor.gui.config.loader.ColorValueLoader;
import za.co.obranor.gui.config.saver.ColorValueSaver;
import za.co.obranor.gui.util.CfgUtils;

public class ConfigTest {

	@Test
	public void sectionIsSavedWithSubSectionsAndClearKeepsThem() throws Exception {
		Config c = Config.getInstance("configTest");
		DelimList list = new DelimList();
		// The null appended last is saved as an empty trailing entry, giving "1, name, true, ".
		list.append(1).append("name").append(true).append((String) null);
		c.setString("item0", list.toString());
		c.setInt("numItems", 1);
		c.getSubConfig("layout").setString("defaultInsets", "1, 2, 3, 4");
		// A sub-config is the same object as the config of its dotted full name.
		assertSame(c.getSubConfig("layout"), Config.getInstance("configTest.layout"));
		assertEquals(0, c.getInt("absent"));
		assertNull(c.getString("absent"));

		// A new directory for each run keeps earlier files out of the check.
		File dir = new File(System.getProperty("java.io.tmpdir"), "configTest" + System.nanoTime());
		String old = System.getProperty(Config.CONFIG_DIR);
		System.setProperty(Config.CONFIG_DIR, dir.getPath());
		try {
			// Saving the sub-config writes its parent's keys as well, each under its full dotted
			// name.
			c.getSubConfig("layout").save();
		} finally {
			// Restoring the earlier value keeps the change from reaching other tests.
			if (old == null) System.clearProperty(Config.CONFIG_DIR);
			else System.setProperty(Config.CONFIG_DIR, old);
		}
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File(dir, "config.properties"));
		p.load(in);
		in.close();
		assertEquals("1, name, true, ", p.getProperty("configTest.item0"));
		assertEquals("1", p.getProperty("configTest.numItems"));
		assertEquals("1, 2, 3, 4", p.getProperty("configTest.layout.defaultInsets"));

		// clear drops this config's own keys but keeps those of its sub-config.
		c.clear();
		assertNull(c.getString("item0"));
		assertEquals(0, c.getInt("numItems"));
		assertEquals("1, 2, 3, 4", c.getSubConfig("layout").getString("defaultInsets"));
		assertEquals(new Insets(1, 2, 3, 4), CfgUtils.getInsets(c.getSubConfig("layout"), "defaultInsets"));
	}

	@Test
	public void parserReadsTrailingEmptyEntryThenThrows() {
		DelimListParser p = new DelimListParser("0, name, true, 1, ");
		assertEquals(0, p.nextInt());
		assertEquals("name", p.nextString());
		assertTrue(p.nextBoolean());
		assertEquals(1, p.nextInt());
		assertTrue(p.hasNext());
		// The empty entry after the last comma reads as char 0; reading past it throws.
		assertEquals(0, p.nextChar());
		assertFalse(p.hasNext());
		try {
			p.nextString();
			fail("read past the end");
		} catch (IllegalStateException expected) {
		}
		p.setString("x");
		try {
			p.nextInt();
			fail("read a number from text");
		} catch (IllegalStateException expected) {
		}
		// An empty string holds no entries.
		p.setString("");
		assertFalse(p.hasNext());
	}

	@Test
	public void managersFindColorLoaderAndSaverByName() {
		assertTrue(PropertyLoaderManager.getInstance().getValueLoader(Color.class) instanceof ColorValueLoader);
		assertTrue(PropertySaverManager.getInstance().getValueSaver(Color.class) instanceof ColorValueSaver);
		DelimList list = new DelimList();
		new ColorValueSaver().save(list, new Color(255, 10, 0));
		// Saving then loading gives back an equal color.
		assertEquals(new Color(255, 10, 0), new ColorValueLoader().load(new DelimListParser(list.toString())));
	}
}
