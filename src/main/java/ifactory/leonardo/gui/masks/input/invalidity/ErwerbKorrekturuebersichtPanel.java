/*
 * Shows a correction overview by placing one lazily built ErwerbPeriodsPanel in the centre of a
 * BorderLayout and passing every timeline query through to it. save writes the current timelines
 * and their wizard overrides into a named vector of the wizard as one positional list, and
 * updateFromPrefs reads that list back, gives each timeline the wizard's manager, reconnects the
 * derived timelines to their source timelines period by period and hands the result to the periods
 * panel. hasKorrekturuebersichtOverrides scans the timelines' periods for override flags.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ifactory.leonardo.model.DamagePeriod;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ErwerbKorrekturuebersichtPanel extends JPanel
{
	/**
	 * Owning wizard; supplies the manager and the named vector that save and updateFromPrefs use.
	 */
	private ErwerbsausfallWizard erwerbsausfallWizard;
	/**
	 * Created on first use by getPeriodsPanel; the constructor triggers that through initialize,
	 * so the field is set before any public method runs.
	 */
	private ErwerbPeriodsPanel erwerbPeriodsPanel;

	public ErwerbKorrekturuebersichtPanel( ErwerbsausfallWizard erwerbsausfallWizard )
	{
		this.erwerbsausfallWizard = erwerbsausfallWizard;
		initialize();
	}

	private void initialize()
	{
		setLayout( new BorderLayout() );
		add( getPeriodsPanel(), BorderLayout.CENTER );
	}

	private ErwerbPeriodsPanel getPeriodsPanel()
	{
		if ( erwerbPeriodsPanel == null )
		{
			// The manager is attached right after construction so the periods panel works against
			// the same manager as the wizard.
			erwerbPeriodsPanel = new ErwerbPeriodsPanel( erwerbsausfallWizard, true, null );
			erwerbPeriodsPanel.setManager( erwerbsausfallWizard.getManager() );
		}
		return erwerbPeriodsPanel;
	}

	public void recreatePeriods()
	{
		// The wizard's flag is cleared before the rebuild, so the rebuild runs once per request;
		// the field is used directly because the constructor has already created the panel.
		erwerbsausfallWizard.clearShouldRecreateOverviewPeriods();
		erwerbPeriodsPanel.recreatePeriods();
	}

	public RentenschadenTimeline getIncomeDamageTimeline()
	{
		return getPeriodsPanel().getIncomeDamageTimeline();
	}

	public PeriodalTimeline getValidTimeline()
	{
		return getPeriodsPanel().getValidTimeline();
	}

	public PeriodalTimeline getInvalidTimeline()
	{
		return getPeriodsPanel().getInvalidTimeline();
	}

	public PeriodalTimeline getFamilienzulagenTimeline()
	{
		return getPeriodsPanel().getFamilienzulagenTimeline();
	}

	public PeriodalTimeline getPercentageTimeline()
	{
		return getPeriodsPanel().getPercentageTimeline();
	}

	public PeriodalTimeline getAnbTimeline()
	{
		return getPeriodsPanel().getAnbTimeline();
	}

	/**
	 * Stores a snapshot of every timeline under one key. updateFromPrefs reads the entries back
	 * by position, so the order here must match the order read there: seven timelines, then six
	 * override lists.
	 */
	public void save()
	{
		// Same key as in updateFromPrefs, so both methods address the same stored entry.
		NamedVector erwerbKorrekturuebersichtNamedVec = erwerbsausfallWizard.getNamedVector( "erwerbsausfallWizardErwerbKorrekturuebersichtPanel" );
		List<Object> value = new ArrayList<Object>();

		value.add( getIncomeDamageTimeline().clone() );
		value.add( getValidTimeline().clone() );
		value.add( getInvalidTimeline().clone() );
		value.add( getPercentageTimeline().clone() );
		value.add( getFamilienzulagenTimeline().clone() );
		value.add( getRawDamageTimeline().clone() );
		value.add( getAnbTimeline().clone() );
		value.add( getValidTimeline().getWizardOverrides() );
		value.add( getInvalidTimeline().getWizardOverrides() );
		value.add( getPercentageTimeline().getWizardOverrides() );
		value.add( getRawDamageTimeline().getWizardOverrides() );
		value.add( getIncomeDamageTimeline().getWizardOverrides() );
		value.add( getFamilienzulagenTimeline().getWizardOverrides() );
		erwerbKorrekturuebersichtNamedVec.setValue( value );
	}

	public void updateFromPrefs()
	{
		// Stays null when the wizard has no entry under this key; getNamedVector then throws
		// ObjectNotDeclaredError, which is swallowed so that nothing is restored.
		NamedVector erwerbKorrekturuebersichtNamedVec = null;
		try
		{
			erwerbKorrekturuebersichtNamedVec = erwerbsausfallWizard.getNamedVector( "erwerbsausfallWizardErwerbKorrekturuebersichtPanel" );
		}
		catch ( ObjectNotDeclaredError e )
		{
		}
		if ( erwerbKorrekturuebersichtNamedVec != null )
		{
			@SuppressWarnings("unchecked")
			List<Object> vec = (List<Object>) erwerbKorrekturuebersichtNamedVec.getValue();
			// Walks the list in save's order: a full state has 13 entries, so the ANB timeline is
			// entry 6 and the overrides are entries 7 to 12, while a state of 6 entries ends after
			// the raw damage timeline.
			int index = 0;
			RentenschadenTimeline incomeDamageTimeline = (RentenschadenTimeline) vec.get( index++ );
			incomeDamageTimeline.setManager( erwerbsausfallWizard.getManager() );
			PeriodalTimeline validTimeline = (PeriodalTimeline) vec.get( index++ );
			validTimeline.setManager( erwerbsausfallWizard.getManager() );
			PeriodalTimeline invalidTimeline = (PeriodalTimeline) vec.get( index++ );
			invalidTimeline.setManager( erwerbsausfallWizard.getManager() );
			PeriodalTimeline percentageTimeline = (PeriodalTimeline) vec.get( index++ );
			percentageTimeline.setManager( erwerbsausfallWizard.getManager() );
			PeriodalTimeline familienzulagenTimeline = (PeriodalTimeline) vec.get( index++ );
			familienzulagenTimeline.setManager( erwerbsausfallWizard.getManager() );
			DamageTimeline rawDamageTimeline = (DamageTimeline) vec.get( index++ );
			// The restored raw damage timeline is pointed at the input timelines restored just
			// above, so it computes from them and not from any other instances.
			rawDamageTimeline.setValidIncome( validTimeline );
			rawDamageTimeline.setInvalidIncome( invalidTimeline );
			rawDamageTimeline.setPercentage( percentageTimeline );
			rawDamageTimeline.setFamilienzulagen( familienzulagenTimeline );
			// Links raw period i to period i of each input timeline, so every input timeline needs
			// at least as many periods as the raw one or getPeriod fails.
			for ( int i = 0; i < rawDamageTimeline.getPeriodCount(); i++ )
			{
				( (DamagePeriod)rawDamageTimeline.getPeriod( i ) ).setValidIncomePeriod( validTimeline.getPeriod( i ) );
				( (DamagePeriod)rawDamageTimeline.getPeriod( i ) ).setInvalidIncomePeriod( invalidTimeline.getPeriod( i ) );
				( (DamagePeriod)rawDamageTimeline.getPeriod( i ) ).setPercentagePeriod( percentageTimeline.getPeriod( i ) );
				( (DamagePeriod)rawDamageTimeline.getPeriod( i ) ).setFamilienzulagenPeriod( familienzulagenTimeline.getPeriod( i ) );
			}
			// Set after the links are in place, as for the other timelines.
			rawDamageTimeline.setManager( erwerbsausfallWizard.getManager() );
			// older saved states end before the ANB timeline and the overrides
			if ( index < vec.size() )
			{
				PeriodalTimeline anbTimeline = (PeriodalTimeline) vec.get( index++ );
				anbTimeline.setManager( erwerbsausfallWizard.getManager() );
				// The income damage timeline takes the ANB timeline as its percent-minus source
				// and the raw damage timeline as its full source, again linked per period by
				// index.
				incomeDamageTimeline.setPercentMinus( anbTimeline );
				incomeDamageTimeline.setFull( rawDamageTimeline );
				for ( int i = 0; i < incomeDamageTimeline.getPeriodCount(); i++ )
				{
					( (RentenschadenPeriod)incomeDamageTimeline.getPeriod( i ) ).setPercentMinusPeriod( anbTimeline.getPeriod( i ) );
					( (RentenschadenPeriod)incomeDamageTimeline.getPeriod( i ) ).setFullPeriod( rawDamageTimeline.getPeriod( i ) );
				}
			}
			@SuppressWarnings("unchecked")
			List<Object> validOverrides = null;
			@SuppressWarnings("unchecked")
			List<Object> invalidOverrides = null;
			@SuppressWarnings("unchecked")
			List<Object> percentageOverrides = null;
			@SuppressWarnings("unchecked")
			List<Object> rawIncomeDamageOverrides = null;
			@SuppressWarnings("unchecked")
			List<Object> incomeDamageOverrides = null;
			@SuppressWarnings("unchecked")
			List<Object> famzOverrides = null;
			// The six override lists are read only as a group: with a 6- or 7-entry state they all
			// stay null, while a state holding some but not all of them would make vec.get throw
			// IndexOutOfBoundsException.
			if ( index < vec.size() )
			{
				validOverrides = (List<Object>) vec.get( index++ );
				invalidOverrides = (List<Object>) vec.get( index++ );
				percentageOverrides = (List<Object>) vec.get( index++ );
				rawIncomeDamageOverrides = (List<Object>) vec.get( index++ );
				incomeDamageOverrides = (List<Object>) vec.get( index++ );
				// The last read does not advance index because nothing follows it.
				famzOverrides = (List<Object>) vec.get( index );
			}

			// Override lists missing from an older state reach the periods panel as null.
			getPeriodsPanel().updateFromPrefs( incomeDamageTimeline, validTimeline, invalidTimeline, rawDamageTimeline, familienzulagenTimeline,
					validOverrides, invalidOverrides, percentageOverrides, rawIncomeDamageOverrides, incomeDamageOverrides,
					famzOverrides );
		}
	}

	public PeriodalTimeline getRawDamageTimeline()
	{
		return getPeriodsPanel().getRawDamageTimeline();
	}

	public void disconnectFromModel()
	{
		getPeriodsPanel().disconnectFromModel();
	}

	public Component getPeriodsScroller()
	{
		return getPeriodsPanel().getPeriodsScroller();
	}

	/**
	 * Checks the valid, invalid, percentage, Familienzulagen, ANB and income damage timelines in
	 * turn and stops at the first one with an override.
	 */
	public boolean hasKorrekturuebersichtOverrides()
	{
		if ( timelineHasOverrides( getValidTimeline() ) )
		{
			return true;
		}
		if ( timelineHasOverrides( getInvalidTimeline() ) )
		{
			return true;
		}
		if ( timelineHasOverrides( getPercentageTimeline() ) )
		{
			return true;
		}
		if ( timelineHasOverrides( getFamilienzulagenTimeline() ) )
		{
			return true;
		}
		if ( timelineHasOverrides( getAnbTimeline() ) )
		{
			return true;
		}
		if ( timelineHasOverrides( getIncomeDamageTimeline() ) )
		{
			return true;
		}
		return false;
	}

	private boolean timelineHasOverrides( PeriodalTimeline timeline )
	{
		for ( TimelinePeriod period : timeline.getPeriods() )
		{
			// A period counts as corrected if any one of these four attributes is flagged as
			// overridden; a timeline with no periods yields false.
			if ( period.getAttributeOverride( "startvalue" ) || period.getAttributeOverride( "pstartvalue" )
					|| period.getAttributeOverride( "pastartvalue" ) || period.getAttributeOverride( "realtotalvalue" ) )
			{
				return true;
			}
		}
		return false;
	}
}
