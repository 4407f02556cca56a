/*
 * File helpers: a write check that refuses ".leo" files, a close that ignores IOException,
 * conversion between boxed and primitive byte arrays around commons-io reads and writes, and a
 * lookup of creation time.
 */
package ifactory.util;

import com.calbetra.util.IFAlert;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

import org.apache.commons.io.FileUtils;

public class LeoFileUtils {

	private LeoFileUtils() {
	}

	/**
	 * @return whether the file may be written; .leo files never are
	 */
	public static boolean canWrite(File file) {
		// The suffix runs from the last dot and is compared case-insensitively. "case.LEO" gives
		// false, while "case.leo.bak" is checked as ".bak" and falls through to File.canWrite.
		String suffix = "";
		int index = file.getName().lastIndexOf(".");
		if (index != -1) {
			suffix = file.getName().substring(index);
			if (".leo".equalsIgnoreCase(suffix)) {
				return false;
			}
		}
		return file.canWrite();
	}

	public static void closeQuietly(Closeable s) {
		if (null == s) {
			return;
		}

		try {
			s.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Boxes each byte, so the whole file is held in memory twice.
	 */
	public static Byte[] readFileToByteArray(File file) throws IOException {
		byte[] bytes = FileUtils.readFileToByteArray(file);
		Byte[] content = new Byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			content[i] = bytes[i];
		}
		return content;
	}

	public static void writeByteArrayToFile(File file, Byte[] content) throws IOException {
		byte[] bytes = new byte[content.length];
		for (int i = 0; i < content.length; i++) {
			// Unboxing throws NullPointerException if any element of content is null.
			bytes[i] = content[i];
		}
		FileUtils.writeByteArrayToFile(file, bytes);
	}

	public static FileTime getFileCreationTime(File f) {
		Path path = Paths.get(f.getAbsolutePath());
		try {
			final BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);
			return attr.creationTime();
		} catch (IOException e) {
			IFAlert.logError(e);
			return null;
		}
	}
}
