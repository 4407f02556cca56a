/*
 * Modal Swing dialog that takes an AHV number and files a 2403/000101 request for it in the
 * BSV-to-ZAS outbox folder under a fresh UUID. On OK, handleOk checks the contact details kept in
 * preferences. It then runs writeVertigoMessage (marshal the XML, zip it, delete the XML),
 * confirms the zip exists, and calls writeEnvelopeFile. Last, registerVertigoEnvelope appends the
 * request to a preference string. The OK button tracks the field's validity, and open() clears the
 * field before showing the dialog.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeonardoPreferences;
import ag.leonardo.update.client.utils.FrameUtils;

import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.ContentType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.ExtensionType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.HeaderType;
import ch.eahv_iv.xmlns.eahv_iv_2403_000101._1.Message;
import ch.eahv_iv.xmlns.eahv_iv_common._4.ContactInformationType;
import ch.ech.xmlns.ech_0058._4.SendingApplicationType;
import ch.ech.xmlns.ech_0090._1.EnvelopeType;
import ch.ech.xmlns.ech_0090._1.ObjectFactory;

import com.calbetra.io.ZIPPacker;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoApplication;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class VertigoBsvToZasDialog extends JDialog {

	/**
	 * Marked transient so the serializable dialog does not try to serialize the application
	 * object.
	 */
	private transient LeonardoApplication leoApp;
	/**
	 * Assigned in getButtonsPanel, which initialize runs after getDataPanel; the document listener
	 * dereferences it, so any text change before that point would fail.
	 */
	private JButton okButton;
	private JPanel dataPanel;
	private AhvNummerInputField ahvNumberField;

	public VertigoBsvToZasDialog(JFrame parent, LeonardoApplication leoApp) {
		super(parent);
		this.leoApp = leoApp;
		setModal(true);
		initialize();
	}

	private void initialize() {
	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(VertigoMessages.getString("filemenu.vertigoData"));
		setSize(340, 120);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getDataPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
	}

	private JPanel getDataPanel() {
		if (dataPanel == null) {
			dataPanel = new JPanel(new GridBagLayout());
			dataPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.insets = new Insets(15, 0, 10, 0);
			constraints.anchor = GridBagConstraints.EAST;
			dataPanel.add(getAhvNumberLabel(), constraints);

			constraints.gridx++;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(15, 10, 10, 0);
			constraints.fill = GridBagConstraints.HORIZONTAL;
			dataPanel.add(getAhvNumberField(), constraints);

			// A last row with full weights takes up the spare space, keeping the label and field
			// at the top of the panel.
			constraints.gridy++;
			constraints.weightx = 1;
			constraints.weighty = 1;
			dataPanel.add(Box.createVerticalStrut(10), constraints);
		}
		return dataPanel;
	}

	private JLabel getAhvNumberLabel() {
		return new JLabel(VertigoMessages.getString("vertigoRequestsTableModel.ahvNumber"));
	}

	private AhvNummerInputField getAhvNumberField() {
		if (ahvNumberField == null) {
			ahvNumberField = new AhvNummerInputField();
			ahvNumberField.setBorder(GuiKonstanten.TEXT_BORDER);
			// Re-evaluates validity on every insert and removal so OK is only clickable for valid
			// input; changedUpdate reports attribute changes, which do not alter the text.
			ahvNumberField.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					okButton.setEnabled(ahvNumberField.isInputValid());
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					okButton.setEnabled(ahvNumberField.isInputValid());
				}
			});
		}
		return ahvNumberField;
	}

	private JPanel getButtonsPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		cancelButton.addActionListener(e -> handleCancel());

		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(e -> handleOk());
		// Starts disabled because the field starts empty; the listener above enables it.
		okButton.setEnabled(false);

		// Pressing Enter fires OK, but only while the button is enabled.
		getRootPane().setDefaultButton(okButton);

		panel.add(okButton);
		panel.add(cancelButton);

		return panel;
	}

	private void handleCancel() {
		setVisible(false);
		dispose();
	}

	private void handleOk() {
		// One UUID ties together the message id, the zip name, the envelope name and the stored
		// request entry.
		String uuid = UUID.randomUUID().toString();
		ContactInfo contactInfo = getContactInfo();

		// getContactInfo maps a missing phone or email to an empty string, so these checks cannot
		// hit null.
		if (contactInfo.phone.isEmpty() || contactInfo.email.isEmpty()) {
			LeoAlert.showWarningOkOnly(this, "fillContactInformation", null, null);
			// The dialog stays open so the user can retry after editing preferences.
			leoApp.openPreferences();
		} else {
			// Write failures are only logged or alerted inside these methods. The request is
			// registered only when the message zip exists; otherwise the dialog stays open.
			writeVertigoMessage(uuid);
			if (!VertigoUtils.buildVertigoZipPath(VertigoUtils.fetchVertigoBsvToZasPath(), uuid).toFile().exists()) {
				return;
			}
			writeEnvelopeFile(uuid);
			final String ahvNumber = getAhvNumberField().getText();
			registerVertigoEnvelope(ahvNumber, uuid);
			setVisible(false);
			dispose();
		}
	}

	/**
	 * The method writes an entry into the preferences that points to the uuid of
	 * the Vertigo Envelope file generated and eventual additional data
	 */
	private void registerVertigoEnvelope(String ahvNumber, String uuid) {
		// When Vertigo is disabled, nothing is stored and no requests dialog appears, even though
		// the files were written.
		if (VertigoUtils.isVertigoEnabled()) {
			String vertigoRequests = LeonardoPreferences.getVertigoInstance().get("vertigoRequests");
			final String requestTime = Long.toString(System.currentTimeMillis());
			// Entries have the form uuid|ahvNumber|millis and are joined by ";", e.g. existing
			// "a|x|1" plus new "b|y|2" becomes "a|x|1;b|y|2".
			final String requestString = uuid + "|" + ahvNumber + "|" + requestTime;
			if (vertigoRequests == null || vertigoRequests.isEmpty()) {
				vertigoRequests = requestString;
			} else {
				vertigoRequests += ";" + requestString;
			}
			LeonardoPreferences.getVertigoInstance().set("vertigoRequests", vertigoRequests);
			leoApp.getSedexVertigoExchange().showRequestsDialog();
		}
	}

	private void writeVertigoMessage(String uuid) {
		// Fixed file name in the outbox folder; it is rewritten on each request and deleted once
		// zipped.
		File messageFile = new File(VertigoUtils.fetchVertigoBsvToZasPath() + File.separator + "message_00001.xml");

		try (FileOutputStream fileOutputStream = new FileOutputStream(messageFile.getAbsolutePath())) {
			HeaderType headerType = new HeaderType();
			headerType.setSenderId(VertigoUtils.getVertigoSenderId(leoApp));
			headerType.setRecipientId(VertigoUtils.getVertigoRecipientId(leoApp));
			headerType.setMessageId(uuid);
			headerType.setMessageType("2403");
			headerType.setSubMessageType("000101");
			headerType.setSendingApplication(getSendingApplicationInfo());
			headerType.setSubject(VertigoMessages.getString("vertigo.anfrage"));
			// Current time in the default time zone, used as the message date.
			XMLGregorianCalendar now = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
			headerType.setMessageDate(now);
			headerType.setAction("5");
			// The test-delivery flag follows a feature flag instead of being fixed.
			headerType.setTestDeliveryFlag(FeatureFlagsContainer.ENABLE_VERTIGO_TEST_DELIVERY_FLAG.isActive());
			headerType.setResponseExpected(false);
			headerType.setBusinessCaseClosed(false);

			ExtensionType extensionType = new ExtensionType();
			extensionType.setContactInformation(getContactInformation());

			headerType.setExtension(extensionType);

			ContentType contentType = new ContentType();
			// The field text goes in as typed, with no reformatting.
			contentType.getVnInput().add(getAhvNumberField().getText());

			Message message = new Message();
			message.setHeader(headerType);
			message.setContent(contentType);
			message.setMinorVersion(BigInteger.valueOf(0));

			JAXBContext jaxbContext = JAXBContext.newInstance(Message.class);
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			marshaller.marshal(message, fileOutputStream);

			File zipFile = VertigoUtils.buildVertigoZipPath(VertigoUtils.fetchVertigoBsvToZasPath(), uuid).toFile();
			ArrayList<String> fileList = new ArrayList<>();
			fileList.add(messageFile.getAbsolutePath());
			// Only the constructor's side effect is used; the instance is discarded, and handleOk
			// later checks for the zip file on disk.
			new ZIPPacker(zipFile.getAbsolutePath(), fileList, VertigoUtils.fetchVertigoBsvToZasPath());
		} catch (JAXBException | DatatypeConfigurationException | FileNotFoundException e) {
			IFAlert.logError(e);
		} catch (IOException e1) {
			LeoAlert.ioAlert(this, e1);
		}
		// Runs whether or not zipping succeeded, so only the zip is left behind; a failed delete
		// is just logged.
		if (messageFile.exists()) {
			try {
				Files.delete(messageFile.toPath());
			} catch (IOException e) {
				IFAlert.logError(e);
			}
		}
	}

	private ContactInformationType getContactInformation() {
		ContactInformationType contactInformationType = new ContactInformationType();
		ContactInfo contactInfo = getContactInfo();

		// Name and department can be null here when blank in preferences; phone and email are at
		// worst empty strings.
		contactInformationType.setName(contactInfo.name);
		contactInformationType.setDepartment(contactInfo.department);
		// Strips tabs, spaces and dashes and turns a leading "+" into "00", e.g. "+12 345-67 89"
		// becomes "00123456789".
		String phone = contactInfo.phone.replace("\t", "");
		phone = phone.replace(" ", "");
		phone = phone.replace("-", "");
		if (phone.startsWith("+")) {
			phone = "00" + phone.substring(1);
		}
		contactInformationType.setPhone(phone);
		contactInformationType.setEmail(contactInfo.email);

		return contactInformationType;
	}

	private SendingApplicationType getSendingApplicationInfo() {
		SendingApplicationType sendingApplicationType = new SendingApplicationType();
		sendingApplicationType.setManufacturer("Sample Vendor Inc");
		sendingApplicationType.setProduct("LEONARDO");
		sendingApplicationType.setProductVersion("25.4.2");
		return sendingApplicationType;
	}

	private void writeEnvelopeFile(String uuid) {
		// With the flag inactive, no envelope is written and handleOk still registers the request.
		if (FeatureFlagsContainer.ENABLE_VERTIGO_OUTBOX_ENVELOPE_XML_CREATION.isInactive()) {
			return;
		}
		// Same folder and UUID as the zip, so the envelope and zip belong to one request.
		File file = VertigoUtils.buildVertigoXmlPath(VertigoUtils.fetchVertigoBsvToZasPath(), uuid).toFile();
		try (FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath())) {
			String vertigoRecipientId = VertigoUtils.getVertigoRecipientId(leoApp);
			String vertigoSenderId = VertigoUtils.getVertigoSenderId(leoApp);

			JAXBContext jaxbContext = JAXBContext.newInstance(EnvelopeType.class);
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

			EnvelopeType envelopeType = new EnvelopeType();
			envelopeType.setVersion("1.0");
			envelopeType.setMessageId(uuid);
			envelopeType.setMessageType(2403);
			envelopeType.setMessageClass(0);
			envelopeType.setSenderId(vertigoSenderId);
			envelopeType.getRecipientId().add(vertigoRecipientId);
			XMLGregorianCalendar now = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
			// Event and message date share one instant.
			envelopeType.setEventDate(now);
			envelopeType.setMessageDate(now);

			ObjectFactory objectFactory = new ObjectFactory();
			// The factory wraps the envelope in its root element so the marshaller can write it as
			// a document.
			JAXBElement<EnvelopeType> je = objectFactory.createEnvelope(envelopeType);
			marshaller.marshal(je, fileOutputStream);
		} catch (JAXBException | DatatypeConfigurationException | IOException e) {
			IFAlert.logError(e);
		}

	}

	/**
	 * Centers on the parent, empties the field and then blocks in setVisible until the modal
	 * dialog is hidden.
	 */
	public void open() {
		FrameUtils.center(getParent(), this);
		try {
			// Removing existing text fires removeUpdate, which recomputes the OK state; offset 0
			// with the full length cannot be out of range.
			getAhvNumberField().getDocument().remove(0, getAhvNumberField().getDocument().getLength());
		} catch (BadLocationException e) {
			// Just ignore
		}
		setVisible(true);
	}

	/**
	 * Plain holder read and written directly by the outer class.
	 */
	private class ContactInfo {

		private String name;
		private String department;
		private String phone;
		private String email;

	}

	/**
	 * Reads the preferences afresh on each call, and is called twice per OK click. Name and
	 * department are trimmed, and blank becomes null. Phone and email are trimmed, and missing
	 * becomes "". For example, "  " yields null for name but "" for phone.
	 */
	private ContactInfo getContactInfo() {
		ContactInfo contactInfo = new ContactInfo();

		String val = leoApp.getPreferences().getString("contactInformationName", null);
		if (val != null)
			val = val.trim();
		if ("".equals(val))
			val = null;
		contactInfo.name = val;

		val = leoApp.getPreferences().getString("contactInformationDepartment", null);
		if (val != null)
			val = val.trim();
		if ("".equals(val))
			val = null;
		contactInfo.department = val;

		val = leoApp.getPreferences().getString("contactInformationPhone", null);
		if (val == null) {
			val = "";
		} else {
			val = val.trim();
		}
		contactInfo.phone = val;

		val = leoApp.getPreferences().getString("contactInformationEmail", null);
		if (val == null) {
			val = "";
		} else {
			val = val.trim();
		}
		contactInfo.email = val;
		return contactInfo;
	}

}
