/*
 * Prints the pension periods shown by a linked InsurancesPensionPanel and follows that panel's row
 * selection. printActivePage collects a bold title label, the table header, every period row and,
 * when a chart is shown, the chart, then passes them to a PrintHandler. Before printing it shrinks
 * the header font, narrows the comment column and hides comment components, and its finally block
 * undoes each change and restores the earlier row selection. updateCurrentModel moves this
 * listener onto the pension panel's current selection model and runs after setRente and
 * updateFromPrefs. setPaymentKindPanel and setInsurance must be called before printing, since both
 * titles read their values.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.PanelListSelectionEvent;
import ifactory.leonardo.event.PanelListSelectionListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PensionCongruencePanel extends ObjectSpacePanel
    implements
      PanelListSelectionListener,
      PaymentKinds {
  /**
   * Source of the header, rows, congruence texts, chart, split pane and selection model;
   * updateCurrentModel and setRente accept null here, but printActivePage dereferences it.
   */
  private InsurancesPensionPanel fPension;

  /**
   * The model this panel is registered on, kept so the listener can be removed when the model
   * instance changes.
   */
  private transient PanelListSelectionModel fCurrentSelectionModel;
  /**
   * Prefix of the message key for the printed overview title; for an insurance "X" the key is
   * "X.title".
   */
  private String fInsurance;
  private JPanel ivjContentsPanel;
  private JPanel ivjPaymentsFrame;
  /**
   * Its last selection completes the top label in printActivePage, so it must be set before
   * printing.
   */
  private PaymentKindPanel paymentKindPanel;

  public PensionCongruencePanel(final InsurancesPensionPanel pensionPanel) {
    super();
    fPension = pensionPanel;
    initialize();
  }

  @Override
  public void printActivePage() {
    // Collects every component hidden for printing so the finally block can make each visible
    // again.
    final ArrayList<Component> hiddenComps = new ArrayList<>();
    final JFrame frame = this.getRootFrame();
    final ArrayList<Component> compsVec = new ArrayList<>();
    String title = ""; // NOI18N //$NON-NLS-1$
    PanelListRowPanel selectedRow = null;

    PanelListHeader headerRenderer = null;
    PanelListPanel panelListPanel = null;

    // Top label text: the "insurances.rente" message, a space, then the payment kind last
    // selected.
    title = new StringBuffer(PrintMessages.getString("insurances.rente")) //$NON-NLS-1$
        .append(' ')
        .append(this.paymentKindPanel.getLastSelected())
        .toString();

    final JLabel panelTitle = new JLabel(title);
    panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
    final Dimension dim = panelTitle.getPreferredSize();
    // Gives the label an explicit size padded from its preferred one, e.g. 120 by 16 becomes 130
    // by 18.
    panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
    compsVec.add(panelTitle);

    headerRenderer = fPension.getTableHeader();
    // One step smaller for printing; changeFontSize(1) in the finally block reverts it.
    headerRenderer.changeFontSize(-1);
    // The returned width is written back to the last column in the finally block.
    final Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(headerRenderer.getColumnModel());
    HideCommentsUtils.hideCommentsInHeader(headerRenderer, hiddenComps);

    compsVec.add(headerRenderer);

    panelListPanel = fPension.getPeriodsListPanel();
    HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
    // Kept because addCongruenceRows clears the selection before it walks the rows.
    selectedRow = panelListPanel.getSelection();

    this.addCongruenceRows(panelListPanel, compsVec);

    // The chart is printed only while the split pane has a right component.
    if (fPension.getSplitPane().getRightComponent() != null) {
      compsVec.add(fPension.getChartPanel());
    }

    // This second title is the one handed to PrintHandler, not the top label.
    title = new StringBuffer(PrintMessages.getString("insurances.overviewtitle")) //$NON-NLS-1$
        .append(' ')
        .append(DialogMessages.getString(fInsurance + ".title")) //$NON-NLS-1$
        .toString();
    // Numbering of the printed pages starts at 1.
    final ReportPrinter printer = this.createReportPrinterJob(null);
    printer.setCurrentPage(1);
    final PrintReport report = new PrintReport(printer);
    try {
      final PrinterObjectContainer header = this.printHeader(report);
      final PrinterObjectContainer footer = this.printFooter(report);
      final Component[] compsToPrint = new Component[compsVec.size()];
      for (int i = 0;i < compsVec.size();i++)
        compsToPrint[i] = compsVec.get(i);
      final PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
      // Make space for timeline if needed
      if (fPension.getSplitPane().getRightComponent() != null) {
        // A larger print window leaves room for the chart when it is included.
        ph.setWindowWidth(1000);
        ph.setWindowHeight(1000);
      }
      ph.setVerticalGap(0);

      ph.print();
    } catch (final ReportPrinterException e) {
      LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null); //$NON-NLS-1$
    } finally {
      // Runs after success or a ReportPrinterException, so the screen state is always restored.
      printer.endJob();

      headerRenderer.changeFontSize(1);

      // Reselects the remembered row, or with none clears the selection and calls updateSelection
      // with null.
      if (selectedRow != null) {
        panelListPanel.getSelectionModel().select(selectedRow, false);
      } else {
        panelListPanel.getSelectionModel().deselectAll();
        this.updateSelection(null);
      }

      for (final Component comp : hiddenComps)
        comp.setVisible(true);

      // Restores the width saved earlier, assuming the comment column is the last one (index count
      // minus one).
      fPension.getTableHeader().getColumnModel().setColumnWidth(fPension.getTableHeader().getColumnModel().getColumnCount() -
          1,
          savedCommentWidth);
    }
  }

  /**
   * Clears the selection, then for each child of the list panel, each of which must be a
   * PanelListRowPanel, calls updateSelection and fetches the congruence text by row index. A
   * non-empty text puts a label before the row and a blank label after it; rows A with "x" and B
   * with "" yield label "x", A, blank, B.
   */
  private void addCongruenceRows(final PanelListPanel panelListPanel, final ArrayList<Component> compsVec) {
    final Component[] rows = panelListPanel.getComponents();
    panelListPanel.getSelectionModel().deselectAll();
    for (int i = 0;i < rows.length;i++) {
      final PanelListRowPanel aRow = (PanelListRowPanel) rows[i];
      this.updateSelection(aRow);

      final String str = fPension.getCongruenceString(i);
      if (!"".equals(str)) { //$NON-NLS-1$
        final JLabel label = new JLabel(str);
        final Dimension dim = label.getPreferredSize();
        label.setSize(new Dimension(dim.width + 10, dim.height + 2));
        label.setFont(ReportPrinter.FONT_TEXT);
        compsVec.add(label);
      }

      compsVec.add(aRow);

      if (!"".equals(str)) { //$NON-NLS-1$
        final JLabel label = new JLabel(" "); //$NON-NLS-1$
        final Dimension dim = label.getPreferredSize();
        label.setSize(new Dimension(dim.width + 10, dim.height + 2));
        label.setFont(ReportPrinter.FONT_TEXT);
        compsVec.add(label);
      }
    }
  }

  public void setPaymentKindPanel(final PaymentKindPanel paymentKindPanel) {
    this.paymentKindPanel = paymentKindPanel;
  }

  /**
   * Return the ContentsPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getContentsPanel() {
    // Built once on first call; the PaymentsFrame panel fills its center.
    if (ivjContentsPanel == null) {
      ivjContentsPanel = new javax.swing.JPanel();
      ivjContentsPanel.setName("ContentsPanel"); //$NON-NLS-1$
      ivjContentsPanel.setLayout(new java.awt.BorderLayout());
      ivjContentsPanel.add(this.getPaymentsFrame(), "Center"); //$NON-NLS-1$
    }
    return ivjContentsPanel;
  }

  /**
   * Return the PaymentsFrame property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getPaymentsFrame() {
    if (ivjPaymentsFrame == null) {
      ivjPaymentsFrame = new javax.swing.JPanel();
      ivjPaymentsFrame.setName("PaymentsFrame"); //$NON-NLS-1$
      ivjPaymentsFrame.setLayout(new java.awt.BorderLayout());
    }
    return ivjPaymentsFrame;
  }

  /**
   * Sets up name and layout of this panel.
   */
  private void initialize() {
    // Builds the contents panel and adds it to the center.
    this.setName("InsurancesPaymentPanel"); //$NON-NLS-1$
    this.setLayout(new java.awt.BorderLayout());
    this.add(this.getContentsPanel(), "Center"); //$NON-NLS-1$
  }

  @Override
  public void selectionChanged(final PanelListSelectionEvent ev) {

    // Passes the newly selected row on to updateSelection.
    this.updateSelection(ev.getRow());
  }

  public void setInsurance(final String insurance) {
    fInsurance = insurance;
  }

  public void updateCurrentModel() {
    // A null pension panel yields a null model, which still unregisters from the old one.
    final PanelListSelectionModel lNewModel = fPension != null
        ? (PanelListSelectionModel) fPension.getSelectionModel()
        : null;
    // remove old model
    if (lNewModel != fCurrentSelectionModel) {
      if (fCurrentSelectionModel != null) {
        fCurrentSelectionModel.removeSelectionListener(this);
      }
      fCurrentSelectionModel = lNewModel;
      if (fCurrentSelectionModel != null) {
        fCurrentSelectionModel.addSelectionListener(this);
      }
    }

    // Pushes the current selection through updateSelection after each sync.
    if (fCurrentSelectionModel != null) {
      updateSelection(fCurrentSelectionModel.getSelection());
    }
  }

  public void updateSelection(final PanelListRowPanel panel) {
  }

  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    // Re-syncs with the selection model after preferences are reloaded.
    updateCurrentModel();
  }

  @Override
  public void aboutToBeShown() {
  }

  public void setRente(final String renteId, final String personId) {
    if (fPension != null) {
      // Loads the pension first, then re-syncs, since loading may replace the selection model.
      fPension.setPension(renteId, personId);
    }
    updateCurrentModel();
  }

  public void updateTimeline() {
  }
}
