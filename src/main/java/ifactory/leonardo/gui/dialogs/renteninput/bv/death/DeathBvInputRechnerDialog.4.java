package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import ag.leonardo.leonardo.bfssake.BfsReportPrinter;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {
        
    private JFrame                              owner;
    //the object space manager
    private ObjectSpaceManager                  manager;
    private JScrollPane periodsScrollPane;
    
    //Insurance panel with graphics
    private InsuranceDeathPanel insurancePanel;
    //header panel with graphics, navigation and other buttons
    private JPanel headerPanel;
    //rentenperiods table (de: Entwicklungstabelle)
    private JTable periodsTable;
    //the death Bv parameters panel (de: Parameter)
    private DeathBvParametersPanel deathBvParametersPanel;
    private NamedPerson partner;
    private List<NamedPerson> persons;
    private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
    private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;
    private DeathBvKoordinationParametersPanel deathBvKoordinationParametersPanel;
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
    private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
    private JPanel headerEastPanel;
    //radiobutton for witwe starting value mode
    private JRadioButton witweStartingValueModeButton;
    //radiobutton for waisen starting value mode
    private JRadioButton waisenStartingValueModeButton;
    private boolean witweSelected;
    private boolean waisenSelected;
    
    private void printPages() {

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // Nothing is printed, and the header panel is left untouched, unless the user confirms the
        // system print dialog.
        if(printerJob.printDialog()) {
            //set up the Bfs report printer
            BfsReportPrinter bfsReportPrinter = 
                new BfsReportPrinter(printerJob);
            Component[] compsToPrint = null;
            JFrame frame = owner;
            ArrayList<Component> compsVec = 
                new ArrayList<Component>();
            String title = null;
            //deselect selected row (if it exists)
            //so that it is not printed red
            periodsTable.clearSelection(); 
            // The header controls are hidden before headerPanel is queued, so the page shows only
            // what remains. The finally block shows them again even when printing fails.
            showHideComponentsInHeaderPanel(false);
            compsVec.add(headerPanel);
            compsVec.add(new JLabel(" "));
            compsVec.add(periodsScrollPane);
            compsVec.add(new JLabel(" "));
            compsVec.add(deathBvParametersPanel);
            compsVec.add(deathBvLeistungsdauerPanel);
           
            //the report printer
            ReportPrinter printer = null;
        
            title = LeonardoMessages.getString("BvInputRechner.title")+" - 1/4";
            // Each handler gets its own array snapshot, because compsVec is cleared and refilled
            // for the next page right after.
            compsToPrint = getCompsToPrintFromCompsVec(compsVec);
            ObjectSpacePanel osp = new ObjectSpacePanel();
            osp.setManager(manager);
            printer = ObjectSpacePanel.createReportPrinterJob(null);
            //the report
            PrintReport report = new PrintReport(printer);
            PrintHandler ph1 = null;
            PrintHandler ph2 = null;
            PrintHandler ph2second = null;
            PrintHandler ph3 = null;
            PrintHandler ph5 = null;
            PrintHandler ph5second = null;
            //header and footer from osp
            try {
                // All six handlers share this header and footer. If printHeader or printFooter
                // throws, no handler has been built, and the finally block only has null handlers
                // to skip.
                PrinterObjectContainer header = osp.printHeader(report);
                PrinterObjectContainer footer = osp.printFooter(report);
                ph1 = new PrintHandler(compsToPrint,title,header,footer,frame,printer,null,null);
                ph1.setWindowWidth(900);
                //no vertical gap between panels
                ph1.setVerticalGap(0);
                // Handlers are added in page order (1/4, 2/4, 2/4 continued, 3/4, 4/4, 4/4
                // continued). This order is the order of the printout.
                bfsReportPrinter.addPrintHandler(ph1);
                ph1.setPrinterJob(printerJob);

                compsVec.clear();
                JLabel titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                // A label created here is never laid out by a container, so it would have zero
                // size and print nothing without an explicit size.
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getLeistungenNachBvgPanel().getScrollPane());
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 2/4";
                ph2 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph2.setWindowWidth(900);
                //no vertical gap between panels
                ph2.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2);
                ph2.setPrinterJob(printerJob);

                compsVec.clear();
                titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenNachReglementPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getLeistungenNachReglementPanel().getScrollPane());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 2/4";
                // The empty title lets this page continue section 2/4 without a second heading.
                ph2second = new PrintHandler(compsToPrint, "",header,footer, frame, printer, null,null);
                ph2second.setWindowWidth(900);
                //no vertical gap between panels
                ph2second.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph2second);
                ph2second.setPrinterJob(printerJob);

                
                compsVec.clear();
                compsVec.add(deathBvKoordinationParametersPanel);
                compsVec.add(new JLabel(" "));
                compsVec.add(getKoordinationTable());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 3/4";
                ph3 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph3.setWindowWidth(900);
                ph3.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph3);
                ph3.setPrinterJob(printerJob);

                compsVec.clear();
                titleLabel = new JLabel(LeonardoMessages.getString("BvLeistungenOverviewPanel.title"));
                titleLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
                titleLabel.setSize(titleLabel.getPreferredSize());
                compsVec.add(titleLabel);
                compsVec.add(getEditableLeistungenOverviewPanel().getScrollPane());
                
                
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("BvInputRechner.title")+" - 4/4";
                ph5 = new PrintHandler(compsToPrint, title,header,footer,
                                       frame, printer, null,null);
                ph5.setWindowWidth(900);
                ph5.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph5);
                ph5.setPrinterJob(printerJob);

                compsVec.clear();
                compsVec.add(getGraphicAndMarkersPanel());
                compsToPrint = getCompsToPrintFromCompsVec(compsVec);
                title = LeonardoMessages.getString("DeathBvInputRechner.title")+" - 4/4";
                // The empty title makes this a continuation of section 4/4, like ph2second.
                ph5second = new PrintHandler(compsToPrint, "",header,footer,
                                       frame, printer, null,null);
                ph5second.setWindowWidth(900);
                ph5second.setVerticalGap(0);
                bfsReportPrinter.addPrintHandler(ph5second);
                ph5second.setPrinterJob(printerJob);

                // The print call comes only after every handler has its printer job. A handler
                // added after this point would not be printed.
                printerJob.print();
            }
            catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(this,"printfailed",e.getMessage(),null);
            } catch (PrinterException pe) {
            handleException(pe);
            }
            finally {
                // This runs on success and on both exception paths. Handlers still null because an
                // earlier step threw are skipped by restoreFrameInPrintHandler.
                showHideComponentsInHeaderPanel(true);
                restoreFrameInPrintHandler(ph1);
                restoreFrameInPrintHandler(ph2);
                restoreFrameInPrintHandler(ph2second);
                restoreFrameInPrintHandler(ph3);
                restoreFrameInPrintHandler(ph5);
                restoreFrameInPrintHandler(ph5second);
            }
        
        }
        
    }
    //restore all frames in all ph
    private void restoreFrameInPrintHandler(PrintHandler ph) {
        // The null check is needed because the finally block in printPages may reach handlers that
        // were never built.
        if(ph!=null)
            ph.restoreFrame(false,false);
    }
    /**
     * transform compsVec containing all components to
     * print to Component array
     * @param compsVec - vector with all components to print
     * @return - Component array containing all components from compsVec
     */
    private Component[] getCompsToPrintFromCompsVec(ArrayList<Component> compsVec) {
        // The result always has the same length and order as compsVec. An empty list gives an
        // empty array.
        Component[] compsToPrint = new Component[compsVec.size()];
        for(int i=0;i<compsVec.size();i++) {
            compsToPrint[i] = (Component)compsVec.get(i);
        }
        
        return compsToPrint;
    }
    
    /**
     * in order to get a nice screenprint, these components should be hidden
     * NOTE: the insurancePanel will not be hidden
     * @param b - true, show these components
     * false, hide these components
     */
    private void showHideComponentsInHeaderPanel(boolean b) {
        getFurtherOptionsButton().setVisible(b);
        getGenericNotice().setVisible(b);
        getNavigationPanel().setVisible(b);
        headerEastPanel.setVisible(b);
        // The panel is resized to its preferred size so hidden components do not leave empty space
        // in the print. When they are shown again, it grows back.
        headerPanel.setSize(headerPanel.getPreferredSize());
    }
    
    public void updateFromPrefs() {
        // Not silent, so warnings, tasks and the table update for changed basic data all take
        // place.
        updateFromPrefs(false);
    }
    
    /**
     * restore necessary data, after opening the dialog
     * NOTE: iv , uvg, mv data has to be checked
     */
    public void updateFromPrefs(boolean silent) {
        // Nothing is restored unless sameBasicData(true) holds. In that case the dialog keeps
        // whatever state it already had.
        if (sameBasicData(true)) {
            try {
                NamedBoolean witweSelectedNamedBoolean = (NamedBoolean)manager.findObject("deathBvInputRechnerWitweSelected");
                witweSelected = ((Boolean)witweSelectedNamedBoolean.getBoolValue()).booleanValue();
                // A missing stored flag is swallowed below and leaves the field at its previous
                // value, not false.
                if (witweSelected && witweStartingValueModeButton != null)
                    witweStartingValueModeButton.setSelected(true);
            }
            catch (ObjectNotDeclaredError one) {
                //do nothing
            }
            try {
                NamedBoolean waisenSelectedNamedBoolean = (NamedBoolean)manager.findObject("deathBvInputRechnerWaisenSelected");
                waisenSelected = ((Boolean)waisenSelectedNamedBoolean.getBoolValue()).booleanValue();
                if (waisenSelected && waisenStartingValueModeButton != null)
                    waisenStartingValueModeButton.setSelected(true);
            }
            catch (ObjectNotDeclaredError one) {
                //do nothing
            }
            // The IV starting value mode is the fallback only when neither the witwe nor the
            // waisen mode was restored as selected.
            if (!witweSelected && !waisenSelected) {
                // default
                getIvStartingValueModeButton().setSelected(true);
            }
            restoreAdditionalMarkers();
            deathBvParametersPanel.updateFromPrefs();
            restoreRentenPeriodsVec();
            deathBvLeistungsdauerPanel.updateFromPrefs();
            deathBvEditableLeistungenOverviewPanel.updateFromPrefs();
            restoreLeistungenNachBvgTable();
            restoreLeistungenNachReglementTable();
            getBvKoordinationParametersPanel().updateFromPrefs();
            restoreKoordinationTable();
            boolean ignoreBookmark = false;
            boolean forceIvRead = false;
            boolean forceUvMvRead = false;
            List<Boolean> ivUvgMvVec = null;
            
            if (insurancePanel != null) {
                // ivUvgMvVec stays null without an insurance panel. The next condition relies on
                // the insurancePanel check short-circuiting before get() is called.
                ivUvgMvVec = getIvUvgMvDataChanged();
            }
            // Index 0 flags changed IV data and index 1 flags changed UVG/MV data.
            if (insurancePanel != null && 
                (ivUvgMvVec.get(0).booleanValue() || ivUvgMvVec.get(1).booleanValue())) {
            
                // When IV or UVG/MV data changed, the dialog moves forward two pages, and the
                // saved bookmark is ignored further down.
                handleNext();
                handleNext();
                if (Boolean.TRUE.equals(ivUvgMvVec.get(0)))
                    forceIvRead = true;
                if (Boolean.TRUE.equals(ivUvgMvVec.get(1)))
                    forceUvMvRead = true;
                ignoreBookmark = true;
                if (!silent) {
                    // If both sources changed, a single combined task is created instead of one IV
                    // task and one UVG/MV task.
                    if (forceIvRead && forceUvMvRead) {
                        // The warning is shown only when the basic data is unchanged. Otherwise
                        // the rentenChangeYearsWarning further down covers it.
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"ivUvMvDataNotAktualisiert",null,null);
                        }
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null, null, mask, null, 2, 0, false, manager);
                            // If the task already exists, ObjectDeclaredTwiceError is ignored. The
                            // lookup below then returns the existing task, so reopening never
                            // duplicates it.
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
                        // Found again by name so that a new task and an existing one both get the
                        // expiration date refreshed.
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                    else if (forceIvRead) {
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"ivDataNotAktualisiert",null,null);
                        }
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null, mask, null, 2, 0, false, manager);
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeIvInBvNotAktualisiert");
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                    else {
                        if (sameBasicData(false)) {
                            LeoAlert.showWarningOkOnly(this,"uvMvDataNotAktualisiert",null,null);
                        }
                        try {
                            String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
                            String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
                            NamedAufgabe aufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null, null, mask, null, 2, 0, false, manager);
                            manager.addObject(aufgabe);
                        }
                        catch (ObjectDeclaredTwiceError odte) {
                        }
                        NamedAufgabe aufgabe =
                            (NamedAufgabe)manager.findObject("aufgabeUvgMvInBvNotAktualisiert");
                        aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());           
                    }
                }
            }
            restoreLeistungenOverviewTable();
            restoreEditableLeistungenOverviewTable();
            restoreInsurancesMode();
            updateChart();
            updatePersonsChart();
            // Mode 1 marks the header whose data had to be re-read.
            if (forceIvRead) {
                ivHeaderRenderer.setMode(1);
            }
            if (forceUvMvRead) {
                uvgMvHeaderRenderer.setMode(1);
            }
            //check if there are data changes between all data which are
            //used from other masks
            if (!sameBasicData(false)) {
                // When silent, changed basic data gives neither the warning nor the table update.
                if (!silent) {
                    if (insurancePanel != null) {
                        LeoAlert.showWarningOkOnly(this,"rentenChangeYearsWarning",null,null);
                    }
                    // The warning depends on the insurance panel, but the table update runs
                    // regardless.
                    updateLeistungenTables(false);
                }
            }
            else {
                //go forward to the bookmarked page
                NamedInteger bookmark = getNamedInteger("deathBvInputRechnerBookmark");
                Integer value = (Integer)bookmark.getValue();
                
                // A double-income problem always opens on page 3, overriding the stored bookmark.
                if (insurancePanel != null && insurancePanel.isDoubleEinkommenProblem()) {
                    value = Integer.valueOf(3);
                }
                
                // Page 1 is the starting page, so bookmark n needs n-1 forward steps. A null
                // value, or value 1, stays on page 1.
                if (!ignoreBookmark && value != null && !value.equals(Integer.valueOf(1))) {
                    for (int i = 1; i < value.intValue(); i++) {
                        handleNext();
                    }
                }              
            }

        }
    }

    /**
     * Only the save button reflects the modified state here.
     */
    public void setModified(boolean b) {
        //enable or disable the save button
        getSaveButton().setEnabled(b);
    }

    //restore the manually edited entries in the Leistungen table
    private void restoreLeistungenNachBvgTable() {
        NamedVector leistungenNachBvgVec =
            null;
        try {
            leistungenNachBvgVec =
                (NamedVector)manager.findObject("deathBvInputRechnerLeistungenNachBvgTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        // Without a stored vector, the table keeps its current rows and is not cleared.
        if (leistungenNachBvgVec != null) {
            //clear('entfernen') old data
            DeathBvLeistungenNachBvgTableModel model = getLeistungenNachBvgPanel().getModel();
            model.clear();
            
            // Each row holds von, bis, months, grundrente, a two-value tz pair, monthly rente, the
            // partner rente only if a partner exists, then the kinderrenten. The stored layout
            // must match the current partner and column count, or the casts and indexes fail.
            List<Object> value = (List<Object>)leistungenNachBvgVec.getValue();
        
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>)value.get(i);
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer months = (Integer)row.get(2);
                Float grundrente = (Float)row.get(3);
                List<Float> tzVec = (List<Float>)row.get(4);
                RentenPair tz = new RentenPair(tzVec.get(0), tzVec.get(1));
                Float monthlyRente  = (Float)row.get(5);
                List<Float> kinderrente = new ArrayList<Float>();
                Float partnerRente = null;
                int partnerOffset = 0;
                if(partner != null) {
                    partnerRente = (Float)row.get(6);
                    partnerOffset = 1;
                }
                // Kinderrenten fill columns from 6 (or 7 with a partner) up to, but not including,
                // the last column. With a partner and 10 columns, indexes 7 and 8 give two
                // kinderrenten.
                for(int index = 6+partnerOffset; index < model.getColumnCount()-1; index++) {
                    kinderrente.add((Float)row.get(index));
                }
                ArrayList<Date> vonBisList = new ArrayList<Date>();
                vonBisList.add(von);
                vonBisList.add(bis);
            
                model.addRow(vonBisList, months, grundrente, tz, 
                             monthlyRente, partnerRente, kinderrente);
            }
        }
    }

    private void restoreKoordinationTable() {
        NamedVector koordinationVec =
            null;
        try {
            koordinationVec =
                (NamedVector)manager.findObject("deathBvInputRechnerKoordinationTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        // Without a stored vector, the table keeps its current rows.
        if (koordinationVec != null) {
            //clear('entfernen') old data
            deathBvKoordinationTableModel.clear();
            
            // Rows have a fixed layout of nine entries: von, bis, mutmasslich verdienst,
            // koordination limit, iv, uvMv, weitere lohn, bv and rentenart.
            List<Object> value = (List<Object>)koordinationVec.getValue();
        
            for (int i = 0; i < value.size(); i++) {
                List<Object> row = (List<Object>)value.get(i);
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer mutmasslichVerdienst  = (Integer)row.get(2);
                Integer koordinationLimit  = (Integer)row.get(3);
                Integer iv  = (Integer)row.get(4);
                Integer uvMv = (Integer)row.get(5);
                Integer weitereLohn  = (Integer)row.get(6);
                Integer bv  = (Integer)row.get(7);
                String rentenart  = (String)row.get(8);
                
                DeathBvKoordinationRow deathBvKoordinationRow = new DeathBvKoordinationRow();
                deathBvKoordinationRow.setVon(von);
                deathBvKoordinationRow.setBis(bis);
                deathBvKoordinationRow.setMutmasslichVerdienst(mutmasslichVerdienst);
                deathBvKoordinationRow.setKoordinationLimit(koordinationLimit);
                deathBvKoordinationRow.setIv(iv);
                deathBvKoordinationRow.setUvMv(uvMv);
                deathBvKoordinationRow.setWeitereLohn(weitereLohn);
                deathBvKoordinationRow.setBv(bv);
                deathBvKoordinationRow.setRentenart(rentenart);
                deathBvKoordinationTableModel.addRow(deathBvKoordinationRow);
            }
            // The red state is set only after rows have been restored from the stored vector.
            deathBvKoordinationTableModel.setRed(true);
        }
    }
    
    private void restoreLeistungenOverviewTable() {
        NamedVector leistungenOverviewVec =
            null;
        try {
            leistungenOverviewVec =
                (NamedVector)manager.findObject("deathBvInputRechnerOverviewTableModel");
        }
        catch (ObjectNotDeclaredError one) {
        }
        // Without a stored vector, the table keeps its current rows.
        if (leistungenOverviewVec != null) {
            //clear('entfernen') old data
            DeathBvOverviewTableModel model = getLeistungenOverviewPanel().getModel();
            model.clear();
        
            List<Object> value = (List<Object>)leistungenOverviewVec.getValue();
            
            // The number of other-person columns comes from the current persons list, so it must
            // match the list used when the rows were stored.
            int otherPersonsNum = getOtherPersons(this.persons).size();
        
            for (int i = 0; i < value.size(); i++) {
                // Each row holds von, bis and months, then the partner rente if a partner exists,
                // then one value per other person, then the kinderrenten up to the last column.
                // With a partner, two other persons and 9 columns: partner at 3, others at 4 and
                // 5, kinderrenten at 6 and 7.
                List<Object> row = (List<Object>)value.get(i);
                Date von = (Date)row.get(0);
                Date bis = (Date)row.get(1);
                Integer months = (Integer)row.get(2);
                int index=3;
                Float partnerRente = null;
                if(partner!=null) {
                    partnerRente = (Float)row.get(index++);
                }

                List<Float> otherPersonsRente = new ArrayList<Float>();
                for(int j=index;j<index+otherPersonsNum;j++) {
                    otherPersonsRente.add((Float)row.get(j));
                }
                index=index+otherPersonsNum;
                List<Float> kinderrente = new ArrayList<Float>();
                for(int j=index;j<model.getColumnCount()-1;j++) {
                    kinderrente.add((Float)row.get(j));
                }

                model.addRow(von, bis, months, partnerRente, otherPersonsRente, kinderrente);
            }
        }
    }
    
}
