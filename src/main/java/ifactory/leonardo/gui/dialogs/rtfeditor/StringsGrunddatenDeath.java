/*
 * Builds the ordered catalogue of template tags for the basic-data section of a death case. The
 * constructor runs initialize once, which appends nine groups, each pairing a localized heading
 * wrapped in HTML bold markup with a fixed list of @field:...@ or @table:...@ tag strings. getList
 * then hands out that same list in insertion order, and getComment always returns null.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringsGrunddatenDeath implements RtfStrings {

	/**
	 * Wrapped around each looked-up heading text, so a heading X becomes <html><b>X</b></html>.
	 */
	private static final String HTML_BOLD_END = "</b></html>";
	private static final String HTML_BOLD_START = "<html><b>";
	private static final String ACCIDENT_DATE = "@field:accidentdate@";
	private static final String DEATH_DATE = "@field:deathdate@";
	private static final String FIELD_RECHNUNGSTAG = "@field:billingdate@";
	private static final String REFERENCE = "@field:referencenumber@";
	private static final String HARMED_LAST_NAME = "@field:harmed.lastname@";
	private static final String HARMED_FIRST_NAME = "@field:harmed.firstname@";
	private static final String GESCHLECHT = "@field:harmed.sex@";
	private static final String ZIVILSTAND = "@field:harmed.marital@";
	private static final String HARMED_BIRTHDATE = "@field:harmed.birthdate@";
	private static final String ADRESSE = "@field:harmed.address@";
	private static final String TELEFON_FAX = "@field:harmed.phone@";
	private static final String EMAIL = "@field:harmed.email@";
	private static final String AHV_NUMBER = "@field:ahvNummer@";
	private static final String TABLE_DEAD_PERSON_PLUS_BASIC_DATA = "@table:harmedAndBasicDates@";
	private static final String TABLE_PARTNER = "@table:partner@";
	private static final String PARTNER_NAME = "@field:partner.name@";
	private static final String PARTNER_BIRTHDATE = "@field:partner.birthdate@";
	private static final String TABLE_CHILDREN = "@table:children@";
	private static final String TABLE_FURTHER_PERSONS = "@table:furtherpersons@";
	private static final String LAWYER_LASTNAME = "@field:lawyer.lastname@";
	private static final String LAWYER_ADDRESS = "@field:lawyer.address@";
	private static final String TABLE_LAWYER = "@table:lawyer@";
	private static final String TABLE_VERSICHERER = "@table:insurancecompanies@"; 
	private static final String TABLE_HAFTPFLICHTIGE_PERSON = "@table:liablepersons@";
	private static final String TABLE_ARBEITGEBER = "@table:arbeitgeber@";
	/**
	 * Assigned only in initialize; getList returns this instance itself, so a change made by one
	 * caller is seen by later callers.
	 */
	private List<StringsGroup>list;
	
	/**
	 * Filling the list here means every message lookup in initialize happens at construction time.
	 */
	public StringsGrunddatenDeath(){
		initialize();
	}
	
	/**
	 * Each block reuses title and stringsGroup: it builds a heading from a message key, wraps the
	 * tags with Arrays.asList, which gives a fixed-size list, then appends the group, so the group
	 * order matches the block order below.
	 */
	private void initialize() {
		list = new ArrayList<StringsGroup>();
		String title = HTML_BOLD_START+LeonardoMessages.getString("RTFsTagsPanel.general")+
		HTML_BOLD_END;
		StringsGroup stringsGroup = new StringsGroup(title, Arrays.asList(
				REFERENCE
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.harmeddeath.title")+
		HTML_BOLD_END;
		// The deceased-person group leads with the combined table tag, then the accident, death
		// and billing dates, then the personal fields in the order shown.
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_DEAD_PERSON_PLUS_BASIC_DATA,
						ACCIDENT_DATE,
						DEATH_DATE,
						FIELD_RECHNUNGSTAG,
						HARMED_LAST_NAME,
						HARMED_FIRST_NAME,
						HARMED_BIRTHDATE,
						AHV_NUMBER,
						GESCHLECHT,
						ZIVILSTAND,
						ADRESSE,
						TELEFON_FAX,
						EMAIL
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.partner.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_PARTNER,
						PARTNER_NAME,
						PARTNER_BIRTHDATE
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.children.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_CHILDREN
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.furtherpersons.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_FURTHER_PERSONS
		));
		list.add(stringsGroup);
		title = HTML_BOLD_START+DialogMessages.getString("basic.lawyer.title")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
						TABLE_LAWYER,
						LAWYER_LASTNAME,
						LAWYER_ADDRESS
		));
		list.add(stringsGroup);
		// The last three groups hold one table tag each and take their headings from
		// TitlesMessages rather than DialogMessages.
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.insurances")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_VERSICHERER
		));
		list.add(stringsGroup);	
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.liables")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_HAFTPFLICHTIGE_PERSON
		));
		list.add(stringsGroup);	
		title = HTML_BOLD_START+TitlesMessages.getString("input.basic.arbeitgeber")+
		HTML_BOLD_END;
		stringsGroup = new StringsGroup(title, Arrays.asList(
				TABLE_ARBEITGEBER
		));
		list.add(stringsGroup);	

	}

	public List<StringsGroup> getList() {
		return list;
	}
	
	/**
	 * Returns null unconditionally; no comment text accompanies these groups.
	 */
	public String getComment(){
		return null;
	}

}
