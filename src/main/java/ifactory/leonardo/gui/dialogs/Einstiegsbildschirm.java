/*
 * Builds the application's start window: a fixed-size, non-resizable frame whose content pane has
 * no layout manager and holds image buttons at computed positions over a background label. The
 * constructor first settles the language code ("de" or "fr"), because every icon path includes it,
 * and then builds the pane through lazily creating getters. Case, notes, language, settings and
 * quit buttons send their action commands to the frame itself, and processCommand handles notes,
 * settings and language. The help buttons open help brokers only when the application reports that
 * help is available. setModel must run before the notes dialog is opened, because it creates the
 * notice updater that the dialog receives.
 */
package ifactory.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.dialogs.NoticeButtonUpdater;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoFrame;
import com.calbetra.model.IFModel;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.gui.UICommons;
import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.JCustomTooltip;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

/**
 * Start Window (Einstiegsdialog)
 */
public final class Einstiegsbildschirm extends LeoFrame {
	/**
	 * Foreground colour of the licence label; it is set once when the label is created.
	 */
	private static final Color TEXT_COLOR = new Color(226,247,161);
	/**
	 * Icon path prefixes. Each button getter appends the language, "_", a state suffix and ".gif".
	 * For example, IMAGES_FALLNEU with lang "fr" and DEFAULT gives
	 * "/images/fallneu_fr_normal.gif". The notes prefix has no trailing underscore because
	 * setNotizenButtonIcon inserts "full" or "" right after it. The vertigo prefix takes no
	 * language.
	 */
	private static final String IMAGES_SPRACHE = "/images/sprache_";
	private static final String IMAGES_NOTIZEN = "/images/notizen";
	private static final String IMAGES_EINSTELLUNG = "/images/einstellung_";
	private static final String IMAGES_BEENDEN = "/images/beenden_";
	private static final String IMAGES_ANLEITUNG = "/images/anleitung_";
	private static final String IMAGES_TABELLEN = "/images/tabellen_";
	private static final String IMAGES_GESETZE = "/images/gesetze_";
	private static final String IMAGES_LITERATUR = "/images/literatur_";
	private static final String IMAGES_URTEILE = "/images/urteile_";
	private static final String IMAGES_FALLVERWALTEN = "/images/fallverwalten_";
	private static final String IMAGES_FALLOEFFNEN = "/images/falloeffnen_";
	private static final String IMAGES_FALLNEU = "/images/fallneu_";
	private static final String IMAGES_VERTIGO = "/images/vertigo_";
	
	/**
	 * Steuerelement-Aktionsbefehl: "Neuer Fall wird angelegt".
	 *
	 * @stereotype const
	 */
	private static final String FALL_NEU = "NEW";

	/**
	 * Steuerelement-Aktionsbefehl: "Fall wird geöffnet".
	 *
	 * @stereotype const
	 */
	private static final String FALL_OEFFNEN = "OPEN";

	/**
	 * Steuerelement-Aktionsbefehl: "Fall wird verwaltet..".
	 *
	 * @stereotype const
	 */
	private static final String FALL_VERWALTEN = "TABLE_CASEMANAGER"; 
  
  /**
   * Steuerelement-Aktionsbefehl: "Notizen".
	 *
	 * @stereotype const
   */
  private static final String NOTIZEN = "NOTICES";
  
  /**
   * Steuerelement-Aktionsbefehl: "Einstellungen".
	 *
	 * @stereotype const
   */
  private static final String EINSTELLUNGEN = "EINSTELLUNGEN";
  
	/** Ikonen-Status-Konstanten **/
	private static final String DEFAULT = "normal";
	/**
	 * State suffixes for the pressed and rollover icon variants; each button loads all three
	 * states from separate files.
	 */
	private static final String ROLLOVER = "rollover";
	private static final String PRESSED = "pressed";

	/**
	 * Application reference used by the key bindings, the help checks, the notes lookup and the
	 * licence preference.
	 */
	private final transient LeonardoApplication leoApp;
	/**
	 * Content pane, built once by getSichtbareFlaeche. The constructor needs it to exist (through
	 * initialize) before it installs the key bindings.
	 */
	private transient JPanel sichtbareFlaeche;
	private JButton fallNeuButton;
	private JButton fallOeffnenButton;
	private JButton fallVerwaltenButton;
	private JButton urteileButton;
	private JButton literaturButton;
	private JButton gesetzeButton;
	private JButton tabellenButton;
	private JButton anleitungButton;
	private JButton notizenButton;
	private JButton spracheButton;
	private JButton einstellungButton;
	private JButton beendenButton;
	private java.awt.Component hintergrund;
	/**
	 * Stays null until setModel runs; startNotizenDialog passes it on to the notes dialog.
	 */
	private transient NoticeButtonUpdater noticeButtonUpdater;
	/**
	 * Always "de" or "fr" after the constructor; it must be set before initialize, because the
	 * icon file names depend on it.
	 */
	private String lang;
	/**
	 * Created lazily by getLicenseLabel and repositioned by updateLicensedUser whenever its text
	 * changes.
	 */
	private JLabel licenseLabel;
  
	/**
	 * Zeigt den Notiztext im Tooltip des Notiz-Buttons an.
	 */
	private TejNoticePanel tejTooltipTextPane;

	/**
	 * Erzeugt den Einstiegsdialog und registriert die Tastenkuerzel
	 * fuer Beenden und Info.
	 *
	 * @param app eine Referenz auf die Anwendung
	 */
	public Einstiegsbildschirm(LeonardoApplication app) {
		// The superclass constructor runs before leoApp is assigned, so nothing in the superclass
		// can see the application yet.
		super();
		this.leoApp = app;
		
		// Any language other than German or French falls back to German. For example, a default
		// locale language of "en" yields "de", so only de and fr icon sets are ever requested.
		lang = java.util.Locale.getDefault().getLanguage();
		if (lang == null || !(lang.equals("de") || lang.equals("fr"))) {
			lang = "de";
		}
		// Builds the whole window; it must come after lang is set and before the bindings below,
		// which use sichtbareFlaeche.
		initialize();
		
		// Ctrl+Q goes straight to the application's quit, bypassing the QUIT command of the quit
		// button.
		javax.swing.Action quitAction = new javax.swing.AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				leoApp.quit();
			}
		};
		javax.swing.Action aboutAction = new javax.swing.AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				leoApp.processAbout(Einstiegsbildschirm.this);
			}
		};

		// These bindings go into the panel's window input map, which applies while the window
		// has focus. Ctrl+Q quits and F1 shows the about dialog.
		sichtbareFlaeche.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_DOWN_MASK), "quitAction");
		// The input map key "quitAction" must match the action map key, or the keystroke is
		// silently ignored.
		sichtbareFlaeche.getActionMap().put("quitAction", quitAction);
		sichtbareFlaeche.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), "aboutAction");
		sichtbareFlaeche.getActionMap().put("aboutAction", aboutAction);
	}	

	/**
	 * Reagiert auf die Befehle der Knoepfe (Notizen, Einstellungen, Sprache).
	 *
	 * @param source the source of the command
	 * @param command die auszuführende Aktion
	 * @param param the command parameter
	 */
	public void processCommand(java.awt.Component source, String command, Object param) {
		// The command must not be null, since equals is called on it. The strings compared here
		// match the action commands set on the notes, settings and language buttons.
		if (command.equals(NOTIZEN)) {
		  startNotizenDialog();
		} else if (command.equals(EINSTELLUNGEN)) {
		  leoApp.openPreferences();
		} else if (command.equals("SPRACHE")) {
		  leoApp.openSprachwahlDialog();
		} else {
			// All other commands go to the superclass, including the new, open and manage case
			// commands and "QUIT" from the quit button.
			super.processCommand(source,command,param);
		}
	}

	/**
	 * Setzt das Modell und aktualisiert den Notiz-Button und den Lizenznehmer.
	 *
	 * @param model the model
	 */
	public void setModel(IFModel model) {
		// The superclass model is set first; the updater created next is bound to the application,
		// not to this model.
		super.setModel(model);
		// The updater watches the same "globalnotices" note key that getNotizenButton reads and
		// startNotizenDialog edits, and it updates the notes button after changes.
		noticeButtonUpdater = new NoticeButtonUpdater(leoApp, "globalnotices", getNotizenButton(), this);
		noticeButtonUpdater.updateNotesButtonGui();
		// Refreshes the licence text, because the licence preference is read only here and on
		// explicit calls.
		updateLicensedUser();
	}

	/**
	 * Tut nichts.
	 */
	public void updateDemoVersionLabel() {
	}

	/**
	 * Gibt zurueck, die Anzeige des Namens des Nutzers.
	 * @return the JLabel
	 */
	private JLabel getLicenseLabel() {
	  // Created on first use. Its initial text still contains the literal "{0}" until
	  // updateLicensedUser fills in the name.
	  if(licenseLabel == null) {
	    licenseLabel = new JLabel();
	    licenseLabel.setText(
	        LeonardoMessages.getString("licence.for") + " {0}");
	    licenseLabel.setForeground(TEXT_COLOR);
	    licenseLabel.setHorizontalAlignment(SwingConstants.CENTER);
	  }
    return licenseLabel;
  }
  
	/**
	 * Entfernt die Listener der Knoepfe.
	 */
	public void disconnect() {
		// Removes the frame as listener from the new, open, manage, quit and notes buttons before
		// the superclass disconnects.
		getFallNeuButton().removeActionListener(this);
		getFallOeffnenButton().removeActionListener(this);
		getFallVerwaltenButton().removeActionListener(this);
		getBeendenButton().removeActionListener(this);
		getNotizenButton().removeActionListener(this);
		super.disconnect();
	}
	
	/**
	 * initialisiert das Einstiegsfenster
	 */
	private void initialize() {
	  // prevent closing the window in the usual ways
	  setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	  // The size is fixed because every child has absolute bounds computed for the 800x600
	  // background.
	  setResizable(false);
		UICommons.setDefaultIconImage(this);
		// macOS gets a slightly smaller frame size than other platforms (see the size constants).
		if (IFPlatformUtils.isMacOS()) {
			setSize(MAC_WINDOW_SIZE);
		} else {
			setSize(WINDOW_SIZE);
		}
		setTitle(LeoVersionConstants.APPLICATION_TITLE);
		// Creating the content pane also creates, positions and wires every button.
		setContentPane(getSichtbareFlaeche());
		setLocationRelativeTo(null); // centre window on screen
	}
	
	/**
	 * Any non-null tej, even an empty string, selects the "full" icon set. With "", the icons
	 * become "full" but the overridden setToolTipText then clears the tooltip. With null, the
	 * plain icon set is used and the tooltip is cleared.
	 */
	public void updateEinstiegsbildschirmNoticeButton(String tej){
		setNotizenButtonIcon(tej != null ? "full" : "");
		// This goes through the overridden setToolTipText, which converts the text to RTF for the
		// tooltip pane.
		notizenButton.setToolTipText(tej);
	}

	/**
	 * Gibt die GUI mit den Steuerelementen zurueck.
	 * @return the JPanel
	 */
	private java.awt.Container getSichtbareFlaeche() {
		if (sichtbareFlaeche == null) {
			sichtbareFlaeche = new JPanel();
			// Because there is no layout manager, each child is invisible until
			// buttonsPositionieren gives it bounds.
			sichtbareFlaeche.setLayout(null);
			sichtbareFlaeche.add(getFallNeuButton());
			sichtbareFlaeche.add(getFallOeffnenButton());
			sichtbareFlaeche.add(getFallVerwaltenButton());
			sichtbareFlaeche.add(getUrteileButton());
			sichtbareFlaeche.add(getLiteraturButton());
			sichtbareFlaeche.add(getGesetzeButton());
			sichtbareFlaeche.add(getTabellenButton());
			sichtbareFlaeche.add(getAnleitungButton());
			sichtbareFlaeche.add(getNotizenButton());
			sichtbareFlaeche.add(getSpracheButton());
			sichtbareFlaeche.add(getEinstellungButton());
			sichtbareFlaeche.add(getBeendenButton());
			sichtbareFlaeche.add(getLicenseLabel());
			// The vertigo button is added only when enabled. The same check in
			// buttonsPositionieren keeps creation and positioning consistent.
			if (VertigoUtils.isVertigoEnabled()) sichtbareFlaeche.add(getVertigoDataButton());
			// The background is added last. Swing paints components with a lower index on top, so
			// the buttons stay above the background image.
			sichtbareFlaeche.add(getHintergrund());
			// Positioning uses the sizes the getters already set with setSize(BUTTON_SIZE).
			buttonsPositionieren();
			buttonsAktivieren();
		}
		return sichtbareFlaeche;
	}
	
	/**
	 * Positioniert die Knoepfe an die entsprechenden Stellen.
	 */
	private void buttonsPositionieren() {
		// The first group is spaced by getAbstandVonTop: rows 0, 1 and 2 are at y = 60, 100 and
		// 140, all at x = 140.
		getFallNeuButton().setBounds(RAND.left, getAbstandVonTop(0), getFallNeuButton().getWidth(), getFallNeuButton().getHeight());
		getFallOeffnenButton().setBounds(RAND.left, getAbstandVonTop(1), getFallOeffnenButton().getWidth(), getFallOeffnenButton().getHeight());
		getFallVerwaltenButton().setBounds(RAND.left, getAbstandVonTop(2), getFallVerwaltenButton().getWidth(), getFallVerwaltenButton().getHeight());
		// The second group adds ABSTAND_ZW_GRUPPEN. Row 3 is at 60 + 3*40 + 20 = 200, leaving a 60
		// pixel step after row 2 instead of the usual 40.
		getUrteileButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(3) + ABSTAND_ZW_GRUPPEN, getUrteileButton().getWidth(), getUrteileButton().getHeight());
		getLiteraturButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(4) + ABSTAND_ZW_GRUPPEN, getLiteraturButton().getWidth(), getLiteraturButton().getHeight());
		getGesetzeButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(5) + ABSTAND_ZW_GRUPPEN, getGesetzeButton().getWidth(), getGesetzeButton().getHeight());
		getTabellenButton().setBounds( RAND.left, getSecondGroupAbstandVonTop(6) + ABSTAND_ZW_GRUPPEN, getTabellenButton().getWidth(), getTabellenButton().getHeight());
		getAnleitungButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(7) + ABSTAND_ZW_GRUPPEN, getAnleitungButton().getWidth(), getAnleitungButton().getHeight());
		getNotizenButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(8) + ABSTAND_ZW_GRUPPEN, getNotizenButton().getWidth(), getNotizenButton().getHeight());
		getSpracheButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(9) + ABSTAND_ZW_GRUPPEN, getSpracheButton().getWidth(), getSpracheButton().getHeight());
		getEinstellungButton().setBounds(RAND.left, getSecondGroupAbstandVonTop(10) + ABSTAND_ZW_GRUPPEN, getEinstellungButton().getWidth(), getEinstellungButton().getHeight());
		// The vertigo button sits beside the first button: x = 140 + 140 + 24 = 304, y = 60.
		if (VertigoUtils.isVertigoEnabled()) getVertigoDataButton().setBounds(RAND.left + BUTTON_SIZE.width + 24, getAbstandVonTop(0), getVertigoDataButton().getWidth(), getVertigoDataButton().getHeight());
		// The quit button shares the settings row (index 10, y = 60 + 400 + 20 = 480), shifted
		// right to x = 140 + 3*140 + 3 = 563.
		getBeendenButton().setBounds(RAND.left + 3 * BUTTON_SIZE.width + 3, getSecondGroupAbstandVonTop(10) + ABSTAND_ZW_GRUPPEN, getBeendenButton().getWidth(), getBeendenButton().getHeight());
		// The background fills the whole 800x600 area starting at the origin.
		getHintergrund().setBounds(0, 0, BACKGROUND_WIDTH, BACKGROUND_HEIGHT);
	}
	
	/**
	 * (Re)läd die Knopf-Ikonen für "Neuer Fall".
	 * @return the JButton
	 */
	private JButton getFallNeuButton() {
		if (fallNeuButton == null) {
			fallNeuButton = new JButton( getIconFromFile(IMAGES_FALLNEU + lang + "_" + DEFAULT + ".gif"));
			fallNeuButton.setPressedIcon( getIconFromFile( IMAGES_FALLNEU + lang + "_" + PRESSED + ".gif"));
			fallNeuButton.setRolloverIcon( getIconFromFile(IMAGES_FALLNEU + lang + "_" + ROLLOVER + ".gif"));
			fallNeuButton.setSize(BUTTON_SIZE);
			fallNeuButton.setBorderPainted(false);
			fallNeuButton.setFocusable(false);
			// "NEW" is not handled in processCommand, so it reaches the superclass.
			fallNeuButton.setActionCommand( FALL_NEU);
		}
		return fallNeuButton;
	}
  
  /**
   * (Re)do the Vertigo button
   * @return the JButton
   */
  private JButton getVertigoDataButton() {
    // Unlike the other buttons, this one gets its listener here, as a lambda, so its click never
    // goes through processCommand. It is created only when VertigoUtils reports that it is
    // enabled.
    if (vertigoDataButton == null) {
      vertigoDataButton = new JButton(getIconFromFile(IMAGES_VERTIGO + DEFAULT + ".gif"));
      vertigoDataButton.setPressedIcon(getIconFromFile(IMAGES_VERTIGO + PRESSED + ".gif"));
      vertigoDataButton.setRolloverIcon(getIconFromFile(IMAGES_VERTIGO + ROLLOVER + ".gif"));
      vertigoDataButton.setSize(BUTTON_SIZE);
      vertigoDataButton.setBorderPainted(false);
      vertigoDataButton.setFocusable(false);
      vertigoDataButton.addActionListener((ActionEvent e) -> leoApp.getSedexVertigoExchange().showRequestsDialog());
    }
    return vertigoDataButton;
    }
  /**
   * The field is declared after its getter, which Java allows; it is null until the first call to
   * getVertigoDataButton.
   */
  private JButton vertigoDataButton;
    
	/**
	 * (Re)läd die Knopf-Ikonen für "Fall öffnen".
	 * @return the JButton
	 */
	private JButton getFallOeffnenButton() {
		if (fallOeffnenButton == null) {
			fallOeffnenButton = new JButton( getIconFromFile( IMAGES_FALLOEFFNEN + lang + "_" + DEFAULT + ".gif"));
			fallOeffnenButton.setPressedIcon( getIconFromFile( IMAGES_FALLOEFFNEN + lang + "_" + PRESSED + ".gif"));
			fallOeffnenButton.setRolloverIcon( getIconFromFile( IMAGES_FALLOEFFNEN + lang + "_" + ROLLOVER + ".gif"));
			fallOeffnenButton.setSize( BUTTON_SIZE);
			fallOeffnenButton.setBorderPainted(false);
			fallOeffnenButton.setFocusable(false);
			fallOeffnenButton.setActionCommand( FALL_OEFFNEN);
		}
		return fallOeffnenButton;
	}
	
	/**
	 * (Re)läd die Knopf-Ikonen für "Fall verwalten".
	 *
	 */
	private JButton getFallVerwaltenButton() {
		if (fallVerwaltenButton == null) {
			fallVerwaltenButton = new JButton( getIconFromFile( IMAGES_FALLVERWALTEN + lang + "_" + DEFAULT + ".gif"));
			fallVerwaltenButton.setPressedIcon( getIconFromFile( IMAGES_FALLVERWALTEN + lang + "_" + PRESSED + ".gif"));
			fallVerwaltenButton.setRolloverIcon( getIconFromFile( IMAGES_FALLVERWALTEN + lang + "_" + ROLLOVER + ".gif"));
			fallVerwaltenButton.setSize( BUTTON_SIZE);
			fallVerwaltenButton.setBorderPainted(false);
			fallVerwaltenButton.setFocusable(false);
			fallVerwaltenButton.setActionCommand( FALL_VERWALTEN);
		}
		return fallVerwaltenButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Urteile-Online".
	 * @return the JButton
	 */
	private JButton getUrteileButton() {
		if (urteileButton == null) {
			urteileButton = new JButton( getIconFromFile( IMAGES_URTEILE + lang + "_" + DEFAULT + ".gif"));
			urteileButton.setPressedIcon( getIconFromFile( IMAGES_URTEILE + lang + "_" + PRESSED + ".gif"));
			urteileButton.setRolloverIcon( getIconFromFile( IMAGES_URTEILE + lang + "_" + ROLLOVER + ".gif"));
			urteileButton.setSize( BUTTON_SIZE);
			urteileButton.setBorderPainted(false);
			urteileButton.setFocusable(false);
			// Disabled when help is unavailable. buttonsAktivieren checks the same flag, so a
			// disabled button never gets a help listener.
			urteileButton.setEnabled(leoApp.isUrteileHelpOK());
		}
		return urteileButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Literatur-Online".
	 * @return the JButton
	 */
	private JButton getLiteraturButton() {
		if (literaturButton == null) {
			literaturButton = new JButton(getIconFromFile( IMAGES_LITERATUR + lang + "_" + DEFAULT + ".gif"));
			literaturButton.setPressedIcon( getIconFromFile( IMAGES_LITERATUR + lang + "_" + PRESSED + ".gif"));
			literaturButton.setRolloverIcon( getIconFromFile( IMAGES_LITERATUR + lang + "_" + ROLLOVER + ".gif"));
			literaturButton.setSize( BUTTON_SIZE);
			literaturButton.setBorderPainted(false);
			literaturButton.setFocusable(false);
			literaturButton.setEnabled(leoApp.isLiteraturHelpOK());
		}
		return literaturButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Gesetze-Online".
	 * @return the JButton
	 */
	private JButton getGesetzeButton() {
		if (gesetzeButton == null) {
			gesetzeButton = new JButton(getIconFromFile( IMAGES_GESETZE + lang + "_" + DEFAULT + ".gif"));
			gesetzeButton.setPressedIcon( getIconFromFile( IMAGES_GESETZE + lang + "_" + PRESSED + ".gif"));
			gesetzeButton.setRolloverIcon( getIconFromFile( IMAGES_GESETZE + lang + "_" + ROLLOVER + ".gif"));
			gesetzeButton.setSize( BUTTON_SIZE);
			gesetzeButton.setBorderPainted(false);
			gesetzeButton.setFocusable(false);
			gesetzeButton.setEnabled(leoApp.isGesetzeHelpOK());
		}
		return gesetzeButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Tabellen-Online".
	 * @return the JButton
	 */
	private JButton getTabellenButton() {
		if (tabellenButton == null) {
			tabellenButton = new JButton(getIconFromFile( IMAGES_TABELLEN + lang + "_" + DEFAULT + ".gif"));
			tabellenButton.setPressedIcon( getIconFromFile( IMAGES_TABELLEN + lang + "_" + PRESSED + ".gif"));
			tabellenButton.setRolloverIcon( getIconFromFile( IMAGES_TABELLEN + lang + "_" + ROLLOVER + ".gif"));
			tabellenButton.setSize( BUTTON_SIZE);
			tabellenButton.setBorderPainted(false);
			tabellenButton.setFocusable(false);
			tabellenButton.setEnabled(leoApp.isTabellenHelpOK());
		}
		return tabellenButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Anleitung-Online".
	 * @return the JButton
	 */
	private JButton getAnleitungButton() {
		if (anleitungButton == null) {
			anleitungButton = new JButton( getIconFromFile( IMAGES_ANLEITUNG + lang + "_" + DEFAULT + ".gif"));
			anleitungButton.setPressedIcon( getIconFromFile( IMAGES_ANLEITUNG + lang + "_" + PRESSED + ".gif"));
			anleitungButton.setRolloverIcon( getIconFromFile( IMAGES_ANLEITUNG + lang + "_" + ROLLOVER + ".gif"));
			anleitungButton.setSize( BUTTON_SIZE);
			anleitungButton.setBorderPainted(false);
			anleitungButton.setFocusable(false);
			anleitungButton.setEnabled(leoApp.isAnleitungHelpOK());
		}
		return anleitungButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Notizen".
	 * @return the JButton
	 */

	private JButton getNotizenButton() {
		if (notizenButton == null) {
			// The tooltip pane must exist before the button, because the button's createToolTip
			// and setToolTipText both use it. Scroll bars are switched off so that the fixed-size
			// tooltip shows no scrolling controls.
			tejTooltipTextPane = getTejTooltipTextPane();
			tejTooltipTextPane.getTej().setVertScrollBar(false);
			tejTooltipTextPane.getTej().setHorzScrollBar(false);

			notizenButton = createTheNotizenJButton();

			// The initial icon depends on the stored note: a non-empty "globalnotices" note
			// selects the "full" icons, while null or empty selects the plain ones.
			String tooltipTej = "";
			String tex = leoApp.getNote("globalnotices");
			if (tex != null && ! tex.isEmpty()) {
			  tooltipTej = "full";
			}
			// This call needs notizenButton to be assigned already, because setNotizenButtonIcon
			// sets its icons directly.
			setNotizenButtonIcon(tooltipTej);

			notizenButton.setSize(BUTTON_SIZE);
			notizenButton.setBorderPainted(false);
			notizenButton.setFocusable(false);
			notizenButton.setActionCommand(NOTIZEN);
		}
		return notizenButton;
	}

	/**
	 * This subclass routes tooltip text into the RTF pane and shows that pane as the tooltip.
	 */
	private JButton createTheNotizenJButton() {
		return new JButton() {

			@Override
			public JToolTip createToolTip() {
				// The tooltip shows the shared RTF pane instead of plain text.
				return new JCustomTooltip(notizenButton, tejTooltipTextPane);
			}

			@Override
			public void setToolTipText(String lText) {
				String lTextVar = lText;
				// The unconverted text is kept to decide at the end whether a tooltip is shown at
				// all.
				String lTextOrig = lTextVar;

				/*
				 * Text ohne Rtf wird in Rtf umgewandelt.
				 */
				try {
					if (lTextVar == null)
						lTextVar = "";

					// Plain text is escaped and wrapped as RTF. Backslashes are doubled before the
					// braces are escaped, so the new brace escapes are not doubled again. For
					// example, "a{b}" followed by a newline and "c" becomes "{\rtf1\ansi
					// a\{b\}\par c}".
					if (!lTextVar.startsWith("{\\rtf1")) {
						lTextVar = lTextVar.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
						lTextVar = "{\\rtf1\\ansi " + lTextVar + "}";
						// Java-Zeilenumbrueche werden in Rtf-Zeilenumbrueche umgewandelt.
						lTextVar = lTextVar.replace("\n", "\\par ");
					}
					// The pane always gets a 450x200 preferred size and the look and feel's
					// tooltip background colour.
					tejTooltipTextPane.setData(lTextVar);
					tejTooltipTextPane.setPreferredSize(new Dimension(450, 200));
					tejTooltipTextPane.getTej().setBackColor(javax.swing.UIManager.getColor("ToolTip.background"));
				} catch (Exception e) {
					// A failure while loading the RTF is reported, but execution continues, so the
					// tooltip text below is still set.
					handleException(e);
				}

				// Swing shows a tooltip only when the text is non-null. A non-empty note therefore
				// sets the fixed text "123", and the visible content comes from the pane via
				// createToolTip. Null or empty input clears the tooltip.
				super.setToolTipText(lTextOrig != null && ! lTextOrig.isEmpty()? "123" : null);
			}
		};
	}

	/**
	 * Each call builds a new pane; getNotizenButton calls it once and stores the result.
	 */
	private TejNoticePanel getTejTooltipTextPane() {
		return new TejNoticePanel(null, null, false) {

			// Zeichnet immer die gesamte Flaeche des Panels neu.
			@Override
			public void repaint(int x, int y, int width, int height) {
				// Every partial repaint request is widened to the whole pane, using the stored
				// field, which is assigned once this constructor returns.
				super.repaint(0, 0, tejTooltipTextPane.getWidth(), tejTooltipTextPane.getHeight());
			}
		};
	}

	/**
	 * notizenButton must already exist. Pass "full" or "", giving for example
	 * "/images/notizenfull_de_normal.gif" or "/images/notizen_de_normal.gif".
	 */
	public void setNotizenButtonIcon(String tooltipTej) {
	  notizenButton.setIcon(
	      getIconFromFile(IMAGES_NOTIZEN + tooltipTej + "_" + lang + "_" + DEFAULT + ".gif"));
	  notizenButton.setPressedIcon(
	      getIconFromFile(IMAGES_NOTIZEN + tooltipTej + "_" + lang + "_" + PRESSED + ".gif"));
	  notizenButton.setRolloverIcon(
	      getIconFromFile(IMAGES_NOTIZEN + tooltipTej + "_" + lang + "_" + ROLLOVER + ".gif"));
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Sprache wählen".
	 * @return the JButton
	 */
	private JButton getSpracheButton() {
		if (spracheButton == null) {
			spracheButton = new JButton( getIconFromFile( IMAGES_SPRACHE + lang + "_" + DEFAULT + ".gif"));
			spracheButton.setPressedIcon( getIconFromFile( IMAGES_SPRACHE + lang + "_" + PRESSED + ".gif"));
			spracheButton.setRolloverIcon( getIconFromFile( IMAGES_SPRACHE + lang + "_" + ROLLOVER + ".gif"));
			spracheButton.setSize( BUTTON_SIZE);
			spracheButton.setBorderPainted(false);
			spracheButton.setFocusable(false);
			// "SPRACHE" is matched as a literal in processCommand and opens the language selection
			// dialog.
			spracheButton.setActionCommand("SPRACHE");
		}
		return spracheButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Einstellungen".
	 * @return the JButton
	 */
	private JButton getEinstellungButton() {
		if (einstellungButton == null) {
			einstellungButton = new JButton( getIconFromFile( IMAGES_EINSTELLUNG + lang + "_" + DEFAULT + ".gif"));
			einstellungButton.setPressedIcon( getIconFromFile( IMAGES_EINSTELLUNG + lang + "_" + PRESSED + ".gif"));
			einstellungButton.setRolloverIcon( getIconFromFile( IMAGES_EINSTELLUNG + lang + "_" + ROLLOVER + ".gif"));
			einstellungButton.setSize( BUTTON_SIZE);
			einstellungButton.setBorderPainted(false);
			einstellungButton.setFocusable(false);
			einstellungButton.setActionCommand(EINSTELLUNGEN);
		}
		return einstellungButton;
	}

	/**
	 * (Re)läd die Knopf-Ikonen für "Beenden".
	 * @return the JButton
	 */
	private JButton getBeendenButton() {
		if (beendenButton == null) {
			beendenButton = new JButton( getIconFromFile( IMAGES_BEENDEN + lang + "_" + DEFAULT + ".gif"));
			beendenButton.setPressedIcon( getIconFromFile( IMAGES_BEENDEN + lang + "_" + PRESSED + ".gif"));
			beendenButton.setRolloverIcon( getIconFromFile( IMAGES_BEENDEN + lang + "_" + ROLLOVER + ".gif"));
			beendenButton.setSize( BUTTON_SIZE);
			beendenButton.setBorderPainted(false);
			beendenButton.setFocusable(false);
			// "QUIT" reaches the superclass through processCommand's fallback.
			beendenButton.setActionCommand("QUIT");
		}
		return beendenButton;
	}

	/**
	 * lädt das Bild für den Hintergrund.
	 * @return the JLabel
	 */
	private java.awt.Component getHintergrund() {
	  if (hintergrund == null) {
	    // The background icon comes from a shared constant instead of being loaded through
	    // getIconFromFile.
	    hintergrund = new JLabel(Images.LEONARDO_BACKGROUND_ICON);
	  }
		return hintergrund;
	}
	
	/**
	 * @param imageName korrespondiert mit dem Pfad zum Image
	 * @return ImageIcon zu imageName
	 */
	private ImageIcon getIconFromFile( String imageName) {
		// The leading "/" makes the path resolve from the classpath root rather than from this
		// class's package.
		java.net.URL iconURL = Einstiegsbildschirm.class.getResource(imageName);
		return new ImageIcon(iconURL);
	}
	
	/**
	 *	bestimmt den Abstand der Buttons von Top.
	 */
	private int getAbstandVonTop( int num) {
		// Row offset is 60 + num * (30 + 10); for example, num 2 gives 140.
		return RAND.top + num * (BUTTON_SIZE.height + BUTTON_ABSTAND);
	}
	
	/**
	 *	bestimmt den Abstand der Buttons der zweiten Buttongruppe von Top
	 */
	private int getSecondGroupAbstandVonTop( int num) {
		// Currently gives the same spacing as getAbstandVonTop, because both gaps are 10. Callers
		// add ABSTAND_ZW_GRUPPEN to it themselves.
		return RAND.top + num * (BUTTON_SIZE.height + SECOND_GROUP_BUTTON_ABSTAND);
	}
	
	/**
	 * Aktiviert den Knoepfe.
	 */
	private void buttonsAktivieren() {
		// The case, notes, language, settings and quit buttons report to this frame. The help
		// buttons below are wired to help brokers instead.
		getFallNeuButton().addActionListener(this);
		getFallOeffnenButton().addActionListener(this);
		getFallVerwaltenButton().addActionListener(this);
		// Each help button gets a listener that opens its own broker, and only if the matching
		// availability flag is true, the same flag used for setEnabled.
		if (leoApp.isUrteileHelpOK()) {
			getUrteileButton().addActionListener(
				new CSH.DisplayHelpFromSource( leoApp.getSentencesHelpBroker()));
		}
		if (leoApp.isLiteraturHelpOK()) {
			getLiteraturButton().addActionListener(
				new CSH.DisplayHelpFromSource(leoApp.getLiteratureHelpBroker()));
		}
		if (leoApp.isAnleitungHelpOK()) {
			getAnleitungButton().addActionListener(
				new CSH.DisplayHelpFromSource(leoApp.getAnleitungHelpBroker()));
		}
		if (leoApp.isGesetzeHelpOK()) {
			getGesetzeButton().addActionListener(new CSH.DisplayHelpFromSource(leoApp.getLawsHelpBroker()));
		}
		if (leoApp.isTabellenHelpOK()) {
			getTabellenButton().addActionListener(new CSH.DisplayHelpFromSource(leoApp.getTablesHelpBroker()));
		}
		getNotizenButton().addActionListener(this);
		getSpracheButton().addActionListener(this);
		getEinstellungButton().addActionListener(this);
		getBeendenButton().addActionListener(this);
	}

  /**
   * Startet den Notiz-Dialog.
   */
  private void startNotizenDialog() {
    // Edits the same "globalnotices" note that the notes button shows.
    NoteInput noteInput = new NoteInput(this, "globalnotices", null);
    noteInput.setModel(leoApp);
    // Hands over the updater from setModel so that the notes button can be refreshed after
    // editing.
    noteInput.setNoticeButtonUpdater(noticeButtonUpdater);
    noteInput.setModal(true);
    // The modality type set here replaces the plain modal flag set above. setVisible then blocks
    // until the dialog closes.
    noteInput.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
    noteInput.setVisible(true);
  }

  
  /**
   * Meldet einen aufgetretenen Fehler.
   * @param exception der aufgetretene Fehler
   */
  private void handleException(Throwable exception) {
    IFAlert.internalProgramError(this, exception);
  }

  /**
   * Updates the name of the licensed person.
   */
  public void updateLicensedUser() {
		// Reads the licensee name from preference "ln"; if it is absent, the "lizenz.none" message
		// is used instead.
		String name = leoApp.getPreferences().getString("ln",
				LeonardoMessages.getString("lizenz.none"));
    // The "{0}" in the message pattern is replaced with the name.
    getLicenseLabel().setText(IFStringUtils.paramText(
        LeonardoMessages.getString("licence.for") + " {0}", new String[] {name}));
    // The bounds are reset on each update because the width follows the new text's preferred
    // width. The label sits at x = 145, y = 60 + 11*40 + 20 + 5 = 525, with a fixed height of 22.
    getLicenseLabel()
      .setBounds(RAND.left + 5
                , getSecondGroupAbstandVonTop(11) + ABSTAND_ZW_GRUPPEN + 5
                , getLicenseLabel().getPreferredSize().width
                , 22);
  }
  
  /** Alle Knöpfe und die Applikation selbst sind so gross. */
	private static final int BUTTON_HEIGHT = 30;
	/**
	 * All buttons share the 140x30 size through BUTTON_SIZE.
	 */
	private static final int BUTTON_WIDTH = 140;
	private static final int BACKGROUND_HEIGHT = 600;
	private static final int BACKGROUND_WIDTH = 800;
	/**
	 * The frame is the 800x600 background plus a margin: 815x623 on most platforms and 812x621 on
	 * macOS.
	 */
	private static final Dimension WINDOW_SIZE = new Dimension(BACKGROUND_WIDTH + 15, BACKGROUND_HEIGHT + 23);
	private static final Dimension MAC_WINDOW_SIZE = new Dimension(BACKGROUND_WIDTH + 12, BACKGROUND_HEIGHT + 21);
	/**
	 * Only the top (60) and left (140) insets are used for placement; the bottom and right values
	 * are not read.
	 */
	private static final Insets RAND = new Insets(60, 140, 51, 76);
	/**
	 * Every button getter applies this size, and the positioning code reads it back through
	 * getWidth and getHeight.
	 */
	private static final Dimension BUTTON_SIZE = new Dimension( BUTTON_WIDTH, BUTTON_HEIGHT);
	/**
	 * Abstand der Buttons untereinander.
	 *
	 * @stereotype const
	 */
	private static final int BUTTON_ABSTAND = 10;
  
  /**
   * Abstand der zweiten Gruppen Buttons untereinander.
   *
   * @stereotype const
   */
  private static final int SECOND_GROUP_BUTTON_ABSTAND = 10;
  
	/**
	 * Abstand zwischen den Gruppen.
	 *
	 * @stereotype const
	 */
	private static final int ABSTAND_ZW_GRUPPEN = 20;
	
}
