/*
 * Prints the pension periods of a linked InsurancesPensionDeathPanel and follows its row
 * selection. printActivePage builds a bold title label, the table header, the period rows with
 * their congruence labels and, when shown, the chart, then gives them to a PrintHandler. Printing
 * temporarily shrinks the header font, narrows the comment column and hides comment components,
 * and the finally block restores all of these along with the previous row selection.
 * updateCurrentModel keeps this listener on the death panel's current selection model and is run
 * by setRente and updateFromPrefs. setDeathPaymentKindPanel and setInsurance must be called before
 * printing.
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
import ifactory.leonardo.gui.masks.input.death.DeathPaymentKindPanel;
import ifactory.leonardo.gui.masks.input.death.InsurancesPensionDeathPanel;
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

public class PensionDeathCongruencePanel extends ObjectSpacePanel
    implements
      PanelListSelectionListener,
      PaymentKinds {
  /**
   * Provides header, rows, congruence texts, chart, split pane and selection model; unlike
   * setRente, updateCurrentModel and printActivePage need it non-null.
   */
  private InsurancesPensionDeathPanel fPension;

  /**
   * Current selection model this panel listens to, kept so the listener can be removed later.
   */
  private transient PanelListSelectionModel fCurrentSelectionModel;
  /**
   * Insurance key; "regressiv" selects the ".death.title" message, any other value ".title".
   */
  private String fInsurance;
  private JPanel ivjContentsPanel;
  private JPanel ivjPaymentsFrame;
  /**
   * Supplies the last selected payment kind for the top label, so it must be set before printing.
   */
  private DeathPaymentKindPanel deathPaymentKindPanel;

  public PensionDeathCongruencePanel(final InsurancesPensionDeathPanel pensionPanel) {
    super();
    fPension = pensionPanel;
    initialize();
  }

  @Override
  public void printActivePage() {
    final JFrame frame = this.getRootFrame();
    final ArrayList<Component> compsVec = new ArrayList<>();
    // Holds each component hidden for printing so the finally block can show it again.
    final ArrayList<Component> hiddenComps = new ArrayList<>();
    String title = ""; // NOI18N //$NON-NLS-1$
    PanelListRowPanel selectedRow = null;

    PanelListHeader headerRenderer = null;
    PanelListPanel panelListPanel = null;

    title = new StringBuffer(PrintMessages.getString("insurances.rente")) //$NON-NLS-1$
        .append(' ')
        .append(this.deathPaymentKindPanel.getLastSelected())
        .toString();
    final JLabel panelTitle = new JLabel(title);
    panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
    final Dimension dim = panelTitle.getPreferredSize();
    // Explicit label size padded from the preferred size, e.g. 80 by 14 becomes 90 by 16.
    panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
    compsVec.add(panelTitle);

    headerRenderer = fPension.getTableHeader();
    // Reduced by one step for the print and restored in the finally block.
    headerRenderer.changeFontSize(-1);
    // Width saved here is written back to the last column after printing.
    final Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(headerRenderer.getColumnModel());
    HideCommentsUtils.hideCommentsInHeader(headerRenderer, hiddenComps);

    compsVec.add(headerRenderer);

    panelListPanel = fPension.getPeriodsListPanel();
    HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
    // Remembered before addCongruenceRows clears the selection.
    selectedRow = panelListPanel.getSelection();

    this.addCongruenceRows(panelListPanel, compsVec);

    // Chart is added only while the split pane has a right component.
    if (fPension.getSplitPane().getRightComponent() != null) {
      compsVec.add(fPension.getChartPanel());
    }

    // Title handed to PrintHandler: for "regressiv" the key is "regressiv.death.title", otherwise
    // the insurance key plus ".title".
    title = PrintMessages.getString("insurances.overviewtitle") //$NON-NLS-1$
        + " " //$NON-NLS-1$
        + ("regressiv".equals(fInsurance) //$NON-NLS-1$
            ? DialogMessages.getString(fInsurance + ".death.title") //$NON-NLS-1$
            : DialogMessages.getString(fInsurance + ".title")); //$NON-NLS-1$
    final ReportPrinter printer = this.createReportPrinterJob(null);
    // Page numbering of the job starts at 1.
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
        // Larger print window leaves room for the chart when it is present.
        ph.setWindowWidth(1000);
        ph.setWindowHeight(1000);
      }
      ph.setVerticalGap(0);
      ph.print();
    } catch (final ReportPrinterException e) {
      LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null); //$NON-NLS-1$
    } finally {
      // Runs on success or after a ReportPrinterException, undoing each temporary change.
      if (printer != null) {
        printer.endJob();
      }
      if (headerRenderer != null) {
        headerRenderer.changeFontSize(1);
      }
      // Restores the remembered row, or clears the selection and calls updateSelection with null.
      if (panelListPanel != null) {
        if (selectedRow != null) {
          panelListPanel.getSelectionModel().select(selectedRow, false);
        } else {
          panelListPanel.getSelectionModel().deselectAll();
          this.updateSelection(null);
        }
      }

      for (final Component comp : hiddenComps)
        comp.setVisible(true);

      // Writes the saved width back to the last column, the one taken as the comment column.
      fPension.getTableHeader().getColumnModel().setColumnWidth(fPension.getTableHeader().getColumnModel().getColumnCount() -
          1,
          savedCommentWidth);
    }
  }

  public void setDeathPaymentKindPanel(final DeathPaymentKindPanel deathPaymentKindPanel) {
    this.deathPaymentKindPanel = deathPaymentKindPanel;
  }

  /**
   * Clears the selection, then walks the list panel's children, each cast to PanelListRowPanel,
   * calls updateSelection for it and asks for the congruence text at its index. A non-empty text
   * places a label before the row and a blank spacer label after it; an empty text adds the row
   * alone.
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

  /**
   * Return the ContentsPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private javax.swing.JPanel getContentsPanel() {
    // Created once on first call; the PaymentsFrame panel fills its center.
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
    // Same component name as the non-death panel; contents panel goes in the center.
    this.setName("InsurancesPaymentPanel"); //$NON-NLS-1$
    this.setLayout(new java.awt.BorderLayout());
    this.add(this.getContentsPanel(), "Center"); //$NON-NLS-1$
  }

  @Override
  public void selectionChanged(final PanelListSelectionEvent ev) {
    // Forwards the row carried by the event to updateSelection.
    this.updateSelection(ev.getRow());
  }

  public void setInsurance(final String insurance) {
    fInsurance = insurance;
  }

  public void updateCurrentModel() {
    // The cast assumes the pension panel's selection model is a PanelListSelectionModel.
    final PanelListSelectionModel lNewModel = (PanelListSelectionModel) fPension.getSelectionModel();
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

    // Applies the model's current selection after every sync.
    if (fCurrentSelectionModel != null) {
      updateSelection(fCurrentSelectionModel.getSelection());
    }
  }

  public void updateTemporalCongruence() {
  }

  public void updateSelection(final PanelListRowPanel panel) {
  }

  @Override
  public void updateFromPrefs() {
    super.updateFromPrefs();
    // Re-syncs with the selection model after preferences are reloaded.
    updateCurrentModel();
  }

  public void setRente(final String renteId, final String personId) {
    if (fPension != null) {
      // The pension is loaded before re-syncing, as loading may replace the selection model.
      fPension.setPension(renteId, personId);
    }
    updateCurrentModel();
  }

  public void updateTimeline() {
  }
}
