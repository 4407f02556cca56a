/*
 * A modal dialog that asks for an RTF template name and turns it into a full path in the given
 * directory. When an existing template path is supplied, the field is prefilled with that file's
 * name without its suffix. On OK, validateInputs normalises the input, rejects unusable names, and
 * asks before replacing a different file that already exists. Only after a successful OK does
 * getTemplateNameValue return dir + separator + name + ".rtf", normalised in the same way.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LeoTemplateNameDialog extends JDialog {
  /** rtf suffix */
  private final static String RTF_SUFFIX = ".rtf";
  /** Default font */
  private final static Font VERDANA = new Font("Verdana", Font.PLAIN, 11);
  /** Owner frame */
  private JFrame owner;
  /** Template name label */
  private JLabel templateNameLabel;
  /** Template name field */
  private JTextField templateName;
  /** The dailog's content panel */
  private JPanel contentPanel;
  /** Show if ok was pressed */
  private boolean okPressed;
  /** Template path */
  private String templatePath;
  /** Directory to create template in */
  private String dir;
  
  /**
   * templatePathName may be null, which is treated as creating a new template. It must be set
   * before initialize, because the name field is prefilled from it while the layout is being
   * built.
   */
  public LeoTemplateNameDialog(JFrame owner, String templatePathName, String dirName) {
    super(owner);
    this.owner = owner;
    this.templatePath = templatePathName;
    this.dir = dirName;
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    
    initialize();
  }
  
  private void initialize() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setModal(true);
    setModalityType(ModalityType.DOCUMENT_MODAL);
    setTitle(LeonardoMessages.getString("LeoTemplateNameDialog.title"));
    setContentPane(getCenterPanel());
    setResizable(false);
        
    pack();
    FrameUtils.center(owner, this);
   }
  
  private JPanel getCenterPanel() {
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
    centerPanel.add(getContentPanel(), BorderLayout.CENTER);
    centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
    return centerPanel;
  }
  
  private JPanel getContentPanel() {
    if (contentPanel == null) {
      contentPanel = new JPanel(new GridBagLayout());
      contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(0, 10, 0, 10);
      contentPanel.add(getTemplateNameLabel(), constraints);

      constraints.gridx = 1;
      constraints.insets = new Insets(0, 5, 0, 10);
      constraints.anchor = GridBagConstraints.WEST;
      contentPanel.add(getTemplateName(), constraints);
    }

    return contentPanel;
  }
  
  private JLabel getTemplateNameLabel() {
    if (templateNameLabel == null) {
      templateNameLabel = new JLabel();
      templateNameLabel.setText(LeonardoMessages.getString("LeoTemplateNameDialog.templateNameLabel"));
      templateNameLabel.setFont(VERDANA);
    }
    
    return templateNameLabel;
  }
  
  /**
   * Prefill example: the path ".../report.rtf" has the file name "report.rtf", and cutting off its
   * last four characters leaves "report". Precondition: the file name ends with the suffix,
   * because the cut is made without any check.
   */
  private JTextField getTemplateName() {
    if (templateName == null) {
      templateName = new JTextField();
      templateName.setColumns(20);
      templateName.setFont(VERDANA);
      if (templatePath != null) {
        String fileName = (new File(templatePath)).getName();
        fileName = fileName.substring(0, fileName.length() - RTF_SUFFIX.length());
        templateName.setText(fileName);
      }
    }
    
    return templateName;
  }
  
  private JPanel getButtonsPanel() {
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    // Unlike the other dialogs, Cancel is added before OK, and the default FlowLayout centres both
    // buttons within the east area.
    JPanel eastPanel = new JPanel(new FlowLayout());

    JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
    cancelButton.addActionListener(e -> {
      setVisible(false);
      dispose();
    });
    eastPanel.add(cancelButton);

    JButton okButton = new JButton(DialogMessages.getString("internalerror.okbutton"));
    // If validation fails, the dialog stays open so the user can correct the name or accept the
    // replace prompt.
    okButton.addActionListener(e -> {
      if (validateInputs()) {
        okPressed = true;
        setVisible(false);
        dispose();
      }
    });
    eastPanel.add(okButton);

    southPanel.add(eastPanel, BorderLayout.EAST);
    return southPanel;
  }
      
  private boolean validateInputs() {
    // Normalisation example: " memo.rtf " is trimmed to "memo.rtf" and stripped to "memo", giving
    // dir/memo.rtf. The endsWith check is case-sensitive, so "MEMO.RTF" is kept whole and becomes
    // "MEMO.RTF.rtf".
    String fileNameStr = getTemplateName().getText().trim();
    if (fileNameStr.endsWith(RTF_SUFFIX)) {
      fileNameStr = fileNameStr.substring(0, fileNameStr.length() - RTF_SUFFIX.length());
    }
    if (!checkFilename(fileNameStr)) {
      return false;
    }
    File file = new File(dir + File.separator + fileNameStr +
                         RTF_SUFFIX);
    // For a new template, any existing file with that name triggers the replace prompt. Only a
    // NO_OPTION answer stops the save; any other result proceeds.
    if (templatePath == null) {
      if (file.exists() && (LeoAlert.showFileReplaceAlert(this, file) == JOptionPane.NO_OPTION)) {
        return false;
      }
    } else {
      // For an existing template, keeping the same path (compared without regard to case) saves
      // over the file itself with no prompt. Only a different existing file is confirmed.
      if (file.exists() && !templatePath.equalsIgnoreCase(file.getAbsolutePath())) {
        if (LeoAlert.showFileReplaceAlert(this, file) == JOptionPane.NO_OPTION) {
          return false;
        }
      }
    }
    
    return true;
  }
  
  /** Validate the file name. */
  private boolean checkFilename(String filename) {
    // The name is rejected if it is null, empty or all whitespace, or if it contains ':', '?',
    // '*', '/' or '\'. Other characters are accepted.
    if (filename == null) {
      return false;
    } else if (isTrimmedStringEmpty(filename)) {
      return false;
    } else if (filename.indexOf(':') != -1) {
      return false;
    } else if (filename.indexOf('?') != -1) {
      return false;
    } else if (filename.indexOf('*') != -1) {
      return false;
    } else if (filename.indexOf('/') != -1) {
      return false;
    } else if (filename.indexOf('\\') != -1) {
      return false;
    } else {
      return true;
    }
  }
  
  /**
   * The trimming and suffix stripping repeat validateInputs, so the returned path is exactly the
   * file that was checked and, if needed, confirmed.
   */
  public String getTemplateNameValue() {
    if (!okPressed) {
      return null;
    }
    String fileNameStr = getTemplateName().getText().trim();
    if (fileNameStr.endsWith(RTF_SUFFIX)) {
      fileNameStr = fileNameStr.substring(0, fileNameStr.length() - RTF_SUFFIX.length());
    }
    return dir + File.separator + fileNameStr + RTF_SUFFIX;
  }
  
  /** Check if a string is empty if to trim it.
   *
   *  @param  str
   *                The string to check.
   *  @return
   *                True if the trimmed string is empty, otherwise false.
   */
  private boolean isTrimmedStringEmpty(String str) {
    // An empty string skips the loop and counts as empty. Any single non-whitespace character, as
    // judged by Character.isWhitespace, makes the result false.
    for (int i = 0; i < str.length(); i++) {
      if (!Character.isWhitespace(str.charAt(i))) {
        return false;
      }
    }
    
    return true;
  }
}
