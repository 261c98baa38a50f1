/*
 * Holds one profile's fields as public strings. Every field starts as an empty string, so the text
 * views bound from an unfilled record show nothing.
 */
package com.quaranor.pdfeditor;

public class ProfileDataClass {


    public String row_id, fullname, firstname, middlename, lastname, street1, street2, city
            , state, zipcode, country, email, phoneno, faxno, birthddate, othernotes;


    public ProfileDataClass() {
        row_id="";
       fullname="";


        firstname="";
        middlename="";
        lastname="";
        street1="";
        street2="";
        city="";
        state="";
        zipcode="";
        country="";
        email="";
        phoneno="";
        faxno="";
        birthddate="";
        othernotes="";

    }
}
