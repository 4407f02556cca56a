package com.calbetra.leonardo.swing;

import com.calbetra.swing.IFComboBox;
import com.calbetra.util.IFPlatformUtils;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;

/**
 * An IFSymbolicDateCombo is both a combo box that displays a symbolic
 * list OR a numeric keyed value.  The contract is a little different
 * than for a vanilla IFComboBox. </br>
 * 
 * 1. Use addSymbol() and removeSymbol() to add & remove symbols.</br>
 * 2. Use setSymbol() and getSymbol() to set and examine the value in the
 *     combo.</br>  Strings are legal values here.<br/>
 * 3. get/setValue*() are inherited from IFComboBox & not
 *    overriden here.</br>
 */

public class IFSymbolicDateCombo extends IFComboBox {
    /**
     * Width in pixels of the widest item text. It is 0 until a graphics context exists.
     */
    int mListWidth;

/**
 * Add a symbol to the combo box.
 */ 
public void addSymbol(String symbol) {
	((IFSymbolicDatesModel) getModel()).addSymbol(symbol);
}


/**
 * Recompute the list width from the item texts, then pass the event on.
 * While no graphics context is available, the width stays 0 and the event is still passed on.
 */
public void contentsChanged(ListDataEvent ev) {
	mListWidth = 0;
	Graphics lGraphics = getGraphics();
	if (lGraphics == null) {
		super.contentsChanged(ev);
		return;
	}
	FontMetrics lMetrics = lGraphics.getFontMetrics();  
	for (int i = 0; i < getItemCount(); i++) {
		// Items are cast to String, so every model entry must be a String or this throws
		// ClassCastException.
		String lItem = (String)getItemAt(i);
		mListWidth = Math.max(mListWidth, lMetrics.stringWidth(lItem));
	}

	super.contentsChanged(ev);
}

public int getPreferredWidth() {
	mListWidth = 0;
	Graphics lGraphics = getGraphics();
	if (lGraphics == null)
		return 20;
	
	FontMetrics lMetrics = lGraphics.getFontMetrics();  
	for (int i = 0; i < getItemCount(); i++) {
		String lItem = (String) getItemAt(i); 
		mListWidth = Math.max(mListWidth, lMetrics.stringWidth(lItem));
	}

	// The widest item plus 20 pixels, e.g. a widest item of 80 gives 100.
	return mListWidth + 20;
}

public Object getSymbol() {
	// With a symbolic date field as editor, the value lives in the editor, not in the combo's
	// selection.
	if(getEditor() instanceof IFSymbolicDateField)
		return((IFSymbolicDateField) getEditor()).getSymbol();

	return super.getValue();
}

public void setSymbol(Object value) {
	if(getEditor() instanceof IFSymbolicDateField)
	 	((IFSymbolicDateField) getEditor()).setSymbol(value);
	else
		super.setValue(value);
}


/**
 * Remove a symbol from the symbols.
 * @param symbol the symbol to remove
 */ 
public void removeSymbol(String symbol) {
	((IFSymbolicDatesModel) getModel()).removeSymbol(symbol);
}

public void setEditor(ComboBoxEditor editor) {	
    // On Windows, a text field editor is shown without border.
	if(IFPlatformUtils.isWindows()) {
        if(editor instanceof JTextField){
		    JTextField textField = (JTextField) editor;
		    textField.setBorder(null);
	    }
	}
	super.setEditor(editor);
}

/**
 * Set the model of combo box, and devolve the "tokens" to the Editor.
 * @param aModel the model
 */
public void setModel(ComboBoxModel<Object> aModel)  {
	// The editor only receives the symbols model if it is already installed, so setEditor must be
	// called before setModel.
	if((aModel instanceof IFSymbolicDatesModel) && 
		(getEditor() instanceof IFSymbolicDateField))
		    ((IFSymbolicDateField) getEditor()).setSymbolsModel((IFSymbolicDatesModel) aModel);
    super.setModel(aModel);
}

public void updateUI() {
	// On Windows the UI is always replaced by WindowsDateComboBoxUI, even when the look and feel
	// changes.
	if(IFPlatformUtils.isWindows()) 
		setUI(new WindowsDateComboBoxUI());  
	else	
		super.updateUI(); 
}



/** 
 * If our editor is a symbolic date field, a change is always reported.
 */
public  boolean valueReallyChanged() {
	if(getEditor() instanceof IFSymbolicDateField) 
		return true;
    return super.valueReallyChanged();
}
}
