/*
 * Fills a temporary folder with two PDF files whose extensions differ in case, a text file and a
 * folder whose name ends in .pdf. It then lists the node's children after collectChildren. Only
 * the two regular PDF files may appear, in the asserted order, so the extension check ignores case
 * and skips directories.
 */
package com.calbetra.leonardo.gui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PDF chooser lists the PDF forms of a folder.
 */
class PDFTreeNodeTest {

	@TempDir
	Path forms;

	@Test
	void aFolderListsItsPdfFormsOnly() throws IOException {
		Files.createFile(forms.resolve("Vollmacht.pdf"));
		Files.createFile(forms.resolve("antrag.PDF"));
		Files.createFile(forms.resolve("notes.txt"));
		Files.createDirectories(forms.resolve("alt.pdf"));
		PDFTreeNode lNode = new PDFTreeNode(forms.toFile());

		lNode.collectChildren();

		List<String> lNames = new ArrayList<>();
		for (int i = 0; i < lNode.getChildCount(); i++) {
			lNames.add(lNode.getChildAt(i).toString());
		}
		assertEquals(List.of("Vollmacht.pdf", "antrag.PDF"), lNames);
	}
}
