/*
 * Holds a task with subject, description, mask, due date, priority, type and done flag, plus
 * static lookups that turn priority and type codes into localized text. Most setters compare old
 * and new values and report to the object space manager only on a real change. The display text
 * comes from the message catalogue keyed by the relative name for generated tasks, or from the
 * subject for user tasks. isSameAufgabe compares two tasks through that display text, a
 * tag-stripped mask and a normalized description.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.AufgabenUtils;

import java.util.Calendar;

/**
 * Diese Klasse ist die Datenklasse für Aufgaben.
 * 
 */
public class NamedAufgabe extends NamedObject
{
	/**
	 * Priority codes are 0 to 2 and type codes run from 0 (REVIEW) to 6 (USER), so the two ranges
	 * overlap and are told apart only by the field holding them.
	 */
	public static final int		LOW		= 0;			// priority
	public static final int		NORMAL	= 1;			// priority
	public static final int		HIGH	= LOW + 2;		// priority
	
	public static final int		REVIEW	= LOW;			// type
	public static final int		REFRESH	= REVIEW + 1;	// type
	public static final int		PROPOSAL = REFRESH + 1;	// type
	public static final int		TIP		= PROPOSAL + 1;	// type
	public static final int		MISSING_DATA	= TIP + 1;	// type
	public static final int		CORRECT_DATA	= MISSING_DATA + 1;	// type
	public static final int		USER	= CORRECT_DATA + 1;	// type
	
	protected String			betreff;
	protected String			description;
	protected String			mask;
	protected Calendar			expirationDate;
	protected int				priority;
	protected int				aufgabeType;
	protected boolean			done;
	
	private static final String HTML_TAG_END = "</html>";
	private static final String HTML_TAG = "<html>";
	private static final String U_TAG= "<u>";
	private static final String U_TAG_END = "</u>";

	public NamedAufgabe()
	{
		super();
	}

	/**
	 * Standardkonstruktor
	 */
	public NamedAufgabe( String name, String betreff, String description, String mask,
			Calendar expirationDate, int priority, int aufgabeType,
			boolean done, ObjectSpaceManager manager )
	{
		super( name, manager );
		this.betreff = betreff;
		this.description = description;
		this.mask = mask;
		this.expirationDate = expirationDate;
		this.priority = priority;
		this.aufgabeType = aufgabeType;
		this.done = done;
	}

	/**
	 * Any code other than the three priorities returns an empty string rather than a message.
	 */
	public static String getPriorityStr( int pPriority )
	{
		if( pPriority == LOW )
			return LeonardoMessages.getString( "lowAufgabePriority" );
		else if( pPriority == NORMAL )
			return LeonardoMessages.getString( "normalAufgabePriority" );
		else if( pPriority == HIGH )
			return LeonardoMessages.getString( "highAufgabePriority" );
		return "";
	}

	/**
	 * USER is handled here; every other code goes to the switch in getString, where an unknown
	 * code such as 7 yields the unknown-type message.
	 */
	public static String getTypeStr( int pType )
	{
		if( pType == USER )
			return LeonardoMessages.getString( "userAufgabeType" );
		return getString( pType );
	}

	private static String getString( int pType )
	{
		switch( pType )
		{
			case REVIEW :
				return LeonardoMessages.getString( "reviewAufgabeType" );
			case REFRESH :
				return LeonardoMessages.getString( "refreshAufgabeType" );
			case PROPOSAL :
				return LeonardoMessages.getString( "proposalAufgabeType" );
			case TIP :
				return LeonardoMessages.getString( "tipAufgabeType" );
			case MISSING_DATA :
				return LeonardoMessages.getString( "missingDataAufgabeType" );
			case CORRECT_DATA :
				return LeonardoMessages.getString( "correctionAufgabeType" );
			default :
				return LeonardoMessages.getString( "unknownAufgabeType" );
		}
	}

	public String getBetreff()
	{
		return betreff;
	}

	public void setBetreff( String betreff )
	{
		// sameObjects treats two nulls as equal, so replacing null with null reports nothing.
		boolean changed = !sameObjects( this.betreff, betreff );
		this.betreff = betreff;
		if( changed )
			fManager.setChanged( true );
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		boolean changed = !sameObjects( this.description, description );
		this.description = description;
		if( changed )
			fManager.setChanged( true );
	}

	public String getMask()
	{
		return mask;
	}

	public void setMask( String mask )
	{
		this.mask = mask;
	}

	public Calendar getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate( Calendar expirationDate )
	{
		boolean changed = !sameObjects( this.expirationDate, expirationDate );
		this.expirationDate = expirationDate;
		if( changed )
			fManager.setChanged( true );
	}

	public int getPriority()
	{
		return priority;
	}

	public void setPriority( int priority )
	{
		boolean changed = this.priority != priority;
		this.priority = priority;
		if( changed )
			fManager.setChanged( true );
	}

	public int getAufgabeType()
	{
		return aufgabeType;
	}

	public void setAufgabeType( int aufgabeType )
	{
		boolean changed = this.aufgabeType != aufgabeType;
		this.aufgabeType = aufgabeType;
		if( changed )
			fManager.setChanged( true );
	}

	@Override
	public String toString()
	{
		// Generated tasks, meaning any type but USER, use the relative name as catalogue key; user
		// tasks show their subject.
		if ( USER != aufgabeType )
		{
			String relativeName = getRelativeName();	
			String insuranceStr = null;
			// if we are in reparse extended reasons, we must work with the generic text "extend..."
			if ( relativeName.startsWith( "extendedEndeAnrechenbarkeitMasks" )) 
			{
				String tmp[] = relativeName.split( "-" );
				// If there is an associated insurance...
				if (tmp.length == 3) {
					insuranceStr = " " + tmp[1];
				}
				relativeName = "extendedEndeAnrechenbarkeitMasks";
			}
			
			// if the accident date is not before the AHV date of the harmed person,
			// the AHV text is used instead of the IV text
			if (( fManager.getCaseKind() == 0 ) && ( "aufgabeIvRenteChanged".equals( relativeName )))
			{
				Calendar ut = fManager.findDate( "accidentdate" );
				NamedPerson harmed = ( NamedPerson ) fManager.findObject( "harmed" );
				// Without an accident date the IV key is kept.
				if (( ut != null ) && ( ! ut.before( harmed.getAHVCalendar() )))
				{
					relativeName = "aufgabeAhvRenteChanged";
				}
			}

			return LeonardoMessages.getString( relativeName ) + ( insuranceStr != null ? insuranceStr : "" );
		}
		// A user task with a null or blank subject shows the generic new-task message.
		if (betreff == null || betreff.trim().isEmpty())
		{
			return LeonardoMessages.getString("neueAufgabe");
		}
		else 
			return betreff;
	}

	public boolean isDone()
	{
		return done;
	}

	public void setDone( boolean done )
	{
		boolean changed = this.done != done;
		this.done = done;
		if( changed )
			fManager.setChanged( true );
	}

	/**
	 * Null-safe equality: null matches only null, otherwise equals() of the first object decides.
	 */
	private boolean sameObjects( Object obj1, Object obj2 )
	{
		if( obj1 == null )
			return ( obj2 == null );
		return obj1.equals( obj2 );
	}

	/**
	 * Returns false for null and for other classes, since instanceof fails for both. Tasks match
	 * only if type, display text, priority, mask, due date and description text all agree; the
	 * done flag is not compared.
	 */
	public boolean isSameAufgabe( Object obj )
	{
		if( obj instanceof NamedAufgabe )
		{
			NamedAufgabe aufgabe = ( NamedAufgabe ) obj;
			boolean sameType = aufgabeType == aufgabe.getAufgabeType();
			boolean sameBetreff = sameObjects( toString(), aufgabe.toString() );
			boolean samePriority = priority == aufgabe.getPriority();
			// Case kind 1 is passed to idToLink as the death flag; this task's manager supplies
			// the flag for both tasks.
			boolean isDeath = fManager.getCaseKind() == 1;
			String adaptedMask = AufgabenUtils.idToLink( getRelativeName(), isDeath );
			String otherAdaptedMask = AufgabenUtils.idToLink( aufgabe.getRelativeName(), isDeath );
			String aufgabeMask = mask;
			// A link derived from the relative name takes precedence, and the stored mask is used
			// only when idToLink returns null.
			if ( adaptedMask != null )
			{
				aufgabeMask = adaptedMask;
			}

			String otherAufgabeMask = aufgabe.getMask();
			if (  otherAdaptedMask != null )
			{
				otherAufgabeMask = otherAdaptedMask;
			}

			// Removing the html and underline tags makes "<html><u>X</u></html>" compare equal to
			// "X".
			if( aufgabeMask != null )
			{
				aufgabeMask = aufgabeMask.replace( HTML_TAG, "" );
				aufgabeMask = aufgabeMask.replace( HTML_TAG_END, "" );
				aufgabeMask = aufgabeMask.replace( U_TAG, "" );
				aufgabeMask = aufgabeMask.replace( U_TAG_END, "" );
			}

			if( otherAufgabeMask != null )
			{
				otherAufgabeMask = otherAufgabeMask.replace( HTML_TAG, "" );
				otherAufgabeMask = otherAufgabeMask.replace( HTML_TAG_END, "" );
				otherAufgabeMask = otherAufgabeMask.replace( U_TAG, "" );
				otherAufgabeMask = otherAufgabeMask.replace( U_TAG_END, "" );
			}

			boolean sameMask = sameObjects( aufgabeMask, otherAufgabeMask );
			boolean sameExpirationDate = sameObjects( expirationDate, aufgabe.getExpirationDate() );
			// Comparing normalized texts lets a task with no stored description match one whose
			// stored text equals the catalogue text.
			String descriptionText = getDescriptionText();
			String otherDescriptionText = aufgabe.getDescriptionText();
			boolean sameDescription = sameObjects( descriptionText, otherDescriptionText );
			return sameType && sameBetreff && samePriority && sameMask && sameExpirationDate && sameDescription;
		}
		return false;

	}

	/**
	 * @return Falls ein Beschreibungstext vorhanden ist, wird dieser zurückgegeben.
	 *         Ansonsten wird der Text aus der LeonardoMessages zurueckgegeben.
	 */
	private String getDescriptionText()
	{
		String descriptionText = getDescription();
		// Only generated tasks fall back to the catalogue; a USER task without a description
		// returns null.
		if ( descriptionText == null && USER != getAufgabeType( ))
		{
			String relativeName = getRelativeName();
			// if we are in reparse extended reasons, we must work with the generic text "extend..."
			if (relativeName.startsWith( "extendedEndeAnrechenbarkeitMasks" ))
			{
				relativeName = "extendedEndeAnrechenbarkeitMasks";
			}

			// The key is the relative name plus ".description", with one generic key for every
			// extended-reason name.
			descriptionText = LeonardoMessages.getString( relativeName + ".description" );
		}

		if (descriptionText != null )
		{
			// Converting breaks to newlines and dropping the html wrapper makes stored and
			// catalogue texts compare alike.
			descriptionText = descriptionText.replace( "<br>", "\n" );
			descriptionText = descriptionText.replace( HTML_TAG, "" );
			descriptionText = descriptionText.replace( HTML_TAG_END, "" );
		}
		return descriptionText;
	}

}
