/*
 * Shows RtfStrings content as a comment label above a scrollable column of titled tag lists, one
 * list per StringsGroup. setContent rebuilds everything, reusing one GridBagConstraints and
 * recording the new lists so that selecting an item in one list clears the selection in all the
 * others. A shared mouse adapter opens a context menu whose copy item copies the selected item of
 * the last list right-clicked on a row. Every list shares one renderer, built from the invalidity
 * flag given to the constructor.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.iffc.messages.CalculatorMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class RTFStringsPanel extends JPanel {

    /**
     * One border instance shared by every list: the look and feel's table scroll pane border plus
     * five pixels of horizontal padding.
     */
    private static Border listBorder = BorderFactory.createCompoundBorder(UIManager.getBorder("Table.scrollPaneBorder"),
        BorderFactory.createEmptyBorder(0, 5, 0, 5));
    private GridBagConstraints constraints;
    private RtfTagCellRenderer rtfTagCellRenderer;
    private JPopupMenu mPopup;
    /**
     * List last right-clicked on an item; the copy action acts on it, and it is kept when a later
     * right-click lands on no row.
     */
    private JList<String> currentList;

    private transient MouseAdapter mouseAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent me) {
            // Checked on both press and release because platforms differ in which of the two
            // events is the popup trigger.
            if (me.isPopupTrigger()) {
                JList<String> list = (JList<String>) me.getComponent();
                int index = list.locationToIndex(new Point(me.getX(), me.getY()));
                // locationToIndex returns -1 only for an empty list, so the selection and the copy
                // target change only when the list has rows.
                if (index != -1) {
                    list.setSelectedIndex(index);
                    currentList = list;
                }

                // The menu is built on the first trigger and then reused by all lists.
                if (mPopup == null) {
                    buildThePopupMenu();
                }
                mPopup.show(me.getComponent(), me.getX(), me.getY());
            }
        }

        private void buildThePopupMenu() {
            mPopup = new JPopupMenu();

            JMenuItem copyMenuItem = new JMenuItem(CalculatorMessages.getString("menu.copy"));
            copyMenuItem.addActionListener(e -> {
                if (currentList != null) {
                    // The copy action works through the transfer handler of the event's source
                    // component, so the source must be the list.
                    TransferHandler.getCopyAction()
                        .actionPerformed(new ActionEvent(currentList, ActionEvent.ACTION_PERFORMED, null));
                }
            });

            mPopup.add(copyMenuItem);
        }
    };
    /**
     * Lists of the current content in display order; cleared on each setContent.
     */
    private List<JList<String>> lists = new ArrayList<>();

    private JPanel commentPanel;
    private JPanel groupsPanel;

    public RTFStringsPanel(boolean invalidity) {

        setLayout(new BorderLayout());

        this.rtfTagCellRenderer = new RtfTagCellRenderer(invalidity);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        commentPanel = new JPanel(new BorderLayout());
        groupsPanel = new JPanel(new GridBagLayout());

        add(commentPanel, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(groupsPanel);
        sp.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        add(sp, BorderLayout.CENTER);
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 0, 5, 0);

    }

    private static void fillModel(DefaultListModel<String> model, List<String> items) {
        for (String item : items) {
            model.addElement(item);
        }
    }

    public void setContent(RtfStrings rtfStrings) {

        commentPanel.removeAll();
        groupsPanel.removeAll();
        validate();

        lists.clear();
        if (rtfStrings != null) {

            // Each group takes two rows, title then list: for three groups the titles land on rows
            // 0, 2 and 4, the lists on 1, 3 and 5, and the strut on row 6.
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weighty = 0.0;

            if (rtfStrings.getComment() != null) {
                commentPanel.add(new JLabel(rtfStrings.getComment()), BorderLayout.CENTER);
            }

            List<StringsGroup> content = rtfStrings.getList();
            for (StringsGroup sg : content) {
                JLabel titleLabel = new JLabel(sg.getTitle());
                groupsPanel.add(titleLabel, constraints);
                constraints.gridy++;

                DefaultListModel<String> listModel = new DefaultListModel<>();
                List<String> items = sg.getStrings();
                fillModel(listModel, items);
                JList<String> list = new RtfTagList(listModel);

                configureList(list, items.size());

                groupsPanel.add(list, constraints);
                constraints.gridy++;
            }

            // Only the trailing strut gets vertical weight, so it absorbs spare height and the
            // groups stay packed at the top.
            constraints.weighty = 1.0;
            groupsPanel.add(Box.createVerticalStrut(5), constraints);
        }
        revalidate();
        repaint();
    }

    private void configureList(final JList<String> list, int rowCount) {
        lists.add(list);
        list.addMouseListener(mouseAdapter);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The visible row count equals the item count, so each list shows all its rows and only
        // the outer scroll pane scrolls.
        list.setVisibleRowCount(rowCount);
        // Drag is enabled so a tag can be dragged out of the list.
        list.setDragEnabled(true);

        list.setCellRenderer(rtfTagCellRenderer);
        list.setBorder(listBorder);
        list.addListSelectionListener(e -> {
            // Skips intermediate events; clearing another list fires that list's listener, but its
            // selection is then empty, so the calls stop there.
            if (e.getValueIsAdjusting()) {
                return;
            }
            if (!list.isSelectionEmpty()) {
                clearSelectionInTheOtherLists(list);
            }
        });

        // The minimum size keeps the full preferred height while letting the width shrink to 20
        // pixels.
        list.setMinimumSize(new Dimension(20, list.getPreferredSize().height));
    }

    private void clearSelectionInTheOtherLists(JList<String> currentList) {
        for (JList<String> list : lists) {
            if (list != currentList && !list.isSelectionEmpty()) {
                list.clearSelection();
            }
        }
    }

}
