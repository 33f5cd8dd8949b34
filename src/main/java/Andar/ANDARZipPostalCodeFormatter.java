package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/** <p/>Title: ANDARZipPostalCodeFormatter</p> <p/>Description: A ZipFormatter class that formats the zip
 * based on country code
 */
public class ANDARZipPostalCodeFormatter extends ANDARFormatter implements HTMLFormatterIF {

  public static final String USA = "USA";
  public static final String CANADA = "CAN";
  /**
   * Pattern letters: U needs a letter, # a digit and a space a literal space. This pattern is for
   * codes typed without the space.
   */
  private static final String POSTALPATTERN1 = "U#U#U#";
  /**
   * Chosen once the text holds a space or reaches seven characters, so the space must sit at index
   * 3.
   */
  private static final String POSTALPATTERN2 = "U#U #U#";
  /**
   * Null means the country is read from the record on every call; setCountryCode replaces that
   * lookup.
   */
  private String countryCode = null;
  private boolean fiveDigitOnly;
  private boolean enableParseToDB = true;
  /**
   * Also upper-cased and used as the element id that the HTML handlers look up.
   */
  private String countryCodeField = "CountryCode"; // used by getCountryCode()

  public ANDARZipPostalCodeFormatter() {
  }

  /**
   * This constructor can be used if the countryCode can be pulled out of the database on a field
   * other than "CountryCode". For example, if it's "LILLogCaller.CountryCode", this constructor
   * could be constructed with "LILLogCaller.CountryCode". This only applies if the formatter is
   * used with a {@link ANDARDoc ANDARDoc}.
   * <p/>
   * <p/>
   * This becomes important in the cases where new data needs to be inserted in a record and
   * displayed during the insert, before the first call to {@link #parseToDB(Vector, ANDARDBRecord,
   * int, String) parseToDB}. In such cases, the insert {@link ANDARDBRecord Record} is not yet
   * available until {@link #parseToDB(Vector, ANDARDBRecord, int, String) parseToDB} is called.
   * <p/>
   * <p/>
   * For example, if the application requires that the {@link #countryCode countryCode} is changed
   * whenever the zipcode is blank, the {@link #countryCode countryCode} should reset itself on a
   * call to {@link #parseToDB(Vector, ANDARDBRecord, int, String) parseToDB}, which is only called
   * when the value is changed. In order for the zipcode to be changed when its blank, the {@link
   * #countryCode countryCode} needs a way of knowing what the country code is by accessing the
   * insert record when {@link #parseToDB(Vector, ANDARDBRecord, int, String) parseToDB} is called.
   * </p>
   * <p/>
   * <p/>
   * To use this extra functionality, the formatter should be constructed with this constructor.
   * Otherwise, the {@link #setCountryCode(String) setCountryCode} method must be used with
   * init/reset events to give an initial country code.
   * </p>
   *
   * @param c the full path and table name of the field in the database that stores the country
   *          code.
   */
  public ANDARZipPostalCodeFormatter(String c) {
    this.countryCodeField = c;
  }

  /**
   * Canadian codes lose every space and are upper-cased, e.g. "k1a 0b1" becomes "K1A0B1"; other
   * countries pass through unchanged.
   */
  public String formatForDB(String value, ANDARDBRecord r) throws Exception {

    if (getCountryCode(r).equals(CANADA)) {
      value = value.replace(" ", "").toUpperCase();
    }

    return value;
  }

  /**
   * Accepts a Pair of zip and country. A Canadian zip, or one with no country that starts with a
   * letter, gets a space after its third character.
   */
  public String formatForDisplay(Object value) {
    if (value == null) {
      return "";
    } else if (value instanceof Pair) {
      String returnVal = "";
      Pair pair = (Pair) value;
      Object zipObject = pair.getLeft();
      Object ctryObject = pair.getRight();
      String zip = null;
      if (zipObject != null) {
        zip = zipObject.toString().trim();
        String ctryCode = "";
        if (ctryObject != null) {
          ctryCode = ctryObject.toString().trim();
        }

        if (ctryCode.equals("CANADA") || ctryCode.equals(CANADA)
                || (ctryCode.equals("") && !zip.equals("") && Character.isLetter(zip.charAt(0)))) {

          if (zip.length() == 0) {
            returnVal = zip;
          } else if (zip.startsWith("&#")) {
            int i = 0, j = 1;
            while (j <= 3 && i >= 0) {
              i = zip.indexOf("&#", i + 1);
              j++;
            }
            if (i > 0) {
              returnVal = zip.substring(0, i) + ' ' + zip.substring(i);
            } else {
              returnVal = zip;
            }
          } else if (!ctryCode.equals("") && zip.length() > 3) {
            returnVal = zip.substring(0, 3) + ' ' + zip.substring(3);
          } else if (zip.length() == 6) {
            returnVal = zip.substring(0, 3) + ' ' + zip.substring(3);
          } else {
            returnVal = zip;
          }

        } else {
          returnVal = zip;
        }
      } else {
        // A Pair with no zip falls back to the pair's own string form.
        returnVal = value.toString().trim();
      }
      return returnVal;
    } else {
      return value.toString().trim();
    }

  }

  public String formatForDisplay(Vector totalRecIdElements, ANDARDBRecord r, int fieldNumber) {

    String elRet = r.getFieldString(fieldNumber).trim();
    String ctryCode = getCountryCode(r);
    return formatForDisplay(new Pair(elRet, ctryCode));
  }

  /**
   * Gets an implicit country code. If the country code has been explicitly set by {@link
   * #setCountryCode(String) setCountryCode}, then it'll be used. Otherwise the record <b>r</b> will
   * be searched for the country code field specified by {@link #countryCodeField countryCodeField}.
   * An empty String is returned if the field could not be found.
   */
  private String getCountryCode(ANDARDBRecord r) {
    // An explicit country code wins over the record.
    if (countryCode != null)
      return countryCode;

    int cloc = r.findField(countryCodeField);
    // A location of 0 is treated as not found, giving an empty country.
    if (cloc != 0) {
      return r.getFieldString(cloc).trim();
    } else {
      return "";
    }
  }

  /**
   * When disabled, returns true without writing the record. Otherwise it also always returns true.
   */
  public boolean parseToDB(Vector totalRecIdElements, ANDARDBRecord r, int fieldNumber, String input) {
    if (!enableParseToDB) {
      return true;
    }
    if (getCountryCode(r).equals(CANADA)) {
      input = input.replace(" ", "").toUpperCase();
    }
    r.setField(fieldNumber, input);
    return true;
  }


  public boolean processInsert(String txtBoxData, int caretLoc, String insertData,
      AttributeSet attr, ANDARDBRecord r, int clmNumber, ANDARFormattedDocument doc, boolean db) {

    String ctryCode = getCountryCode(r);
    // The full text as it would read after the insert. All checks run on this, not on insertData
    // alone.
    String toBeParsed = txtBoxData.substring(0, caretLoc) + insertData
        + txtBoxData.substring(caretLoc, txtBoxData.length());

    if (ctryCode.equals(CANADA)) // if canada
    {
      // Seven is the longest form, "A1A 1A1". This cap also keeps i inside the chosen pattern in
      // the loop below.
      if (toBeParsed.length() > 7) /* Make sure length isn't too long */ {
        Toolkit.getDefaultToolkit().beep();
        return false;
      }

      String postalTempLate = POSTALPATTERN1;
      // With the spaced pattern, a space anywhere but index 3 fails, because the pattern holds a
      // letter or digit there.
      if (toBeParsed.indexOf(' ') != -1 || toBeParsed.length() == 7) {
        postalTempLate = POSTALPATTERN2;
      }
      for (int i = 0; i < toBeParsed.length(); i++) {
        char checkChar = toBeParsed.charAt(i);
        char patternChar = postalTempLate.charAt(i);

        if ((patternChar == 'U' && !Character.isLetter(checkChar))
            || (patternChar == '#' && !Character.isDigit(checkChar))
            || (patternChar == ' ' && checkChar != ' ')) {
          Toolkit.getDefaultToolkit().beep();
          return (false);
        }
      }
      // Gives the value handed to parseToDB the display layout; parseToDB strips the spaces again
      // before storing a Canadian code.
      if (toBeParsed.indexOf(' ') == -1 && toBeParsed.length() >= 4) {
        toBeParsed = toBeParsed.substring(0, 3) + ' ' + toBeParsed.substring(3);
      }
      // Typing past the third character adds the separating space, e.g. "K1A" plus "0" shows "K1A
      // 0". The checks above ran on the text without that space.
      if (caretLoc == 3 && !insertData.equals(" ")) /* add space on caretLoc 3 */ {
        insertData = ' ' + insertData;
      }
      // Letters go into the document upper-case even when typed lower-case.
      String upperInsertData = insertData.toUpperCase();
      try {
        doc.doInsert(caretLoc, upperInsertData, attr);
      } catch (BadLocationException ble) {
        System.out.println("ANDARZipPostalCodeFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return (false);
      }
    } else if (ctryCode.equals(USA)) {
      boolean isOk = true;

      // Limits: five characters when fiveDigitOnly; otherwise ten characters, and nine once one
      // dash is removed, e.g. "12345-6789".
      if ((fiveDigitOnly && toBeParsed.length() > 5) || toBeParsed.length() > 10
          || stripSingleDash(toBeParsed).length() > 9) {
        isOk = false;
      }


      // In five-digit mode the text must be a plain number. Empty text is allowed so the field can
      // be cleared.
      if ((fiveDigitOnly && !isValidNumber(toBeParsed) && toBeParsed.length() > 0)) {
        isOk = false;
      } else if (!fiveDigitOnly) {
        String strNoDash = stripSingleDash(insertData);
        // Pasted text must be digits apart from one dash. A single typed character is judged only
        // through the whole-text check below.
        if (insertData.length() > 1) {
          isOk = isOk && isValidNumber(strNoDash);
        }

        if (isOk) {
          // A dash is accepted only at index 5; anywhere else the text fails to parse as a number.
          if (toBeParsed.length() > 5 && toBeParsed.charAt(5) == '-') {
            isOk = isValidNumber(stripSingleDash(toBeParsed));
          } else {
            isOk = isValidNumber(toBeParsed);
          }
        }
      }

      if (!isOk) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      } else if (!fiveDigitOnly && caretLoc == 5 && !insertData.equals("-")) {
        insertData = '-' + insertData;
        toBeParsed = toBeParsed.substring(0, 5) + '-' + toBeParsed.substring(5);
      }
      try {
        doc.doInsert(caretLoc, insertData, attr);
      } catch (BadLocationException ble) {
        System.out.println("ANDARZipPostalCodeFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return (false);
      }
    } else {
      // Other countries are not validated.
      try {
        doc.doInsert(caretLoc, insertData, attr);
      } catch (BadLocationException ble) {
        System.out.println("ANDARZipPostalCodeFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return (false);
      }
    }
    // textfield contents are modified, so parse the updated value
    if (r != null) {
      parseToDB(null, r, clmNumber, toBeParsed);
    }
    return true;
  }

  /**
   * True only for text that Integer.parseInt accepts without a leading '-'. Empty text and values
   * above 2147483647 give false.
   */
  private boolean isValidNumber(String number) {
    boolean isValid;
    if (number.length() > 0 && number.charAt(0) == '-') {
      isValid = false;
    } else {
      try {
        Integer.parseInt(number);
        isValid = true;
      } catch (NumberFormatException nfe) {
        isValid = false;
      }
    }
    return isValid;
  }

  /**
   * Removes the first dash only, e.g. "12345-6789" gives "123456789" and "1-2-3" gives "12-3".
   * Strings of length 0 or 1 are returned unchanged, even "-".
   */
  private String stripSingleDash(String number) {
    String rtrnVal = "";
    if (number.length() == 0 || number.length() == 1) {
      rtrnVal = number;
    } else {
      int dashIndex = number.indexOf('-');
      if (dashIndex == -1) {
        rtrnVal = number;
      } else if (dashIndex == 0) {
        rtrnVal = number.substring(1);
      } else if (dashIndex == (number.length() - 1)) {
        rtrnVal = number.substring(0, dashIndex);
      } else {
        rtrnVal = number.substring(0, dashIndex) + number.substring(dashIndex + 1);
      }
    }
    return rtrnVal;
  }


  public boolean processRemove(String txtBoxData, int caretLoc, int toRemove, ANDARDBRecord r,
      int clmNumber, ANDARFormattedDocument doc, boolean db) {

    // Removal has no country check; the trimmed remainder is stored as typed.
    String toBeParsed = txtBoxData.substring(0, caretLoc) + txtBoxData.substring(
        toRemove + caretLoc, txtBoxData.length());
    toBeParsed = toBeParsed.trim();
    try {
      doc.doRemove(caretLoc, toRemove);
    } catch (BadLocationException ble) {
      System.out.println("ANDARZipPostalCodeFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return (false);
    }
    // textfield contents are modified, so parse the updated value
    if (r != null) {
      parseToDB(null, r, clmNumber, toBeParsed);
    }
    return true;
  }

  /**
   * If the implicit <b>zip/postal code</b> {@link #countryCode (country code)} does not need to be
   * read from the database, then this method can be used.
   * <p/>
   * <p/>
   * Usually this method should be linked to init and reset events. If the countryCode mysteriously
   * changes, the {@link #setEnableParseToDB setEnableParseToDB} method should be used to prevent
   * any updates to the countryCode after a value changing event.
   */
  public void setCountryCode(String newCountryCode) {
    // A null argument throws NullPointerException, so once a code is set, this method cannot
    // restore the record lookup.
    countryCode = newCountryCode.trim();
  }


  public boolean isFiveDigitOnly() {
    return fiveDigitOnly;
  }

  public void setFiveDigitOnly(boolean fiveDigitOnly) {
    this.fiveDigitOnly = fiveDigitOnly;
  }

  /**
   * This method should be called when the countryCode should be retrieved from the database during
   * a change in the field's value (ie this formatter's field is the same field with the
   * countryCode). Otherwise, by default, this formatter's countryCode will be retieved on every
   * parseToDB call, causing it to change unexpected. Often this will be the case for U.S. zip codes
   * as well.
   * <p/>
   * <p/>
   * If on the other hand "LILLogCaller.CountryCode" is to be the countryCode and * " LILAccidents.zip
   * " is to be formatted, then the default behaviour works great, where the formatter was created
   * with the empty constructor {@link #ANDARZipPostalCodeFormatter() here}.
   * </p>
   */
  public void setEnableParseToDB(boolean enablePDB) {
    this.enableParseToDB = enablePDB;
  }

  public boolean isEnableParseToDB() {
    return enableParseToDB;
  }

  public String getHTMLString(HTMLComponentDataIF dataIF) {
    StringBuilder resultString = new StringBuilder();
    String name = dataIF.getName();
    String stringInputData = dataIF.getValueString();
    String readonly = "";
    String onBlur = "";
    String maxLen = "";

    String formattedZip;
    formattedZip =
        formatForDisplay(null, dataIF.getRecord(), dataIF.getFieldNumber());

    int allowedLengthZip = dataIF.getSizeMax();
    // maxlength comes from the field width, while the visible size is two more than getSizeMax.
    maxLen = " maxlength=" + dataIF.getFieldWidth() + " size=" + (allowedLengthZip + 2);

    if (!dataIF.isEditable()) {
      readonly = "readonly";
    }

    resultString.append("\n<div class=\"ANDARZipPostalCodeFormatter ").append(dataIF.getName())
        .append(dataIF.editableClass()).append("\">")
        .append("\n  <input type=text name=\"" + dataIF.getName() + "\"" + maxLen + " value=\""
        + escapeAttributeValue(formattedZip) + "\"").append("\n  id=\"" + dataIF.getName() + "\"")
        .append(dataIF.editableReadOnlyClass());

    if (dataIF.isEditable()) {
      // The country input is found by using the upper-cased countryCodeField as its id, e.g.
      // "COUNTRYCODE" by default.
      onBlur = "validateZipPostalCode(this, $('#" + this.countryCodeField.toUpperCase()
          + "').get(0), true)";
      resultString.append("\n  onblur=\"" + onBlur + "\"");
      resultString.append("\n  onkeyup=\"zipPostalFormat(this, $('#" + this.countryCodeField
          .toUpperCase() + "').get(0))\"");
    }

    resultString.append(">").append("\n</div>");

    return resultString.toString();
  }

  /**
   * Escapes quotes and angle brackets so the value cannot end the double-quoted attribute. Null is
   * returned as null.
   */
  private static String escapeAttributeValue(String s) {
    if (s == null) {
      return s;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
