/*
 * Checks that Lang reads a CSV of texts and returns, for each id, the text in the column of the
 * chosen language.
 */
package com.melvevio;

import static org.junit.Assert.*;

import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void textsByIdInEachLanguage() throws Exception {
		File csv = dir.newFile("texts.csv");
		// Each column after the id holds one language. Row 1 ends after two texts, and no row has
		// id 2.
		Files.writeString(csv.toPath(), "id,en,id,my\n1,Play,Main\n3,Settings,Pengaturan,Tetapan\n");
		Lang lang = new Lang(new FileHandle(csv));

		assertEquals("Settings", lang.get(3));
		lang.setLang(Lang.ID);
		assertEquals("Pengaturan", lang.get(3));
		lang.setLang(Lang.MY);
		assertEquals("Tetapan", lang.get(3));
		// a missing column is empty, a missing id has no text
		assertEquals("", lang.get(1));
		assertNull(lang.get(2));
	}
}
