/*
 * A preferences panel with labelled name, department, phone and email fields on a four-row grid.
 * The constructor builds the components through lazy getters and then fills the fields from
 * VertigoUtils for the given application. A field is disabled when the vertigo configuration
 * defines a property with the same key. isInputsValid checks the phone, then the email, and shows
 * an alert for the first failure. save writes all four field values into the application
 * preferences without validating them, so callers check isInputsValid first.
 */
package com.calbetra.leonardo.gui.preferences;

import ag.leonardo.commons.config.ConfigLoader;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFTextField;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ContactInformationParametersPage extends JPanel {
    
    /**
     * The local part allows letters, digits and the listed symbols, and the domain allows letters,
     * digits, dots and hyphens; there is no check on length or dots, so "a.b@host" matches and "a
     * b@host" does not.
     */
    private static final String EMAIL_REGEX = "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$";
    private static final Pattern emailPattern = Pattern.compile(EMAIL_REGEX);
    /**
     * Used with matches(), so after normalization the whole phone value must be 10 to 20 digits.
     */
    private static final Pattern phonePattern = Pattern.compile("\\d{10,20}"); //$NON-NLS-1$

    /**
     * Excluded when the panel is serialized.
     */
    private transient LeonardoApplication leoApplication;

    private JLabel nameLabel;
    private JLabel departmentLabel;
    private JLabel phoneLabel;
    private JLabel emailLabel;

    private IFTextField nameField;
    private IFTextField departmentField;
    private IFTextField phoneField;
    private IFTextField emailField;

    private Component strut;
    
    public ContactInformationParametersPage (
        LeonardoApplication leoApplication
    ) {
        super();
        this.leoApplication = leoApplication;
        initialize();
        // Runs after initialize, so the values go into the same cached field instances that were
        // placed in the grid.
        load();
    }
    
    @SuppressWarnings("nls")
    static boolean validatePhone(String phone) {
        Matcher matcher = null;
        if (phone != null) {
            // Spaces, tabs and hyphens are removed before matching: "+49 170-1234567" becomes
            // "+491701234567", then "00491701234567" (14 digits), which passes.
            phone= phone.replace(" ","");
            phone= phone.replace("\t","");
            phone= phone.replace("-","");
            // A leading plus becomes "00", which adds one digit to the length. The isEmpty check
            // keeps charAt from failing on an empty value, and an empty value then fails the
            // pattern.
            if( !phone.isEmpty() && phone.charAt(0) == '+') phone= "00"+phone.substring(1);
            matcher = phonePattern.matcher(phone);
        }
        // A null phone is invalid; matcher is dereferenced only when phone is non-null because of
        // the short-circuit.
        return (phone != null && matcher.matches());
    }

    static boolean validateEmail(String email) {
        Matcher matcher = null;
        if (email != null) {
            matcher = emailPattern.matcher(email);
        }
        // A null email is invalid; otherwise the whole value must match the email pattern.
        return (email != null && matcher.matches());
    }    

    /**
     * This method initializes this
     */
    private void initialize() {
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("contactInformation")));

        setName("ContactInformationParametersPage");
        setLayout(new GridBagLayout());

        // Every row follows the same scheme: labels sit in column 0 anchored west, and fields sit
        // in column 1, stretching horizontally with weightx 1. Rows 0 to 3 hold name, department,
        // phone and email.
        GridBagConstraints nameLabelConstraints = new GridBagConstraints();
        nameLabelConstraints.gridx = 0;
        nameLabelConstraints.gridy = 0;
        nameLabelConstraints.anchor = GridBagConstraints.WEST;
        nameLabelConstraints.insets = new Insets(4, 0, 0, 4);
        add(getNameLabel(), nameLabelConstraints);

        GridBagConstraints nameConstraints = new GridBagConstraints();
        nameConstraints.gridx = 1;
        nameConstraints.gridy = 0;
        nameConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameConstraints.weightx = 1.0;
        nameConstraints.insets = new Insets(4, 4, 0, 4);
        add(getNameField(), nameConstraints);

        // Column 2 holds only this strut in row 0, which reserves blank width to the right of the
        // fields.
        GridBagConstraints constraintsStrut = new GridBagConstraints();
        constraintsStrut.gridx = 2;
        constraintsStrut.gridy = 0;
        constraintsStrut.insets = new Insets(4, 4, 0, 0);
        add(getStrut(), constraintsStrut);

        GridBagConstraints constraintsDepartmentLabel = new GridBagConstraints();
        constraintsDepartmentLabel.gridx = 0;
        constraintsDepartmentLabel.gridy = 1;
        constraintsDepartmentLabel.anchor = GridBagConstraints.WEST;
        constraintsDepartmentLabel.insets = new Insets(4, 0, 0, 4);
        add(getDepartmentLabel(), constraintsDepartmentLabel);

        GridBagConstraints constraintsDepartment = new GridBagConstraints();
        constraintsDepartment.gridx = 1;
        constraintsDepartment.gridy = 1;
        constraintsDepartment.fill = GridBagConstraints.HORIZONTAL;
        constraintsDepartment.weightx = 1.0;
        constraintsDepartment.insets = new Insets(4, 4, 0, 4);
        add(getDepartmentField(), constraintsDepartment);

        GridBagConstraints constraintsPhoneLabel = new GridBagConstraints();
        constraintsPhoneLabel.gridx = 0;
        constraintsPhoneLabel.gridy = 2;
        constraintsPhoneLabel.anchor = GridBagConstraints.WEST;
        constraintsPhoneLabel.insets = new Insets(4, 0, 0, 4);
        add(getPhoneLabel(), constraintsPhoneLabel);

        GridBagConstraints constraintsPhone = new GridBagConstraints();
        constraintsPhone.gridx = 1;
        constraintsPhone.gridy = 2;
        constraintsPhone.fill = GridBagConstraints.HORIZONTAL;
        constraintsPhone.weightx = 1.0;
        constraintsPhone.insets = new Insets(4, 4, 0, 4);
        add(getPhoneField(), constraintsPhone);

        GridBagConstraints constraintsEmailLabel = new GridBagConstraints();
        constraintsEmailLabel.gridx = 0;
        constraintsEmailLabel.gridy = 3;
        constraintsEmailLabel.anchor = GridBagConstraints.WEST;
        constraintsEmailLabel.insets = new Insets(4, 0, 0, 4);
        add(getEmailLabel(), constraintsEmailLabel);

        GridBagConstraints constraintsEmail = new GridBagConstraints();
        constraintsEmail.gridx = 1;
        constraintsEmail.gridy = 3;
        constraintsEmail.fill = GridBagConstraints.HORIZONTAL;
        constraintsEmail.weightx = 1.0;
        constraintsEmail.insets = new Insets(4, 4, 0, 4);
        add(getEmailField(), constraintsEmail);
    }
    
    /**
     * This method initializes nameLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getNameLabel() {
        // Each getter creates its component on first call and caches it, so initialize, load, save
        // and validation all work on the same instance.
        if (nameLabel == null) {
            nameLabel = new JLabel();
            nameLabel.setName("contactInformationNameLabel");
            nameLabel.setText(LeonardoMessages.getString("name"));
        }
        return nameLabel;
    }

    /**
     * This method initializes departmentLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getDepartmentLabel() {
        if (departmentLabel == null) {
            departmentLabel = new JLabel();
            departmentLabel.setName("contactInformationDepartmentLabel");
            departmentLabel.setText(LeonardoMessages.getString("department"));
        }
        return departmentLabel;
    }

    /**
     * This method initializes phoneLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getPhoneLabel() {
        if (phoneLabel == null) {
            phoneLabel = new JLabel();
            phoneLabel.setName("contactInformationPhoneLabel");
            phoneLabel.setText(LeonardoMessages.getString("phone"));
        }
        return phoneLabel;
    }

    /**
     * This method initializes emailLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getEmailLabel() {
        if (emailLabel == null) {
            emailLabel = new JLabel();
            emailLabel.setName("contactInformationEmailLabel");
            emailLabel.setText(LeonardoMessages.getString("email"));
        }
        return emailLabel;
    }

    /**
     * This method initializes nameField
     * 
     * @return com.calbetra.swing.IFTextField
     */
    private IFTextField getNameField() {
        if (nameField == null) {
            nameField = new IFTextField();
            nameField.setName("nameField");
            nameField.setColumns(25);
            
            // findProperty yields an Optional, and orElse(null) turns an absent property into
            // null. The field stays editable only when the vertigo configuration has no "name"
            // property.
            String nameProperty = ConfigLoader.fetchVertigoConfigInstance().findProperty("name").orElse(null);
            boolean hasContactNameInVertigoProperties = nameProperty != null;
            nameField.setEnabled(!hasContactNameInVertigoProperties);
        }
        return nameField;
    }

    /**
     * This method initializes departmentField
     * 
     * @return com.calbetra.swing.IFTextField
     */
    private IFTextField getDepartmentField() {
        if (departmentField == null) {
            departmentField = new IFTextField();
            departmentField.setName("departmentField");
            departmentField.setColumns(25);
            
            // Editable only when the vertigo configuration has no "department" property.
            String departmentProperty = ConfigLoader.fetchVertigoConfigInstance().findProperty("department").orElse(null);
            boolean hasContactNameInVertigoProperties = departmentProperty != null;
            departmentField.setEnabled(!hasContactNameInVertigoProperties);
        }
        return departmentField;
    }

    /**
     * This method initializes phoneField
     * 
     * @return com.calbetra.swing.IFTextField
     */
    private IFTextField getPhoneField() {
        if (phoneField == null) {
            phoneField = new IFTextField();
            phoneField.setName("phoneField");
            phoneField.setColumns(25);
            
            // Editable only when the vertigo configuration has no "phone" property.
            String phoneProperty = ConfigLoader.fetchVertigoConfigInstance().findProperty("phone").orElse(null);
            boolean hasContactNameInVertigoProperties = phoneProperty != null;
            phoneField.setEnabled(!hasContactNameInVertigoProperties);
        }
        return phoneField;
    }

    /**
     * This method initializes emailField
     * 
     * @return com.calbetra.swing.IFTextField
     */
    private IFTextField getEmailField() {
        if (emailField == null) {
            emailField = new IFTextField();
            emailField.setName("emailField");
            emailField.setColumns(25);
            
            // Editable only when the vertigo configuration has no "email" property.
            String emailProperty = ConfigLoader.fetchVertigoConfigInstance().findProperty("email").orElse(null);
            boolean hasContactNameInVertigoProperties = emailProperty != null;
            emailField.setEnabled(!hasContactNameInVertigoProperties);
        }
        return emailField;
    }

    private Component getStrut() {
        if (strut == null) {
            // The button is created only to measure its preferred width and is never added to the
            // panel.
            IFButton btn = new IFButton();
            btn.setText(DialogMessages.getString("suchen"));
            // The strut's width equals that of a button labelled with the "suchen" dialog text.
            strut = Box.createHorizontalStrut(btn.getPreferredSize().width);
        }
        return strut;
    }

    private void load() {
        // Disabled fields are filled too, so they show the values VertigoUtils returns.
        getNameField().setValue(VertigoUtils.getName(leoApplication));
        getDepartmentField().setValue(VertigoUtils.getDepartment(leoApplication));
        getPhoneField().setValue(VertigoUtils.getPhone(leoApplication));
        getEmailField().setValue(VertigoUtils.getEmail(leoApplication));
    }

    public void save() {
        // No validation happens here; values are written as they stand, including those of
        // disabled fields.
        IFPreferencesModel lPrefs = leoApplication.getPreferences();

        String contactName = getNameField().getValue();
        lPrefs.setString("contactInformationName", contactName);

        String department = getDepartmentField().getValue();
        lPrefs.setString("contactInformationDepartment", department);

        String phone = getPhoneField().getValue();
        lPrefs.setString("contactInformationPhone", phone);

        String email = getEmailField().getValue();
        lPrefs.setString("contactInformationEmail", email);
    }
    
    public boolean isInputsValid() {
        String phone = getPhoneField().getValue();
        // The phone is checked first, so when both values are invalid only the phone alert
        // appears. The field passed to the alert is the one that failed.
        if(!validatePhone(phone)){
            LeoAlert.showErrorAlert(this, "vertigoPhonePattern", null, null, getPhoneField());
            return false;
        }
        
        String email = getEmailField().getValue();
        if(!validateEmail(email)){
            // The email is reached only after the phone has passed.
            LeoAlert.showErrorAlert(this, "vertigoEmailPattern", null, null, getEmailField());
            
            return false;
        }
        
        return true;
    }
}
