/*
 * Binds a date of variable precision to three optional calendar fields, which JAXB fills from and
 * writes as the elements of the same names, in this order. Each setter sets only its own field, so
 * the caller must set exactly one field and leave the other two null.
 */
package ch.ech.xmlns.ech_0044_f._4;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for datePartiallyKnownType complex type: a date of which only one of the three
 * forms is given (full date, year and month, or year).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "datePartiallyKnownType", propOrder = {
    "yearMonthDay",
    "yearMonth",
    "year"
})
public class DatePartiallyKnownType {

    // The schema type fixes the written form: a full date such as 1980-05-17 here, while the two
    // fields below are written as 1980-05 and 1980.
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar yearMonthDay;
    @XmlSchemaType(name = "gYearMonth")
    protected XMLGregorianCalendar yearMonth;
    @XmlSchemaType(name = "gYear")
    protected XMLGregorianCalendar year;

    public XMLGregorianCalendar getYearMonthDay() {
        return yearMonthDay;
    }

    public void setYearMonthDay(XMLGregorianCalendar value) {
        this.yearMonthDay = value;
    }

    public XMLGregorianCalendar getYearMonth() {
        return yearMonth;
    }

    public void setYearMonth(XMLGregorianCalendar value) {
        this.yearMonth = value;
    }

    public XMLGregorianCalendar getYear() {
        return year;
    }

    public void setYear(XMLGregorianCalendar value) {
        this.year = value;
    }

}
