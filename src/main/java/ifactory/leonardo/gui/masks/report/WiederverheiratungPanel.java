package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dieses Panel hat drei Textfelder (verkuerzte Gesamtmienschaden, direkter Mienschaden 
 * und Regress-Mienschaden).
 */
public final class WiederverheiratungPanel extends JPanel  
{

    /** Textfeld fuer den verkuerzten Gesamtmienschaden */
    private IntegerField wvReducedTotalDamage;
    /** Textfeld fuer den verkuerzten direkten Mienschaden */
    private IntegerField wvReducedDirectDamage;
    /** Textfeld fuer den verkuerzten Regress-Mienschaden */
    private IntegerField wvReducedRegressValue;


    /** Erzeugt ein Panel fuer die Anzeige der verkuerzten Werte */
    public WiederverheiratungPanel() {
    	
    	// Layout: links nach rechts, linksbuendig
    	setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    	
    	// Hinzufuegen der drei Textfelder zum Panel
    	add(getReducedTotalDamage());
    	// FlowLayout is built with zero gaps, so these 30-pixel struts are the only spacing. The
    	// order of the adds fixes the field order: total, direct, regress.
    	add(Box.createHorizontalStrut(30));
    	add(getReducedDirectDamage());
    	add(Box.createHorizontalStrut(30));
    	add(getReducedRegressValue());
        
	    // Setzen von Rand und Groesse des Panels
        setBorder(BorderFactory.createEmptyBorder(4,0,5,0));
        // Size and minimum size are both 300 by 400; keep them equal when changing one.
        setSize(300,400);
        setMinimumSize(new Dimension(300,400));
    }


    /**
     * Erzeugt das Textfeld fuer den verkuerzten Gesamtmienschaden
     */
     public IntegerField getReducedTotalDamage() 
     {
        // Created lazily on the first call. Later calls return the same field without configuring
        // it again.
        if (wvReducedTotalDamage == null) 
        {
        	wvReducedTotalDamage = new IntegerField();
        	wvReducedTotalDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
        	wvReducedTotalDamage.setDisabledTextColor(SystemColor.inactiveCaption);
        	wvReducedTotalDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
        	// Read-only result field; its value is set by code, not typed by the user.
        	wvReducedTotalDamage.setEditable(false);
        	wvReducedTotalDamage.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return wvReducedTotalDamage;
     }
     
     
     /**
      * Erzeugt das Textfeld fuer den verkuerzten direkten Mienschaden
      */
      public IntegerField getReducedDirectDamage() 
      {
         // Lazily created, configured like the total field.
         if (wvReducedDirectDamage == null) 
         {
         	wvReducedDirectDamage = new IntegerField();
         	wvReducedDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
         	wvReducedDirectDamage.setDisabledTextColor(SystemColor.inactiveCaption);
         	wvReducedDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
         	wvReducedDirectDamage.setEditable(false);
         	wvReducedDirectDamage.setHorizontalAlignment(SwingConstants.RIGHT);
         }
         return wvReducedDirectDamage;
      }
      
      
      /**
       * Erzeugt das Textfeld fuer den verkuerzten Regress-Mienschaden
       */
       public IntegerField getReducedRegressValue() 
       {
          // Lazily created, configured like the other two fields.
          if (wvReducedRegressValue == null) 
          {
          	wvReducedRegressValue = new IntegerField();
          	wvReducedRegressValue.setBackground(LeoColors.RESULTFIELD_COLOR);
          	wvReducedRegressValue.setDisabledTextColor(SystemColor.inactiveCaption);
          	wvReducedRegressValue.setPreferredSize(GuiKonstanten.FIELD_DIM);
          	wvReducedRegressValue.setEditable(false);
          	wvReducedRegressValue.setHorizontalAlignment(SwingConstants.RIGHT);
          }
          return wvReducedRegressValue;
       }

} // ende (class WiederverheiratungPanel)
