/*
 * Wraps a Tej rich-text editor in a Swing panel and sets it up either as a read-only fitted view
 * or as an editor with its own toolbar. In editable mode the toolbar switches between one and two
 * rows as the editor width crosses 1025 pixels. Tej events pass through an adapter into handlers
 * that take over the paste, table, image, hyperlink and colour commands. Four fields hold the
 * toolbar state: twoLinesToolbar, handlingToolbarLines, wasOneLine and the saved first-row
 * components. createTwoLinesToolbar must run before either ensure method, because the two-row path
 * puts the saved components back.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.Images;
import ifactory.util.FileChooserUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URI;
import java.util.Locale;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import tej.Tej;
import tej.TejAdapter;
import tej.TejEvent;

@SuppressWarnings({
    "serial",
    "squid:S1948",
    "squid:MaximumInheritanceDepth"
})
public class TejNoticePanel extends JPanel {
	// Message key used both as the colour chooser title and as the tooltip of the colour button in
	// each toolbar layout.
	private static final String FONT_COLOR = "fontColor";

	// Editor width in pixels at or above which the toolbar fits on one row; 1024 gives two rows,
	// 1025 gives one.
	private static final int ONE_LINE_TOOLBAR_WIDTH = 1025;

	private JFrame owner;
	private Tej tej;
	private String templatePath;
	private JDialog dialog;
	// Created only in the deferred editable setup, so it stays null when the panel is read-only.
	private transient TejPopupMenuHandler tejPopupMenuHandler;
	private boolean editable = true;

	// True while the toolbar is in its two-row form; first set by createTwoLinesToolbar.
	private boolean twoLinesToolbar;
	// Guard set while a layout switch is running, so a nested resize call returns early instead of
	// starting another switch.
	private boolean handlingToolbarLines;
	// Snapshot of the first toolbar row after the two-row build; it is put back each time the
	// two-row form is restored.
	private Component[] firstToolbarShortButtons;
	// Records that doWasNotOneLine has already added the one-row icons, so they are added only
	// once.
	private boolean wasOneLine;

	public TejNoticePanel(JFrame frame, JDialog dialog) {
    	this(frame, dialog, true);
	}

	// With editable false the editor is read-only, fitted and has no toolbar, and none of the
	// deferred setup runs.
	public TejNoticePanel(JFrame frame, JDialog dialog, boolean editable) {
		this.owner = frame;
		this.dialog = dialog;
		this.editable = editable;

		initialize();
	}

	private void initialize() {
		setLayout(new BorderLayout());
		tej = new Tej();
		initTej();
		add(tej, BorderLayout.CENTER);

    	if (editable) {
	    	// Runs on the event thread after the constructor returns, so the width read further
	    	// down is the editor's width at that later time.
	    	SwingUtilities.invokeLater(() -> {
				if (templatePath != null) {
					tej.ReadTerFile(templatePath);
					dialog.setTitle(templatePath);
				}
				tej.TerSetMargin(1077, 1077, 1134, 1440, true);
				if (editable) {
					tej.TerCommand(744);
				}
				tej.SetTerFont("Arial", true);

				final String lang = Locale.getDefault().getLanguage();
				// Only a French default locale selects the first value; every other language gets
				// the second.
				tej.TerSetDefLang("fr".equals(lang) ? 1036 : 1031);
				tej.TerCommand(742);
				tej.TerCommand(710);

				tejPopupMenuHandler = new TejPopupMenuHandler(owner, tej, false);

				// Builds the two-row form and sets twoLinesToolbar. At width 1100,
				// ensureOneLineToolbar then switches to one row; at 900, ensureTwoLinesToolbar
				// does nothing because the layout is already two rows.
				createTwoLinesToolbar();

				if (tej.getWidth() >= ONE_LINE_TOOLBAR_WIDTH) {
					ensureOneLineToolbar();
				} else {
					ensureTwoLinesToolbar();
				}

				tej.TerSetZoom(50);
				tej.TerSetZoom(100);
				
				// Registered only after the first layout choice, so resizes before this point do
				// not switch the toolbar.
				addComponentListener(new ComponentListener() {
					@Override
					public void componentShown(ComponentEvent e) {
						// not used
					}

					@Override
					public void componentResized(ComponentEvent e) {
						doComponentResized();
					}

					@Override
					public void componentMoved(ComponentEvent e) {
						// not used
					}

					@Override
					public void componentHidden(ComponentEvent e) {
						// not used
					}
				});
    		});
    	}
	}

	// Uses the editor's size, not the panel's, with the same threshold as the initial choice.
	private void doComponentResized() {
		Dimension dim = tej.getSize();
		if (dim.width >= ONE_LINE_TOOLBAR_WIDTH) {
			ensureOneLineToolbar();
		} else {
			ensureTwoLinesToolbar();
		}
	}

	// Runs in both modes; the editable flag toggles page and print view, the toolbar, read-only
	// mode and the fitted view. Custom alignment, list and indent tooltips are set only when
	// editing.
	private void initTej() {
		tej.addTejListener(getTejListener());
		tej.setWordWrap(true);
		tej.setPageMode(editable);
		tej.setPrintViewMode(editable);
		tej.setShowRuler(false);
		tej.setShowVertRuler(false);
		tej.setShowStatusBar(false);
		tej.setShowToolBar(editable);
		tej.setVertScrollBar(true);
		tej.setHorzScrollBar(true);
		tej.setBorderMargin(true);
		tej.setReadOnlyMode(!editable);
		tej.setFittedView(!editable);
		tej.TerSetFlags9(true, 1 << 30);
		tej.TerSetFlags(false, 1 << 20);

		if (editable) {
			tej.TerEditTooltip(7, LeonardoMessages.getString("TejTemplatePanel.leftAlignment"));
			tej.TerEditTooltip(9, LeonardoMessages.getString("TejTemplatePanel.centerAlignment"));
			tej.TerEditTooltip(8, LeonardoMessages.getString("TejTemplatePanel.rightAlignment"));
			tej.TerEditTooltip(10, LeonardoMessages.getString("TejTemplatePanel.blockAlignment"));
			tej.TerEditTooltip(26, LeonardoMessages.getString("TejTemplatePanel.bulletsNumbers"));
			tej.TerEditTooltip(27, LeonardoMessages.getString("TejTemplatePanel.bullets"));
			tej.TerEditTooltip(11, LeonardoMessages.getString("TejTemplatePanel.incIndent"));
			tej.TerEditTooltip(12, LeonardoMessages.getString("TejTemplatePanel.decIndent"));
		}
	}

	// Action type 7 forces a relayout inside tables, hyperlinks open in the browser, drops are
	// checked, opening a file retitles the owner frame with the document name, and Preprocess
	// intercepts selected commands before Tej runs them.
	private TejAdapter getTejListener() {
		return new TejAdapter() {
			@Override
			public void Action(TejEvent ev) {
				super.Action(ev);
				if (ev.ActionType == 7) {
					doTejActionType7();
				}
			}

			public void Hypertext(TejEvent ev) {
				doTejHypertext(ev);
			}

			public boolean TextDrop(final TejEvent ev) {
				return doTejTextDrop();
			}

			public void OpenFile(TejEvent ev) {
				owner.setTitle(ev.DocName);
			}

			public void Preprocess(TejEvent ev) {
				doTejPreprocess(ev);
			}
		};
	}

	// Any failure, including a malformed URI or a desktop without browse support, is reported in
	// an error alert carrying the exception message.
	private void doTejHypertext(TejEvent ev) {
		try {
			Desktop.getDesktop().browse(new URI(ev.code));

		} catch (Exception e1) {
			LeoAlert.showErrorAlert(getRootPane(), "browserLaunchFailed", e1.getMessage(), null, null);
		}
	}

	// The chooser dialog opens 50 pixels right of and below its default spot. Only JPEG, GIF and
	// PNG extensions are offered, and the all-files filter is off. The picture is inserted by
	// absolute path; cancelling inserts nothing.
	private void insertChosenPicture() {
		FileChooserUtil.setFileChooserTexts();

		JFileChooser fc = new JFileChooser() {
			@Override
			public JDialog createDialog(Component parent) {
				JDialog dlg = super.createDialog(parent);

				Point pt = dlg.getLocation();
				dlg.setLocation(pt.x + 50, pt.y + 50);

				return dlg;
			}
		};

		String title = DialogMessages.getString("file.chooser.openDialogTitle");
		fc.setDialogTitle(title);
		fc.setAcceptAllFileFilterUsed(false);

		fc.setFileFilter(new IFFileFilter(LeonardoMessages.getString("rtf.filterPicture"),
				new String[] { ".jpeg", ".jpg", ".gif", ".png"}));

		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			tej.TerInsertPictureFile(file.getAbsolutePath(), true, 0, true);
		}
	}

	// The chooser returns null on cancel, and the text colour is then left unchanged.
	private void leoSetColor() {
    	Color newColor = JColorChooser.showDialog(this, LeonardoMessages.getString(FONT_COLOR), null);
        if (newColor != null) {
        	setTextColor(newColor);
        }
	}

	public boolean isModified() {
		return tej.TerIsModified();
	}

	public void save() {
		tej.TerCommand(640);
	}

	public void setModify(boolean modify) {
		tej.TerSetModify(modify);
	}
	
	public String getData() {
		return tej.getData();
	}

	public void setData(String lText) {
		tej.setData(lText);
	}

	public void setTextColor(Color selectedColor) {
		tej.SetTerColor(selectedColor, true);
	}

	public Tej getTej() {
		return tej;
	}

	// would fit now
	private void ensureOneLineToolbar() {
		if (twoLinesToolbar) {
			if (handlingToolbarLines) { return; }
			if (!wasOneLine) {
				doWasNotOneLine();
			}
			tej.TerSetFlags5(true, 1 << 23);
			tej.TerRecreateToolbar(true);

			twoLinesToolbar = false;
			handlingToolbarLines = false;
		}
	}

	// adds the formatting icons to the first toolbar line the first time it is shown on one line
	private void doWasNotOneLine() {
		wasOneLine = true;
		handlingToolbarLines = true;
		twoLinesToolbar = false;

		String langStr = Locale.getDefault().getLanguage().equals("de") ? "" : "_fr";
		tej.TerAddToolbarIcon(0, 2, 0, null, null);
		tej.TerAddToolbarIcon(0, 3, 0, null, null);
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 1, 0, null, "");
		tej.TerAddToolbarIcon(0, 18, 0, null, "");

		tej.TerHideToolbarIcon(648, true);
		tej.TerAddToolbarIcon3(0, 0, 648, langStr.isEmpty() ? Images.BOLD_DE_ICON.getImage() : Images.BOLD_FR_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.bold"));
		tej.TerAddToolbarIcon3(0, 0, 650, langStr.isEmpty() ? Images.ITALIC_DE_ICON.getImage() : Images.ITALIC_FR_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.italic"));
		tej.TerAddToolbarIcon3(0, 0, 649, langStr.isEmpty() ? Images.ULINE_DE_ICON.getImage() : Images.ULINE_FR_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.underline"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 1, 0, null, "");

		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 652 /* SUPERSCRIPT */, Images.SUPERSCRIPT_ICON.getImage(), LeonardoMessages.getString("superscript"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 654 /* SET_COLOR */, Images.COLOR_PICKER_ICON.getImage(), LeonardoMessages.getString(FONT_COLOR));

		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 1, 0, null, "");
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 7, 0, null, null);
		tej.TerAddToolbarIcon(0, 9, 0, null, null);
		tej.TerAddToolbarIcon(0, 8, 0, null, null);

		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 1, 0, null, "");
		tej.TerAddToolbarIcon(0, 26, 0, null, null);
		tej.TerAddToolbarIcon(0, 27, 0, null, null);
		tej.TerAddToolbarIcon(0, 11, 0, null, null);
		tej.TerAddToolbarIcon(0, 12, 0, null, null);

		tej.TerAddToolbarIcon(0, 1, 0, null, "");
		tej.TerAddToolbarIcon(0, 24, 0, null, LeonardoMessages.getString("TejTemplatePanel.showAll"));
	}

	// Returns the first JToolBar among the editor's direct children in component order, or null if
	// there is none.
	private JToolBar getFirstToolbar() {
		Component comps[] = tej.getComponents();
		for (Component comp : comps) {
			if (comp instanceof JToolBar) {
				return (JToolBar) comp;
			}
		}
		return null;
	}

	// too big now
	private void ensureTwoLinesToolbar() {
		if (!twoLinesToolbar) {
			if (handlingToolbarLines) { return; }
			handlingToolbarLines = true;
			twoLinesToolbar = true;

			tej.TerSetFlags5(false, 1 << 23);
			tej.TerRecreateToolbar(true);

			JToolBar firstToolbar = getFirstToolbar();
			if (firstToolbar != null) {
				firstToolbar.removeAll();
				for (Component comp : firstToolbarShortButtons) {
					firstToolbar.add(comp);
				}
			}

			handlingToolbarLines = false;
		}
	}

	// Hides the built-in icons and adds custom row 0 buttons for clipboard, format painter, undo
	// and redo, table, hyperlink, image and print. Entries with id 18 and empty text are placed
	// between buttons. Row 1 gets the text formatting, alignment, list and indent icons.
	private void createTwoLinesToolbar() {
		tej.TerHideToolbarIcon(19, true);
		tej.TerHideToolbarIcon(20, true);
		tej.TerHideToolbarIcon(21, true);
		tej.TerHideToolbarIcon(22, true);
		tej.TerHideToolbarIcon(30, true);
		tej.TerHideToolbarIcon(15, true);
		tej.TerHideToolbarIcon(16, true);
		tej.TerHideToolbarIcon(25, true);
		tej.TerHideToolbarIcon(17, true);
		tej.TerHideToolbarIcon(34, true);
		tej.TerHideToolbarIcon(28, true);
		tej.TerHideToolbarIcon(29, true);
		tej.TerHideToolbarIcon(31, true);
		tej.TerHideToolbarIcon(32, true);
		tej.TerHideToolbarIcon(33, true);

		tej.TerHideToolbarIcon(23, true);
		tej.TerHideToolbarIcon(14, true);
		tej.TerHideToolbarIcon(24, true);
		tej.TerHideToolbarIcon(35, true);

		tej.TerHideToolbarIcon(13, true);
		tej.TerAddToolbarIcon3(0, 0, 628, Images.CUT_ICON.getImage(), LeonardoMessages.getString("cut"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 629, Images.COPY_ICON.getImage(), LeonardoMessages.getString("copy"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 630, Images.PASTE_ICON.getImage(), LeonardoMessages.getString("paste"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 837, Images.PAINT_FORMAT_ICON.getImage(), LeonardoMessages.getString("formatPainter"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 638, Images.UNDO_ICON.getImage(), LeonardoMessages.getString("undo"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 747, Images.REDO_ICON.getImage(), LeonardoMessages.getString("redo"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 694, Images.INSERT_TABLE_ICON.getImage(), LeonardoMessages.getString("insertTable"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 810, Images.LINK_ICON.getImage(), LeonardoMessages.getString("insertHyperlink"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon(0, 14, 0, null, "");
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		tej.TerAddToolbarIcon3(0, 0, 809, Images.INSERT_IMAGE_ICON.getImage(), LeonardoMessages.getString("insertImage"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");

		tej.TerAddToolbarIcon3(0, 0, 643, Images.PRINT24_ICON.getImage(), InputMessages.getString("tooltip.drucken"));
		tej.TerAddToolbarIcon(0, 18, 0, null, "");
		
		tej.TerHideToolbarIcon(4, true);
		tej.TerHideToolbarIcon(5, true);
		tej.TerHideToolbarIcon(6, true);
		tej.TerHideToolbarIcon(7, true); // text on left
		tej.TerHideToolbarIcon(9, true); // text centered
		tej.TerHideToolbarIcon(8, true); // text on right
		tej.TerHideToolbarIcon(10, true); // text block
		tej.TerHideToolbarIcon(26, true); // bullets and numbers
		tej.TerHideToolbarIcon(27, true); // bullets
		tej.TerHideToolbarIcon(11, true); // increase indent
		tej.TerHideToolbarIcon(12, true); // decrease indent

		// Empty for a German default locale and "_fr" for any other, so non-German users get the
		// French letter icons.
		String langStr = Locale.getDefault().getLanguage().equals("de") ? "" : "_fr";
		tej.TerAddToolbarIcon3(1, 0, 648, langStr.equals("_fr") ? Images.BOLD_FR_ICON.getImage() : Images.BOLD_DE_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.bold"));
		tej.TerAddToolbarIcon3(1, 0, 650, langStr.equals("_fr") ? Images.ITALIC_FR_ICON.getImage() : Images.ITALIC_DE_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.italic"));
		tej.TerAddToolbarIcon3(1, 0, 649, langStr.equals("_fr") ? Images.ULINE_FR_ICON.getImage() : Images.ULINE_DE_ICON.getImage(), LeonardoMessages.getString("TejTemplatePanel.underline"));
		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon(1, 1, 0, null, "");
		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon3(1, 0, 652 /* SUPERSCRIPT */, Images.SUPERSCRIPT_ICON.getImage(), LeonardoMessages.getString("superscript"));
		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon3(1, 0, 654 /* SET_COLOR */, Images.COLOR_PICKER_ICON.getImage(), LeonardoMessages.getString(FONT_COLOR));

		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon(1, 1, 0, null, "");
		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon(1, 7, 0, null, null);
		tej.TerAddToolbarIcon(1, 9, 0, null, null);
		tej.TerAddToolbarIcon(1, 8, 0, null, null);
		tej.TerAddToolbarIcon(1, 10, 0, null, null);

		tej.TerAddToolbarIcon(1, 18, 0, null, "");
		tej.TerAddToolbarIcon(1, 1, 0, null, "");
		tej.TerAddToolbarIcon(1, 26, 0, null, null);
		tej.TerAddToolbarIcon(1, 27, 0, null, null);
		tej.TerAddToolbarIcon(1, 11, 0, null, null);
		tej.TerAddToolbarIcon(1, 12, 0, null, null);

		tej.TerAddToolbarIcon(1, 1, 0, null, "");
		tej.TerAddToolbarIcon(1, 24, 0, null, LeonardoMessages.getString("TejTemplatePanel.showAll"));

		// The toolbar must be rebuilt before the snapshot so the captured components include the
		// icons just added; twoLinesToolbar is set only when a toolbar was found.
		tej.TerRecreateToolbar(true);

		JToolBar firstToolbar = getFirstToolbar();
		if (firstToolbar != null) {
			firstToolbarShortButtons = firstToolbar.getComponents();
			twoLinesToolbar = true;
		}
	}

	// A table id of 0 for position -1 is treated as being inside a table. Growing the width by one
	// pixel and restoring it makes the editor lay out again.
	private void doTejActionType7() {
		final int ret = tej.TerGetTableId(-1);
		boolean inTable = ret == 0;

		if (inTable) {
			// resize back and forth to force a relayout
			Dimension dim = tej.getSize();
			tej.setSize(new Dimension(dim.width + 1, dim.height));
			tej.setSize(dim);
		}
	}
	
	
	// Saves the content before the drop and checks the result on a later event-thread pass. If the
	// editor is then empty, it shows a warning and restores the saved text; otherwise a NoteInput
	// owner re-checks its inputs. Always returns true.
	private boolean doTejTextDrop() {
		final String lastData = tej.getData();
		SwingUtilities.invokeLater(() -> {
	        String str = tej.GetData();
	        if ("".equals(str)) {
	        	LeoAlert.showWarningOkOnly(TejNoticePanel.this, "NoticePasteNotAcceptedWarning", null, null);
	        	tej.setData(lastData);
	        } else if (dialog instanceof NoteInput) {
	        	((NoteInput) dialog).inputsValid();
	        }
		});
		return true;
	}

 	// Each matching command of action type 1 is handled here. Table, image, hyperlink and colour
 	// run the panel's own dialogs and then call TerIgnoreCommand so Tej skips its built-in
 	// version. Paste is not cancelled and is checked afterwards, and only when the owner is a
 	// NoteInput.
 	private void doTejPreprocess(TejEvent ev) {
 		if (ev.ActionType == 1 && ev.ActionId == 630 /* Paste */ &&
 				dialog instanceof NoteInput) {
 			NoteInput noteInput = (NoteInput) dialog;
 			doTejPaste(noteInput);
 		}
 		
 		if (ev.ActionType == 1 && ev.ActionId == 694 /* insert table */) {
			tejPopupMenuHandler.doLeoInsertTable();
			tej.TerIgnoreCommand();
        }
 		if (ev.ActionType == 1 && ev.ActionId == 809 /* insert image */) {
			insertChosenPicture();
			tej.TerIgnoreCommand();
        }
 		if (ev.ActionType == 1 && ev.ActionId == 810 /* insert hyperlink */) {
			// The link text and URL are read after setVisible returns; the hyperlink is inserted
			// only when both are non-null.
			LeoInsertHyperlinkDialog insertHyperlinkDialog = new LeoInsertHyperlinkDialog(owner);
			insertHyperlinkDialog.setVisible(true);
			String linkText = insertHyperlinkDialog.getLinkTextValue();
			String linkUrl = insertHyperlinkDialog.getLinkUrlValue();
			if (linkText != null && linkUrl != null) {
				tej.TerInsertHyperlink(linkText, linkUrl, 0, true);
			}
			tej.TerIgnoreCommand();
        }
 		if (ev.ActionType == 1 && ev.ActionId == 654 /* SET_COLOR */) {
 			leoSetColor();
			tej.TerIgnoreCommand(); // do not let tej set color in its form
        }
 	}

	// Saves the content before the paste and checks it after the paste has run. Empty content
	// brings a warning and the saved text is put back; otherwise the note dialog re-checks its
	// inputs.
	private void doTejPaste(NoteInput noteInput) {
		final String lastData = tej.getData();
		SwingUtilities.invokeLater(() -> {
	        String str = tej.GetData();
	        if ("".equals(str)) {
	        	LeoAlert.showWarningOkOnly(TejNoticePanel.this, "NoticePasteNotAcceptedWarning", null, null);
	        	tej.setData(lastData);
	        } else {
	        	noteInput.inputsValid();
	        }
		});
	}
}
