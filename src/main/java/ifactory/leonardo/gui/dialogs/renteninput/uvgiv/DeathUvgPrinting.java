/*
 * Prints the calculator's report after the user confirms the system print dialog. It collects the
 * calculator's tables, panels and bold title labels in print order and wraps them in one or two
 * PrintHandlers. Both handlers share the same header, footer, printer and PrinterJob and are
 * registered with a BfsReportPrinter before print is called. The second handler is created only
 * when the editable overview has rows. Report-printer errors show an alert, PrinterException goes
 * to handleException, and every handler that was created has restoreFrame called in the finally
 * block.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.leonardo.bfssake.BfsReportPrinter;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class DeathUvgPrinting {

  private DeathUvgInputRechner rechner;

  
  
  public DeathUvgPrinting(DeathUvgInputRechner rechner) {
    this.rechner = rechner;
  }

  protected void printPages() {
    
      PrinterJob printerJob = PrinterJob.getPrinterJob();
      // If the user cancels the dialog, nothing is printed.
      if (printerJob.printDialog()) {
        BfsReportPrinter bfsReportPrinter = new BfsReportPrinter(printerJob);
       
        JFrame frame = rechner.getOwner();
        ArrayList<Component> compsVec = new ArrayList<Component>();
        
        
        compsVec.add(rechner.getPeriodsTable());
        // Empty labels act as vertical spacers between sections.
        compsVec.add(new JLabel(""));
        compsVec.add(rechner.getUvgLeistungsdauerPanel());
        compsVec.add(new JLabel(""));
        compsVec.add(new JLabel(""));
        
        compsVec.add(rechner.getNoAhvRentenCheckboxButton());
        if (rechner.getAhvRentenOverviewModel() != null) {
          // Schriftart des Titels in den der anderen Titeln des Ausdruckes anpassen
          JLabel ahvTitleLabel = new JLabel(rechner.getAhvRentenTitleLabel().getText());
          ahvTitleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
          // A newly created label sits in no laid-out container, so it is given its preferred size
          // explicitly.
          Dimension dim = ahvTitleLabel.getPreferredSize();
          ahvTitleLabel.setSize(new Dimension(dim.width,dim.height));

          compsVec.add(ahvTitleLabel);
          compsVec.add(rechner.getAhvRentenOverviewTable());
          compsVec.add(new JLabel(""));
        }
        
        // The complementary table is printed only when it has rows. Its title is printed only when
        // the dialog shows it, built from the limit formatted to 2 decimals and the insured-income
        // label text.
        if (rechner.getComplementaryRenteTableModel().getRowCount() > 0 ) {

          if (rechner.isComplementaryRenteTitlePanelVisible()) {
            JLabel complementaryLabel = new JLabel(
                LeonardoMessages.getString("uvgiv.complementaryRenteTitle1") + " " +
                LeoStringUtilities.formatDouble(rechner.getComplementaryRenteLimitField().getValue(),2) +
                " " + LeonardoMessages.getString("uvgiv.complementaryRenteTitle2") + " " +
                rechner.getVersichertenVerdienstPlusTeuerungLabel().getText() + LeonardoMessages.getString("uvgiv.complementaryRenteTitle3"));
              
            complementaryLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
            Dimension dim = complementaryLabel.getPreferredSize();
            
            complementaryLabel.setSize(new Dimension(dim.width,dim.height));
            compsVec.add(new JLabel(""));
            compsVec.add(complementaryLabel);
          }
          
          compsVec.add(rechner.getComplementaryRenteTable());
        }
        
        ReportPrinter printer = null;
        String title = LeonardoMessages.getString("uvgiv.title");
        ObjectSpacePanel osp = new ObjectSpacePanel();
        // The manager is set before the panel creates the header and footer used on every page.
        osp.setManager(rechner.getManager());
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
          // Declared outside the try so that the finally block can restore whichever handlers
          // exist.
          PrintHandler ph1 = null;
          PrintHandler ph2 = null;
        try {
          PrinterObjectContainer header = osp.printHeader(report); 
            PrinterObjectContainer footer = osp.printFooter(report); 
          
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i =0; i<compsVec.size();i++) {
          compsToPrint[i] = compsVec.get(i);
        }
         ph1 =
        			new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, null);
        ph1.setWindowWidth(900);
        ph1.setVerticalGap(0);
        
        // Handlers are registered in print order, so the first section comes before the overview
        // section.
        bfsReportPrinter.addPrintHandler(ph1);
        ph1.setPrinterJob(printerJob);
        if (rechner.getEditableOverviewTableModel().getRowCount() > 0) {
          // The list can be reused because ph1 already holds its own array copy.
          compsVec.clear();
          compsVec.add(new JLabel(""));
          JLabel overviewLabel = new JLabel(LeonardoMessages.getString("rtf.leistungsuebersicht"));
          overviewLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
          
          Dimension dim = overviewLabel.getPreferredSize();
          overviewLabel.setSize(new Dimension(dim.width,dim.height));
          compsVec.add(overviewLabel);
          compsVec.add(rechner.getEditableOverviewTable());
          
          JLabel titleLabel = new JLabel(rechner.getRentenReceiversTxt());
          titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
          titleLabel.setSize(titleLabel.getPreferredSize());
          compsVec.add(titleLabel);
          compsVec.add(rechner.getRentenReceiversChartPanel());

          titleLabel = new JLabel(rechner.getOtherVlTxt());
          titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
          titleLabel.setSize(titleLabel.getPreferredSize());
          compsVec.add(titleLabel);
          compsVec.add(rechner.getOtherVlChartPanel());

          compsToPrint = new Component[compsVec.size()];
          for (int i =0; i<compsVec.size();i++) {
            compsToPrint[i] = compsVec.get(i);
          }
          ph2 = new PrintHandler(compsToPrint, "", header, footer, frame, printer, null, null);
            
          ph2.setWindowWidth(900);
          ph2.setWindowWidth(2000);
          // A vertical gap of 20 separates the overview table and the two charts, whereas the
          // first section uses 0.
          ph2.setVerticalGap(20);
          bfsReportPrinter.addPrintHandler(ph2);
          ph2.setPrinterJob(printerJob);


        }
          // Printing starts only after every handler has been registered and given the job.
          printerJob.print();
        }
        catch(ReportPrinterException e) {
          LeoAlert.showErrorAlert(rechner.getRootPane(), "printfailed", e.getMessage(), null);
        } catch (PrinterException pe) {
          DeathUvgInputRechner.handleException(pe);
        }
        finally  {
          // Runs even when printing fails, so frames changed by the handlers are restored.
          if (ph1 != null) {  
            ph1.restoreFrame(false, false);
          }
          if (ph2 != null) {
            ph2.restoreFrame(true,false);
          }
        }

      }
  }
}
