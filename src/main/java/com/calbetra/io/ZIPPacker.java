/*
 * All the work happens in the constructor: it normalizes the root, creates the archive's folder,
 * then writes each listed path, expanding folders, while entryName decides each entry's name. The
 * streams are closed when the constructor ends, which completes the archive.
 */
package com.calbetra.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a new ZIP archive; the constructor does the whole job. Each entry is named by
 * its path relative to the root folder (with '/' between folders), so unpacking into another
 * folder rebuilds the same tree. A file outside the root gets only its name. A folder in the list
 * is packed with everything in it.
 */
public class ZIPPacker {

	private final Path mRoot;

	/**
	 * @param zipFile the archive to write; an existing one is replaced
	 * @param files absolute paths of the files and folders to pack
	 * @param rootPath the folder the entry names are relative to; null packs every file under its
	 *            name only
	 * @throws IOException when a file can't be read or the archive can't be written
	 */
	public ZIPPacker(String zipFile, List<String> files, String rootPath) throws IOException {
		// Absolute and normalized, like each file path, so the startsWith test in entryName
		// compares paths of the same form.
		mRoot = rootPath == null ? null : Paths.get(rootPath).toAbsolutePath().normalize();
		Path lZip = Paths.get(zipFile).toAbsolutePath();
		if (lZip.getParent() != null) {
			Files.createDirectories(lZip.getParent());
		}
		try (OutputStream lOut = Files.newOutputStream(lZip); ZipOutputStream lZipOut = new ZipOutputStream(lOut)) {
			for (String lFile : files) {
				Path lPath = Paths.get(lFile).toAbsolutePath().normalize();
				if (Files.isDirectory(lPath)) {
					try (Stream<Path> lTree = Files.walk(lPath)) {
						// Sorted, so entries come out in path order; only regular files are added,
						// so an empty folder leaves nothing in the archive.
						for (Path lChild : (Iterable<Path>) lTree.sorted()::iterator) {
							if (Files.isRegularFile(lChild)) {
								addFile(lZipOut, lChild);
							}
						}
					}
				} else {
					addFile(lZipOut, lPath);
				}
			}
		}
	}

	/**
	 * @return the entry name of a file: relative to the root, or the bare name
	 */
	String entryName(Path file) {
		// With root /data, /data/cases/a.leon becomes "cases/a.leon" and /tmp/b.txt becomes
		// "b.txt"; two files that get the same name make ZipOutputStream throw a ZipException.
		Path lName = mRoot != null && file.startsWith(mRoot) ? mRoot.relativize(file) : file.getFileName();
		return lName.toString().replace(File.separatorChar, '/');
	}

	private void addFile(ZipOutputStream zipOut, Path file) throws IOException {
		ZipEntry lEntry = new ZipEntry(entryName(file));
		// Stores the file's modification time, which ZIPUnpacker restores when it unpacks the
		// file.
		lEntry.setTime(Files.getLastModifiedTime(file).toMillis());
		zipOut.putNextEntry(lEntry);
		Files.copy(file, zipOut);
		zipOut.closeEntry();
	}
}
