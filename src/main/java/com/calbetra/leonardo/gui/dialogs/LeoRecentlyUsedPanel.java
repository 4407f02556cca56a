/*
 * Shows the application's case history as a list of paths and opens, or emails, the case the user
 * picks. The panel works in two modes. Inside a dialog (parentDialog not null), a double-click
 * closes that dialog and opens the case. On its own, a context menu offers open and email, and the
 * list reloads after opening. Mouse listeners keep mHoveredJListIndex up to date so the cell
 * renderer, which receives this panel, can highlight the row under the pointer. openCase(String)
 * is the shared entry point: it checks that a local file exists before opening it or passing the
 * path to the dialog.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.IFMenuItem;
import com.calbetra.util.IFAlert;
import com.calbetra.util.PathUtils;

import ifactory.leonardo.exception.OpenSelectedCaseException;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.SaveAsUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class LeoRecentlyUsedPanel extends JPanel {
	private transient LeonardoApplication leonardoApplication;
    private JDialog parentDialog;
	private JPopupMenu mPopup;
	/**
	 * Row under the mouse pointer, or -1 when there is none; it is updated on mouse movement,
	 * reset when the pointer leaves the list, and read back through getMouseOverIndex.
	 */
	private int mHoveredJListIndex = -1;
	private JList<String> list;
	public LeoRecentlyUsedPanel(LeonardoApplication leonardoApplication, JDialog parentDialog){
		super();
		this.leonardoApplication = leonardoApplication;
		this.parentDialog = parentDialog;
		initialize();
	}
	private void initialize(){
		setLayout(new BorderLayout());
		JLabel titleLabel = new JLabel(DialogMessages.getString("recentlyUsedCases"));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 0));
		add(titleLabel, BorderLayout.NORTH);
		setBackground(Color.white);
		List<String> lastFiles = leonardoApplication.getHistory();
		DefaultListModel<String> dlm = new DefaultListModel<String>();
		for( String str : lastFiles ) {
			// Replaces each backslash-slash pair with a single backslash before display, so
			// "C:\/cases" is shown as "C:\cases".
			str = str.replace("\\/", "\\");
			dlm.addElement(str);
		}
		list = new JList<String>(dlm);
		list.setCellRenderer(new FileInfoRenderer(this));
		// A contiguous range may be selected, but every action here reads getSelectedValue, which
		// yields the first selected entry.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		addSelectionListenerToTheListSelectionModel();
		
		list.addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e)
			{
				maybeShowPopup(e);
			}
			
			public void mouseReleased( MouseEvent e)
			{
				maybeShowPopup(e);
			}
			
			@Override
			public void mouseClicked(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					Point p = new Point(evt.getX(), evt.getY());
					int index = list.locationToIndex(p);
					int selectedIndex = list.getSelectedIndex();
					String str = list.getSelectedValue();
					// Opens only when the double-clicked row is the selected row, so a
					// double-click below the last entry does not open anything, because
					// locationToIndex then maps it to the nearest cell. The dialog is closed
					// before the case is opened.
					if( str != null && (index == selectedIndex)) {
						if (parentDialog != null) {
							parentDialog.setVisible(false);
							parentDialog.dispose();
						}
						openCase(str);
					}
				}
			}
			
			@Override
			public void mouseExited(MouseEvent e)
			{
				mHoveredJListIndex = -1;
				list.repaint();
			}
			
		});	
		
		list.addMouseMotionListener(new MouseAdapter(){
		    public void mouseMoved(MouseEvent me){
		        Point p = new Point( me.getX(), me.getY() );
				int index = list.locationToIndex(p);
				// Repaints only when the hovered row changes, not on every mouse move.
				if( index != mHoveredJListIndex) {
					mHoveredJListIndex = index;
		        
					list.repaint();
				}
		    }
		});

		JScrollPane sp = new JScrollPane(list);
		sp.setBorder(null);
		
		add(sp, BorderLayout.CENTER);
		
		
	}

	private void addSelectionListenerToTheListSelectionModel() {
		list.getSelectionModel().addListSelectionListener(e -> {
            // Ignores intermediate events while a selection is still being dragged.
            if (e.getValueIsAdjusting()) {
                return;
            }
            JDialog dialog = parentDialog;
            // A real selection here asks the novice dialog to clear its own selection; cleared
            // selections (index -1) do not trigger this.
            if (dialog instanceof NoviceOpenDocumentDialog && list.getSelectedIndex() != -1) {
                ((NoviceOpenDocumentDialog)dialog).clearSelection();
            }
        });
	}
	
	/**
	 * Runs from the popup menu, which only exists when there is no parent dialog, so in practice
	 * the history list is reloaded after the open attempt.
	 */
	private void openCase()
	{
		String str = list.getSelectedValue();
		openCase(str);
		if (parentDialog != null) {
			parentDialog.setVisible(false);
			parentDialog.dispose();
		} else {
			refreshHistoryList();
		}
		
	}
	
	private void maybeShowPopup( MouseEvent e ) {
		// Checked on both press and release because platforms differ in which event is the popup
		// trigger; no menu is shown inside a dialog.
		if ( e.isPopupTrigger() && parentDialog == null ) {
			int index = list.locationToIndex(e.getPoint());

		    // Selects the row under the pointer so the menu actions apply to the row that was
		    // right-clicked.
		    list.setSelectedIndex(index);

			// Built once on first use and reused afterwards.
			if( mPopup == null ) {
				buildThePopupMenu();
			}		

			mPopup.show( e.getComponent(), e.getX(), e.getY());
		}
	}

	private void buildThePopupMenu() {
		mPopup = new JPopupMenu();
		
		IFMenuItem openMenuItem = new IFMenuItem( DocWindowMessages.getString("fall_oeffnen_menuItem" ));  //$NON-NLS-1$
		openMenuItem.addActionListener(e -> openCase());
		mPopup.add( openMenuItem );
		
		IFMenuItem emailMenuItem = new IFMenuItem( DocWindowMessages.getString("file.email"));  //$NON-NLS-1$
		emailMenuItem.addActionListener(e -> mailCase());
		mPopup.add( emailMenuItem );
	}
	
	private void mailCase() {    	
    	String str = list.getSelectedValue();
		
		if(str != null){
			File file = new File(str);
			if(!file.exists()){
				LeoAlert.showFileNotFoundAlert(getRootFrame(), str);
			} else {
				mailAnExistingFile(file);
			}
		}
    }
	
	/**
	 * Only the case header is loaded before emailing. Any loading error is reported to the user,
	 * yet the email command still runs with whatever was loaded. The subclass catches must stay
	 * ahead of the IOException catch.
	 */
	private void mailAnExistingFile(File file) {
		LeonardoCase lDocument = new LeonardoCase(leonardoApplication,file.getAbsolutePath());
        try{
        	lDocument.loadHeader();
        }
        catch( FileNotFoundException ffe )
        {
            LeoAlert.showFileNotFoundAlert(getRootFrame(), ffe.getMessage());
        }
        catch( InvalidClassException ice )
        {
            LeoAlert.verboseInternalError(getRootFrame(), ice);
        }
        catch( IOException ioe )
        {
            LeoAlert.ioAlert(null, ioe);
        }
        catch( Exception e )
		{
			IFAlert.logError( new OpenSelectedCaseException(e) );
			// User Alert
			LeoAlert.showErrorAlert( getRootFrame(), "openselectedcaseerror", null );  //$NON-NLS-1$
		}
        SaveAsUtils.processEmailCommand(getRootFrame(), lDocument, leonardoApplication);
	}
	
	/**
	 * Walks up the component parents and returns the first ObjectSpaceFrame, or null when none
	 * encloses this panel.
	 */
	private ObjectSpaceFrame getRootFrame() {
		Component c = this;
		while (c != null) {
			if (c instanceof ObjectSpaceFrame) {
				return (ObjectSpaceFrame) c;
			}
			c = c.getParent();
		}
		return null;
		
	}
	
	
	public void refreshHistoryList() {
		final List<String> lastFiles = leonardoApplication.getHistory();
    	// The new model reads size and entries from the list returned by getHistory on each call.
    	list.setModel(new AbstractListModel<String>() {
			public int getSize() { return lastFiles.size(); }
			public String getElementAt(int i) { return lastFiles.get(i); }
	});
	}
	
	public String getSelectedCase() {
		return list.getSelectedValue();
	}
	
	public int getMouseOverIndex(){ return mHoveredJListIndex; }
	
	/**
	 * Returns false when a local file is missing; the user may then remove it from the history.
	 * Otherwise it returns true even if opening failed, since failures are only shown as alerts.
	 * Paths whose URI scheme is not "file" skip the existence check.
	 */
	public boolean openCase(String str){		
		if("file".equals(PathUtils.toUri(str).getScheme()) && !new File(str).exists()){
            int result = LeoAlert.showQuestionWithWarningIcon( this.getRootPane(), "filedoesnotexistInList", str, null ); //$NON-NLS-1$
            if (result == JOptionPane.YES_OPTION) {
                leonardoApplication.removeFromHistory(str,parentDialog);
                return false;
            } else {
                return false;
            }
	   } else {
			try{
				// In comparison mode the path is only handed to the dialog; the case is not opened
				// here.
				if(parentDialog instanceof NoviceOpenDocumentDialog && ((NoviceOpenDocumentDialog) parentDialog).isComparison()){
					((NoviceOpenDocumentDialog) parentDialog).setComparisonPath(str);
				}else{
					leonardoApplication.openSelectedCase(str);
					if(parentDialog instanceof NoviceOpenDocumentDialog){
						((NoviceOpenDocumentDialog) parentDialog).setCasePath(str);
					}
				}
			}catch(OutOfMemoryError memError){
	           	LeoAlert.showErrorAlert(this.getRootPane(), "memfull", null, null );
			}catch( Exception e ){
				LeoAlert.showCaseOpenFailed( this.getRootPane(), e );
			}
			return true;
	   }
	}
	
	public void clearSelection(){
		list.clearSelection();
	}
}
