/*
 * unpackAllFilesWithConversion first chooses the charset for entry names with a trial open; unpack
 * then makes one pass over the entries and writes folders and files under the target. Each entry
 * path is checked against the target folder before anything is written for it.
 */
package com.calbetra.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Unpacks a ZIP archive into a folder, rebuilding the folders of its entries. A file that is
 * already there is kept under a backup name when a backup suffix is given ("case.leon" becomes
 * "case.leon.old"), otherwise it is overwritten. Entry names written with '\' (archives made on
 * Windows) are converted to folders, and names that aren't UTF-8 are read as the old DOS code
 * page.
 */
public class ZIPUnpacker {

	private static final Charset DOS_CHARSET = Charset.forName("IBM437"); //$NON-NLS-1$

	private final String mZipFile;
	private final String mBackupSuffix;
	private final Path mTarget;

	/**
	 * @param zipFile the archive
	 * @param backupSuffix suffix for keeping files that would be overwritten, or null
	 * @param targetDir the folder to unpack into; it is created when missing
	 */
	public ZIPUnpacker(String zipFile, String backupSuffix, String targetDir) {
		mZipFile = zipFile;
		mBackupSuffix = backupSuffix;
		mTarget = Paths.get(targetDir).toAbsolutePath().normalize();
	}

	/**
	 * Unpacks every file of the archive.
	 *
	 * @throws IOException when the archive can't be read or a file can't be written
	 */
	public void unpackAllFiles() throws IOException {
		// The names are collected into a list that is then dropped.
		unpackAllFilesWithConversion(new ArrayList<>());
	}

	/**
	 * Unpacks every file of the archive and adds the name of each file written, relative to the
	 * target folder and with the local separator, to the list.
	 *
	 * @throws IOException when the archive can't be read or a file can't be written
	 */
	public void unpackAllFilesWithConversion(List<String> unpackedFiles) throws IOException {
		Charset lCharset = StandardCharsets.UTF_8;
		// all names are read before anything is written, so only a name that can't be read, and no
		// failed write, unpacks the archive a second time
		try (ZipFile lZip = new ZipFile(new File(mZipFile), lCharset)) {
			// Listing every entry makes the archive decode all its names now, as UTF-8; any
			// ZipException here, not only one about a name, selects the DOS charset.
			Collections.list(lZip.entries());
		} catch (ZipException | IllegalArgumentException e) {
			// names that are not UTF-8: the archive was written with the DOS code page
			lCharset = DOS_CHARSET;
		}
		unpack(lCharset, unpackedFiles);
	}

	private void unpack(Charset charset, List<String> unpackedFiles) throws IOException {
		List<String> lNames = new ArrayList<>();
		try (ZipFile lZip = new ZipFile(new File(mZipFile), charset)) {
			// Created only after the archive has opened, so a missing or unreadable archive leaves
			// no empty target folder behind.
			Files.createDirectories(mTarget);
			Enumeration<? extends ZipEntry> lEntries = lZip.entries();
			while (lEntries.hasMoreElements()) {
				ZipEntry lEntry = lEntries.nextElement();
				String lName = lEntry.getName().replace('\\', '/');
				// Both separators become the local one: "cases\a.leon" and "cases/a.leon" both end
				// up as cases/a.leon under the target.
				Path lFile = mTarget.resolve(lName.replace('/', File.separatorChar)).normalize();
				// An entry such as "../x" normalizes to a path outside the target and stops the
				// whole unpack with a ZipException; files written before it stay.
				if (!lFile.startsWith(mTarget)) {
					throw new ZipException("Entry outside the target folder: " + lEntry.getName()); //$NON-NLS-1$
				}
				// The name test also catches folder entries written with '\', which isDirectory
				// misses because it looks only for a trailing '/'.
				if (lEntry.isDirectory() || lName.endsWith("/")) { //$NON-NLS-1$
					Files.createDirectories(lFile);
					continue;
				}
				if (lFile.getParent() != null) {
					Files.createDirectories(lFile.getParent());
				}
				if (mBackupSuffix != null && Files.exists(lFile)) {
					// The suffix is given without its dot; an older backup with the same name is
					// replaced.
					Files.move(lFile, lFile.resolveSibling(lFile.getFileName() + "." + mBackupSuffix), //$NON-NLS-1$
						StandardCopyOption.REPLACE_EXISTING);
				}
				try (InputStream lIn = lZip.getInputStream(lEntry)) {
					Files.copy(lIn, lFile, StandardCopyOption.REPLACE_EXISTING);
				}
				// A time of -1 means the entry has none; the result of setLastModified is ignored.
				if (lEntry.getTime() != -1) {
					lFile.toFile().setLastModified(lEntry.getTime());
				}
				// relativize gives the local separator, e.g. cases\a.leon on Windows.
				lNames.add(mTarget.relativize(lFile).toString());
			}
		}
		// Added only after the loop, so a failure partway through leaves the caller's list
		// untouched, even though some files were already written.
		unpackedFiles.addAll(lNames);
	}
}
