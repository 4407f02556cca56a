/*
 * Packs a case folder and a top-level file with ZIPPacker, whose constructor writes the archive,
 * and unpacks it with ZIPUnpacker into a target that already holds a file of the same name. It
 * checks the names reported, the contents, and that the file already there is kept under the given
 * suffix. The second test feeds a file that is not an archive and expects an IOException.
 */
package com.calbetra.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Archiving cases and unpacking them elsewhere, as the case manager does. */
class ZipRoundTripTest {

	@TempDir
	Path mTemp;

	@Test
	void packedTreeUnpacksWithItsFoldersAndKeepsOverwrittenFiles() throws IOException {
		Path lCases = Files.createDirectories(mTemp.resolve("cases/Müller"));
		Files.writeString(lCases.resolve("Fall Müller.leon"), "case data", StandardCharsets.UTF_8);
		Path lTop = Files.writeString(mTemp.resolve("cases/overview.txt"), "top");
		String lZip = mTemp.resolve("out/archive.zip").toString();
		// Entry names are taken relative to the third argument, so the folder comes back as
		// Müller/ and the top file lands at the target's root.
		new ZIPPacker(lZip, List.of(lCases.toString(), lTop.toString()), mTemp.resolve("cases").toString());

		Path lTarget = Files.createDirectories(mTemp.resolve("restore"));
		Files.writeString(lTarget.resolve("overview.txt"), "older");
		List<String> lNames = new ArrayList<>();
		// lNames receives the written files in archive order, with the platform separator.
		new ZIPUnpacker(lZip, "old", lTarget.toString()).unpackAllFilesWithConversion(lNames);

		assertEquals(List.of("Müller" + File.separator + "Fall Müller.leon", "overview.txt"), lNames);
		assertEquals("case data", Files.readString(lTarget.resolve("Müller/Fall Müller.leon")));
		assertEquals("top", Files.readString(lTarget.resolve("overview.txt")));
		// The file that was overwritten keeps its older content under its name plus a dot and the
		// suffix passed to the unpacker.
		assertEquals("older", Files.readString(lTarget.resolve("overview.txt.old")));
	}

	@Test
	void brokenArchiveFails() throws IOException {
		Path lZip = Files.writeString(mTemp.resolve("broken.zip"), "no zip");
		ZIPUnpacker lUnpacker = new ZIPUnpacker(lZip.toString(), null, mTemp.resolve("x").toString());
		// The content is not an archive, so unpacking fails with an IOException.
		assertThrows(IOException.class, lUnpacker::unpackAllFiles);
	}
}
