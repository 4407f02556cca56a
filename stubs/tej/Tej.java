/*
 * Stand-in for the TE Edit Control (package tej), a commercial RTF editor control that can't be
 * had. It is a small editor built on Swing's RTF support: toolbars over an editable JTextPane
 * with an RTFEditorKit. It reads and writes RTF as far as the RTFEditorKit does (text, fonts,
 * sizes, colours, styles, alignment, tabs); tables are inserted as tab-separated rows, pictures
 * as images in the text and hyperlinks as marked text, none of which the RTFEditorKit writes
 * back. View settings, zoom, language and flags are kept without effect. Only the members the
 * program calls are here.
 */
package tej;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.Utilities;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.UndoManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The RTF editor control. Toolbar buttons and {@link #TerCommand(int)} run commands: listeners
 * get {@code Preprocess} first and may stop the command with {@link #TerIgnoreCommand()}, then the
 * command runs and listeners get {@code Action}.
 */
public class Tej extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LogManager.getLogger(Tej.class);

	private static final int NEW = 626;
	private static final int OPEN = 627;
	private static final int CUT = 628;
	private static final int COPY = 629;
	private static final int PASTE = 630;
	private static final int UNDO = 638;
	private static final int SAVE = 640;
	private static final int SAVE_AS = 641;
	private static final int PRINT = 643;
	private static final int BOLD = 648;
	private static final int UNDERLINE = 649;
	private static final int ITALIC = 650;
	private static final int SUPERSCRIPT = 652;
	private static final int COLOR = 654;
	private static final int ALIGN_LEFT = 660;
	private static final int ALIGN_RIGHT = 661;
	private static final int ALIGN_CENTER = 662;
	private static final int ALIGN_JUSTIFY = 663;
	private static final int INDENT_MORE = 664;
	private static final int INDENT_LESS = 665;
	private static final int NUMBERING = 666;
	private static final int BULLETS = 667;
	private static final int INSERT_TABLE = 694;
	private static final int REDO = 747;
	private static final int FORMAT_PAINTER = 837;

	/** Stock toolbar icons that are not buttons. */
	private static final int SEPARATOR = 1;
	private static final int FONT_SIZE = 14;
	private static final int SPACER = 18;

	/** A stock toolbar icon: the command its button runs and its label. */
	private record Stock(int command, String label) {
	}

	private static final Map<Integer, Stock> STOCK = Map.ofEntries(
			Map.entry(2, new Stock(CUT, "Cut")), //$NON-NLS-1$
			Map.entry(3, new Stock(COPY, "Copy")), //$NON-NLS-1$
			Map.entry(4, new Stock(BOLD, "B")), //$NON-NLS-1$
			Map.entry(5, new Stock(ITALIC, "I")), //$NON-NLS-1$
			Map.entry(6, new Stock(UNDERLINE, "U")), //$NON-NLS-1$
			Map.entry(7, new Stock(ALIGN_LEFT, "Left")), //$NON-NLS-1$
			Map.entry(8, new Stock(ALIGN_RIGHT, "Right")), //$NON-NLS-1$
			Map.entry(9, new Stock(ALIGN_CENTER, "Center")), //$NON-NLS-1$
			Map.entry(10, new Stock(ALIGN_JUSTIFY, "Justify")), //$NON-NLS-1$
			Map.entry(11, new Stock(INDENT_MORE, "Indent+")), //$NON-NLS-1$
			Map.entry(12, new Stock(INDENT_LESS, "Indent-")), //$NON-NLS-1$
			Map.entry(26, new Stock(NUMBERING, "1.")), //$NON-NLS-1$
			Map.entry(27, new Stock(BULLETS, "\u2022"))); //$NON-NLS-1$

	/** The stock icons of the first toolbar row unless hidden. */
	private static final int[] DEFAULT_ROW = {4, 5, 6, 7, 9, 8, 10, 11, 12, FONT_SIZE, 26, 27};

	/** Paragraph attribute marking the rows of an inserted table. */
	private static final String TABLE = "tej.table"; //$NON-NLS-1$
	/** Character attribute holding the address of a hyperlink. */
	private static final String LINK = "tej.link"; //$NON-NLS-1$

	private static final int ONE_LINE_TOOLBAR = 1 << 23;
	private static final int TWIPS_PER_POINT = 20;

	private static PrintService fPrintService;
	private static PageFormat fPageFormat;
	private static String fLicenseKey;

	/** An icon added to a toolbar row: a stock icon, or a command of the caller's with an image. */
	private record Item(int stock, int command, Image image, String tooltip) {
	}

	private final RTFEditorKit mKit = new RTFEditorKit();
	private final JTextPane mPane = new JTextPane();
	private final JScrollPane mScrollPane = new JScrollPane(mPane);
	private final UndoManager mUndo = new UndoManager();
	private final List<TejAdapter> mListeners = new ArrayList<>();
	private final List<List<Item>> mRows = new ArrayList<>();
	private final Set<Integer> mHidden = new HashSet<>();
	private final Map<Integer, String> mTooltips = new HashMap<>();
	private final List<JToolBar> mToolBars = new ArrayList<>();
	private final DocumentListener mModification = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent pEvent) {
			changed();
		}

		@Override
		public void removeUpdate(DocumentEvent pEvent) {
			changed();
		}

		@Override
		public void changedUpdate(DocumentEvent pEvent) {
			changed();
		}
	};

	private boolean mModified;
	private boolean mIgnoreCommand;
	private boolean mShowToolBar = true;
	private String mFilePath;
	private int mFlags;
	private int mFlags5;
	private int mFlags9;
	private int mZoom = 100;
	private int mLanguage;
	private int[] mMargins;
	private AttributeSet mPaintedFormat;
	private JTextPane mPrintPane;
	private int mPageCount;

	public Tej() {
		super(new GridBagLayout());
		mPane.setEditorKit(mKit);
		mPane.setTransferHandler(new DropHandler());
		mPane.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent pEvent) {
				if (!mPane.isEditable() || pEvent.isControlDown()) {
					followLink(mPane.viewToModel2D(pEvent.getPoint()));
				}
			}
		});
		setData(""); //$NON-NLS-1$
		GridBagConstraints lConstraints = new GridBagConstraints();
		lConstraints.gridy = 1000;
		lConstraints.weightx = 1;
		lConstraints.weighty = 1;
		lConstraints.fill = GridBagConstraints.BOTH;
		add(mScrollPane, lConstraints);
		TerRecreateToolbar(true);
	}

	// ---------------------------------------------------------------- settings of all editors

	public static void TerSetLicenseKey(String pKey) {
		fLicenseKey = pKey;
	}

	/** The printer and page format that printing without the print dialog uses. */
	public static void TerSetDefPrinter(PrintService pService, PageFormat pFormat) {
		fPrintService = pService;
		fPageFormat = pFormat;
	}

	// ---------------------------------------------------------------- content

	/** Replaces the content by the RTF given (or plain text); the document counts as unmodified. */
	public void setData(String pData) {
		StyledDocument lDocument = (StyledDocument) mKit.createDefaultDocument();
		MutableAttributeSet lDefault = lDocument.getStyle(StyleContext.DEFAULT_STYLE);
		StyleConstants.setFontFamily(lDefault, "Arial"); //$NON-NLS-1$
		StyleConstants.setFontSize(lDefault, 10);
		try {
			if (pData != null && pData.stripLeading().startsWith("{\\rtf")) { //$NON-NLS-1$
				mKit.read(new StringReader(pData), lDocument, 0);
			} else if (pData != null) {
				lDocument.insertString(0, pData, null);
			}
		} catch (IOException | BadLocationException e) {
			LOGGER.warn("Could not read the RTF text", e); //$NON-NLS-1$
		}
		if (mPane.getDocument() != null) {
			mPane.getDocument().removeDocumentListener(mModification);
			mPane.getDocument().removeUndoableEditListener(mUndo);
		}
		mPane.setDocument(lDocument);
		lDocument.addDocumentListener(mModification);
		lDocument.addUndoableEditListener(mUndo);
		mUndo.discardAllEdits();
		mPrintPane = null;
		mModified = false;
		fire(new TejEvent(this, 7, 0), TejAdapter::Action);
	}

	/** The content as RTF. */
	public String getData() {
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		try {
			mKit.write(lOut, mPane.getDocument(), 0, mPane.getDocument().getLength());
		} catch (IOException | BadLocationException e) {
			LOGGER.warn("Could not write the RTF text", e); //$NON-NLS-1$
		}
		return lOut.toString(StandardCharsets.ISO_8859_1);
	}

	public String GetData() {
		return getData();
	}

	/** Opens an RTF file; listeners get {@code OpenFile}. */
	public boolean ReadTerFile(String pPath) {
		try {
			setData(Files.readString(Path.of(pPath), StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			LOGGER.warn("Could not read {}", pPath, e); //$NON-NLS-1$
			return false;
		}
		mFilePath = pPath;
		TejEvent lEvent = new TejEvent(this, 0, 0);
		lEvent.DocName = pPath;
		fire(lEvent, TejAdapter::OpenFile);
		return true;
	}

	/** Writes the content as RTF to the file; the document then counts as unmodified. */
	public boolean SaveTerFile(String pPath) {
		try {
			Files.writeString(Path.of(pPath), getData(), StandardCharsets.ISO_8859_1);
		} catch (IOException e) {
			LOGGER.warn("Could not write {}", pPath, e); //$NON-NLS-1$
			return false;
		}
		mFilePath = pPath;
		mModified = false;
		return true;
	}

	public boolean TerIsModified() {
		return mModified;
	}

	public void TerSetModify(boolean pModified) {
		mModified = pModified;
	}

	public boolean TerGetSelection() {
		return mPane.getSelectionStart() != mPane.getSelectionEnd();
	}

	/** Inserts the picture at the caret; false if the file is no readable image. */
	public boolean TerInsertPictureFile(String pPath, boolean pEmbed, int pAlignment, boolean pRepaint) {
		try {
			BufferedImage lImage = ImageIO.read(new File(pPath));
			if (lImage == null) {
				return false;
			}
			Image lShown = lImage.getWidth() > 600 ? lImage.getScaledInstance(600, -1, Image.SCALE_SMOOTH) : lImage;
			mPane.insertIcon(new ImageIcon(lShown));
			return true;
		} catch (IOException e) {
			LOGGER.warn("Could not read the picture {}", pPath, e); //$NON-NLS-1$
			return false;
		}
	}

	/** Inserts the text as a hyperlink to the address at the caret. */
	public boolean TerInsertHyperlink(String pText, String pAddress, int pPosition, boolean pRepaint) {
		SimpleAttributeSet lLink = new SimpleAttributeSet();
		StyleConstants.setForeground(lLink, Color.BLUE);
		StyleConstants.setUnderline(lLink, true);
		lLink.addAttribute(LINK, pAddress);
		boolean lInserted = insert(pText, lLink);
		// the text typed after the link is no part of it
		mKit.getInputAttributes().removeAttributes(lLink);
		return lInserted;
	}

	/** Inserts a table of empty cells as tab-separated rows after the caret's paragraph break. */
	public boolean TerCreateTable(int pRows, int pColumns, boolean pRepaint) {
		StringBuilder lText = new StringBuilder("\n"); //$NON-NLS-1$
		for (int i = 0; i < pRows; i++) {
			lText.append("\t".repeat(Math.max(0, pColumns - 1))).append('\n'); //$NON-NLS-1$
		}
		int lStart = mPane.getSelectionStart();
		if (!insert(lText.toString(), null)) {
			return false;
		}
		float lWidth = Math.max(mPane.getWidth() - 20, 400f) / Math.max(1, pColumns);
		TabStop[] lStops = new TabStop[Math.max(0, pColumns - 1)];
		for (int i = 0; i < lStops.length; i++) {
			lStops[i] = new TabStop(lWidth * (i + 1));
		}
		SimpleAttributeSet lTable = new SimpleAttributeSet();
		lTable.addAttribute(TABLE, Boolean.TRUE);
		StyleConstants.setTabSet(lTable, new TabSet(lStops));
		mPane.getStyledDocument().setParagraphAttributes(lStart + 1, lText.length() - 2, lTable, false);
		mPane.setCaretPosition(lStart + 1);
		fire(new TejEvent(this, 7, 0), TejAdapter::Action);
		return true;
	}

	/** Cell borders are not drawn by this editor. */
	public boolean TerCellBorder(int pSides, int pLeft, int pTop, int pRight, int pBottom, boolean pRepaint) {
		return true;
	}

	/** 0 when the caret (position -1) or the given position is inside a table, else -1. */
	public int TerGetTableId(int pPosition) {
		int lPosition = pPosition < 0 ? mPane.getCaretPosition() : pPosition;
		Element lParagraph = mPane.getStyledDocument().getParagraphElement(lPosition);
		return lParagraph.getAttributes().getAttribute(TABLE) != null ? 0 : -1;
	}

	/** Sets the font of the selection, or of the text typed next. */
	public boolean SetTerFont(String pFamily, boolean pRepaint) {
		SimpleAttributeSet lFont = new SimpleAttributeSet();
		StyleConstants.setFontFamily(lFont, pFamily);
		format(lFont);
		return true;
	}

	/** Sets the colour of the selection, or of the text typed next. */
	public boolean SetTerColor(Color pColor, boolean pRepaint) {
		SimpleAttributeSet lColor = new SimpleAttributeSet();
		StyleConstants.setForeground(lColor, pColor);
		format(lColor);
		return true;
	}

	// ---------------------------------------------------------------- commands

	/** Runs a command as its toolbar button does. */
	public boolean TerCommand(int pCommand) {
		TejEvent lEvent = new TejEvent(this, 1, pCommand);
		boolean lOuter = mIgnoreCommand;
		mIgnoreCommand = false;
		fire(lEvent, TejAdapter::Preprocess);
		boolean lIgnored = mIgnoreCommand;
		mIgnoreCommand = lOuter;
		if (!lIgnored) {
			run(pCommand);
			fire(lEvent, TejAdapter::Action);
		}
		return true;
	}

	/** Called by a listener in {@code Preprocess}: the command is not run. */
	public void TerIgnoreCommand() {
		mIgnoreCommand = true;
	}

	public void addTejListener(TejAdapter pListener) {
		mListeners.add(pListener);
	}

	// ---------------------------------------------------------------- toolbar

	/** Adds a stock icon to a toolbar row (0 or 1). */
	public void TerAddToolbarIcon(int pRow, int pStock, int pUnused, Image pImage, String pTooltip) {
		row(pRow).add(new Item(pStock, STOCK.containsKey(pStock) ? STOCK.get(pStock).command() : 0, pImage, pTooltip));
	}

	/** Adds a button for a command of the caller's to a toolbar row (0 or 1). */
	public void TerAddToolbarIcon3(int pRow, int pUnused, int pCommand, Image pImage, String pTooltip) {
		row(pRow).add(new Item(0, pCommand, pImage, pTooltip));
	}

	/** Hides or shows a stock icon of the first row. */
	public void TerHideToolbarIcon(int pStock, boolean pHide) {
		if (pHide) {
			mHidden.add(pStock);
		} else {
			mHidden.remove(pStock);
		}
	}

	/** Removes the buttons of a command of the caller's. */
	public void TerHideCustomToolbarIcon(int pCommand) {
		mRows.forEach(r -> r.removeIf(i -> i.stock() == 0 && i.command() == pCommand));
	}

	public void TerEditTooltip(int pStock, String pTooltip) {
		mTooltips.put(pStock, pTooltip);
	}

	/**
	 * Builds the toolbars anew from the icons given: one row per row used, or only the first row
	 * when flag {@code 1 << 23} of {@link #TerSetFlags5(boolean, int)} is set.
	 */
	public boolean TerRecreateToolbar(boolean pRepaint) {
		mToolBars.forEach(this::remove);
		mToolBars.clear();
		List<Item> lFirst = new ArrayList<>();
		for (int lStock : DEFAULT_ROW) {
			if (!mHidden.contains(lStock)) {
				lFirst.add(new Item(lStock, STOCK.containsKey(lStock) ? STOCK.get(lStock).command() : 0, null, null));
			}
		}
		lFirst.addAll(row(0));
		int lRows = (mFlags5 & ONE_LINE_TOOLBAR) != 0 ? 1 : mRows.size();
		for (int i = 0; i < lRows; i++) {
			JToolBar lToolBar = new JToolBar();
			lToolBar.setFloatable(false);
			for (Item lItem : i == 0 ? lFirst : mRows.get(i)) {
				Component lComponent = component(lItem);
				if (lComponent != null) {
					lToolBar.add(lComponent);
				}
			}
			lToolBar.setVisible(mShowToolBar);
			GridBagConstraints lConstraints = new GridBagConstraints();
			lConstraints.gridy = i;
			lConstraints.weightx = 1;
			lConstraints.fill = GridBagConstraints.HORIZONTAL;
			add(lToolBar, lConstraints);
			mToolBars.add(lToolBar);
		}
		revalidate();
		repaint();
		return true;
	}

	// ---------------------------------------------------------------- view

	public void setShowToolBar(boolean pShow) {
		mShowToolBar = pShow;
		mToolBars.forEach(t -> t.setVisible(pShow));
	}

	public void setReadOnlyMode(boolean pReadOnly) {
		mPane.setEditable(!pReadOnly);
	}

	public void setVertScrollBar(boolean pShow) {
		mScrollPane.setVerticalScrollBarPolicy(pShow ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED
				: ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
	}

	public void setHorzScrollBar(boolean pShow) {
		mScrollPane.setHorizontalScrollBarPolicy(pShow ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
				: ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

	public void setBackColor(Color pColor) {
		mPane.setBackground(pColor);
	}

	/** The text always wraps at the window's width; page, print and fitted views look the same. */
	public void setWordWrap(boolean pWrap) {
	}

	public void setPageMode(boolean pPageMode) {
	}

	public void setPrintViewMode(boolean pPrintView) {
	}

	public void setFittedView(boolean pFitted) {
	}

	public void setShowRuler(boolean pShow) {
	}

	public void setShowVertRuler(boolean pShow) {
	}

	public void setShowStatusBar(boolean pShow) {
	}

	public void setBorderMargin(boolean pBorder) {
	}

	public void TerSetZoom(int pPercent) {
		mZoom = pPercent;
	}

	public void TerSetDefLang(int pLanguage) {
		mLanguage = pLanguage;
	}

	public void TerSetFlags(boolean pSet, int pFlags) {
		mFlags = pSet ? mFlags | pFlags : mFlags & ~pFlags;
	}

	public void TerSetFlags5(boolean pSet, int pFlags) {
		mFlags5 = pSet ? mFlags5 | pFlags : mFlags5 & ~pFlags;
	}

	public void TerSetFlags9(boolean pSet, int pFlags) {
		mFlags9 = pSet ? mFlags9 | pFlags : mFlags9 & ~pFlags;
	}

	/** The page margins for printing, in twips (1/1440 inch). */
	public boolean TerSetMargin(int pLeft, int pRight, int pTop, int pBottom, boolean pRepaint) {
		mMargins = new int[] {pLeft, pRight, pTop, pBottom};
		return true;
	}

	/** Mouse listeners also hear the clicks on the text. */
	@Override
	public synchronized void addMouseListener(MouseListener pListener) {
		super.addMouseListener(pListener);
		if (mPane != null) {
			mPane.addMouseListener(pListener);
		}
	}

	// ---------------------------------------------------------------- printing

	/**
	 * Paints one page of the text, laid out to the rectangle's width, into the rectangle; false
	 * when there is no such page.
	 */
	public boolean TerPrintPreview(Graphics2D pGraphics, Rectangle pPage, int pPageIndex, boolean pRepaint) {
		List<Integer> lStarts = pageStarts(pPage.width, pPage.height);
		if (pPageIndex < 0 || pPageIndex >= lStarts.size()) {
			return false;
		}
		int lTop = lStarts.get(pPageIndex);
		int lBottom = pPageIndex + 1 < lStarts.size() ? lStarts.get(pPageIndex + 1) : mPrintPane.getHeight();
		Graphics2D lGraphics = (Graphics2D) pGraphics.create();
		try {
			lGraphics.translate(pPage.x, pPage.y - lTop);
			lGraphics.clipRect(0, lTop, pPage.width, Math.min(pPage.height, lBottom - lTop));
			mPrintPane.print(lGraphics);
		} finally {
			lGraphics.dispose();
		}
		return true;
	}

	/** Counts the pages on the default page; {@code TerGetOutInt("TotalPages")} gives the count. */
	public boolean TerGetPageCount() {
		Rectangle lArea = printArea(fPageFormat != null ? fPageFormat : PrinterJob.getPrinterJob().defaultPage());
		mPageCount = pageStarts(lArea.width, lArea.height).size();
		return true;
	}

	public int TerGetOutInt(String pName) {
		return "TotalPages".equals(pName) ? mPageCount : 0; //$NON-NLS-1$
	}

	/** Prints the text, after the print dialog if asked, else on the default printer. */
	public boolean TerPrint(boolean pShowDialog) {
		try {
			PrinterJob lJob = PrinterJob.getPrinterJob();
			if (fPrintService != null) {
				lJob.setPrintService(fPrintService);
			}
			PageFormat lFormat = (PageFormat) (fPageFormat != null ? fPageFormat : lJob.defaultPage()).clone();
			Rectangle lArea = printArea(lFormat);
			Paper lPaper = lFormat.getPaper();
			lPaper.setImageableArea(lArea.x, lArea.y, lArea.width, lArea.height);
			lFormat.setPaper(lPaper);
			lJob.setPrintable((g, f, i) -> TerPrintPreview((Graphics2D) g, printArea(f), i, true)
					? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE, lFormat);
			if (pShowDialog && !lJob.printDialog()) {
				return false;
			}
			lJob.print();
			return true;
		} catch (PrinterException e) {
			LOGGER.warn("Printing failed", e); //$NON-NLS-1$
			return false;
		}
	}

	// ---------------------------------------------------------------- inside

	private List<Item> row(int pRow) {
		while (mRows.size() <= pRow) {
			mRows.add(new ArrayList<>());
		}
		return mRows.get(pRow);
	}

	private Component component(Item pItem) {
		if (pItem.stock() == SEPARATOR) {
			return new JToolBar.Separator();
		}
		if (pItem.stock() == SPACER) {
			return Box.createHorizontalStrut(4);
		}
		if (pItem.stock() == FONT_SIZE) {
			JComboBox<Integer> lSizes = new JComboBox<>(new Integer[] {8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 36});
			lSizes.setSelectedItem(10);
			lSizes.setMaximumSize(lSizes.getPreferredSize());
			lSizes.setFocusable(false);
			lSizes.addActionListener(e -> {
				SimpleAttributeSet lSize = new SimpleAttributeSet();
				StyleConstants.setFontSize(lSize, (Integer) lSizes.getSelectedItem());
				format(lSize);
			});
			return lSizes;
		}
		if (pItem.command() == 0) {
			return null;
		}
		JButton lButton = new JButton();
		Stock lStock = STOCK.get(pItem.stock());
		String lTooltip = pItem.tooltip() != null && !pItem.tooltip().isEmpty() ? pItem.tooltip()
				: mTooltips.getOrDefault(pItem.stock(), lStock != null ? lStock.label() : null);
		if (pItem.image() != null && pItem.image().getWidth(null) > 0) {
			lButton.setIcon(new ImageIcon(pItem.image()));
		} else {
			lButton.setText(lStock != null ? lStock.label() : lTooltip);
		}
		lButton.setToolTipText(lTooltip);
		lButton.setFocusable(false);
		lButton.addActionListener(e -> TerCommand(pItem.command()));
		return lButton;
	}

	/** The built-in work of a command. */
	private void run(int pCommand) {
		ActionEvent lEvent = new ActionEvent(mPane, ActionEvent.ACTION_PERFORMED, null);
		switch (pCommand) {
		case NEW -> {
			setData(""); //$NON-NLS-1$
			mFilePath = null;
		}
		case OPEN -> chooseFile(true).ifPresent(this::ReadTerFile);
		case SAVE -> {
			if (mFilePath != null) {
				SaveTerFile(mFilePath);
			} else {
				run(SAVE_AS);
			}
		}
		case SAVE_AS -> chooseFile(false).ifPresent(this::SaveTerFile);
		case CUT -> mPane.cut();
		case COPY -> mPane.copy();
		case PASTE -> mPane.paste();
		case UNDO -> {
			if (mUndo.canUndo()) {
				mUndo.undo();
			}
		}
		case REDO -> {
			if (mUndo.canRedo()) {
				mUndo.redo();
			}
		}
		case PRINT -> TerPrint(true);
		case BOLD -> new StyledEditorKit.BoldAction().actionPerformed(lEvent);
		case ITALIC -> new StyledEditorKit.ItalicAction().actionPerformed(lEvent);
		case UNDERLINE -> new StyledEditorKit.UnderlineAction().actionPerformed(lEvent);
		case SUPERSCRIPT -> {
			SimpleAttributeSet lSuperscript = new SimpleAttributeSet();
			StyleConstants.setSuperscript(lSuperscript, !StyleConstants.isSuperscript(mKit.getInputAttributes()));
			format(lSuperscript);
		}
		case COLOR -> {
			Color lColor = JColorChooser.showDialog(this, null, StyleConstants.getForeground(mKit.getInputAttributes()));
			if (lColor != null) {
				SetTerColor(lColor, true);
			}
		}
		case ALIGN_LEFT -> new StyledEditorKit.AlignmentAction(null, StyleConstants.ALIGN_LEFT).actionPerformed(lEvent);
		case ALIGN_RIGHT -> new StyledEditorKit.AlignmentAction(null, StyleConstants.ALIGN_RIGHT).actionPerformed(lEvent);
		case ALIGN_CENTER -> new StyledEditorKit.AlignmentAction(null, StyleConstants.ALIGN_CENTER).actionPerformed(lEvent);
		case ALIGN_JUSTIFY -> new StyledEditorKit.AlignmentAction(null, StyleConstants.ALIGN_JUSTIFIED).actionPerformed(lEvent);
		case INDENT_MORE -> indent(18);
		case INDENT_LESS -> indent(-18);
		case NUMBERING -> prefixParagraphs(true);
		case BULLETS -> prefixParagraphs(false);
		case INSERT_TABLE -> TerCreateTable(2, 2, true);
		case FORMAT_PAINTER -> paintFormat();
		default -> {
			// view and mode commands change nothing here
		}
		}
	}

	private Optional<String> chooseFile(boolean pOpen) {
		JFileChooser lChooser = new JFileChooser(mFilePath);
		lChooser.setFileFilter(new FileNameExtensionFilter("RTF", "rtf")); //$NON-NLS-1$ //$NON-NLS-2$
		int lAnswer = pOpen ? lChooser.showOpenDialog(this) : lChooser.showSaveDialog(this);
		return lAnswer == JFileChooser.APPROVE_OPTION ? Optional.of(lChooser.getSelectedFile().getPath())
				: Optional.empty();
	}

	private boolean insert(String pText, AttributeSet pAttributes) {
		int lStart = mPane.getSelectionStart();
		try {
			mPane.getDocument().remove(lStart, mPane.getSelectionEnd() - lStart);
			mPane.getDocument().insertString(lStart, pText, pAttributes);
			return true;
		} catch (BadLocationException e) {
			LOGGER.warn("Could not insert at {}", lStart, e); //$NON-NLS-1$
			return false;
		}
	}

	/** Applies character attributes to the selection, or to the text typed next. */
	private void format(AttributeSet pAttributes) {
		int lStart = mPane.getSelectionStart();
		int lEnd = mPane.getSelectionEnd();
		if (lStart != lEnd) {
			mPane.getStyledDocument().setCharacterAttributes(lStart, lEnd - lStart, pAttributes, false);
		}
		mKit.getInputAttributes().addAttributes(pAttributes);
	}

	private void indent(float pPoints) {
		StyledDocument lDocument = mPane.getStyledDocument();
		for (Element lParagraph : selectedParagraphs()) {
			SimpleAttributeSet lIndent = new SimpleAttributeSet();
			StyleConstants.setLeftIndent(lIndent, Math.max(0, StyleConstants.getLeftIndent(lParagraph.getAttributes()) + pPoints));
			lDocument.setParagraphAttributes(lParagraph.getStartOffset(), 0, lIndent, false);
		}
	}

	/** Puts "1. ", "2. " … or a bullet before each selected paragraph. */
	private void prefixParagraphs(boolean pNumbers) {
		List<Element> lParagraphs = selectedParagraphs();
		try {
			for (int i = lParagraphs.size() - 1; i >= 0; i--) {
				String lPrefix = pNumbers ? (i + 1) + ". " : "\u2022 "; //$NON-NLS-1$ //$NON-NLS-2$
				mPane.getDocument().insertString(lParagraphs.get(i).getStartOffset(), lPrefix, null);
			}
		} catch (BadLocationException e) {
			LOGGER.warn("Could not number the paragraphs", e); //$NON-NLS-1$
		}
	}

	private List<Element> selectedParagraphs() {
		StyledDocument lDocument = mPane.getStyledDocument();
		List<Element> lParagraphs = new ArrayList<>();
		int lPosition = mPane.getSelectionStart();
		do {
			Element lParagraph = lDocument.getParagraphElement(lPosition);
			lParagraphs.add(lParagraph);
			lPosition = lParagraph.getEndOffset();
		} while (lPosition < mPane.getSelectionEnd());
		return lParagraphs;
	}

	/** The first use takes the format at the caret, the next gives it to the selection. */
	private void paintFormat() {
		if (mPaintedFormat == null) {
			mPaintedFormat = mKit.getInputAttributes().copyAttributes();
		} else {
			format(mPaintedFormat);
			mPaintedFormat = null;
		}
	}

	private void followLink(int pPosition) {
		if (pPosition < 0) {
			return;
		}
		Object lAddress = mPane.getStyledDocument().getCharacterElement(pPosition).getAttributes().getAttribute(LINK);
		if (lAddress != null) {
			TejEvent lEvent = new TejEvent(this, 0, 0);
			lEvent.code = lAddress.toString();
			fire(lEvent, TejAdapter::Hypertext);
		}
	}

	private void changed() {
		mModified = true;
		mPrintPane = null;
	}

	private void fire(TejEvent pEvent, BiConsumer<TejAdapter, TejEvent> pCall) {
		for (TejAdapter lListener : List.copyOf(mListeners)) {
			pCall.accept(lListener, pEvent);
		}
	}

	/** The printable area of the page, inside the margins set by TerSetMargin if any. */
	private Rectangle printArea(PageFormat pFormat) {
		if (mMargins == null) {
			return new Rectangle((int) pFormat.getImageableX(), (int) pFormat.getImageableY(),
					(int) pFormat.getImageableWidth(), (int) pFormat.getImageableHeight());
		}
		int lLeft = mMargins[0] / TWIPS_PER_POINT;
		int lTop = mMargins[2] / TWIPS_PER_POINT;
		return new Rectangle(lLeft, lTop, (int) pFormat.getWidth() - lLeft - mMargins[1] / TWIPS_PER_POINT,
				(int) pFormat.getHeight() - lTop - mMargins[3] / TWIPS_PER_POINT);
	}

	/**
	 * Lays the text out at the width and returns where each page of the height starts; a page
	 * breaks between lines.
	 */
	private List<Integer> pageStarts(int pWidth, int pHeight) {
		if (mPrintPane == null || mPrintPane.getWidth() != pWidth) {
			mPrintPane = new JTextPane();
			mPrintPane.setEditorKit(new RTFEditorKit());
			mPrintPane.setDocument(mPane.getDocument());
			mPrintPane.setSize(pWidth, Short.MAX_VALUE);
			mPrintPane.setSize(pWidth, mPrintPane.getPreferredSize().height);
		}
		List<Integer> lStarts = new ArrayList<>(List.of(0));
		int lLength = mPrintPane.getDocument().getLength();
		int lPosition = 0;
		try {
			while (lPosition <= lLength) {
				int lRowEnd = Math.max(lPosition, Utilities.getRowEnd(mPrintPane, lPosition));
				Rectangle2D lFirst = mPrintPane.modelToView2D(lPosition);
				Rectangle2D lLast = mPrintPane.modelToView2D(lRowEnd);
				int lTop = (int) lFirst.getY();
				int lPageTop = lStarts.get(lStarts.size() - 1);
				if (lTop > lPageTop && Math.max(lFirst.getMaxY(), lLast.getMaxY()) - lPageTop > pHeight) {
					lStarts.add(lTop);
				}
				lPosition = lRowEnd + 1;
			}
		} catch (BadLocationException e) {
			LOGGER.warn("Could not lay out the pages", e); //$NON-NLS-1$
		}
		return lStarts;
	}

	/** Moves plain text in and out; a drop asks the listeners first. */
	private final class DropHandler extends TransferHandler {

		private static final long serialVersionUID = 1L;

		@Override
		public int getSourceActions(JComponent pComponent) {
			return COPY_OR_MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent pComponent) {
			String lSelected = mPane.getSelectedText();
			return lSelected == null ? null : new StringSelection(lSelected);
		}

		@Override
		protected void exportDone(JComponent pSource, Transferable pData, int pAction) {
			if (pAction == MOVE && pData != null && mPane.isEditable()) {
				mPane.replaceSelection(""); //$NON-NLS-1$
			}
		}

		@Override
		public boolean canImport(TransferSupport pSupport) {
			return mPane.isEditable() && pSupport.isDataFlavorSupported(DataFlavor.stringFlavor);
		}

		@Override
		public boolean importData(TransferSupport pSupport) {
			if (!canImport(pSupport)) {
				return false;
			}
			try {
				String lText = (String) pSupport.getTransferable().getTransferData(DataFlavor.stringFlavor);
				if (pSupport.isDrop()) {
					TejEvent lEvent = new TejEvent(Tej.this, 0, 0);
					for (TejAdapter lListener : List.copyOf(mListeners)) {
						if (!lListener.TextDrop(lEvent)) {
							return false;
						}
					}
					int lAt = ((JTextComponent.DropLocation) pSupport.getDropLocation()).getIndex();
					mPane.getDocument().insertString(lAt, lText, mKit.getInputAttributes());
				} else {
					mPane.replaceSelection(lText);
				}
				return true;
			} catch (Exception e) {
				LOGGER.warn("Could not take the text over", e); //$NON-NLS-1$
				return false;
			}
		}
	}
}
