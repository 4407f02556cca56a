/*
 * Lists the saved earlier versions of one open case, kept as .leon files in a per-case folder
 * under the system temp directory, and lets the user compare or restore them. getVersionsPanel
 * builds the list: first an entry standing for the open case, then the files ordered by creation
 * time, newest first. configureVersionsList ties the selection to the two action buttons and
 * tracks the hovered row, which the cell renderer reads back through getMouseOverIndex. Compare
 * passes one or two cases to the application's compare window. Replace closes the case, copies the
 * chosen file over its path and reopens it. Both actions dispose the dialog first.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFButton;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeoLocalHistoryDialog extends JDialog {
	
	/**
	 * The localized text of this key is used twice: as the name of the pseudo-File for the open
	 * case, and as the string compared against file names to recognise that entry.
	 */
	private static final String ACTUAL_CASE = "actualCase";
	private static final Logger LOGGER = LogManager.getLogger(LeoLocalHistoryDialog.class);
	private LeonardoCase leonardoCase;
	private JPanel southPanel;
	private JPanel buttonsPanel;
	private JButton cancelButton;
	private JButton compareWithButton;
	private JButton replaceWithButton;
	private JPanel versionsPanel;
	private JList<File> list;
	/**
	 * Index of the row under the pointer, or -1 when the pointer is outside the list; the renderer
	 * reads it through getMouseOverIndex.
	 */
	private int mHoveredJListIndex = -1;
	private JFrame owner;
	
	public LeoLocalHistoryDialog(JFrame owner, LeonardoCase leonardoCase) {
		super(owner);
		this.owner = owner;
		this.leonardoCase = leonardoCase;
		// Because the dialog is modal, setVisible(true) blocks the caller until a button disposes
		// the dialog.
		setModal(true);
		initialize();
	}
	
	private void initialize() {
		setTitle(LeonardoMessages.getString("localHistory.versionsverlauf"));
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(new JLabel(" " + LeonardoMessages.getString("revisionTime")+ " " + leonardoCase.getName() + " "), BorderLayout.WEST);
		panel.add(headerPanel, BorderLayout.NORTH);
		
		panel.add(getVersionsPanel(), BorderLayout.CENTER);
		panel.add(getSouthPanel(), BorderLayout.SOUTH);
		setContentPane(panel);
		packConsideringScreenHeight();
		FrameUtils.center(owner, this);
	}
	
	private JPanel getVersionsPanel() {
		if (versionsPanel == null) {
			versionsPanel = new JPanel(new BorderLayout());
			versionsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			// The folder name is the case name, a space and the hash code of the personal path.
			// Two cases with the same name but different paths therefore get separate history
			// folders.
			String caseName = leonardoCase.getName() + " " + leonardoCase.getPersonalPath().hashCode();
			File tempDir = new File(System.getProperty("java.io.tmpdir"));
			File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history" + File.separator + caseName);
			// Keeps only regular entries whose name ends in .leon; subfolders are skipped even if
			// their name matches.
			File[] files = targetDir.listFiles(file -> {
				 if(file.isDirectory()) {
					return false;
				}
				return file.getName().endsWith(".leon");
			});
			// listFiles returns null when no history directory exists yet
			final List<File> filesList = Arrays.asList(files != null ? files : new File[0]);
			// Arrays.asList is fixed-size but still supports element replacement, so sorting it in
			// place works.
			sortTheFilesList(filesList);
			DefaultListModel<File> dlm = new DefaultListModel<>();
			// The pseudo-File for the open case is always at index 0, ahead of every history file.
			dlm.addElement(new File(LeonardoMessages.getString(ACTUAL_CASE)));
			for (File file : filesList) {
				dlm.addElement(file);	
			}
			
			list = new JList<>(dlm);
			
		
			configureVersionsList();

			JScrollPane sp = new JScrollPane(list);
			sp.setBorder(null);
			versionsPanel.add(sp, BorderLayout.CENTER);
		}

		return versionsPanel;
	}
	
	private void sortTheFilesList(List<File> filesList) {
		// Compares date2 to date1 to get descending order: times 100 and 200 sort as 200 then 100.
		// A file with no readable creation time sorts after every dated one, and two such files
		// count as equal.
		Collections.sort(filesList, (f1, f2) -> {
			Date date1 = getCreationTime(f1);
			Date date2 = getCreationTime(f2);
			if(date1 == null){
				return date2 == null ? 0 : 1; 
			}
			return date2 == null ? -1 : date2.compareTo(date1);
		});
	}

	private void configureVersionsList() {
		list.setCellRenderer(new LocalHistoryFilesRenderer(this));
		// Multiple selection is needed because comparing two history versions requires two
		// selected rows.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		list.getSelectionModel().addListSelectionListener(e -> {
				// Ignore intermediate events while the selection is still changing.
				if (e.getValueIsAdjusting()) return;
				int[] selectedIndices = list.getSelectedIndices();
				// Compare needs exactly one or two rows selected. Replace needs exactly one row,
				// and that row must not be the open-case entry, since a case cannot be replaced
				// with itself.
				getCompareWithButton().setEnabled(selectedIndices.length == 1 || selectedIndices.length == 2);
				getReplaceWithButton().setEnabled(selectedIndices.length == 1 && !list.getSelectedValue().getName().equals(LeonardoMessages.getString(ACTUAL_CASE)));
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				// Clears the hover highlight when the pointer leaves the list.
				mHoveredJListIndex = -1;
				list.repaint();
			}
		});
		
		list.addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseMoved(MouseEvent me) {
				Point p = new Point(me.getX(), me.getY());
				// locationToIndex returns the nearest cell, so a point below the last row still
				// maps to the last index. Repainting only when the index changes avoids a repaint
				// on every mouse move.
				int index = list.locationToIndex(p);
				
				if (index != mHoveredJListIndex) {
					mHoveredJListIndex = index;
					list.repaint();
				}
			}
		});
	}

	private JPanel getSouthPanel() {
		if (southPanel == null) {
			southPanel = new JPanel(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			// Column 1 with weightx 1 and anchor EAST pushes the button row to the right edge of
			// the dialog.
			constraints.gridx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.weightx = 1.0;
			southPanel.add(getButtonsPanel(), constraints);
		}
		return southPanel;
	}

	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			cancelButton = getCancelButton();
			replaceWithButton = getReplaceWithButton();
			compareWithButton = getCompareWithButton();
			buttonsPanel.add(compareWithButton);
			buttonsPanel.add(replaceWithButton);
			buttonsPanel.add(cancelButton);
		}
		return buttonsPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setName("CancelButton");
			cancelButton.setText(DialogMessages.getString("filechooser.cancelButtonText"));

			// Cancel only disposes the dialog; the list and the case stay unchanged.
			cancelButton.addActionListener(e -> dispose());
		}
		return cancelButton;
	}
	
	private JButton getReplaceWithButton() {
		if (replaceWithButton == null) {
			replaceWithButton = new IFButton();
			replaceWithButton.setName("replaceWithButton");
			replaceWithButton.setText(LeonardoMessages.getString("localHistory.replaceWith"));
			// Starts disabled; the selection listener enables it for a valid selection.
			replaceWithButton.setEnabled(false);
			replaceWithButton.addActionListener(e -> doReplaceWithAction());
		}
		return replaceWithButton;
	}

	private JButton getCompareWithButton() {
		if (compareWithButton == null) {
			compareWithButton = new IFButton();
			compareWithButton.setName("compareWithButton");
			compareWithButton.setText(LeonardoMessages.getString("localHistory.compareWith"));
			compareWithButton.setEnabled(false);
			compareWithButton.addActionListener(e -> doCompareWithAction());
		}
		return compareWithButton;
	}

	/**
	 * Disposing first closes the modal dialog, but the list and its selection stay readable
	 * afterwards. With one row selected, the open case is compared against that row, which is the
	 * open case itself if index 0 was chosen. With two rows, getSelectedValuesList returns them in
	 * index order, so the upper row (the open case or the newer file) goes on the first side.
	 */
	private void doCompareWithAction() {
		dispose();
		int[] selectedIndices = list.getSelectedIndices();
		if (selectedIndices.length == 1) {
			File file = list.getSelectedValue();
			LeonardoCase versionCase = null;
			if (file.getName().equals(LeonardoMessages.getString(ACTUAL_CASE))) {
				versionCase = leonardoCase;
			} else {
				versionCase = new LeonardoCase(leonardoCase.getLeonardoApplication(), file.getAbsolutePath());
			}
			leonardoCase.getLeonardoApplication().openCompareCasesWindow(owner, leonardoCase, null, versionCase, null);
		} else if (selectedIndices.length == 2) {
			List<File> selections = list.getSelectedValuesList();
			File file1 = selections.get(0);
			File file2 = selections.get(1);
			LeonardoCase versionCase1;
			if (file1.getName().equals(LeonardoMessages.getString(ACTUAL_CASE))) {
				versionCase1 = leonardoCase;
			} else {
				versionCase1 = new LeonardoCase(leonardoCase.getLeonardoApplication(), file1.getAbsolutePath());
			}
			LeonardoCase versionCase2;
			if (file2.getName().equals(LeonardoMessages.getString(ACTUAL_CASE))) {
				versionCase2 = leonardoCase;
			} else {
				versionCase2 = new LeonardoCase(leonardoCase.getLeonardoApplication(), file2.getAbsolutePath());
			}
			leonardoCase.getLeonardoApplication().openCompareCasesWindow(owner, versionCase1, null, versionCase2, null);
		}
	}

	private void doReplaceWithAction() {
		dispose();
		File file = list.getSelectedValue();
		CompareCasesWindow ccw = leonardoCase.getLeonardoApplication().getCompareCasesWindow();
		// The compare window is closed only if it currently shows this case on either side.
		if (ccw != null && (leonardoCase.equals(ccw.getLeftCase()) || leonardoCase.equals(ccw.getRightCase()))) {
			leonardoCase.getLeonardoApplication().closeCompareCasesWindow();
		}
		// Marks the case as unchanged before closing it, so close(null) sees no pending edits.
		leonardoCase.setChanged(false);
		leonardoCase.close(null);
		try {
			// Overwrites the case's .leon file with the selected version and then reopens it from
			// that path. Every listed failure is only logged; if the copy throws, the case stays
			// closed.
			Files.copy(file.toPath(), new File(leonardoCase.getPathLEON()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			leonardoCase.getLeonardoApplication().openSelectedCase(leonardoCase.getPathLEON());
		} catch (IOException | IllegalAccessException | InstantiationException | ClassNotFoundException | InvocationTargetException | NoSuchMethodException | ObjectNotDeclaredError e) {
			LOGGER.error(e);
		}
	}

	public int getMouseOverIndex() {
		return mHoveredJListIndex;
	}

	/**
	 * Packs to the preferred size, then limits the height to the screen height minus 120 px while
	 * keeping the width. For example, on a 1080 px screen a packed height of 1000 becomes 960.
	 */
	private void packConsideringScreenHeight() {
		pack();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dim = getSize();
		if (dim.height > screenDim.height - 120) {
			setSize(new Dimension(dim.width, screenDim.height - 120));
		}
	}
	
	/**
	 * Returns null when the attribute cannot be read; the comparator then sorts that file last.
	 */
	private Date getCreationTime(File file) {
		Date creationDate = null;
		try {
			FileTime creationTime = (FileTime) Files.getAttribute(file.toPath(), "creationTime");
			creationDate = new Date(creationTime.toMillis());
		} catch (IOException e) {
			LOGGER.error(e);
		}
		return creationDate;
	}

}
