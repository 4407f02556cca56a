/*
 * Finds timeline periods that start on or after the timeline's end date and resets each of them to
 * a single "damagenone" congruence of 100. For each reset period that held other congruences, it
 * adds a readable mask path to the caller's list. showKeineAnrechnungMessage turns that list into
 * a non-modal warning with one clickable bullet per path. A click splits the path back into an
 * insurance label and a pension label, switches the DocumentWindow to the matching insurance mask,
 * and clicks the payment-kind toggle button whose text equals the pension label. Because of this,
 * getMaskName output must stay parseable by the link listener, and insuranceToMask must recognise
 * every label getInsuranceStr returns.
 */
package ag.leonardo.leonardo.utils;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.JLinkLabel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFFontUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.death.DeathPaymentKindPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.PaymentKindPanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public final class LeoKeineAnrechnungUtils {
	private LeoKeineAnrechnungUtils() {
	}

	/**
	 * A period qualifies when its from-date is not before the timeline's to-date. A period whose
	 * from-date or the timeline's to-date is null is skipped. The masks list is mutated in place
	 * and gets no duplicate entries. Global congruence is switched off whenever at least one
	 * period is reset.
	 */
	public static void setKeineAnrechnungForBeyondTimelinePeriods(PeriodalTimeline timeline, String ahvOrMilitaryCase,
			boolean invalidity, List<String> masks) {
		int periodCount = timeline.getPeriodCount();
		for (int i = 0; i < periodCount; i++) {
			TimelinePeriod lPeriod = timeline.getPeriod(i);

			Calendar fromDate = lPeriod.getFromDate();
			Calendar timelineToDate = timeline.getToDate();
			// Example: the timeline ends 2030-01-01. A period from 2030-01-01 is not before that
			// date, so it is reset; a period from 2029-12-31 is left alone.
			if (fromDate == null || timelineToDate == null || fromDate.before(timelineToDate)) {
				continue;
			}
			// A period that already holds exactly one congruence named "damagenone" is not
			// reported, but it is still reset below.
			if (!(lPeriod.getCongruenceCount() == 1 && "damagenone".equals(lPeriod.getCongruenceName(0)))) {
				String maskName = getMaskName(ahvOrMilitaryCase, invalidity, lPeriod);
				if (!masks.contains(maskName)) {
					masks.add(maskName);
				}
			}

			timeline.setGlobalCongruence(false);
			// Clearing first makes the 100 the period's only congruence share afterwards.
			lPeriod.removeAllCongruences();
			lPeriod.setCongruence("damagenone", Integer.valueOf(100));
		}
	}

	/**
	 * Checks each period's user-entered to-date, strictly after the timeline's to-date, whereas
	 * setKeineAnrechnungForBeyondTimelinePeriods compares from-dates. Returns true at the first
	 * match and false for an empty timeline or when all dates are null.
	 */
	public static boolean hasPeriodsBeyondTimeline(PeriodalTimeline timeline) {
		int periodCount = timeline.getPeriodCount();
		for (int i = 0; i < periodCount; i++) {
			TimelinePeriod lPeriod = timeline.getPeriod(i);
			Calendar userToDate = lPeriod.getUserToDate();
			Calendar timelineToDate = timeline.getToDate();
			if (userToDate != null && timelineToDate != null && userToDate.after(timelineToDate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The period name must contain at least one '-', because parts[1] is its second segment; for
	 * example "x-child" gives "child". The person is looked up by the period's person ID and cast
	 * to NamedPerson. Its name is only read for the child, person and waisen branches.
	 */
	private static String getMaskName(String ahvOrMilitaryCase, boolean invalidity, TimelinePeriod period) {
		String periodName = period.getName();
		String[] parts = periodName.split("-");
		String personId = period.getPersonID();
		NamedPerson person = (NamedPerson) period.getManager().findObject(personId);
		String insurance = getInsuranceStr(ahvOrMilitaryCase, invalidity);
		String pension = invalidity ? getInvalidityPension(parts[1], person, ahvOrMilitaryCase)
				: getDeathPension(parts[1], person);
		return CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances") + "." + insurance + "."
				+ pension);
	}

	/**
	 * Unknown case ids give an empty label. For "regressiv" the label depends on invalidity: ivahv
	 * for invalidity, ahv otherwise.
	 */
	private static String getInsuranceStr(String insuranceId, boolean invalidity) {
		if ("regressiv".equals(insuranceId)) {
			return invalidity ? MaskNames.getString("input.insurances.ivahv")
					: MaskNames.getString("input.insurances.ahv");
		} else if ("regressuvg".equals(insuranceId)) {
			return MaskNames.getString("input.insurances.uvg");
		} else if ("regressbv".equals(insuranceId)) {
			return MaskNames.getString("input.insurances.pension");
		} else if ("regressuvz".equals(insuranceId)) {
			return MaskNames.getString("input.insurances.uvgz");
		} else if ("regresskv".equals(insuranceId)) {
			return MaskNames.getString("reports.insurances.leistungen.kv");
		} else if ("regressmv".equals(insuranceId)) {
			return MaskNames.getString("reports.insurances.leistungen.mv");
		} else if ("regressother".equals(insuranceId)) {
			return MaskNames.getString("reports.insurances.leistungen.other");
		}
		return "";
	}

	/**
	 * The "pension-…" branches test whether part is a substring of the literal, so their order
	 * matters. For example, part "pension" matches the "pension-other" branch before the others
	 * are tried. Unmatched parts give an empty string.
	 */
	private static String getInvalidityPension(String part, NamedPerson person, String insuranceId) {
		if ("age".equals(part)) {
			return DialogMessages.getString("insurances.payment.denomination.pension")
					+ ("regressiv".equals(insuranceId)
							? (" " + MaskNames.getString("input.insurances.ahv"))
							: "");
		} else if ("pension-other".indexOf(part) != -1) {
			return DialogMessages.getString("insurances.payment.denomination.other");
		} else if ("pension-iv".indexOf(part) != -1) {
			return DialogMessages.getString("insurances.payment.denomination.invalid");
		} else if ("pension-helpless".indexOf(part) != -1) {
			return DialogMessages.getString("insurances.payment.denomination.helpless");
		} else if ("child".equals(part)) {
			String personName = (String) person.getAttribute("bezeichnung");
			return DialogMessages.getString("insurances.payment.denomination.child")
					+ (personName.indexOf(' ') != -1 ? personName.substring(personName.indexOf(' '))
							: (" " + personName));
		} else if ("partner".equals(part)) {
			return DialogMessages.getString("insurances.payment.denomination.partner");
		}
		return "";
	}

	/**
	 * Same substring matching as getInvalidityPension. The "person" branch and parts starting with
	 * "waisen" append the person's name tail the same way the child branch does.
	 */
	private static String getDeathPension(String part, NamedPerson person) {
		if ("pension-witwe".indexOf(part) != -1) {
			return DialogMessages.getString("insurances.payment.denomination.witwe");
		} else if ("pension-witwer".indexOf(part) != -1) {
			return DialogMessages.getString("insurances.payment.denomination.witwer");
		} else if ("person".indexOf(part) != -1) {
			String personName = (String) person.getAttribute("bezeichnung");
			return DialogMessages.getString("insurances.payment.kind.pension")
					+ (personName.indexOf(' ') != -1 ? personName.substring(personName.indexOf(' '))
							: (" " + personName));
		} else if (part.startsWith("waisen")) {
			String personName = (String) person.getAttribute("bezeichnung");
			return DialogMessages.getString("insurances.payment.denomination.waisen")
					+ (personName.indexOf(' ') != -1 ? personName.substring(personName.indexOf(' '))
							: (" " + personName));
		}
		return "";
	}

	/**
	 * Does nothing for an empty list. A list of size 1 selects the singular texts and any larger
	 * size selects the plural ones. The grid has one column with a 10-pixel vertical gap. The
	 * dialog is only shown when parent or rootFrame is non-null.
	 */
	public static void showKeineAnrechnungMessage(Component parent, List<String> masks, JFrame rootFrame) {
		if (!masks.isEmpty()) {
			JPanel labelsPanel = new JPanel(new GridLayout(0, 1, 0, 10));
			JLabel firstLabel = new JLabel(masks.size() == 1
					? AlertMessages.getString("keineAnrechnung.message-line1-single")
					: AlertMessages.getString("keineAnrechnung.message-line1-plural"));
			firstLabel.setFont(IFFontUtils.NORMAL_FONT);
			labelsPanel.add(firstLabel);
			JLabel secondLabel = new JLabel(masks.size() == 1
					? AlertMessages.getString("keineAnrechnung.message-line2-single")
					: AlertMessages.getString("keineAnrechnung.message-line2-plural"));
			secondLabel.setFont(IFFontUtils.NORMAL_FONT);
			labelsPanel.add(secondLabel);

			for (String mask : masks) {
				JPanel panel = new JPanel(new BorderLayout(5, 0));
				JLabel bulletLabel = new JLabel("<html>&#8226;</html>");
				bulletLabel.setFont(IFFontUtils.NORMAL_FONT);
				panel.add(bulletLabel, BorderLayout.WEST);
				JLinkLabel linkLabel = new JLinkLabel();
				linkLabel.setText(mask);
				linkLabel.setFont(IFFontUtils.NORMAL_FONT);
				panel.add(linkLabel, BorderLayout.CENTER);
				// Each link gets its own listener that captures this mask string.
				addActionListenerToLinkLabel(rootFrame, mask, linkLabel);
				labelsPanel.add(panel);
			}
			String instructionStr = masks.size() == 1 ? AlertMessages.getString("keineAnrechnung.instruction-single")
					: AlertMessages.getString("keineAnrechnung.instruction-plural");
			JLabel lastLabel = new JLabel(instructionStr);
			lastLabel.setFont(IFFontUtils.NORMAL_FONT);
			labelsPanel.add(lastLabel);

			String lTitle = AlertMessages.getString("keineAnrechnung.title");
			String[] lOptions = new String[1];
			lOptions[0] = AlertMessages.getString("common.ok");

			if (parent != null || rootFrame != null) {
				LeoAlert.showNonModalOptionDialog(parent, labelsPanel, lTitle, JOptionPane.DEFAULT_OPTION,
						JOptionPane.WARNING_MESSAGE, null, lOptions, null, rootFrame);
			}
		}
	}

	private static void addActionListenerToLinkLabel(JFrame rootFrame, String mask, JLinkLabel linkLabel) {
		linkLabel.addActionListener(e -> {
			// Rebuilds the same prefix getMaskName used, so both must format "input.insurances"
			// identically.
			String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances"));
			// Drops the prefix plus one separator character. Example: mask "P/A/B" with prefix "P"
			// gives "A/B", so pension is "B" and insurance is "A".
			String insuranceAndPension = mask.substring(prefix.length() + 1);
			String[] parts = insuranceAndPension.split("/");
			String pension = parts[parts.length - 1];
			// Insurance is the text before the first occurrence of the pension label, minus the
			// separator before it. An insurance label that itself contains '/' therefore stays
			// whole.
			String insurance = insuranceAndPension.substring(0, insuranceAndPension.indexOf(pension) - 1);

			((DocumentWindow) rootFrame).setCurrentMask(insuranceToMask(insurance));
			// Reads the panel shown after the mask switch. Only InsurancePanel and
			// InsuranceDeathPanel are handled; any other panel is left as is.
			ObjectSpacePanel currentPanel = ((DocumentWindow) rootFrame).getCurrentPanel();
			if (currentPanel instanceof InsurancePanel) {
				InsurancePanel insurancePanel = (InsurancePanel) currentPanel;
				handleInsurancePanel(pension, insurancePanel);
			} else if (currentPanel instanceof InsuranceDeathPanel) {
				InsuranceDeathPanel insurancePanel = (InsuranceDeathPanel) currentPanel;
				handleInsuranceDeathPanel(pension, insurancePanel);
			}
		});
	}

	/**
	 * Only looks at direct children of the payment-kind panel's first component, which must be a
	 * JPanel. Every toggle button whose text exactly equals the pension label is clicked.
	 */
	private static void handleInsuranceDeathPanel(String pension, InsuranceDeathPanel insurancePanel) {
		DeathPaymentKindPanel paymentKindPanel = insurancePanel.getDeathPaymentKindPanel();
		Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
		for (Component comp : comps) {
			if (comp instanceof JToggleButton) {
				JToggleButton btn = (JToggleButton) comp;
				if (btn.getText().equals(pension)) {
					btn.doClick();
				}
			}
		}

	}

	/**
	 * Invalidity counterpart of handleInsuranceDeathPanel, using the same child scan and exact
	 * text match.
	 */
	private static void handleInsurancePanel(String pension, InsurancePanel insurancePanel) {
		PaymentKindPanel paymentKindPanel = insurancePanel.getPaymentKindPanel();
		Component[] comps = ((JPanel) paymentKindPanel.getComponent(0)).getComponents();
		for (Component comp : comps) {
			if (comp instanceof JToggleButton) {
				JToggleButton btn = (JToggleButton) comp;
				if (btn.getText().equals(pension)) {
					btn.doClick();
				}
			}
		}
	}

	/**
	 * Reverses getInsuranceStr. The kv, mv and other labels map to the health, military and
	 * further mask keys. Unmatched text gives an empty string.
	 */
	public static String insuranceToMask(String insurance) {
		if (insurance.equals(MaskNames.getString("input.insurances.ivahv"))) {
			return "input.insurances.ivahv";
		} else if (insurance.equals(MaskNames.getString("input.insurances.ahv"))) {
			return "input.insurances.ahv";
		} else if (insurance.equals(MaskNames.getString("input.insurances.uvg"))) {
			return "input.insurances.uvg";
		} else if (insurance.equals(MaskNames.getString("input.insurances.pension"))) {
			return "input.insurances.pension";
		} else if (insurance.equals(MaskNames.getString("input.insurances.uvgz"))) {
			return "input.insurances.uvgz";
		} else if (insurance.equals(MaskNames.getString("reports.insurances.leistungen.kv"))) {
			return "input.insurances.health";
		} else if (insurance.equals(MaskNames.getString("reports.insurances.leistungen.mv"))) {
			return "input.insurances.military";
		} else if (insurance.equals(MaskNames.getString("reports.insurances.leistungen.other"))) {
			return "input.insurances.further";
		}
		return "";
	}
}
