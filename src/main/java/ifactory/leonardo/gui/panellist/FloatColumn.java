/*
 * Defines a panel-list column whose cells show decimal numbers, either as read-only labels or as
 * editable float fields. Constructors fix the mode and optional integer min/max limits, and
 * getCellRenderer builds a fresh component for each cell from that configuration. Editable fields
 * check typed input against the limits through a document listener and, after an alert, roll back
 * to the last valid value. setCellValue marks its writes as external so that programmatic values
 * skip that check, and getCellValue and setCellValue read and write values through the renderer
 * returned earlier.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.FloatLabel;
import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lombok.Setter;

public class FloatColumn extends PanelListColumn {

	//-------------------------------------------------------------------------
	// SYMBOLS
	//-------------------------------------------------------------------------

	//codes

	public final static int READ_ONLY = 0;
	public final static int READ_WRITE = 1;
	public final static int EMPTY_IS_ZERO = 2;

	//-------------------------------------------------------------------------
	// MAIN
	//-------------------------------------------------------------------------

	private boolean fEmptyIsZero;
	/**
	 * Min and max apply only when fLimits is true, which every constructor taking min and max
	 * sets; otherwise both stay 0 and are ignored.
	 */
	private int fMax; // integer limits
	private int fMin;
	private boolean fReadOnly;
	private boolean fLimits;
	/**
	 * When false, setCellValue and the field's setValue and setFieldText overrides do nothing, so
	 * the displayed value cannot change.
	 */
	private boolean enableValueChange = true;
	/**
	 * True only while setCellValue runs, so the synchronous document listener skips limit alerts
	 * for programmatic values.
	 */
	private boolean externalUpdate;
	/**
	 * Set while a limit alert is shown, so the field swallows focus events caused by the dialog.
	 */
	private boolean disableFocusEvents;
	@Setter
	private boolean updateInvalidPercent;
	/**
	 * Null keeps the FloatField default; set through setFractionDigits.
	 */
	private Integer fractionDigits;

	public FloatColumn ( Object headerValue, int width )
	{
		super( headerValue, width );
	}

	public FloatColumn ( Object headerValue, int width, int mode )
	{
		super( headerValue, width );
		fEmptyIsZero = mode == EMPTY_IS_ZERO;
		fReadOnly = mode == READ_ONLY;
	}

	public FloatColumn ( Object headerValue, int width, int min, int max )
	{
		super( headerValue, width );
		fMin = min;
		fMax = max;
		fLimits = true;
	}

	public FloatColumn ( Object headerValue, int width, int mode, int min, int max )
	{
		super( headerValue, width );
		fEmptyIsZero = mode == EMPTY_IS_ZERO;
		fReadOnly = mode == READ_ONLY;
		fMin = min;
		fMax = max;
		fLimits = true;
	}


	public FloatColumn ( Object headerValue, int width, int mode, int min, int max, Color backgroundColor )
	{
		super( headerValue, width, backgroundColor );
		fEmptyIsZero = mode == EMPTY_IS_ZERO;
		fReadOnly = mode == READ_ONLY;
		fMin = min;
		fMax = max;
		fLimits = true;
	}
	
	public FloatColumn ( Object headerValue, int width, int min, int max, Color backgroundColor )
	{
		super( headerValue, width, backgroundColor );
		fMin = min;
		fMax = max;
		fLimits = true;
	}

	public FloatColumn ( Object headerValue, int width, int mode, Color backgroundColor )
	{
		super( headerValue, width, backgroundColor );
		fEmptyIsZero = mode == EMPTY_IS_ZERO;
		fReadOnly = mode == READ_ONLY;
	}

	public FloatColumn ( Object headerValue, int width, Color backgroundColor )
	{
		super( headerValue, width, backgroundColor );
	}

	/** formats the given value for display */
	public String formatValue ( Object value )
	{
		if( value == null ) return null;
		// The value must be a Number and is rounded to two decimals before locale formatting; for
		// example, 3.14159 becomes Math.round(314.159) = 314, then 3.14.
		double val = ((Number)value).doubleValue(); 
		return LocaleAttributes.getFloatOutputFormat().format((double)Math.round(val * 100) / 100);		
	} 
	
	public int getAlignment()
	{
		return SwingConstants.RIGHT;
	}

	/** returns the component that will be used as a cell renderer */
	public JComponent getCellRenderer ( int rowHeight )
	{ 	
		//readonly?
		if( fReadOnly ) return getReadOnlyCellRenderer( rowHeight );
		else return getFloatFieldCellRenderer( rowHeight );
	}

	private JComponent getFloatFieldCellRenderer( int rowHeight )
	{
		// Each call creates a new field with its own listener, so settings changed later apply
		// only to renderers built afterwards.
		FloatField lCellRenderer = getFloatField();
		if(fractionDigits != null) {
			lCellRenderer.setFractionDigits(fractionDigits);
		}
		lCellRenderer.setUpdateInvalidPercent(updateInvalidPercent);
		lCellRenderer.setSize( getWidth(), rowHeight );
		lCellRenderer.setEmptyIsZero( fEmptyIsZero );
		lCellRenderer.setHorizontalAlignment( SwingConstants.RIGHT );
		lCellRenderer.setBackground( fBackgroundColor );

		if( fLimits ){ 	//limits on integer part?
			lCellRenderer.setMinValue( (float) fMin );
			lCellRenderer.setMaxValue( (float) fMax ); 
		}
		
		lCellRenderer.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				try {
					double val = LocaleAttributes.parseFloat(lCellRenderer.getText()).doubleValue();
					if(!externalUpdate && fLimits && val > fMax) {
						// The alert and rollback are deferred with invokeLater because Swing
						// forbids changing a document from inside its own listener; with a max of
						// 100, typing 1000 shows the alert and restores the last valid value.
						SwingUtilities.invokeLater(() -> {
							disableFocusEvents = true;
							LeoAlert.showValueTooBigAlert(lCellRenderer, LeoStringUtilities.formatDouble(fMax, 2));
							disableFocusEvents = false;
							lCellRenderer.setValue(lCellRenderer.getLastValidValue());
						});
					}
					// A non-negative value below the minimum may still grow into a valid one as
					// more digits are typed, so only negative values are checked here.
					else if(!externalUpdate && fLimits && val < fMin && val < 0){
						SwingUtilities.invokeLater(() -> {
							disableFocusEvents = true;
							LeoAlert.showValueTooSmallAlert(lCellRenderer, Integer.toString(fMin));
							disableFocusEvents = false;
							lCellRenderer.setValue(lCellRenderer.getLastValidValue());
						});
					}
				}
				catch(Exception e1) {
					// text is not a parsable number yet; nothing to check
				}
				
			}

			@Override
			public void removeUpdate(DocumentEvent e) {}

			@Override
			public void changedUpdate(DocumentEvent e) {}
		});
		
		return lCellRenderer;
	}

	private FloatField getFloatField() {
		// The anonymous subclass adds the enableValueChange and disableFocusEvents gates and the
		// PeriodRowPanel separation painting.
		return new FloatField() {
			@Override
			public void setValue(Float val) {
				if(!enableValueChange) {
					return;
				}
				super.setValue(val);
			}
			
			@Override
			public void setFieldText(Object value) {
				if(!enableValueChange) {
					return;
				}
				super.setFieldText(value);
			}
			
			@Override
			public void processFocusEvent(FocusEvent ev) {
				if(disableFocusEvents) {
					return;
				}
				super.processFocusEvent(ev);
			}
			
			@Override
			public void paint(Graphics g) {
				// After normal painting, a PeriodRowPanel parent draws its separation over this
				// cell; other parents leave the cell as painted.
				super.paint(g);
				
                Container parent = this.getParent();
	            if(parent instanceof PeriodRowPanel) {
	            	PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
	            	periodRowPanel.handleSeparation(g, this);
	            }
			}
		};
	}

	private JComponent getReadOnlyCellRenderer( int rowHeight )
	{ 
		// Read-only cells use a label with the same separation painting as editable fields, but
		// with no limits, listener or fraction digits.
		FloatLabel lCellRenderer = new FloatLabel() {
			@Override
			public void paint(Graphics g) {
				super.paint(g);
				
                Container parent = this.getParent();
	            if(parent instanceof PeriodRowPanel) {
	            	PeriodRowPanel periodRowPanel = (PeriodRowPanel) parent;
	            	periodRowPanel.handleSeparation(g, this);
	            }
			}
		};
		lCellRenderer.setSize( getWidth(), rowHeight );
		lCellRenderer.setHorizontalAlignment( SwingConstants.RIGHT );
		lCellRenderer.setBackground( fBackgroundColor ); 
		return lCellRenderer;  
	}

	/** fetches the value from the given cell renderer Component (that was earlier obtained by getCellRenderer, and used for rendering) */
	public Object getCellValue ( JComponent cellRenderer )
	{ 
		// Read-only FloatLabel renderers yield null here, so only editable cells report a value.
		if ( cellRenderer instanceof FloatField )
		{
			FloatField lField = (FloatField)cellRenderer;
			return lField.getValue();
		}
		else return null; // sanity check
	}

	/** sets the new value into the given cell renderer Component (that was earlier obtained by getCellRenderer, and used for rendering) */
	public void setCellValue ( JComponent cellRenderer, Object value )
	{
		if(!enableValueChange) {
			return;
		}
		// The flag spans the setValue call so that the document listener, which runs synchronously
		// during it, treats the change as external.
		externalUpdate = true;
		if ( cellRenderer instanceof FloatField )
		{
			FloatField lField = (FloatField)cellRenderer;
			lField.setValue( value );
		}
		else if ( cellRenderer instanceof FloatLabel )
		{
			FloatLabel lField = (FloatLabel)cellRenderer;
			lField.setValue( value );
		}
		externalUpdate = false;
	}

	public void setEmptyIsZero(boolean value) {
		fEmptyIsZero = value;
	}
	
	public Float getMinValue() {
		// Null when no limits were given; otherwise the integer bound widened to Float.
		return fLimits ? (float) fMin : null;
	}
	
	public Float getMaxValue() {
		return fLimits ? (float) fMax : null;
	} 
	
	public void setFractionDigits(int fractionDigits) {
		this.fractionDigits = fractionDigits;
	}

	public boolean isReadOnly() {
		return fReadOnly;
	}
}
