/*
 * Checks FilesTreeModel over a temporary document folder. The root has the document folder as its
 * single child, a DefaultMutableTreeNode, and below it only sub-folders appear, as plain File
 * objects in natural order that ignores case. The second test checks the event that
 * valueForPathChanged sends. Each test creates its folders on disk before building the model,
 * since the model reads them from there.
 */
package ifactory.leonardo.gui.casemanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The case manager's tree of case folders below the document folder.
 */
class FilesTreeModelTest {

	@TempDir
	Path documents;

	private FilesTreeModel modelOf(Path root) {
		// A model over the single root folder, with a new JTree of its own.
		return new FilesTreeModel(List.of(root.toFile()), new JTree());
	}

	@Test
	void theDocumentFolderHoldsItsSubFoldersInNaturalOrder() throws IOException {
		Files.createDirectories(documents.resolve("Fall 10"));
		Files.createDirectories(documents.resolve("Fall 2/Akten"));
		Files.createDirectories(documents.resolve("archiv"));
		// A file and a dot-named folder are created so the test can show that neither becomes a
		// node.
		Files.createFile(documents.resolve("Meier.leon"));
		Files.createDirectories(documents.resolve(".hidden"));
		FilesTreeModel lModel = modelOf(documents);

		Object lRoot = lModel.getRoot();
		assertEquals(1, lModel.getChildCount(lRoot));
		// the document folder itself is a node, so it can't be deleted or renamed
		DefaultMutableTreeNode lDocuments = assertInstanceOf(DefaultMutableTreeNode.class, lModel.getChild(lRoot, 0));
		assertEquals(documents.toFile(), lDocuments.getUserObject());

		List<File> lFolders = new ArrayList<>();
		for (int i = 0; i < lModel.getChildCount(lDocuments); i++) {
			lFolders.add((File) lModel.getChild(lDocuments, i));
		}
		// "archiv" comes before "Fall 2" although plain String order puts 'F' before 'a', so case
		// is ignored; "Fall 2" comes before "Fall 10" by number value, and the .leon file and the
		// hidden folder are missing.
		assertEquals(List.of(documents.resolve("archiv").toFile(), documents.resolve("Fall 2").toFile(),
				documents.resolve("Fall 10").toFile()), lFolders);

		File lFall2 = lFolders.get(1);
		// "Fall 2" holds "Akten" and so is no leaf; "Fall 10" has no sub-folder and is a leaf
		// although it is a folder.
		assertFalse(lModel.isLeaf(lFall2));
		assertEquals(documents.resolve("Fall 2/Akten").toFile(), lModel.getChild(lFall2, 0));
		assertTrue(lModel.isLeaf(lFolders.get(2)));
		// A newly made File with the same path is found, so children are looked up by equality,
		// not identity.
		assertEquals(2, lModel.getIndexOfChild(lDocuments, new File(documents.toFile(), "Fall 10")));
		assertEquals(0, lModel.getIndexOfChild(lRoot, lDocuments));
		// -1 for something that is not a child, here a case file in the folder.
		assertEquals(-1, lModel.getIndexOfChild(lDocuments, documents.resolve("Meier.leon").toFile()));
	}

	@Test
	void theRowUnderTheMouseIsAnnouncedAsChanged() throws IOException {
		Files.createDirectories(documents.resolve("a"));
		Files.createDirectories(documents.resolve("b"));
		FilesTreeModel lModel = modelOf(documents);
		Object lDocuments = lModel.getChild(lModel.getRoot(), 0);
		List<TreeModelEvent> lChanged = new ArrayList<>();
		lModel.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				lChanged.add(e);
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
			}
		});

		File lB = documents.resolve("b").toFile();
		TreePath lPath = new TreePath(new Object[] { lModel.getRoot(), lDocuments, lB });
		// The same folder is passed as the new value, so nothing is renamed; only a change event
		// is expected.
		lModel.valueForPathChanged(lPath, lB);

		assertEquals(1, lChanged.size());
		// The event names the parent path and b's index 1, since "a" sorts to index 0.
		assertEquals(lPath.getParentPath(), lChanged.get(0).getTreePath());
		assertArrayEquals(new int[] { 1 }, lChanged.get(0).getChildIndices());
		// the folder itself stays what it is
		assertEquals(lB, lModel.getChild(lDocuments, 1));
	}
}
