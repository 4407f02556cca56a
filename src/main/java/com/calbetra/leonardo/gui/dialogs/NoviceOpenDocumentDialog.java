package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.casemanager.FilesTree;
import ifactory.leonardo.gui.casemanager.ScenarioRenderer;
import ifactory.leonardo.gui.casemanager.TableCaseListModel;
import ifactory.leonardo.gui.dialogs.AttachmentIconRenderer;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.FileChooserUtil;
import ifactory.util.FrameUtils;
import ifactory.util.LeonFilter;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TableSorter;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import lombok.Generated;
import lombok.Getter;
import lombok.Setter;

/**
 * NoviceOpenDocumentDialog can be used to select a case (or one of its
 * scenarios) and to open it.
 *
 */
public class NoviceOpenDocumentDialog extends LeoDialog implements java.awt.event.MouseListener {
    public static final String TABLE_NOVICE_SAVED_ROOT = "tableNoviceSavedRoot";
    public static final String TABLE_NOVICE_EXPANDED_ROWS = "tableNoviceExpandedRows";
    public static final String TABLE_NOVICE_SELECTED_ROW = "tableNoviceSelectedRow";
    protected static final Integer DEFAULT_ORDNER_COLUMN_WIDTH = 200;
    private static final Dimension WINDOW_SIZE = new Dimension(1280, 520);
    private static final Dimension BIG_FONT_WINDOW_SIZE = new Dimension(1400, 580);
    private static final Insets BUTTON_INSETS = new Insets(0, 0, 0, 0);
    private static final double DEFAULT_HISTORY_DIVIDER_LOCATION = 0.6;
    private static final String NOVICE_DIALOG_COLUMN_WIDTHS = "NOVICE_DIALOG_COLUMN_WIDTHS";
    private static final String NOVICE_DIALOG_COLUMN_MODEL_INDICES = "NOVICE_DIALOG_COLUMN_MODEL_INDICES";
    private static final String NOVICE_DIALOG_SORTING_INFO = "NOVICE_DIALOG_SORTING_INFO";
    private static final String NOVICE_DIALOG_SHOW_ALL = "NOVICE_DIALOG_SHOW_ALL";
    private JPanel ivjApplicationDialogContentPane;
    private JButton ivjCancelButton;
    private JButton ivjOKButton;
    private JButton moreCasesButton;
    private TooltipTable ivjCaseTable;
    private javax.swing.JScrollPane ivjTableScrollPane;
    private TableCaseListModel fModel;
    private JPanel ivjJPanel1;
    private LeonardoCase lastSelectedCase;
    private boolean hasBigFont;
    private FilesTree filesTree;
    private transient LeonardoApplication leonardoApplication;
    private String savedRoot;
    private JSplitPane filesTreeSplitPane;
    private JPanel searchPanel;
    private javax.swing.JTextField searchTextField;
    private JButton searchButton;
    private JButton hideTreeButton;
    private Integer filesTreeDividerLocation;
    private boolean savedRecursiveMode;
    private int defaultfilesTreeDividerSize = UIManager.getInt("SplitPane.dividerSize");
    private JPanel filesTreePanel;
    @Getter
    @Setter
    private String casePath;
    private JSplitPane recentlyUsedSplitPane;
    private LeoRecentlyUsedPanel leoRecentlyUsedPanel;
    private JPanel leoRecentlyUsedPanelWrapper;
    private Integer ordnerColumnWidth;
    @Getter
    private boolean isComparison;
    @Setter
    @Getter
    private String comparisonPath;
    @Getter
    private String comparisonScenarioName;

    /**
     * Creates new form NoviceOpenDocumentDialog Constructor
     */
    public NoviceOpenDocumentDialog() {
        super();
        initialize();
    }

    /**
     * Creates new form NoviceOpenDocumentDialog Constructor
     *
     * @param owner the parent of the dialog
     * @param isBigFont if yes, then a larger dialog will be displayed
     */
    public NoviceOpenDocumentDialog(java.awt.Frame owner, boolean isBigFont, LeonardoApplication leonardoApplication) {
        super(owner);
        hasBigFont = isBigFont;
        this.leonardoApplication = leonardoApplication;
        initialize();
    }

    /**
     * Creates new form NoviceOpenDocumentDialog Constructor for creating a comparison case
     *
     * @param owner the parent of the dialog
     * @param isBigFont if yes, then a larger dialog will be displayed
     * @param isComparison if yes, then a comparison case will be created
     */
    public NoviceOpenDocumentDialog(java.awt.Frame owner, boolean isBigFont, LeonardoApplication leonardoApplication, boolean isComparison) {
        super(owner);
        hasBigFont = isBigFont;
        this.leonardoApplication = leonardoApplication;
        this.isComparison = isComparison;
        initialize();
    }

    /**
     * Return the ApplicationDialogContentPane property value.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getApplicationDialogContentPane() {
        if (ivjApplicationDialogContentPane == null) {
            ivjApplicationDialogContentPane = new javax.swing.JPanel();
            ivjApplicationDialogContentPane.setName("ApplicationDialogContentPane"); // NOI18N
            ivjApplicationDialogContentPane.setLayout(new java.awt.GridBagLayout());

            GridBagConstraints constraintsTableScrollPane = new GridBagConstraints();
            constraintsTableScrollPane.gridx = 0;
            constraintsTableScrollPane.gridy = 0;
            constraintsTableScrollPane.fill = GridBagConstraints.BOTH;
            constraintsTableScrollPane.weightx = 1.0;
            constraintsTableScrollPane.gridwidth = 2;
            constraintsTableScrollPane.weighty = 1.0;

            final JPanel centerPanel = new JPanel(new BorderLayout());
            centerPanel.setBackground(Color.WHITE);
            filesTreePanel = new JPanel(new BorderLayout());
            filesTreePanel.setBorder(BorderFactory.createEmptyBorder(1, 5, 0, 5));
            filesTreePanel.setBackground(Color.WHITE);
            final JPanel scrollPanel = new JPanel(new BorderLayout());
            scrollPanel.setBackground(Color.WHITE);

            // create the tree without a current document path, then restore the path
            String savedRootStr = leonardoApplication.getDocumentPath();
            leonardoApplication.setCurrentDocumentPath(null);
            filesTree = new FilesTree(leonardoApplication, false, true, false);
            leonardoApplication.setCurrentDocumentPath(savedRootStr);
            filesTree.addTreeSelectionListener(e -> {
                final File file = getCurrentDir();
                if (file != null) {
                    searchTextField.setText(null);
                    fModel.setSearchFilter(null);

                    leonardoApplication.setCurrentDocumentPath(file.getAbsolutePath());
                    refreshDocuments();
                }
            });
            final JScrollPane sp = new JScrollPane(filesTree);
            sp.setBorder(null);
            scrollPanel.add(sp, BorderLayout.CENTER);

            filesTreeSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, filesTreePanel, getTableScrollPane());
            centerPanel.add(filesTreeSplitPane, BorderLayout.CENTER);

            final JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(getSearchPanel(), BorderLayout.EAST);
            northPanel.add(getHideTreeButton(), BorderLayout.WEST);
            northPanel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 0));

            centerPanel.add(northPanel, BorderLayout.NORTH);

            ivjApplicationDialogContentPane.add(centerPanel, constraintsTableScrollPane);

            GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
            constraintsJPanel2.gridx = 0;
            constraintsJPanel2.gridy = 1;
            constraintsJPanel2.anchor = GridBagConstraints.WEST;
            constraintsJPanel2.weightx = 1.0;
            constraintsJPanel2.insets = new java.awt.Insets(4, 12, 12, 12);

            final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.add(getMoreCasesButton());
            ivjApplicationDialogContentPane.add(panel, constraintsJPanel2);

            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 1;
            constraintsJPanel1.gridy = 1;
            constraintsJPanel1.anchor = GridBagConstraints.EAST;
            constraintsJPanel1.weightx = 1.0;
            constraintsJPanel1.insets = new java.awt.Insets(4, 4, 12, 12);
            ivjApplicationDialogContentPane.add(getJPanel1(), constraintsJPanel1);

            leoRecentlyUsedPanelWrapper = new JPanel(new BorderLayout());
            leoRecentlyUsedPanelWrapper.setBackground(Color.WHITE);
            leoRecentlyUsedPanel = new LeoRecentlyUsedPanel(leonardoApplication, this);
            leoRecentlyUsedPanelWrapper.add(leoRecentlyUsedPanel, BorderLayout.CENTER);
            leoRecentlyUsedPanelWrapper.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            leoRecentlyUsedPanelWrapper.setMinimumSize(new Dimension(0, 0));

            recentlyUsedSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollPanel, leoRecentlyUsedPanelWrapper);
            recentlyUsedSplitPane.setOneTouchExpandable(true);
            filesTreePanel.add(recentlyUsedSplitPane, BorderLayout.CENTER);
        }
        return ivjApplicationDialogContentPane;
    }

    /**
     * Return the CancelButton property value.
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getCancelButton() {
        if (ivjCancelButton == null) {
            ivjCancelButton = new javax.swing.JButton();
            ivjCancelButton.setName("CancelButton");

            ivjCancelButton.setText(DialogMessages.getString("common.cancel")); // NOI18N
            ivjCancelButton.setActionCommand("CANCEL"); // NOI18N
        }
        return ivjCancelButton;
    }

    /**
     * Return the CaseTable property value.
     *
     * @return javax.swing.JTable
     */
    private javax.swing.JTable getCaseTable() {
        if (ivjCaseTable == null) {
            ivjCaseTable = new TooltipTable();
            ivjCaseTable.setName("CaseTable"); // NOI18N
            ivjCaseTable.setSelectionForeground(SystemColor.textHighlightText);
            ivjCaseTable.setShowVerticalLines(false);
            ivjCaseTable.setShowHorizontalLines(false);
            ivjCaseTable.setGridColor(SystemColor.textHighlight);
            ivjCaseTable.setIntercellSpacing(new Dimension(0, 0));
            ivjCaseTable.setSelectionBackground(SystemColor.textHighlight);
            fModel = new TableCaseListModel();
            final TableSorter tableSorter = new TableSorter(fModel);
            ivjCaseTable.setModel(tableSorter);
            tableSorter.setTableHeader(ivjCaseTable.getTableHeader());
            fModel.setNoviceOpenDocumentDialog(this);
        }
        return ivjCaseTable;
    }

    public String getDocumentKindString(int kind) {
        switch (kind) {
            case 0:
                return DialogMessages.getString("kind.invalidity"); // NOI18N
            case 1:
                return DialogMessages.getString("kind.death"); // NOI18N
        }
        return ""; // NOI18N
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1"); // NOI18N
            ivjJPanel1.setLayout(getJPanel1GridLayout());
            ivjJPanel1.add(getOKButton(), getOKButton().getName());
            ivjJPanel1.add(getCancelButton(), null);
        }
        return ivjJPanel1;
    }

    /**
     * Return the GridLayout property value.
     *
     * @return java.awt.GridLayout
     */
    private java.awt.GridLayout getJPanel1GridLayout() {
        java.awt.GridLayout ivjJPanel1GridLayout = new java.awt.GridLayout();
        ivjJPanel1GridLayout.setHgap(2);
        ivjJPanel1GridLayout.setColumns(2);
        return ivjJPanel1GridLayout;
    }

    /**
     * Return the OKButton property value.
     *
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getOKButton() {
        if (ivjOKButton == null) {
            ivjOKButton = new javax.swing.JButton();
            ivjOKButton.setName("OKButton");
            getRootPane().setDefaultButton(ivjOKButton);
            ivjOKButton.setText(DialogMessages.getString("common.open")); // NOI18N
            ivjOKButton.setActionCommand("OPEN"); // NOI18N
        }
        return ivjOKButton;
    }

    private JButton getMoreCasesButton() {
        if (moreCasesButton == null) {
            moreCasesButton = new javax.swing.JButton();
            moreCasesButton.setName("moreCasesButton");

            moreCasesButton.setText(DialogMessages.getString("common.openMoreCases")); // NOI18N
            moreCasesButton.setActionCommand("OPEN_MORE_CASES"); // NOI18N
        }
        return moreCasesButton;
    }

    /**
     * Return the TableScrollPane property value.
     *
     * @return javax.swing.JScrollPane
     */
    private javax.swing.JScrollPane getTableScrollPane() {
        if (ivjTableScrollPane == null) {
            ivjTableScrollPane = new javax.swing.JScrollPane(getCaseTable());
            ivjTableScrollPane.setName("TableScrollPane");
            ivjTableScrollPane.setRequestFocusEnabled(false);
            ivjTableScrollPane.getViewport().setBackground(Color.WHITE);
        }
        return ivjTableScrollPane;
    }

    /**
     * Initializes the dialog, restores its layout from the preferences and
     * registers the button listeners.
     */
    private void initialize() {
        setName("NoviceOpenDocumentDialog"); // NOI18N
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        if (hasBigFont) {
            setSize(BIG_FONT_WINDOW_SIZE);
        } else {
            setSize(WINDOW_SIZE);
        }

        setModal(true);
        setContentPane(getApplicationDialogContentPane());
        configureEnterKey();
        center(getOwnerFrame());
        FrameUtils.restoreDialogFromPreferences(this.leonardoApplication.getPreferences(), "noviceDialogData", this); // NOI18N
        Integer dividerLocation = this.leonardoApplication.getPreferences().getInteger("noviceDialogFilesTreeDividerLocation", null); // NOI18N
        if (dividerLocation != null) {
            filesTreeSplitPane.setDividerLocation(dividerLocation);
        }
        FrameUtils.restoreTable(getCaseTable(), this.leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_WIDTHS);
        // column order and sorting are restored after the table has been initialized
        SwingUtilities.invokeLater(() -> {
            FrameUtils.restoreTableColumnModelIndices(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_MODEL_INDICES);
            FrameUtils.restoreTableSortingInfo(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_SORTING_INFO);
        });

        int maxHistorySize = this.leonardoApplication.getPreferences().getInt("HistorySize", 10);
        if (maxHistorySize == 0) {
            showHideHistory(false);
        } else {
            Integer historyDividerLocation = this.leonardoApplication.getPreferences().getInteger("noviceDialogFilesHistoryDividerLocation", null); // NOI18N
            if (historyDividerLocation != null) {
                recentlyUsedSplitPane.setDividerLocation(historyDividerLocation);
            } else {
                SwingUtilities.invokeLater(() -> recentlyUsedSplitPane.setDividerLocation(DEFAULT_HISTORY_DIVIDER_LOCATION));
            }
        }
        getOKButton().addActionListener(this);
        getCancelButton().addActionListener(this);
        getMoreCasesButton().addActionListener(this);
    }

    /**
     * load() - creates the list of available cases.
     */
    @Override
    public void load() {
        savedRoot = getLeoApplication().getDocumentPath();
        savedRecursiveMode = getLeoApplication().isRecursiveFileMode();
        load(true);
    }

    private void load(boolean loadAllNodes) {
        setTitle(DialogMessages.getString("noviceopen.title")); // NOI18N
        LeonardoApplication lApplication = getLeoApplication();
        if (loadAllNodes) {
            lApplication.setCurrentDocumentPath(null);
        }
        lApplication.refreshDocumentList(false);
        if (loadAllNodes) {
            getCaseTable().setDefaultRenderer(Object.class, new LeonardoTableRenderer());
            ivjCaseTable.getColumnModel().getColumn(0).setPreferredWidth(20);
            ivjCaseTable.getColumnModel().getColumn(0).setCellRenderer(new ScenarioRenderer(fModel));

            ivjCaseTable.getColumnModel().getColumn(1).setPreferredWidth(180);
            ivjCaseTable.getColumnModel().getColumn(2).setPreferredWidth(140);
            ivjCaseTable.getColumnModel().getColumn(3).setPreferredWidth(80);
            ivjCaseTable.getColumnModel().getColumn(4).setPreferredWidth(60);
            ivjCaseTable.getColumnModel().getColumn(6).setPreferredWidth(150);
            ivjCaseTable.getColumnModel().getColumn(5).setPreferredWidth(130);
            ivjCaseTable.getColumnModel().getColumn(7).setPreferredWidth(120);
            ivjCaseTable.getColumnModel().getColumn(7).setCellRenderer(new DateRenderer());
            ivjCaseTable.getColumnModel().getColumn(8).setPreferredWidth(60);
            ivjCaseTable.getColumnModel().getColumn(8).setCellRenderer(new AttachmentIconRenderer());
            ivjCaseTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            ivjCaseTable.setRowHeight(20);
            ivjCaseTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            boolean showAll = this.leonardoApplication.getPreferences().getBoolean(NOVICE_DIALOG_SHOW_ALL, false);
            if (showAll) {
                doShowHideTree();
            }

            FrameUtils.restoreTable(ivjCaseTable, this.leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_WIDTHS);
            // column order and sorting are restored after the table has been initialized
            SwingUtilities.invokeLater(() -> {
                FrameUtils.restoreTableColumnModelIndices(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_MODEL_INDICES);
                FrameUtils.restoreTableSortingInfo(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_SORTING_INFO);
                updateRenderers();
            });

            ivjCaseTable.addMouseListener(new java.awt.event.MouseAdapter() {

                @Override
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    if (e.getClickCount() == 1) {
                        int column = ivjCaseTable.columnAtPoint(new Point(e.getX(), e.getY()));
                        column = ivjCaseTable.convertColumnIndexToModel(column);
                        if (column == 0) {
                            int row = ivjCaseTable.rowAtPoint(new Point(e.getX(), e.getY()));
                            fModel.handleExpandCollapse(row);

                            // select the last selected case after (un)expanding
                            if (lastSelectedCase != null) {
                                int rowIndex = fModel.getRowIndex(lastSelectedCase);
                                if (rowIndex != -1) {
                                    getCaseTable().getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
                                }
                            }
                        }
                    } else if (e.getClickCount() == 2) {
                        int row = ivjCaseTable.rowAtPoint(new Point(e.getX(), e.getY()));
                        int column = ivjCaseTable.columnAtPoint(new Point(e.getX(), e.getY()));
                        column = ivjCaseTable.convertColumnIndexToModel(column);
                        if (row == -1 || column == 0) {
                            return;
                        }
                        processCommand(ivjCaseTable, "OPEN", "input.basic.persons"); // NOI18N
                    }
                }
            });

            javax.swing.ListSelectionModel rowSM = ivjCaseTable.getSelectionModel();
            rowSM.addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    int selectedRow = lsm.getMinSelectionIndex();
                    if (selectedRow != -1) {
                        lastSelectedCase = getSelectedCase();
                        leoRecentlyUsedPanel.clearSelection();
                    }
                }
            });
        }

        List<LeonardoCase> lDocumentList = lApplication.getDocumentList();
        int size = lDocumentList.size();
        fModel.clear();
        for (int i = 0; i < size; i++) {
            LeonardoCase leonardoCase = lDocumentList.get(i);
            if (!fModel.containsCase(leonardoCase)) {
                fModel.addRow(leonardoCase);
            }
        }
        if (size > 0) {
            ivjCaseTable.getSelectionModel().setSelectionInterval(0, 0);
            lastSelectedCase = getSelectedCase();
            SwingUtilities.invokeLater(() -> ivjCaseTable.requestFocus());
        }
    }

    public void updateRenderers() {
        int count = ivjCaseTable.getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++) {
            int modelIndex = ivjCaseTable.getColumnModel().getColumn(i).getModelIndex();
            if (modelIndex == 0) {
                ivjCaseTable.getColumnModel().getColumn(i).setCellRenderer(new ScenarioRenderer(fModel));
            } else if (modelIndex == 7) {
                ivjCaseTable.getColumnModel().getColumn(i).setCellRenderer(new DateRenderer());
            } else if (modelIndex == 8) {
                ivjCaseTable.getColumnModel().getColumn(i).setCellRenderer(new AttachmentIconRenderer());
            } else {
                ivjCaseTable.getColumnModel().getColumn(i).setCellRenderer(ivjCaseTable.getDefaultRenderer(Object.class));
            }

        }
    }


    /**
     * Method setSelectionInterval.
     *
     * @param startRow int
     * @param endRow int
     */
    public void setSelectionInterval(int startRow, int endRow) {
        ivjCaseTable.getSelectionModel().setSelectionInterval(startRow, endRow);
    }

    /**
     * mouseClicked() - Allows double selection by the mouse.
     */
    @Override
    public void mouseClicked(java.awt.event.MouseEvent ev) {
// allow double selection by the mouse.
        if (ev.getClickCount() == 2) {
            if (getCaseTable().getSelectedRow() == -1) {
                return;
            }
            getOKButton().doClick();
        }
    }

    /**
     * Method mouseEntered.
     *
     * @param ev java.awt.event.MouseEvent
     */
    @Override
    public void mouseEntered(java.awt.event.MouseEvent ev) {
    }

    /**
     * Method mouseExited.
     *
     * @param ev java.awt.event.MouseEvent
     */
    @Override
    public void mouseExited(java.awt.event.MouseEvent ev) {
    }

    /**
     * Method mousePressed.
     *
     * @param ev java.awt.event.MouseEvent
     */
    @Override
    public void mousePressed(java.awt.event.MouseEvent ev) {
    }

    /**
     * Method mouseReleased.
     *
     * @param ev java.awt.event.MouseEvent
     */
    @Override
    public void mouseReleased(java.awt.event.MouseEvent ev) {
    }

    /**
     * Method processCommand. Verwaltet die Benutzerkommandos in Form von
     * Strings: "OPEN", "OPEN_MORE_CASES"; alle anderen Kommandos gehen an
     * die Oberklasse.
     *
     * @param source Component
     * @param command String
     * @param param Object
     */
    @Override
    public void processCommand(java.awt.Component source, String command, Object param) {
        if (command.equals("OPEN")) {
            dispose();
            final List<Object> lVector = createSelectionVector();
            if (lVector == null) {
// clicked on recently used case?
                final String path = leoRecentlyUsedPanel.getSelectedCase();
                if (path != null) {
                    if (isComparison) {
                        comparisonPath = path;
                    } else {
                        leoRecentlyUsedPanel.openCase(path);
                    }
                }
                return;
            }

            if (isComparison) {
                return;
            }
            lVector.add("input.basic.persons");
            getLeoApplication().processCommand(this, command, lVector);
        } else if (command.equals("OPEN_MORE_CASES")) {
            FileChooserUtil.setFileChooserTexts();
            final JFileChooser fc = new JFileChooser() {
                @Override
                public JDialog createDialog(Component parent) {
                    final JDialog dialog = super.createDialog(parent);
                    final Point pt = dialog.getLocation();
                    dialog.setLocation(pt.x + 50, pt.y + 50);
                    return dialog;
                }
            };
            final String title = DialogMessages.getString("file.chooser.openDialogTitle");
            fc.setDialogTitle(title);
            fc.setAcceptAllFileFilterUsed(false);
            String currentDir = getLeoApplication().getPreferences().getString("moreCasesPath", getLeoApplication().getDocumentPath());
            fc.setCurrentDirectory(new File(currentDir));
            fc.setFileFilter(new LeonFilter(true));

            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                dispose();

                File file = fc.getSelectedFile();
                if (isComparison) {
                    comparisonPath = file.getAbsolutePath();
                    return;
                }

                getLeoApplication().getPreferences().setString("moreCasesPath", file.getParent()); // NOI18N
                try {
                    getLeoApplication().openSelectedCase(file.getAbsolutePath());
                    casePath = file.getAbsolutePath();
                    // replace the last backslash of the path with a slash
                    int lastBackSlashIndex = casePath.lastIndexOf("\\");
                    if (lastBackSlashIndex != -1) {
                        casePath = casePath.substring(0, lastBackSlashIndex) + "/" + casePath.substring(lastBackSlashIndex + 1);
                    }
                } catch (java.lang.OutOfMemoryError e) {
                    LeoAlert.showErrorAlert(getRootPane(), "memfull", null, null); // NOI18N
                } catch (java.lang.Exception e) {
                    LeoAlert.showCaseOpenFailed(getRootPane(), e);
                }
            }
        } else {
            super.processCommand(source, command, param);

// Einstiegsbildschirm wieder in den Vordergrund holen
            final Einstiegsbildschirm einstiegsbildschirm = getLeoApplication().getEinstiegsbildschirm();
            if (einstiegsbildschirm != null) {
                CursorHelper.setDefaultCursor(einstiegsbildschirm);
                einstiegsbildschirm.setState(java.awt.Frame.NORMAL);
                einstiegsbildschirm.toFront();
            }
        }
        getLeoApplication().setCurrentDocumentPath(savedRoot);
        getLeoApplication().setRecursiveFileMode(savedRecursiveMode);
        getLeoApplication().refreshDocumentList(false);
    }

    /**
     * Builds the list of path and scenario name of the selected case.
     *
     * @return List or null, if no case was selected
     */
    private List<Object> createSelectionVector() {
        final List<Object> lVector = new ArrayList<>();
        final LeonardoCase lDocument = getSelectedCase();
        if (lDocument == null) {
            return null;
        }

        lVector.add(lDocument.getPath());
        casePath = (String) lVector.get(0);
        if (isComparison) {
            comparisonPath = lDocument.getPath();
        }

        final String lScenario = getSelectedScenario();
        if (isComparison) {
            comparisonScenarioName = lScenario;
        }
        lVector.add(lScenario);
        return lVector;
    }

    /**
     * Returns the case of the selected row.
     *
     * @return LeonardoCase object or null, if no case was marked
     */
    public LeonardoCase getSelectedCase() {
        LeonardoCase leonardoCase = null;
        int selectedRow = getCaseTable().getSelectedRow();
        if (selectedRow != -1) {
            leonardoCase = fModel.getCase(selectedRow);
        }
        return leonardoCase;
    }

    /**
     * Returns the scenario name of the selected row.
     *
     * @return String or null, if no case/scenario was selected
     */
    public String getSelectedScenario() {
        String scenarioName = null;
        int selectedRow = getCaseTable().getSelectedRow();
        if (selectedRow != -1) {
            scenarioName = fModel.getScenarioName(selectedRow);
        }
        return scenarioName;
    }

    private void refreshDocuments() {
        fModel.clear();
        load(false);
    }

    private void refreshDocumentsForSearch() {
        fModel.clear();
        LeonardoApplication lApplication = getLeoApplication();
        List<LeonardoCase> lDocumentList = lApplication.getDocumentList();
        int size = lDocumentList.size();
        for (LeonardoCase leonardoCase : lDocumentList) {
            if (!fModel.containsCase(leonardoCase)) {
                fModel.addRow(leonardoCase);
            }
        }
        if (size > 0) {
            ivjCaseTable.getSelectionModel().setSelectionInterval(0, 0);
            lastSelectedCase = getSelectedCase();
            SwingUtilities.invokeLater(() -> ivjCaseTable.requestFocus());
        }
    }

    private File getCurrentDir() {
        Object obj = filesTree.getLastSelectedPathComponent();
        File file;
        if (obj instanceof DefaultMutableTreeNode) {
            file = (File) ((DefaultMutableTreeNode) obj).getUserObject();
        } else {
            file = (File) filesTree.getLastSelectedPathComponent();
        }

        return file;
    }

    public Integer getFilesTreeDividerLocation() {
        return fModel.isShowAll() ? null : filesTreeSplitPane.getDividerLocation();
    }

    private JPanel getSearchPanel() {
        if(searchPanel == null) {
            searchPanel = new JPanel(new BorderLayout());

            final JPanel panel = new JPanel(new BorderLayout(5, 0));
            panel.add(getSearchTextField(), BorderLayout.CENTER);
            panel.add(getLupeButton(), BorderLayout.EAST);
            searchPanel.add(panel, BorderLayout.EAST);
            searchPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));
        }
        return searchPanel;
    }

    private javax.swing.JTextField getSearchTextField() {
        if(searchTextField == null) {
            searchTextField = new javax.swing.JTextField();
            searchTextField.setColumns(20);
            searchTextField.addFocusListener(
                new java.awt.event.FocusListener() {
                    @Override
                    public void focusLost(java.awt.event.FocusEvent e) {
                        doSearch();
                    }

                    @Override
                    public void focusGained(java.awt.event.FocusEvent e) {
                    }
                });
            searchTextField.addActionListener(e -> doSearch());
        }
        return searchTextField;
    }

    private void doSearch() {
        final String searchFilter = getSearchTextField().getText().trim().toLowerCase();
        final String currentSearchField = fModel.getSearchFilter();
        if(!searchFilter.equals(currentSearchField)) {
            fModel.setSearchFilter(searchFilter);
            refreshDocumentsForSearch();
        }
    }

    private JButton getLupeButton() {
        if(searchButton == null) {
            searchButton = new JButton();
            searchButton.setName("SearchButton");
            searchButton.setToolTipText(DocWindowMessages.getString("neue_suche"));
            searchButton.setText(""); // NOI18N
            searchButton.setHorizontalTextPosition(JButton.CENTER);
            searchButton.setVerticalTextPosition(JButton.BOTTOM);
            searchButton.setIcon(Images.SEARCH_ICON);
            searchButton.setMargin(BUTTON_INSETS);
            searchButton.addActionListener(e -> doSearch());
        }

        return searchButton;
    }

    private JButton getHideTreeButton() {
        if(hideTreeButton == null) {
            hideTreeButton = new JButton();
            hideTreeButton.setName("hideTreeButton");
            hideTreeButton.setText(""); // NOI18N
            hideTreeButton.setHorizontalTextPosition(JButton.CENTER);
            hideTreeButton.setVerticalTextPosition(JButton.BOTTOM);
            hideTreeButton.setIcon(Images.HIDE_ICON);
            hideTreeButton.setToolTipText(DocWindowMessages.getString("hideTree")); // NOI18N
            hideTreeButton.setMargin(BUTTON_INSETS);

            addActionListenerToHideTreeButton();
        }

        return hideTreeButton;
    }

    private void addActionListenerToHideTreeButton() {
        hideTreeButton.addActionListener(e -> {
            saveColumnWidths();
            saveColumnModelIndices();

            if (!fModel.isShowAll()) {
                leonardoApplication.getPreferences().setInteger("noviceDialogFilesHistoryDividerLocation", getHistoryDividerLocation());
            } else {
                ordnerColumnWidth = ivjCaseTable.getColumnModel().getColumn(9).getWidth();
            }
            
            doShowHideTree();

            if(fModel.isShowAll()) {
                ivjCaseTable.getColumnModel().getColumn(9).setPreferredWidth(ordnerColumnWidth != null ?
                    ordnerColumnWidth :
                    DEFAULT_ORDNER_COLUMN_WIDTH);
            }

            int maxHistorySize = leonardoApplication.getPreferences().getInt("HistorySize", 10);
            if (maxHistorySize == 0) {
                showHideHistory(false);
            } else {
                Integer historyDividerLocation = leonardoApplication.getPreferences().getInteger("noviceDialogFilesHistoryDividerLocation", null); // NOI18N
                if (historyDividerLocation != null) {
                    recentlyUsedSplitPane.setDividerLocation(historyDividerLocation);
                } else {
                    SwingUtilities.invokeLater(() -> recentlyUsedSplitPane.setDividerLocation(DEFAULT_HISTORY_DIVIDER_LOCATION));
                }
            }
        });
    }

    private void doShowHideTree() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            if(!fModel.isShowAll()) {
                filesTreeDividerLocation = filesTreeSplitPane.getDividerLocation();
            }
            fModel.setShowAll(!fModel.isShowAll());
            getLeoApplication().setRecursiveFileMode(fModel.isShowAll());
            hideTreeButton.setToolTipText(fModel.isShowAll() ?
                DocWindowMessages.getString("showTree") :
                DocWindowMessages.getString("hideTree")); // NOI18N
            hideTreeButton.setIcon(fModel.isShowAll() ? Images.SHOW_ICON : Images.HIDE_ICON);
            filesTree.setSelectionRow(0);
            getLeoApplication().setCurrentDocumentPath(null);
            fModel.fireTableStructureChanged();
            refreshDocuments();
            filesTreeSplitPane.setLeftComponent(fModel.isShowAll() ? null : filesTreePanel);
            filesTreeSplitPane.setDividerSize(fModel.isShowAll() ? 0 : defaultfilesTreeDividerSize);
            filesTreeSplitPane.setDividerLocation(fModel.isShowAll() ? 0 : filesTreeDividerLocation);
            getCaseTable().setDefaultRenderer(Object.class, new LeonardoTableRenderer());
            ivjCaseTable.getColumnModel().getColumn(8).setCellRenderer(new AttachmentIconRenderer());
            ivjCaseTable.getColumnModel().getColumn(7).setCellRenderer(new DateRenderer());
            FrameUtils.restoreTable(getCaseTable(), leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_WIDTHS);
            SwingUtilities.invokeLater(() -> {
                FrameUtils.restoreTableColumnModelIndices(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_MODEL_INDICES);
                FrameUtils.restoreTableSortingInfo(getCaseTable(), NoviceOpenDocumentDialog.this.leonardoApplication.getPreferences(), NOVICE_DIALOG_SORTING_INFO);
            });

        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Enter in the case table opens the selected case.
     */
    private void configureEnterKey() {
        Action openCase = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int row = getCaseTable().getSelectedRow();
                if (row == -1) {
                    return;
                }
                processCommand(getCaseTable(), "OPEN", "input.basic.persons"); // NOI18N
            }
        };
        getCaseTable().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openCase");
        getCaseTable().getActionMap().put("openCase", openCase);
    }

    public Integer getHistoryDividerLocation() {
        int maxHistorySize = leonardoApplication.getPreferences().getInt("HistorySize", 10);
        return !fModel.isShowAll() && maxHistorySize != 0 ? Integer.valueOf(recentlyUsedSplitPane.getDividerLocation()) : null;
    }

    public void clearSelection() {
        getCaseTable().clearSelection();
    }

    private void showHideHistory(boolean show) {
        recentlyUsedSplitPane.setRightComponent(show ? leoRecentlyUsedPanelWrapper : null);
        recentlyUsedSplitPane.setOneTouchExpandable(show);
        if (show) {
            recentlyUsedSplitPane.setDividerSize(defaultfilesTreeDividerSize);
            recentlyUsedSplitPane.setDividerLocation(DEFAULT_HISTORY_DIVIDER_LOCATION);
        } else {
            recentlyUsedSplitPane.setDividerLocation(1.0);
            recentlyUsedSplitPane.setDividerSize(0);
        }
    }

    public void refreshHistory() {
        leoRecentlyUsedPanel.refreshHistoryList();
    }

    public void saveColumnWidths() {
        FrameUtils.saveTableInPreferences(getCaseTable(), leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_WIDTHS);
        saveExpandedNodes();
    }

    public void saveColumnModelIndices() {
        FrameUtils.saveTableColumnModelIndicesInPreferences(getCaseTable(), leonardoApplication.getPreferences(), NOVICE_DIALOG_COLUMN_MODEL_INDICES);
        FrameUtils.saveTableSortingInfoInPreferences(getCaseTable(), leonardoApplication.getPreferences(), NOVICE_DIALOG_SORTING_INFO);
        saveExpandedNodes();
    }

    public void saveShowAllMode() {
        leonardoApplication.getPreferences().setBoolean(NOVICE_DIALOG_SHOW_ALL, fModel.isShowAll());
    }

    private void saveExpandedNodes() {
        final File root = new File(leonardoApplication.getDocumentPath(true));
        leonardoApplication.getPreferences().setString(TABLE_NOVICE_SAVED_ROOT, root.toString());

        final int rowCount = filesTree.getRowCount();
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rowCount; i++) {
            if (filesTree.isExpanded(i)) {
                final boolean isEmpty = sb.isEmpty();
                if (!isEmpty) {
                    sb.append('|');
                }
                sb.append(i);
            }
        }
        leonardoApplication.getPreferences().setString(TABLE_NOVICE_EXPANDED_ROWS, sb.toString());
        saveSelectedRow();
    }

    private void saveSelectedRow() {
        final int[] selectedRows = filesTree.getSelectionRows();
        final int selectedRow = selectedRows.length > 0 ? selectedRows[0] : -1;
        leonardoApplication.getPreferences().setInteger(TABLE_NOVICE_SELECTED_ROW, selectedRow);
    }

    @Generated
    public LeonardoCase getLastSelectedCase() {
        return this.lastSelectedCase;
    }

    public class DateRenderer extends DefaultTableCellRenderer {
        private SimpleDateFormat fFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm"); // NOI18N

        @Override
        public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
            boolean hasFocusVar = false;
            Date date = (Date) value;
            String dateStr = date == null ? "" : fFormat.format((Date) value);
            setToolTipText(dateStr);
            super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocusVar, row, column);

            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            setBorder(GuiKonstanten.TEXT_BORDER);
            return this;
        }
    }
}
