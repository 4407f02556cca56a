/*
 * Renders a table header cell as one panel that stacks a centered label for each line of the
 * header text in a single GridBagLayout column. The same panel is returned for every column, so
 * each call clears the earlier labels and restarts the row counter before adding new ones.
 * setEnableHeader can force all labels enabled or disabled, and until it is called they keep their
 * default state. On a Mac the renderer can make each label 10 pixels taller and draws its own
 * black border.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.util.IFPlatformUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Header Renderer für mehrzeilige Überschriften. Jede Zeile des Textes wird
 * als eigenes Label untereinander dargestellt.
 * 
 * 
 */
public class MultiLineHeaderRenderer extends JPanel implements
        TableCellRenderer {

    private final static Logger LOGGER = LogManager
            .getLogger(MultiLineHeaderRenderer.class);

    private GridBagConstraints constraints;

    /**
     * Null means setEnableHeader was never called, so labels keep their default enabled state;
     * once set, the value applies to the labels built on the next render.
     */
    private Boolean enableHeader;

    // auf dem Mac die Labels höher machen
    private boolean macIncreaseHeight;

    /**
     * Read once at construction; the extra label height needs both this and macIncreaseHeight.
     */
    private boolean mac = IFPlatformUtils.isMacPlatform();

    /**
     * Konstruktor
     */
    public MultiLineHeaderRenderer() {
        this(false);
    }

    public MultiLineHeaderRenderer(boolean macIncreaseHeight) {
        super();
        this.macIncreaseHeight = macIncreaseHeight;

        setOpaque(true);
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setBackground(UIManager.getColor("control"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));

        setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Horizontal fill with weightx 1 stretches each label across the whole cell width, while
        // weighty 0 gives no row any extra height.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
    }

    /**
     * A special getTableCellRendererComponent() to support multiline header.
     * 
     * @param table
     *            JTable,
     * @param value
     *            Object,
     * @param isSelected
     *            boolean,
     * @param hasFocus
     *            boolean,
     * @param row
     *            int,
     * @param column
     *            int.
     * @return Component
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The panel is shared by all header cells, so the previous call's labels must be removed
        // before new ones are added.
        removeAll();

        // Init vor der Schleife - die erste Zeile landet damit auf 0,0
        constraints.gridy = -1;
        setFont(table.getFont());

        // String-Leser für jede einzelne Zeile
        String text = (value == null) ? "" : value.toString();
        BufferedReader br = new BufferedReader(new StringReader(text));
        try {
            String line;
            while ((line = br.readLine()) != null) {
                JLabel label = new JLabel(line) {
                    @Override
                    public Dimension getPreferredSize() {
                        Dimension dim = super.getPreferredSize();
                        if (mac && macIncreaseHeight) {
                            dim = new Dimension(dim.width, dim.height + 10);
                        }
                        return dim;
                    }
                };
                label.setHorizontalAlignment(SwingConstants.CENTER);
                label.setAlignmentX(Component.CENTER_ALIGNMENT);
                label.setVerticalTextPosition(SwingConstants.BOTTOM);
                label.setOpaque(false);
                if (this.enableHeader != null) {
                    label.setEnabled(this.enableHeader.booleanValue());
                }
                constraints.gridy++;
                add(label, constraints);
            }
        } catch (IOException ex) {
            // The reader works on an in-memory string; any exception is only logged, and the
            // labels added so far remain.
            LOGGER.error(ex);
        }

        // Zumindest für mac nötig:
        if (IFPlatformUtils.isMacPlatform()) {
            // Top, left and bottom lines are drawn for every column and a right line only for the
            // last one, so neighbouring headers do not draw a double line between them.
            setBorder(BorderFactory.createMatteBorder(1, 1, 1,
                    column == (table.getColumnCount() - 1) ? 1 : 0,
                    Color.BLACK));
        }

        return this;
    }

    /**
     * Set the enabled property
     * 
     * @param enable
     *            boolean
     */
    public void setEnableHeader(boolean enable) {
        this.enableHeader = Boolean.valueOf(enable);
    }

}
