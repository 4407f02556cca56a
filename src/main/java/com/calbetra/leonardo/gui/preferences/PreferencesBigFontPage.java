/*
 * Lets the user choose between normal and big font with two radio buttons stacked in one group.
 * load reads the boolean "bigfont" preference, defaulting to false, and selects the matching
 * radio. save passes the choice to the application's setBigFont instead of writing the preferences
 * model itself, and setSystemDefaultValues selects normal font without saving.
 */
package com.calbetra.leonardo.gui.preferences;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.LeonardoApplication;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PreferencesBigFontPage extends JPanel {
  private JRadioButton normalFontRadio;
  private JRadioButton bigFontRadio;
  private JPanel radioPanel;
  private transient LeonardoApplication leoApplication;

  public PreferencesBigFontPage(LeonardoApplication app) {
    leoApplication = app;
    initialize();
    load();
  }
  
  /**
   * Return the radiobutton panel
   * 
   * @return the panel, which contains the radiobuttons
   */
  private JPanel getRadioPanel() {
    if (radioPanel == null) {
      radioPanel = new JPanel();
      radioPanel.setName("bigFontRadioPanel");
      // One column and two rows put the normal radio above the big-font radio.
      radioPanel.setLayout(new GridLayout(2,1));
      radioPanel.add(getNormalFontRadio());
      radioPanel.add(getBigFontRadio());
      
      // The group is kept only in this local variable; its job is to make selecting one radio
      // clear the other, so the page never shows both chosen.
      ButtonGroup bFontGroup = new ButtonGroup();
      bFontGroup.add(getNormalFontRadio());
      bFontGroup.add(getBigFontRadio());

    }
    return radioPanel;
  }    
  /**
   * Returns the "normalfont"-radio button
   * @return "normalfont"-radio button
   */
  private JRadioButton getNormalFontRadio() {
    if (normalFontRadio == null) {
      normalFontRadio = new JRadioButton();
      normalFontRadio.setName("normalFontRadio");
      normalFontRadio.setText(DocWindowMessages.getString("fontSize.normalFontItem"));
    }
    return normalFontRadio;
  }
  /**
   * Returns the "bigfont"-radio button
   * @return "bigfont"-radio button
   */
  private JRadioButton getBigFontRadio() {
    if (bigFontRadio == null) {
      bigFontRadio = new JRadioButton();
      bigFontRadio.setName("bigFontRadio");
      bigFontRadio.setText(DocWindowMessages.getString("fontSize.bigFontItem"));
    }
    return bigFontRadio;
  }

  
  /**initialize object components*/
  private void initialize() {
  	setBorder(BorderFactory.createTitledBorder(DocWindowMessages.getString("fontSize")));
    setName("PreferencesBigFontPage"); 
    setLayout(new GridBagLayout());  
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;    
    add(getRadioPanel(), gridBagConstraints);
  }

  private void load() {
    IFPreferencesModel pref = leoApplication.getPreferences();
   
    // A missing "bigfont" key gives false, so a fresh installation shows normal font selected.
    boolean cap = pref.getBoolean("bigfont", false);
    if (cap)
      getBigFontRadio().setSelected(true);
    else
      getNormalFontRadio().setSelected(true);
  }    
  /**
   * Saves the preferences
   */
  public void save() {
    // Because the group allows only one selection and load always selects one, "big font not
    // selected" here means normal font.
    boolean cap = getBigFontRadio().isSelected();
    
    // Unlike the other pages, nothing is written to the preferences model here; the application
    // receives the flag.
    leoApplication.setBigFont( cap );
  }   
  /**
   * Selecting normal deselects big font through the group; the change is only kept once save runs.
   */
  public void setSystemDefaultValues() {
    getNormalFontRadio().setSelected(true);
  }   
}
