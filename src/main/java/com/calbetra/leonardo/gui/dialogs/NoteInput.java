/*
 * Non-modal dialog for editing one rich-text note, stored in a NotesStorage model under the id
 * mId. load() puts the stored text into the TejNoticePanel. save() reads the RTF back, parses it
 * to decide whether the note is empty, and stores it (null when empty) under a label taken from
 * the owner window's selected mask. It then refreshes the notice button and the owner
 * DocumentWindow. Components are built lazily by their getters during initialize, so
 * tejNoticePanel exists before load and save use the field directly. Closing with unsaved changes
 * asks whether to save first.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.model.NotesStorage;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.gui.masks.report.NoticeTotalPanel;
import ifactory.util.FrameUtils;
import ifactory.util.ScaledRTFEditorKit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import lombok.Setter;

public class NoteInput extends IFDialog {
	private String mId;
	private JPanel ivjObjectSpaceDialogContentPane = null;
	private JPanel ivjButtonPanel = null;
	private IFButton ivjCancelButton = null;
	private IFButton ivjOKButton = null;
	private JTextPane ivjNoteTextPane;
	
	@Setter
	private transient NoticeButtonUpdater noticeButtonUpdater;
	private transient GenericNoticeNullifier genericNoticeNullifier;
	private TejNoticePanel tejNoticePanel;

	public NoteInput() {
		super();
		initialize();
	}

	/**
	 * initialize runs before mId and the nullifier are set; both are used only later, in load,
	 * save and disconnect.
	 */
	public NoteInput( Frame owner, String id, GenericNoticeNullifier genericNoticeNullifier ) {
		super( owner );
		initialize();
		
		mId = id;
		this.genericNoticeNullifier = genericNoticeNullifier;
	}

	/**
	 * Detaches this dialog from both buttons, then tells the nullifier so its holder can drop this
	 * dialog.
	 */
	public void disconnect() {	
		getOKButton().removeActionListener(this);
		getCancelButton().removeActionListener(this);

		super.disconnect( );
		
		if( genericNoticeNullifier != null ) {
			genericNoticeNullifier.nullifyNoteInput();	
		}
		
	}
	private JPanel getButtonPanel() {
		if (ivjButtonPanel == null) {
			ivjButtonPanel = new JPanel();
			ivjButtonPanel.setName("ButtonPanel"); //$NON-NLS-1$
			ivjButtonPanel.setLayout(getButtonPanelGridLayout());
			ivjButtonPanel.add(getOKButton(), getOKButton().getName());
			ivjButtonPanel.add(getCancelButton(), getCancelButton().getName());
		}
		return ivjButtonPanel;
	}

	/**
	 * Builds a fresh layout each time: two columns 2 pixels apart, holding OK then Cancel.
	 */
	private java.awt.GridLayout getButtonPanelGridLayout() {
		java.awt.GridLayout ivjButtonPanelGridLayout;
		ivjButtonPanelGridLayout = new java.awt.GridLayout();
		ivjButtonPanelGridLayout.setHgap(2);
		ivjButtonPanelGridLayout.setColumns(2);
		return ivjButtonPanelGridLayout;
	}

	private IFButton getCancelButton() {
		if (ivjCancelButton == null) {
			ivjCancelButton = new IFButton();
			ivjCancelButton.setName("CancelButton"); //$NON-NLS-1$
			ivjCancelButton.setText(LeonardoMessages.getString("cancel")); //$NON-NLS-1$
			ivjCancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
		}
		return ivjCancelButton;
	}

    private TejNoticePanel getTejNoticePanel() {
        if (tejNoticePanel == null) {
            // The owner frame must be a JFrame, or this cast fails.
            tejNoticePanel = new TejNoticePanel((JFrame)getOwnerFrame(), this);
        }
        return tejNoticePanel;
    }
    
    /**
     * Never added to the layout; save uses it only to parse the RTF data and extract its plain
     * text.
     */
    private JTextPane getNoteTextPane() {
        if (ivjNoteTextPane == null) {
            ivjNoteTextPane = new JTextPane();
            RTFEditorKit rtf = new ScaledRTFEditorKit();
            ivjNoteTextPane.setEditorKit(rtf);
            ivjNoteTextPane.getDocument().putProperty("i18n", Boolean.TRUE);
        }
        return ivjNoteTextPane;
    }
    
	private JPanel getObjectSpaceDialogContentPane() {
		if (ivjObjectSpaceDialogContentPane == null) {
			ivjObjectSpaceDialogContentPane = new JPanel();
			ivjObjectSpaceDialogContentPane.setName("ObjectSpaceDialogContentPane"); //$NON-NLS-1$
			ivjObjectSpaceDialogContentPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsNoteScroller = new GridBagConstraints();
			constraintsNoteScroller.gridx = 1; constraintsNoteScroller.gridy = 1;
			constraintsNoteScroller.fill = GridBagConstraints.BOTH;
			constraintsNoteScroller.weightx = 1.0;
			constraintsNoteScroller.weighty = 1.0;
			// Weights of 1.0 on both axes give the note panel all extra space, while the button
			// row keeps its preferred size at the right edge.
			constraintsNoteScroller.insets = new java.awt.Insets(12, 12, 0, 12);
			ivjObjectSpaceDialogContentPane.add(getTejNoticePanel(), constraintsNoteScroller);
				
			java.awt.GridBagConstraints constraintsButtonPanel = new java.awt.GridBagConstraints();
			constraintsButtonPanel.gridx = 1; constraintsButtonPanel.gridy = 2;
			constraintsButtonPanel.anchor = java.awt.GridBagConstraints.EAST;
			constraintsButtonPanel.insets = new java.awt.Insets(8, 12, 12, 12);
			ivjObjectSpaceDialogContentPane.add(getButtonPanel(), constraintsButtonPanel);
		}
		return ivjObjectSpaceDialogContentPane;
	}



	private IFButton getOKButton() {
		if (ivjOKButton == null) {
			ivjOKButton = new IFButton();
			ivjOKButton.setName("OKButton"); //$NON-NLS-1$
			ivjOKButton.setText(LeonardoMessages.getString("common.ok")); //$NON-NLS-1$
			ivjOKButton.setActionCommand("OK"); //$NON-NLS-1$
		}
		return ivjOKButton;
	}

	private void initialize() {
		setName("NoticeWindow");
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setSize(970, 900);
		setModal(false);	
		setTitle(LeonardoMessages.getString("NoticeDialogTitle")); //$NON-NLS-1$

		final JPanel contentPane = new JPanel(new java.awt.BorderLayout());

		contentPane.add(getObjectSpaceDialogContentPane(), BorderLayout.CENTER);

		setContentPane(contentPane);

		// The buttons report to this dialog with the action commands "OK" and "CANCEL".
		getOKButton().addActionListener(this);
		getCancelButton().addActionListener(this);

		// Centering comes after setSize so the final size is used.
		FrameUtils.center( getOwnerFrame(), this );
	}

	public void load() {

		// A note with no stored text loads as an empty string.
		String lText = ((NotesStorage)getModel()).getNote( mId );
		if (lText == null) {
		        lText = "";
		}
		try {
		    tejNoticePanel.setData( lText );
		    // Clearing the modified flag is queued behind pending UI events, so changes raised by
		    // setData are handled first and the loaded text does not count as unsaved.
		    SwingUtilities.invokeLater(() -> tejNoticePanel.setModify(false));

		    Dimension dim = getSize();
			setSize( new Dimension( dim.width + 1, dim.height ) );
		}
		catch( Exception e )
		{
			handleException( e );
		}
	}
	
	public void save() {
	    
        String lText = tejNoticePanel.getData();
        // These RTF control words are searched in the raw data because the plain text extracted
        // below holds only characters, not tables, pictures, text boxes or link fields.
        boolean hasTable = lText != null && lText.contains("\\row");
        boolean hasPicture = lText != null && lText.contains("\\pict");
        boolean hasTextBox = lText != null && lText.contains("\\shptxt");
        boolean hasHyperlink = lText != null && lText.contains("HYPERLINK");

       try {        
            Reader r = new StringReader( lText );
            EditorKit kit = getNoteTextPane().getEditorKit();
            StyledDocument doc = ivjNoteTextPane.getStyledDocument();
            // The parsing document is emptied first; otherwise text from earlier saves would stay
            // in it next to the new text.
            doc.remove( 0, doc.getLength() );
            kit.read(r, doc, 0);

            String plainText = doc.getText( 0, doc.getLength() );
            plainText = plainText.trim();

            // Als Hinweis gelten:
            // - Text
            // - Tabellen
            // - Bilder
            if( !hasTable && !hasPicture && !hasTextBox && plainText.isEmpty() && !hasHyperlink)
                lText = null;
        } catch (BadLocationException|IOException e) {
            // If parsing fails, the emptiness check is skipped and the raw text is stored
            // unchanged.
            IFAlert.logError( e );
        }

        // The label stays empty unless the owner is a DocumentWindow.
        String lBezeichnung = "";  
        
		if( getOwnerFrame() instanceof DocumentWindow) {
			lBezeichnung = ((DocumentWindow)getOwnerFrame()).getMaskAccess().getSelectedMask();
			}
		
		// The shared "weitere Beteiligte" mask is narrowed to a more specific label based on the
		// note id.
		if( "input.basic.weitereBeteiligte".equals(lBezeichnung) ) {
			 lBezeichnung = getWeitereBeteiligteBezeichnung( lBezeichnung );
		}
		
		((NotesStorage)getModel()).setNote( mId, lBezeichnung, lText, lText );

		if( noticeButtonUpdater != null ) {
			noticeButtonUpdater.updateNotesButtonGui();
		} 

		// After storing, the owner window updates its notice display, and the notice overview
		// panel is refreshed if it is currently shown.
		if ( mOwnerFrame instanceof ifactory.leonardo.gui.dialogs.DocumentWindow ) {
			DocumentWindow dw = (DocumentWindow) mOwnerFrame;
			if(dw !=null){
				dw.updateNoticeVisibility( true );
			}
		    if (dw.getCurrentPanel() instanceof NoticeTotalPanel) {
	            dw.getCurrentPanel().aboutToBeShown();
		    }
		}

	}
	
	/**
	 * Maps known note ids to mask keys; for example, "NoticeHaftpflichtigeDialog" yields
	 * "input.basic.liables". Unknown ids keep the label passed in.
	 */
	private String getWeitereBeteiligteBezeichnung( String bezeichnung ) {
		
		if( "NoticeVersichererDialog".equals( mId ) ) {
		// Insurance
			 bezeichnung = "input.basic.insurances";
		} 
		else if( "NoticeHaftpflichtigeDialog".equals( mId ) ) {
		// Liables
			 bezeichnung = "input.basic.liables";
		}
		else if( "NoticeArbeitgeberDialog".equals( mId ) ) {
		// Employer
			 bezeichnung = "input.basic.arbeitgeber";
		}
		
		return bezeichnung;
	}
	
	private void handleException(Throwable exception) {
		LeoAlert.verboseInternalError(getOwnerFrame(), exception );
	}
		
	public boolean inputsValid() {

        // The result always equals the superclass check; no note-specific validation is added.
        boolean valid = super.inputsValid();

        if( !valid )
            return valid;

        return true;
    }
   
    /** processWindowEvents for saved changes after user confirmation. */
	protected void processWindowEvent(WindowEvent ev) {
		// Asks only when a close is requested while no command is running and the note is
		// modified. Yes saves through the OK command and then closes, Cancel keeps the window
		// open, and any other answer closes without saving.
		if (!mProcessing && tejNoticePanel.isModified() && ev.getID() == WindowEvent.WINDOW_CLOSING) {
			int res = LeoAlert.showUnsavedNoticeChangesAlert(this);
			if (res == JOptionPane.YES_OPTION) {
				processCommand(this, "OK", null);
			}
			else if (res == JOptionPane.CANCEL_OPTION) {
				// -- cancel closing window
				return;
			}
		}
		super.processWindowEvent(ev);
	}
}
