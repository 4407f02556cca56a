/*
 * Offers a document-modal dialog for picking one date from a supplied list whose entries are
 * Calendar values or the markers "BI" and "NOW". The header label describes the first two list
 * entries, the combo lists only the non-marker entries as German medium-style strings, and a
 * DateField editor also accepts the symbolic values "BI", "DATE" and, when the list holds it,
 * "NOW". The accept button is enabled only while the combo holds a date. Accepting clears the
 * cancelled flag before dispose, while the close button or closing the window leaves it set, so
 * dispose then clears the combo's date.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.update.client.utils.FrameUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ZinsDatesDialog extends JDialog {
	
/**
 * Shared by the header and the combo items; the static block turns lenient parsing off.
 */
private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

static {
		fFormat.setLenient(false);
	}
  private transient List<Object> allZinsDates;
  private JPanel zinsPanel;
  private JLabel headerLabel;
  private DateCombo zinsComboBox;
private ObjectSpaceManager fManager;
  private JButton uebernehmenButton;
  /**
   * Starts true, so any way of closing other than the accept button counts as a cancel.
   */
  private boolean cancelled = true;
  
  public ZinsDatesDialog(final List<Object> allZinsDates, final JFrame rootFrame, final ObjectSpaceManager manager) {
  	super(rootFrame);
  	this.allZinsDates = allZinsDates;
  	this.fManager = manager;
  	
  	setModal(true);
  	// The modality type set here replaces the plain modal flag set on the line before.
  	setModalityType(ModalityType.DOCUMENT_MODAL);
  	
    initialize();

    // position in parent frame
    FrameUtils.center(getParent(), this);
  }

  private void initialize() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setTitle(InputMessages.getString("zinsen.termin.border"));
    getContentPane().setLayout(new BorderLayout());
  
    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.add(getHeaderLabel(), BorderLayout.NORTH);
    northPanel.add(getZinsPanel(), BorderLayout.CENTER);
    northPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 10, 5, 5)));

    getContentPane().add(northPanel, BorderLayout.NORTH);
    getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
    
    updateUebernehmenButton();
    
    pack();
  }
  
  /**
   * Built once. Needs at least two list entries: getFirst fails on an empty list and get(1) on a
   * one-entry list. Each of the two entries is shown as the billing or today text for "BI" or
   * "NOW", as a formatted date for a Calendar, and as empty text otherwise.
   */
  private JLabel getHeaderLabel() {
  	if (headerLabel == null) {
  		StringBuilder sb = new StringBuilder()
  				.append("<html>")
  				.append(InputMessages.getString("AllZinsDialog.header1"))
  				.append("<br>&nbsp;&nbsp;&nbsp;&nbsp;")
  				.append(InputMessages.getString("AllZinsDialog.header2"))
  				.append(' ');
  		boolean isBilling = "BI".equals(allZinsDates.getFirst());
  		boolean isNow = "NOW".equals(allZinsDates.getFirst());
      String str = "";
      if (isBilling)
      	str = LeonardoMessages.getString("date.billing.short");
      else if (isNow)
      	str = LeonardoMessages.getString("date.today.short");
      else if (allZinsDates.get(0) instanceof Calendar calendar)
      	str = fFormat.format(calendar.getTime());
      sb.append(str)
      .append("<br>&nbsp;&nbsp;&nbsp;&nbsp;")
      .append(InputMessages.getString("AllZinsDialog.header3"))
      .append(' ');
      isBilling = "BI".equals(allZinsDates.get(1));
      isNow = "NOW".equals(allZinsDates.get(1));
      str = "";
      if (isBilling)
      	str = LeonardoMessages.getString("date.billing.short");
      else if (isNow)
      	str = LeonardoMessages.getString("date.today.short");
      else if (allZinsDates.get(1) instanceof Calendar cal)
      	str = fFormat.format(cal.getTime());
      sb.append(str)
     .append("<br>")
     .append("<br>")
     .append(InputMessages.getString("AllZinsDialog.header4"))
     .append("</html>");
      headerLabel = new JLabel(sb.toString());
  	}	
  	return headerLabel;
  }

  private JPanel getZinsPanel() {
    if (zinsPanel == null) {
    	zinsPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(5, 10, 5, 0);
      
      zinsComboBox = new DateCombo();
      zinsComboBox.setPreferredSize(GuiKonstanten.DATECOMBO_DIMENSION);
      zinsComboBox.setMinimumSize(GuiKonstanten.DATECOMBO_DIMENSION);
      zinsComboBox.setEditable(true);
			// Every selection or edit in the combo re-evaluates whether the accept button may be
			// enabled.
			zinsComboBox.addActionListener(e -> updateUebernehmenButton());
			// setItem checks the first size combo items, where size is the list length minus one
			// for each marker present; [BI, NOW, c1, c2] gives 4 - 2 = 2. A matching item is shown
			// as is through setFieldText instead of the normal DateField handling. This relies on
			// each marker appearing at most once, so that size equals the combo's item count.
			DateField dateFieldTermin = new DateField(fManager) {
						@Override
						public void setItem(Object item) {
							// check in Liste
							int size = allZinsDates.size();
							if(allZinsDates.contains("BI"))
								--size;
							if(allZinsDates.contains("NOW"))
								--size;
							for (int i = 0; i < size; i++) {
								if(zinsComboBox.getItemAt(i).equals(item)) {
									// match: set symbolic value
									setFieldText(item);
									return;
								}
							}
							super.setItem(item);
						}

					};
			dateFieldTermin.setMayBeCleared(true);
			dateFieldTermin.setBorder(GuiKonstanten.TEXT_BORDER);
      // Markers are skipped; every other entry adds one combo item, an empty string when it is not
      // a Calendar.
      for (Object zinsDate : allZinsDates) {
    	  boolean isBilling = "BI".equals(zinsDate);
    	  boolean isNow = "NOW".equals(zinsDate);
          String str = "";
          if (!isBilling && !isNow) {
	          if (zinsDate instanceof Calendar calendar)
	          	str = fFormat.format(calendar.getTime());
	        	zinsComboBox.addItem(str);
          }
      }
			// "BI" and "DATE" are always accepted as symbolic values; "NOW" only when the list
			// offers it.
			dateFieldTermin.addSymbolicValue("BI");
			if(allZinsDates.contains("NOW"))
				dateFieldTermin.addSymbolicValue("NOW");
			dateFieldTermin.addSymbolicValue("DATE");
			zinsComboBox.setEditor(dateFieldTermin);
    	zinsPanel.add(zinsComboBox, constraints);
      constraints.gridy++;
      // The strut in the row below takes the spare width and height, keeping the combo at the top
      // left.
      constraints.weightx = 1;
      constraints.weighty = 1;
      zinsPanel.add(Box.createHorizontalStrut(5), constraints);
    }
    return zinsPanel;
  }

	/**
	 * Only a cancel clears the date; after accepting, the chosen date stays in the combo for
	 * getDate.
	 */
	@Override
	public void dispose() {
		// Textfeld leeren und zurueck zum Date Combo Box
		if(cancelled)
			zinsComboBox.setDate(null);
		super.dispose();
	}

  private JPanel getButtonsPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    uebernehmenButton = new JButton(LeonardoMessages.getString("uebernehmen"));
    uebernehmenButton.setEnabled(false);
    uebernehmenButton.addActionListener(e -> {
			cancelled = false;
			dispose();
		});
    panel.add(uebernehmenButton);

    JButton closeButton = new JButton(LeonardoMessages.getString("fall.schliessen"));
    closeButton.addActionListener(e -> {
			cancelled = true;
			dispose();
		});
    panel.add(closeButton);
    
    return panel;
  }

  private void updateUebernehmenButton() {
    // The null check covers combo events that arrive before getButtonsPanel has created the
    // button, since initialize builds the zins panel and its listener first.
    if (uebernehmenButton != null)
      uebernehmenButton.setEnabled(getDate() != null);
  }

  /**
   * Indexes combo items, which leave out the markers: with [BI, c1, c2], picking c1 gives 0
   * although c1 sits at list position 1.
   */
  public int getSelectedIndex() {
	return zinsComboBox.getSelectedIndex();
}

	/**
	 * Returns the combo's date, which is null after a cancel because dispose cleared it.
	 */
	public Object getDate() {
		return zinsComboBox.getDate();
	}
}
