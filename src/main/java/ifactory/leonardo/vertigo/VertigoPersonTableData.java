/*
 * Plain Lombok @Data holder; it does not link the table, model and scroll pane, so the caller
 * keeps them consistent.
 */
package ifactory.leonardo.vertigo;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import lombok.Data;

/**
 * The table of one further person in the basic data panel: its scroll pane, table, model and the
 * person's index.
 */
@Data
public class VertigoPersonTableData {
	private JScrollPane sp;
	private JTable table;
	private VertigoGrunddatenTableModel model;
	private int personIndex;
}
