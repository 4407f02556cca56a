/*
 * Plain value holder implementing Person: the constructor stores the six values as given, and each
 * getter returns its field unchanged.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.Person;

import java.util.Calendar;

public class PersonImpl implements Person {

        /**
         * No field is reassigned after construction, but the Calendar objects are stored and
         * returned by reference, so changes made through any holder of them show up here.
         */
        private Typ typ;
        private String id;
        private Calendar geburtsdatum;
        private Geschlecht geschlecht;
        private Calendar rentenbeginn;
        private Calendar rentenende;

        /**
         * No argument is checked; null values are stored and later returned as null.
         */
        public PersonImpl(Person.Typ typ, String id, Calendar geburtsdatum, Geschlecht geschlecht, Calendar rentenbeginn, Calendar rentenende) {
                this.typ = typ;
                this.id = id;
                this.geburtsdatum = geburtsdatum;
                this.geschlecht = geschlecht;
                this.rentenbeginn = rentenbeginn;
                this.rentenende = rentenende;
            }

            public String getID() {
                return this.id;
            }

            @Override
            public Typ getTyp() {
                return this.typ;
            }

            public Calendar getGeburtsdatum() {
                return this.geburtsdatum;
            }

            public Geschlecht getGeschlecht() {
                return this.geschlecht;
            }

            public Calendar getRentenbeginn() {
                return this.rentenbeginn;
            }

            public Calendar getRentenende() {
                return this.rentenende;
            }
        }
