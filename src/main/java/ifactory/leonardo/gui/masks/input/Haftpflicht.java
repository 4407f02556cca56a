/*
 * Swing input mask for liability aspects. The user picks either one global liability percentage or
 * one percentage per position in a table, picks between two settlement methods, and types two free
 * texts. updateFromPrefs loads the method and texts from fManager and registers the listeners.
 * aboutToBeShown gives the table model the manager, sizes the table and picks global or
 * per-position mode by checking whether all quota percentages are equal. aboutToBeHidden commits
 * any table edit and writes the global percentage back. Printing gathers labels and existing
 * panels into a component list for a PrintHandler, and the tab handlers move table editing from
 * cell to cell.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.Teilungsregelhilfe;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.IFDialog;
import com.calbetra.swing.IFTextArea;
import com.calbetra.swing.IFUntitledBorder;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.FieldDocumentListener;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.report.RentenschadenRegressPanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Mask panel that also listens for focus changes on the two text areas and, through
 * actionPerformed, for events from the method radio panel. Its widgets are created lazily by
 * getters, and all of them are built once in initialize.
 */
public class Haftpflicht extends ObjectSpacePanel implements FocusListener {


	/**
	 * Mask path key. It switches the document window to this mask, it is passed to the
	 * PrintHandler, and it looks up print and screen titles.
	 */
	private static final String INPUT_LIABILITY_ASPECTS = "input.liability.aspects";

	/**
	 * Initial viewport height of the per-position table. updateHaftungsquoteProPositionTableHeight
	 * replaces it with a height based on the row count.
	 */
	private final static int HAFTUNGSQUOTE_SP_HEIGHT = 150;

	/**
	 * Base viewport width of the per-position table, shared by both sizing paths.
	 */
	private final static int HAFTUNGSQUOTE_SP_WIDTH = 240;

	/**
	 * Extra table width added when bigFont is set, giving 280 instead of 240.
	 */
	private final static int BIG_FONT_OFFSET = 40;

	/**
	 * Global percentage editor, limited to 0 to 100. It is cleared and disabled while per-position
	 * mode is active.
	 */
	private FloatField quoteField;

	private RadioPanel ivjMethodRadioPanel = null;

	private JPanel haftungsquoteRadioPanel;

	private GenericNotice ivjNoticeHaftpflichtDialog = null;

	private JPanel ivjMainpanel = null;

	private JRadioButton ivjTeilungRadio = null;

	private IFTextArea ivjTeilungText = null;

	private JRadioButton ivjVorrechtRadio = null;

	private IFTextArea ivjVorrechtText = null;

	private JLabel ivjGrundLabel = null;

	private JScrollPane ivjGrundScroller = null;

	private JTextArea ivjGrundText = null;

	private JLabel ivjRegressLabel = null;

	private JScrollPane ivjRegressScroller = null;

	private JTextArea ivjRegressText = null;

	private JPanel ivjJPanel1 = null;

	private JPanel ivjJPanel2 = null;

	private JPanel ivjJPanel3 = null;

	private JPanel ivjJPanel4 = null;

	private JRadioButton globalHaftungsquoteRadioButton;

	private JRadioButton proPositionHaftungsquoteRadioButton;

	private JScrollPane haftungsQuoteScrollPane;

	/**
	 * Created together with the table and editor in getPropositionHaftungsquoteTable. Because
	 * initialize reaches that method, all three are non-null once the constructor returns.
	 */
	private HaftungsquoteProPositionTableModel haftungsquoteProPositionTableModel;

	private JTable haftungsquoteProPositionTable;

	/**
	 * Single editor for column 1. Mode switches, hiding and tab navigation stop or cancel it so
	 * that an open edit does not outlive the change.
	 */
	private HaftungsquoteFloatEditor floatEditor;

	/**
	 * True only when the system property "bigfont" is exactly "true". initialize reads it before
	 * building the table, which uses it for its width.
	 */
	private boolean bigFont;

	private JButton deleteAllButton;

/**
 * Builds the full widget tree. Model values arrive only later, through updateFromPrefs and
 * aboutToBeShown.
 */
public Haftpflicht() {
    super();
    initialize();
}

/**
  * Adds this mask's printout to the given report printer by switching the
  * owner window to this mask and using its current panel.
  */

public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) {
	// Acts only when the grandparent of the given parent is a ReportPrinter. In that case it
	// switches the owner window to this mask, remembering the previous mask path, and queues this
	// panel's printout. It always returns null, so the caller receives no container.
	if (parent instanceof PrinterObject pob) {

		PrinterObjectParent parent1 = pob.getParent();
		if (parent1 instanceof PrinterObject pob1)
		{
			PrinterObjectParent parent2 = pob1.getParent();
			if (parent2 instanceof ReportPrinter rpp)
			{
				// A casekind of 0 picks the owner frame from the IV print chooser, and any other
				// value picks it from the DE chooser.
				boolean isInvalidity = model.findInteger("casekind") == 0;
				JFrame frame = isInvalidity ? IVPrintChooser.getTheOwnerFrame() :DEPrintChooser.getTheOwnerFrame();
				DocumentWindow docWindow = (DocumentWindow) frame;
				// Mask path saved before switching, so the PrintHandler can return to it
				// afterwards.
				String returnMask = docWindow.getCurrentMask().getPath();
				docWindow.setCurrentMask(INPUT_LIABILITY_ASPECTS);
				// This cast holds only because the window's current panel for this mask path is a
				// Haftpflicht instance.
				Haftpflicht  panel = (Haftpflicht)docWindow.getCurrentPanel();
				panel.addPrintableToReportPrinter(rpp, returnMask, frame);
			}
		}
	}
	return null;
}

@Override
public void aboutToBeShown() {
	// Order matters. The manager goes to the table model first, so the row count used for sizing
	// and the quotas read for radio selection come from the current model.
	super.aboutToBeShown();
	haftungsquoteProPositionTableModel.setManager(fManager);
	updateHaftungsquoteProPositionTableHeight();
	updateQuotenRadioButtonSelection();
	FontUtils.updateComponentTreeUI(getMainpanel());

}

/**
 * Fits the table viewport to exactly its rows at 21 px each. For example, 5 rows give a height of
 * 105 px, with a width of 240, or 280 with bigFont.
 */
private void updateHaftungsquoteProPositionTableHeight() {
	// adjust the table height to the number of rows
	int rowCount = haftungsquoteProPositionTableModel.getRowCount();
	haftungsquoteProPositionTable.setPreferredScrollableViewportSize(new Dimension(HAFTUNGSQUOTE_SP_WIDTH
			+ (bigFont ? BIG_FONT_OFFSET : 0), 21 * (rowCount)));
	haftungsquoteProPositionTable.setRowHeight(21);
}

@Override
public void aboutToBeHidden() {
	// Stopping the editor first commits a pending cell value. Then the global percentage, if that
	// mode is active, overwrites all quotas before the window totals are recomputed.
	super.aboutToBeHidden();
	floatEditor.stopCellEditing();
	updateAllPercents();
	if (getRootFrame() instanceof DocumentWindow dw)
		dw.updateTotalSchaden();
}

@Override
public String getHelpId() {
    // Help topic depends on casekind: 0 gets the invalidity topic and any other value gets the
    // death topic.
    if (fManager.findInteger("casekind") == 0)
        return "Inv_Eingaben_Haftung_Haftpflicht";
    return "Tod_Eingaben_Haftung";
}

@Override
public boolean canPrint() {return true;}


/**
 * Builds the same component list as printActivePage, but hands it to the given report printer as a
 * PrintHandler, together with the mask path and the mask to return to, instead of printing at
 * once. Nothing happens when frame is null, and a ReportPrinterException is shown as an alert.
 */
private void addPrintableToReportPrinter(ReportPrinter reportPrinter,String returnMask, JFrame frame)
{
	if (frame != null) {

	ReportPrinter printer = null;
	try {
	// print the three parts : print the quota window and then the two textareas
	ArrayList<Component>  compsVec = new ArrayList<>();

	// The notice is hidden while the components are gathered for printing.
	getNoticeHaftpflichtDialog().setVisible(false);
	printHaftungsquote( compsVec);
	compsVec.add(getJPanel4());
	compsVec.add(new JLabel("  ")); // as spacer
	// New bold labels copy the on-screen label texts. Adding 10 px of width and 2 px of height to
	// the preferred size keeps the text from being clipped, so a preferred size of 80x16 becomes
	// 90x18.
	JLabel glabel = new JLabel(getGrundLabel().getText());
	glabel.setFont(ReportPrinter.FONT_TEXTBOLD);
	Dimension dim = glabel.getPreferredSize();
	glabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	compsVec.add(glabel);  // the grund label

	// The live scroll panes are added directly, so the printout shows the current text area
	// contents.
	compsVec.add(getGrundScroller());  // the grund scroller
	JLabel regLabel = new JLabel(getRegressLabel().getText());
	regLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
	dim = regLabel.getPreferredSize();
	regLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	compsVec.add(regLabel);
	compsVec.add(getRegressScroller());

	// Title comes from MaskNames here, while printActivePage takes it from TitlesMessages.
	String title = MaskNames.getString(INPUT_LIABILITY_ASPECTS).toString();

	// Header and footer are built from a PrintReport on a fresh printer job, and the component
	// list is copied into the array that PrintHandler takes.
	printer = createReportPrinterJob(null);
	PrintReport report = new PrintReport(printer);
	PrinterObjectContainer header = printHeader(report);

	PrinterObjectContainer footer = printFooter(report);
	Component[] compsToPrint = new Component[compsVec.size()];
	for (int i = 0; i < compsVec.size(); i++) {
		compsToPrint[i] = compsVec.get(i);
	}

	PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,frame,printer,INPUT_LIABILITY_ASPECTS,returnMask);

	ph.setVerticalGap(0);
	reportPrinter.addPrintHandler(ph);

	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
	}
	}
}

/**
 * Prints the mask immediately in a single job that starts at page 1. The notice is hidden during
 * printing, and the finally block ends the job and shows the notice again, even when a
 * ReportPrinterException causes the early return.
 */
@Override
public void printActivePage() {

	JFrame frame = getRootFrame();
	// Same component sequence as addPrintableToReportPrinter: quota lines, the method panel, a
	// spacer, then each text area with its bold label.
	ArrayList<Component>  compsVec = new ArrayList<>();

	getNoticeHaftpflichtDialog().setVisible(false);
	printHaftungsquote( compsVec);
	compsVec.add(getJPanel4());
	compsVec.add(new JLabel("  ")); // as spacer
	JLabel glabel = new JLabel(getGrundLabel().getText());
	glabel.setFont(ReportPrinter.FONT_TEXTBOLD);
	Dimension dim = glabel.getPreferredSize();
	glabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	compsVec.add(glabel);  // the grund label

	compsVec.add(getGrundScroller());  // the grund scroller
	JLabel regLabel = new JLabel(getRegressLabel().getText());
	regLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
	dim = regLabel.getPreferredSize();
	regLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	compsVec.add(regLabel);
	compsVec.add(getRegressScroller());


	ReportPrinter printer = null;
	String title = TitlesMessages.getString(INPUT_LIABILITY_ASPECTS);

	printer = createReportPrinterJob(null);
	printer.setCurrentPage(1);
	PrintReport report = new PrintReport(printer);
	try {
	PrinterObjectContainer header = printHeader(report);

	PrinterObjectContainer footer = printFooter(report);

	Component[] compsToPrint = new Component[compsVec.size()];
	for (int i = 0; i < compsVec.size(); i++) {
		compsToPrint[i] = compsVec.get(i);
	}


	PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,frame);
	// Fixed window width of 900 used by the PrintHandler for this printout.
	ph.setWindowWidth(900);
	ph.setVerticalGap(0);
	ph.print();
	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
		return;
	} finally {
		// make sure that the notice is shown again
		printer.endJob();
		getNoticeHaftpflichtDialog().setVisible(true);

	}
}

/**
 * Appends the quota section as plain labels. It starts with a title, then adds either one line
 * "<global label> : <percent> %" or one line "<position> : <percent> %" per table row. Percentages
 * go through formatDouble with two decimals.
 */
private void printHaftungsquote(ArrayList<Component>  compsVec)
{
	// print the title label
	   JLabel haftungsquoteLabel = new JLabel(LeonardoMessages.getString("haftung.haftungsquotetitle"));
	   haftungsquoteLabel.setFont(ReportPrinter.FONT_TEXT);
	   Dimension dim = haftungsquoteLabel.getPreferredSize();
	   haftungsquoteLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
	   compsVec.add(haftungsquoteLabel);

	  // The radio selection, not the model, decides which form is printed, so the printout follows
	  // what the mask currently shows.
	  if (getGlobalHaftungsquoteRadioButton().isSelected()) {
		  String percentStr = LeoStringUtilities.formatDouble(getQuoteField().getValue(),2).toString();
		String str =   LeonardoMessages.getString("Haftpflicht.globalHaftungsquote") + " : " + percentStr + " %";
		JLabel label = new JLabel(str);
		label.setFont(ReportPrinter.FONT_TEXT);
		dim = label.getPreferredSize();
		label.setSize(new Dimension(dim.width + 10, dim.height + 2));
		compsVec.add(label);
	  } else {
		// add the per-position title label
		   JLabel proPositionLabel = new JLabel(LeonardoMessages.getString("haftung.buttontitle"));
		   proPositionLabel.setFont(ReportPrinter.FONT_TEXT);
		   dim = proPositionLabel.getPreferredSize();
		   proPositionLabel.setSize(new Dimension(dim.width + 10, dim.height + 2));
		   compsVec.add(proPositionLabel);

		   // cycle and populate

		   for (int i = 0; i < haftungsquoteProPositionTableModel.getRowCount(); i++) {
			// Column 0 holds the position name and column 1 its percentage, which is cast to
			// Number before formatting.
			String percentStr = LeoStringUtilities.formatDouble((Number)haftungsquoteProPositionTable.getValueAt(i, 1),2).toString();
			String str = haftungsquoteProPositionTable.getValueAt(i, 0).toString() + " : " + percentStr+" %";
			   JLabel label = new JLabel(str);
			   label.setFont(ReportPrinter.FONT_TEXT);
			   dim = label.getPreferredSize();
			   label.setSize(new Dimension(dim.width + 10, dim.height + 2));
			   compsVec.add(label);
		   }
	  }
} // end printHaftungsquote

@Override
public void actionPerformed(ActionEvent ev)
{
  // only method radiopanel
   if (ev.getSource() == getMethodRadioPanel()) {
    setAllMethods();
    if (getRootFrame() instanceof DocumentWindow dw)
    	dw.updateTotalSchaden();
   }
}

@Override
public void disconnectFromModel()
{
	// Pairs with the addActionListener in updateFromPrefs, so the panel stops reacting to method
	// changes once it is disconnected.
	getMethodRadioPanel().removeActionListener(this);
	super.disconnectFromModel();
}

@Override
public void focusGained(FocusEvent ev)
{
}

/**
 * Leaving a text area copies its text into the matching model object. In this class, only this
 * handler and the delete-all action store the two texts.
 */
@Override
public void focusLost(FocusEvent ev)
{
	if (ev.getSource() == getRegressText()) {
		updateTextObject("regresstext", getRegressText());
	} else if (ev.getSource() == getGrundText()) {
		updateTextObject("grundtext", getGrundText());
	}

}

private JLabel getGrundLabel() {
	if (ivjGrundLabel == null) {
		ivjGrundLabel = new JLabel();
		ivjGrundLabel.setName("GrundLabel");
		ivjGrundLabel.setText(InputMessages.getString("Haftungsquote.grund"));

	}
	return ivjGrundLabel;
}

/**
 * Inside the block the field is already set, so the nested getGrundScroller call just returns the
 * new pane.
 */
private JScrollPane getGrundScroller() {
	if (ivjGrundScroller == null) {
		ivjGrundScroller = new JScrollPane();
		ivjGrundScroller.setName("GrundScroller");
		getGrundScroller().setViewportView(getGrundText());
	}
	return ivjGrundScroller;
}

private JTextArea getGrundText() {
	if (ivjGrundText == null) {
		ivjGrundText = new JTextArea();
		ivjGrundText.setName("GrundText");
		ivjGrundText.setLineWrap(true);
		ivjGrundText.setWrapStyleWord(true);
		ivjGrundText.setBounds(0, 0, 418, 74);
		new FieldDocumentListener(ivjGrundText);
	}
	return ivjGrundText;
}

/**
 * Row 0 holds the global radio, the percentage field and a "%" label, which takes the spare width.
 * Row 1 holds the per-position radio and the table spanning two columns. The ButtonGroup makes the
 * two radios mutually exclusive.
 */
private JPanel getHaftungsquoteRadioPanel() {
	if (haftungsquoteRadioPanel == null) {
		haftungsquoteRadioPanel = new JPanel();
		haftungsquoteRadioPanel.setName("HafttungsquoteRadioPanel");
		haftungsquoteRadioPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("haftung.haftungsquotetitle")));
		haftungsquoteRadioPanel.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		haftungsquoteRadioPanel.add(getGlobalHaftungsquoteRadioButton(), constraints);
		constraints.gridx = 1;
		constraints.insets = new Insets(0, 5, 0, 0);
		haftungsquoteRadioPanel.add(getQuoteField(),constraints);
		constraints.gridx = 2;
		constraints.weightx = 1.0d;
		haftungsquoteRadioPanel.add(new JLabel("%"),constraints);

		constraints.gridx = 0;
		constraints.weightx = 0.0d;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridy = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		haftungsquoteRadioPanel.add(getProPositionHaftungsquoteRadioButton(),constraints);

		ButtonGroup group = new ButtonGroup();
		group.add(getGlobalHaftungsquoteRadioButton());
		group.add(getProPositionHaftungsquoteRadioButton());

		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(8, 5, 0, 0);
		haftungsquoteRadioPanel.add(getPropositionHaftungsquoteTable(),constraints);
	}
	return haftungsquoteRadioPanel;
}

/**
 * Also creates the table model, the editor and the renderers. Float cells use
 * HaftungsquoteFloatRenderer, String cells use LeonardoTableRenderer, and only column 1 gets the
 * float editor. Selection is single-row and column reordering is off, so column indices 0 and 1
 * stay fixed for printing and tab handling.
 */
private JScrollPane getPropositionHaftungsquoteTable() {
	if (haftungsQuoteScrollPane == null) {
		haftungsquoteProPositionTableModel = new HaftungsquoteProPositionTableModel(this);
		haftungsquoteProPositionTable = new JTable(haftungsquoteProPositionTableModel);
		if(IFPlatformUtils.isMacPlatform())
			haftungsquoteProPositionTable.setGridColor(Color.BLACK);
		haftungsQuoteScrollPane = new JScrollPane(haftungsquoteProPositionTable);
		haftungsquoteProPositionTable.setPreferredScrollableViewportSize(new Dimension(HAFTUNGSQUOTE_SP_WIDTH
				+ (bigFont ? BIG_FONT_OFFSET : 0), HAFTUNGSQUOTE_SP_HEIGHT));
		haftungsquoteProPositionTable.setRowHeight(21);
		HaftungsquoteFloatRenderer floatRenderer = new HaftungsquoteFloatRenderer(true);
		haftungsquoteProPositionTable.setDefaultRenderer(Float.class, floatRenderer);
		haftungsquoteProPositionTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
		floatEditor = new HaftungsquoteFloatEditor(this);
		haftungsquoteProPositionTable.getColumnModel().getColumn(1).setCellEditor(floatEditor);
		haftungsquoteProPositionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		haftungsquoteProPositionTable.getTableHeader().setReorderingAllowed(false);
		haftungsquoteProPositionTable.getColumnModel().getColumn(0).setPreferredWidth(120);
		haftungsquoteProPositionTable.getColumnModel().getColumn(1).setPreferredWidth(120);
	}
	return haftungsQuoteScrollPane;
}

private JRadioButton getGlobalHaftungsquoteRadioButton() {
	if (globalHaftungsquoteRadioButton == null) {
		globalHaftungsquoteRadioButton = new JRadioButton(LeonardoMessages.getString("Haftpflicht.globalHaftungsquote"));
		// Choosing global mode writes the field's value into all quotas and makes the field
		// editable again.
		globalHaftungsquoteRadioButton.addActionListener(e -> {
										      propagateGlobalHaftungsquote();
										      // adjust the quoteField
										      getQuoteField().setEnabled(true);
									      });

	}
	return globalHaftungsquoteRadioButton;
}

/**
 * Order matters. The percentage is written to the model first, then any in-place edit is cancelled
 * so its old value is discarded rather than committed over the new one, and only then does the
 * table redraw and the window total update.
 */
private void propagateGlobalHaftungsquote()
{
	updateAllPercents();
	floatEditor.cancelCellEditing(); // may be in inplaceedit
	haftungsquoteProPositionTableModel.fireTableDataChanged();
	// update the sum
	if (getRootFrame() instanceof DocumentWindow dw)
		dw.updateTotalSchaden();

}

private JRadioButton getProPositionHaftungsquoteRadioButton() {

	if (proPositionHaftungsquoteRadioButton == null) {
		 proPositionHaftungsquoteRadioButton = new JRadioButton(LeonardoMessages.getString("haftung.buttontitle"));
		 // Switching to per-position mode redraws the table from the model, locks the global
		 // field, and commits any open cell edit.
		 proPositionHaftungsquoteRadioButton.addActionListener(e -> {
			 							      haftungsquoteProPositionTableModel.fireTableDataChanged();
			 							      getQuoteField().setEnabled(false);
			 							      floatEditor.stopCellEditing();
		 							      });
	}
	return proPositionHaftungsquoteRadioButton;
}

private JPanel getJPanel1() {
	if (ivjJPanel1 == null) {
		ivjJPanel1 = new JPanel();
		ivjJPanel1.setName("JPanel1");
		ivjJPanel1.setBorder(new IFUntitledBorder());
		ivjJPanel1.setLayout(new GridBagLayout());

		GridBagConstraints constraintsVorrechtText = new GridBagConstraints();
		constraintsVorrechtText.gridx = 0;
		constraintsVorrechtText.gridy = 0;
		constraintsVorrechtText.fill = GridBagConstraints.BOTH;
		constraintsVorrechtText.weightx = 1.0;
		constraintsVorrechtText.weighty = 1.0;
		constraintsVorrechtText.insets = new Insets(4, 4, 4, 4);
		ivjJPanel1.add(getVorrechtText(), constraintsVorrechtText);
	}
	return ivjJPanel1;
}

private JPanel getJPanel2() {
	if (ivjJPanel2 == null) {
		ivjJPanel2 = new JPanel();
		ivjJPanel2.setName("JPanel2");
		ivjJPanel2.setBorder(new IFUntitledBorder());
		ivjJPanel2.setLayout(new GridBagLayout());

		GridBagConstraints constraintsTeilungText = new GridBagConstraints();
		constraintsTeilungText.gridx = 0;
		constraintsTeilungText.gridy = 0;
		constraintsTeilungText.fill = GridBagConstraints.BOTH;
		constraintsTeilungText.weightx = 1.0;
		constraintsTeilungText.weighty = 1.0;
		constraintsTeilungText.insets = new Insets(4, 4, 4, 4);
		ivjJPanel2.add(getTeilungText(), constraintsTeilungText);
	}
	return ivjJPanel2;
}

private JPanel getJPanel3() {
	if (ivjJPanel3 == null) {
		ivjJPanel3 = new JPanel();
		ivjJPanel3.setName("JPanel3");
		// Two rows: the first-method description on top and the second below.
		ivjJPanel3.setLayout(getJPanel3GridLayout());

		ivjJPanel3.add(getJPanel1(), getJPanel1().getName() );
		ivjJPanel3.add(getJPanel2(), getJPanel2().getName() );
	}
	return ivjJPanel3;
}

private GridLayout getJPanel3GridLayout() {
	GridLayout ivjJPanel3GridLayout = new GridLayout();
	ivjJPanel3GridLayout.setRows(2);
	return ivjJPanel3GridLayout;
}

/**
 * Method radios on the west side, with their two description panels filling the centre.
 */
private JPanel getJPanel4() {

	if (ivjJPanel4 == null) {
		ivjJPanel4 = new JPanel();
		ivjJPanel4.setName("JPanel4");
		ivjJPanel4.setLayout(new BorderLayout());

		ivjJPanel4.add(getMethodRadioPanel(), BorderLayout.WEST );
		ivjJPanel4.add(getJPanel3(), BorderLayout.CENTER );

	}

	return ivjJPanel4;
}

/**
 * Pressing the field's action key propagates the typed value to all quotas, through the same path
 * as selecting the global radio.
 */
private FloatField getQuoteField()
{
			if (quoteField == null) {
		quoteField = new FloatField();
		quoteField.setName("quoteField");
		quoteField.setPreferredSize(new Dimension(60, 19));
		quoteField.setHorizontalAlignment(SwingConstants.RIGHT);
		quoteField.setMinValue(0.0f);
		quoteField.setMaxValue(100.0f);
		quoteField.addActionListener(e -> {
										   propagateGlobalHaftungsquote();
		  						 });

	}
	return quoteField;
}

/**
 * Grid rows from top to bottom are 0 for the notice, 1 for the quota panel, 3 for the method
 * panel, 4 for the reason text and 5 for the recourse text. Row 2 stays empty. The labels sit in
 * column 0 and the scroll panes fill column 1.
 */
private JPanel getMainpanel() {
	if (ivjMainpanel == null) {
		ivjMainpanel = new JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new GridBagLayout());

		GridBagConstraints constraintsNoticeHaftpflichtDialog = new GridBagConstraints();
		constraintsNoticeHaftpflichtDialog.gridx = 0;
		constraintsNoticeHaftpflichtDialog.gridy = 0;
		constraintsNoticeHaftpflichtDialog.gridwidth = 2;
		constraintsNoticeHaftpflichtDialog.fill = GridBagConstraints.HORIZONTAL;
		constraintsNoticeHaftpflichtDialog.weightx = 1.0;
		constraintsNoticeHaftpflichtDialog.insets = new Insets(0, 8, 4, 8);
		ivjMainpanel.add(getNoticeHaftpflichtDialog(), constraintsNoticeHaftpflichtDialog);

		GridBagConstraints constraintsHaftungsquotePanel = new GridBagConstraints();
		constraintsHaftungsquotePanel.gridx = 0;
		constraintsHaftungsquotePanel.gridy = 1;
		constraintsHaftungsquotePanel.gridwidth = 2;
		constraintsHaftungsquotePanel.fill = GridBagConstraints.HORIZONTAL;
		constraintsHaftungsquotePanel.weightx = 1.0;
		constraintsHaftungsquotePanel.insets = new Insets(0, 4, 4, 4);
		ivjMainpanel.add(getHaftungsquoteRadioPanel(), constraintsHaftungsquotePanel);

		GridBagConstraints constraintsRegressLabel = new GridBagConstraints();
		constraintsRegressLabel.gridx = 0;
		constraintsRegressLabel.gridy = 5;
		constraintsRegressLabel.anchor = GridBagConstraints.NORTHWEST;
		constraintsRegressLabel.weighty = 1.0;
		constraintsHaftungsquotePanel.weightx = 1.0;
		constraintsRegressLabel.insets = new Insets(4, 12, 4, 4);
		ivjMainpanel.add(getRegressLabel(), constraintsRegressLabel);

		GridBagConstraints constraintsGrundLabel = new GridBagConstraints();
		constraintsGrundLabel.gridx = 0;
		constraintsGrundLabel.gridy = 4;
		constraintsGrundLabel.anchor = GridBagConstraints.NORTHWEST;
		constraintsGrundLabel.weighty = 1.0;
		constraintsHaftungsquotePanel.weightx = 1.0;
		constraintsGrundLabel.insets = new Insets(4, 12, 4, 4);
		ivjMainpanel.add(getGrundLabel(), constraintsGrundLabel);

		GridBagConstraints constraintsGrundScroller = new GridBagConstraints();
		constraintsGrundScroller.gridx = 1;
		constraintsGrundScroller.gridy = 4;
		constraintsGrundScroller.fill = GridBagConstraints.BOTH;
		constraintsGrundScroller.weightx = 1.0;
		constraintsGrundScroller.weighty = 1.0;
		constraintsGrundScroller.insets = new Insets(4, 4, 4, 8);
		ivjMainpanel.add(getGrundScroller(), constraintsGrundScroller);

		GridBagConstraints constraintsRegressScroller = new GridBagConstraints();
		constraintsRegressScroller.gridx = 1;
		constraintsRegressScroller.gridy = 5;
		constraintsRegressScroller.fill = GridBagConstraints.BOTH;
		constraintsRegressScroller.weightx = 1.0;
		constraintsRegressScroller.weighty = 1.0;
		constraintsRegressScroller.insets = new Insets(4, 4, 8, 8);
		ivjMainpanel.add(getRegressScroller(), constraintsRegressScroller);

		GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
		constraintsJPanel4.gridx = 0;
		constraintsJPanel4.gridy = 3;
		constraintsJPanel4.gridwidth = 2;
		constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
		constraintsJPanel4.insets = new Insets(4, 4, 4, 4);
		ivjMainpanel.add(getJPanel4(), constraintsJPanel4);
	}
	return ivjMainpanel;
}
/**
 * Return the Method attribute value
 * @return int
 */
public int getMethod() {
	// Reads the method from the first quota only. An empty quota list makes get(0) throw
	// IndexOutOfBoundsException.
	List<NamedObject> lQuotas = fManager.queryQuotas();
	NamedQuota lQuota = (NamedQuota) lQuotas.get(0);
	return lQuota.getMethod();
}

/**
 * The radio buttons are added in the order Vorrecht, then Teilung, and the preferred width is
 * widened by 20 px.
 */
private RadioPanel getMethodRadioPanel() {
	if (ivjMethodRadioPanel == null) {
		ivjMethodRadioPanel = new RadioPanel();
		ivjMethodRadioPanel.setName("MethodRadioPanel");

		ivjMethodRadioPanel.setLayout(getMethodRadioPanelGridLayout());

		ivjMethodRadioPanel.add(getVorrechtRadio(), getVorrechtRadio().getName());
		ivjMethodRadioPanel.add(getTeilungRadio(), getTeilungRadio().getName());
		Dimension dim = ivjMethodRadioPanel.getPreferredSize();
		ivjMethodRadioPanel.setPreferredSize(new Dimension(dim.width + 20, dim.height));

	}
	return ivjMethodRadioPanel;
}

private GridLayout getMethodRadioPanelGridLayout() {
	GridLayout ivjMethodRadioPanelGridLayout = new GridLayout();
	ivjMethodRadioPanelGridLayout.setRows(2);
	return ivjMethodRadioPanelGridLayout;
}

private GenericNotice getNoticeHaftpflichtDialog() {

	if (ivjNoticeHaftpflichtDialog == null) {
		ivjNoticeHaftpflichtDialog = new GenericNotice();
		ivjNoticeHaftpflichtDialog.setName("NoticeHaftpflichtDialog");
	}
	return ivjNoticeHaftpflichtDialog;
}

/**
 * Return the GenericNotice of this mask
 * @return GenericNotice
 */
@Override
public GenericNotice getGenericNotice() {
	return getNoticeHaftpflichtDialog();
}

private JLabel getRegressLabel() {
	if (ivjRegressLabel == null) {
		ivjRegressLabel = new JLabel();
		ivjRegressLabel.setName("RegressLabel");
		ivjRegressLabel.setText(InputMessages.getString("Haftungsquote.regress"));
	}
	return ivjRegressLabel;
}

private JScrollPane getRegressScroller() {
	if (ivjRegressScroller == null) {
		ivjRegressScroller = new JScrollPane();
		ivjRegressScroller.setName("RegressScroller");
		ivjRegressScroller.setViewportView(getRegressText());
	}
	return ivjRegressScroller;
}

private JTextArea getRegressText() {
	if (ivjRegressText == null) {
		ivjRegressText = new JTextArea();
		ivjRegressText.setName("RegressText");
		ivjRegressText.setLineWrap(true);
		ivjRegressText.setWrapStyleWord(true);
		ivjRegressText.setBounds(0, 0, 426, 79);
		new FieldDocumentListener(ivjRegressText);
	}
	return ivjRegressText;
}

private JRadioButton getTeilungRadio() {
	if (ivjTeilungRadio == null) {
		ivjTeilungRadio = new JRadioButton();
		ivjTeilungRadio.setName("TeilungRadio");
		// Initially selected, but updateFromPrefs replaces the selection with the method stored in
		// the model.
		ivjTeilungRadio.setSelected(true);
		ivjTeilungRadio.setText(InputMessages.getString("Haftungsquote.Radio2.Title"));
		ivjTeilungRadio.setMargin(new Insets(0, 0, 0, 0));
	}
	return ivjTeilungRadio;
}

/**
 * Read-only description. It is disabled but drawn with black disabled text so it stays readable.
 */
private IFTextArea getTeilungText() {
	if (ivjTeilungText == null) {
		ivjTeilungText = new IFTextArea();
		ivjTeilungText.setName("TeilungText");
		ivjTeilungText.setLineWrap(true);
		ivjTeilungText.setWrapStyleWord(true);
		ivjTeilungText.setText(LeonardoMessages.getString("haftpflichtdialog.quotenteilungtextATSG"));
		ivjTeilungText.setDisabledTextColor(Color.black);
		ivjTeilungText.setEditable(false);
		ivjTeilungText.setEnabled(false);
		new FieldDocumentListener(ivjTeilungText);
	}
	return ivjTeilungText;
}

private JRadioButton getVorrechtRadio() {
	if (ivjVorrechtRadio == null) {
		ivjVorrechtRadio = new JRadioButton();
		ivjVorrechtRadio.setName("VorrechtRadio");
		ivjVorrechtRadio.setSelected(false);
		ivjVorrechtRadio.setText(InputMessages.getString("Haftungsquote.Radio1.TitleATSG"));
		ivjVorrechtRadio.setMargin(new Insets(0, 0, 0, 0));
	}
	return ivjVorrechtRadio;
}

private IFTextArea getVorrechtText() {
	if (ivjVorrechtText == null) {
		ivjVorrechtText = new IFTextArea();
		ivjVorrechtText.setName("VorrechtText");
		ivjVorrechtText.setLineWrap(true);
		ivjVorrechtText.setWrapStyleWord(true);
		ivjVorrechtText.setText(LeonardoMessages.getString("haftpflichtdialog.quotenvorrechtATSG"));
		ivjVorrechtText.setDisabledTextColor(Color.black);
		ivjVorrechtText.setEditable(false);
		ivjVorrechtText.setEnabled(false);
	}
	return ivjVorrechtText;
}

private void initialize() {
	// Must run before getMainpanel, whose table setup reads bigFont for its width.
	bigFont = System.getProperty("bigfont", "").equals("true");
	setName("Haftungsaspekte");
	setLayout( new BorderLayout() );
	add (createTitlePanel(TitlesMessages.getString("input.liability.aspects"),5), BorderLayout.NORTH );
	add (getMainpanel(), BorderLayout.CENTER );
	JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
	southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
	JButton lBeispieleButton = new JButton(LeonardoMessages.getString("Haftpflicht.beispiele"));
	// Routed through processCommand so the "BEISPIELE" command follows the same dispatch as other
	// commands.
	lBeispieleButton.addActionListener(e -> processCommand("BEISPIELE", null));
	southPanel.add(lBeispieleButton);
	southPanel.add(getDeleteAllButton());
	add(southPanel, BorderLayout.SOUTH);
}

@Override
public void objectChanged(NamedObject parameter) { }

@Override
public void processCommand(String command, Object o) {
	// Only "BEISPIELE" is handled here, and every other command goes to the superclass.
	if (command.equals("BEISPIELE")) {
		startBeispiele();
	} else {
		super.processCommand(command, o);
	}
}

/**
 * Apply the selected method to all quotas
 */
public void setAllMethods() {

	// Writes the selected radio index as the method of each quota returned by queryQuotas. It then
	// also writes it to the quota found by the name Queries.getQuotaName("genugtuung").
	List<NamedObject> lQuotas = fManager.queryQuotas();

	int lMethod = getMethodRadioPanel().getSelectedIndex();
	for (Enumeration<NamedObject> i = Collections.enumeration(lQuotas); i.hasMoreElements();)
	{
		NamedQuota lQuota = (NamedQuota) i.nextElement();
		lQuota.setMethod(lMethod);
	}

	NamedQuota lQuota = (NamedQuota)fManager.findObject(Queries.getQuotaName("genugtuung"));
	lQuota.setMethod(lMethod);
}

/**
 * Show the examples dialog
 */
public void startBeispiele() {
	// Examples dialog that receives this mask's manager before it is shown.
	IFDialog lDialog = new Teilungsregelhilfe(getRootFrame());
	lDialog.setModel(fManager);
	lDialog.setVisible(true);
}

/**
 * Apply the global percent to all quotas
 */
public void updateAllPercents() {
	// Does nothing in per-position mode or when the field is empty, so per-position values are
	// never overwritten by a blank global value.
	if (!getGlobalHaftungsquoteRadioButton().isSelected()) {
		return;
	}
	List<NamedObject> lQuotas = fManager.queryQuotas();
	Float lPercent = getQuoteField().getValue();
	if (lPercent == null) {
		return;
	}
	for (Enumeration<NamedObject> i = Collections.enumeration(lQuotas); i.hasMoreElements();)
	{
		NamedQuota lQuota = (NamedQuota) i.nextElement();
		lQuota.setPercent(lPercent);
	}

	// The quota found by name receives the same percentage as the queried list, matching
	// setAllMethods.
	NamedQuota lQuota = (NamedQuota)fManager.findObject(Queries.getQuotaName("genugtuung"));
	lQuota.setPercent(lPercent);

	// if casekind is invalidity: recalculate regress for all
	if (fManager.findInteger("casekind") == 0) {

		// For casekind 0, the regress panels are built only so that setManager runs with fManager;
		// they are not added to this mask. The variant constructed with true is used only when
		// LeoRentenschadenTimelinesUtils.hasPastRentenschaden reports past pension damage, and the
		// variant constructed with false is used every time.
		if (LeoRentenschadenTimelinesUtils.hasPastRentenschaden(fManager)) {
			new RentenschadenRegressPanel(true).setManager(fManager);
		}

		new RentenschadenRegressPanel(false).setManager(fManager);
	}

}

@Override
public void updateFromPrefs()
{
	super.updateFromPrefs();
	// Besides the help ID, a non-zero casekind also switches the method texts to death-case
	// wording.
	if (fManager.findInteger("casekind") == 0) {

		CSH.setHelpIDString(this, "Inv_Eingaben_Haftung_Haftpflicht");
	} else {
		CSH.setHelpIDString(this, "Tod_Eingaben_Haftung");
		updateDeathMethodRadioStrings();
	}

	// Selection is set from the first quota's method before this panel registers as the listener.
	// disconnectFromModel removes that listener again.
	getMethodRadioPanel().setSelectedIndex(getMethod());
	getMethodRadioPanel().addActionListener(this);

	getNoticeHaftpflichtDialog().setModel(fManager);
	// Texts are loaded from the model, then focus listeners are added so that edits are written
	// back when focus leaves.
	updateTextArea(getRegressText(), "regresstext");
	updateTextArea(getGrundText(), "grundtext");
	getRegressText().addFocusListener(this);
	getGrundText().addFocusListener(this);

}

/**
 * Switch the method texts to the wording for death cases
 */
private void updateDeathMethodRadioStrings()
{
	ivjTeilungText.setText(LeonardoMessages.getString("haftpflichtdialog.quotenteilungtext"));
	ivjVorrechtRadio.setText(InputMessages.getString("Haftungsquote.Radio1.Title"));
	ivjVorrechtText.setText(LeonardoMessages.getString("haftpflichtdialog.quotenvorrecht"));
}

/**
 * Chooses global mode only if every queried quota and the quota found by name share the first
 * quota's "quota" value. For example, 80, 80, 80 and 80 select global mode with 80 in the field,
 * while 80, 60, 80 and 80 clear and disable the field and select per-position mode. equals is
 * used, so the boxed type must match as well as the value.
 */
public  void updateQuotenRadioButtonSelection ()
{
		// copy the first percent and compare to the rest
		List<NamedObject> lQuotas = fManager.queryQuotas();
		// An empty quota list makes get(0) throw before any selection is made.
		NamedObject lFirstQuota = lQuotas.get(0);
		Number lPercent = (Number)lFirstQuota.getAttribute("quota");

		for (Enumeration<NamedObject> i = Collections.enumeration(lQuotas); i.hasMoreElements();) {
			NamedQuota lQuota = (NamedQuota) i.nextElement();
			if (!lPercent.equals(lQuota.getAttribute("quota"))) {
				getQuoteField().setValue((Float)null);
				getQuoteField().setEnabled(false);
				getProPositionHaftungsquoteRadioButton().setSelected(true);
				getPropositionHaftungsquoteTable().repaint();
				return;
			}
		}

		NamedQuota lQuota = (NamedQuota)fManager.findObject(Queries.getQuotaName("genugtuung"));
				if (!lPercent.equals(lQuota.getAttribute("quota"))) {
					getQuoteField().setValue((Float)null);
					getQuoteField().setEnabled(false);
					getProPositionHaftungsquoteRadioButton().setSelected(true);
					getPropositionHaftungsquoteTable().repaint();
					return;
				}
		getQuoteField().setEnabled(true);
		getQuoteField().setValue(lPercent);
		getGlobalHaftungsquoteRadioButton().setSelected(true);
		getPropositionHaftungsquoteTable().repaint();
}

/**
 * Copies the value of the named model object into the text area, showing an empty string for null.
 * It does nothing without a manager.
 */
public void updateTextArea(JTextArea aTextArea, String aString)
   {
      if (fManager != null) {
         NamedObject lObject = fManager.findObject(aString);
         String lText = (String) lObject.getValue();
         aTextArea.setText(((lText != null) ? lText : ""));
      }
   }

/**
 * Reverse of updateTextArea: stores the area's current text as the named object's value.
 */
public void updateTextObject(String aString, JTextArea aTextArea)
   {
      if (fManager != null) {
         NamedObject lObject = fManager.findObject(aString);
         lObject.setValue((aTextArea.getText()));
      }
   }

/**
 * Public query for the current mode, based on the per-position radio.
 */
public boolean isProPositionMode() {
	return getProPositionHaftungsquoteRadioButton().isSelected();
}


/**
 * Ends the current edit and, only if it was accepted, moves editing to the next editable cell. The
 * column wraps to 0 and the row to the next one, which wraps to 0 after the last row. For example,
 * in a 3-row, 2-column table, editing (0,1) goes to column 0 of row 1; if that cell is not
 * editable the loop moves on to (1,1).
 */
public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
	if (editor.stopCellEditing()) {
		int column = increaseTheColumn(editedColumn, editedTable);
		int row = editedRow;
		if (column >= 0) {
			// A new column at or left of the edited one means the cursor wrapped, so the row
			// advances.
			if (column <= editedColumn)
				row = increaseTheRow(editedRow, editedTable);
			// skip non editable cells
			while (!editedTable.isCellEditable(row, column)) {
				column++;
				if (column == editedTable.getColumnCount()) {
					column = 0;
					// The row is always recomputed from editedRow, so a wrap inside this loop
					// keeps the row at editedRow + 1.
					row = increaseTheRow(editedRow, editedTable);
				}
			}
			// if the focus is on a different row than the edited,
			// edit it automatically.
			handleFocus(row, column, editedTable);

		}
	}
}

/**
 * Next row index, with 0 following the last row. For example, 3 rows make row 2 go to 0.
 */
private int increaseTheRow(int editedRow, JTable editedTable) {
	int row;
	row = editedRow + 1;
	if (row == editedTable.getRowCount()) {
		row = 0;
	}
	return row;
}

/**
 * Next column index, with 0 following the last column.
 */
private int increaseTheColumn(int editedColumn, JTable editedTable) {
	int column;
	column = editedColumn + 1;
	if (column == editedTable.getColumnCount()) {
		column = 0;
	}
	return column;
}

/**
 * Mirror of handleTab for backward movement. For example, editing (1,1) goes to (1,0); if that
 * cell is not editable, the column falls below 0, wraps to the last column, and the row becomes 0,
 * giving (0,1).
 */
public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
	if (editor.stopCellEditing()) {

		int column = getColumnForBackwardTab(editedColumn, editedTable);
		int row = editedRow;
		if (column >= 0) {
			// in case we jump from first to last field:
			// row is decreased
			if (column >= editedColumn) {
				row = decreaseTheRow(editedRow, editedTable);
			}
			// skip non editable cells
			while (!editedTable.isCellEditable(row, column)) {
				// The row is always recomputed from editedRow, so every wrap in this loop lands on
				// editedRow - 1.
				if (--column < 0) {
					column = editedTable.getColumnCount() - 1;
					row = decreaseTheRow(editedRow, editedTable);
				}
			}

			handleFocus(row, column, editedTable);

		}
}
}

/**
 * Previous row index, with row 0 wrapping to the last row.
 */
private int decreaseTheRow(int editedRow, JTable editedTable) {
	int row;
	row = editedRow - 1;
	if (row < 0) {
		row = editedTable.getRowCount() - 1;
	}
	return row;
}

/**
 * Previous column index, with column 0 wrapping to the last column.
 */
private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
	int column;
	column = editedColumn - 1;
	if (column < 0) {
		column = editedTable.getColumnCount() - 1;
	}
	return column;
}

/**
 * Scrolls the target cell into view, selects its row, and starts editing it. Focus goes to the
 * shared float editor's field, so typing goes into the new cell right away.
 */
public void handleFocus(int row, int column, JTable editedTable) {
	// move selection and editing to the target cell
	editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
	editedTable.getSelectionModel().setSelectionInterval(row, row);
	editedTable.editCellAt(row, column);
	floatEditor.getField().requestFocus();
}

private JButton getDeleteAllButton() {
	if (deleteAllButton == null) {
		deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
		// After confirmation this resets the mask: global mode at 100 %, method index 0, and both
		// texts emptied and stored. The global radio must be selected before
		// propagateGlobalHaftungsquote, because updateAllPercents returns early in per-position
		// mode. setSelected on a JRadioButton fires no action event, so the propagation is called
		// explicitly.
		deleteAllButton.addActionListener(e -> {
								      int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
								      if (result == JOptionPane.YES_OPTION) {
								      		getGlobalHaftungsquoteRadioButton().setSelected(true);
								      		getQuoteField().setValue(Float.valueOf(100.0f));
								      		propagateGlobalHaftungsquote();
								      		getQuoteField().setEnabled(true);
								      		getMethodRadioPanel().setSelectedIndex(0);
								      		// setText(null) empties a Swing text area, so the
								      		// following updateTextObject calls store empty strings
								      		// in the model.
								      		getGrundText().setText(null);
											getRegressText().setText(null);
											updateTextObject("grundtext", getGrundText());
											updateTextObject("regresstext", getRegressText());
								      }

							      });
	}
	return deleteAllButton;
}
}
