package Andar;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARDollarAmountFormatter extends ANDARFormatter implements HTMLFormatterIF {
    public static boolean debug = false;

    public static boolean NORMAL_SIGN_DECIMAL = true; 
    public static boolean LEFT_SIGN_DECIMAL = false; 
    public static boolean RIGHT_SIGN_DECIMAL = true; 
    public static boolean NO_SIGN_DECIMAL = false; 
    public static boolean COMMA_SEPARATED = true; 
    public static boolean NO_COMMA_SEPARATED = false; 
    public static boolean NO_DECIMALS = true; 
    public static boolean WITH_DECIMALS = false; 
    private String zeroString = ""; 
    private int maxChars = 0;
    private NumberFormat formatter = null;
       
    private final DecimalFormat   amtFmt = new DecimalFormat("0.00 ;0.00-");
    
    private final DecimalFormat   signNoCommaFmt = new DecimalFormat("$0.00;$0.00-");
    private final DecimalFormat   signNoCommaFmtLeftMin = new DecimalFormat("$0.00;-$0.00");
    private final DecimalFormat   noSignCommaFmt = new DecimalFormat("#,##0.00;#,##0.00-");
    private final NumberFormat dollarFormat = NumberFormat.getCurrencyInstance(
        Locale.US);
                
    private final DecimalFormat   amtFmtNoDecimals = new DecimalFormat("0 ;0-");
                                                                
    private final DecimalFormat   signNoCommaFmtNoDecimals = new DecimalFormat("$0;$0-");
    private final DecimalFormat   signNoCommaFmtNoDecimalsLeftMin = new DecimalFormat("$0;-$0");
    private final DecimalFormat   noSignCommaFmtNoDecimals = new DecimalFormat("#,##0;#,##0-");
    private final NumberFormat dollarFormatNoDecimals = new DecimalFormat("$#,##0;($#,##0)");

    
    private final DecimalFormat   noSignCommaFmtNoDecimalsLeftMin = new DecimalFormat("#,##0;-#,##0");
    private final NumberFormat dollarFormatNoDecimalsLeftMin = new DecimalFormat("$#,##0;-$#,##0");

    
    private final DecimalFormat   noSignCommaFmtLeftMin = new DecimalFormat("#,##0.00;-#,##0.00");
    private final NumberFormat dollarFormatDecimalsLeftMin = new DecimalFormat("$#,##0.00;-$#,##0.00");
                                                                
    private static final BigDecimal bdZero = new BigDecimal(0);



    /**
    Construct a DollarAmountFormatter with the given maxChars.
    @param  maxChars allows 1 for sign and 1 for decimal point.
    */
    public ANDARDollarAmountFormatter(int maxChars) {
        this(maxChars, NORMAL_SIGN_DECIMAL, COMMA_SEPARATED);
    }

    /**
    Default constructor; a negative maxChars lets the field's max width limit the input.
    */
    public ANDARDollarAmountFormatter()
    {
        this(-1);
    }

    public ANDARDollarAmountFormatter(int maxChars, boolean showSign) {
        this(maxChars, showSign, COMMA_SEPARATED);
    }

    public ANDARDollarAmountFormatter(int maxChars, boolean showSign, boolean commaSeparated) {
        this (maxChars, showSign, commaSeparated, WITH_DECIMALS);
    }

    public ANDARDollarAmountFormatter(int maxChars, boolean showSign, boolean commaSeparated, boolean noDecimals) {
        this (maxChars, showSign, commaSeparated, noDecimals, RIGHT_SIGN_DECIMAL);
    }

    public ANDARDollarAmountFormatter(int maxChars, boolean showSign, boolean commaSeparated, boolean noDecimals, boolean rightSign) {
        init (maxChars, showSign, commaSeparated, noDecimals, rightSign);
    }
    
    
    public ANDARDollarAmountFormatter (CSVDecoder csvDecoder) {
        init (csvDecoder.getNextInt(25),
            csvDecoder.getNextBoolean(true),
            csvDecoder.getNextBoolean(true),
            csvDecoder.getNextBoolean(false),
            csvDecoder.getNextBoolean(true));
    }


    // picks the format from sign, comma, decimals and sign position settings
    private void init (int maxChars, boolean showSign, boolean commaSeparated, boolean noDecimals, boolean rightSign) {
        this.parameters = maxChars+","+showSign+","+commaSeparated+","+noDecimals+","+rightSign;
        this.maxChars = maxChars;


        if (showSign && commaSeparated)
            if (noDecimals)
                if (rightSign)
                    formatter = dollarFormatNoDecimals;
                else 
                    formatter = dollarFormatNoDecimalsLeftMin;
        else
                if (rightSign)
                    formatter = dollarFormat;
                else
                    formatter = dollarFormatDecimalsLeftMin;

        else if (showSign && !commaSeparated)
            if (noDecimals)
                if (rightSign)
                    formatter = signNoCommaFmtNoDecimals;
                else
                    formatter = signNoCommaFmtNoDecimalsLeftMin;
        else
                if (rightSign)
                    formatter = signNoCommaFmt;
                else 
                    formatter = signNoCommaFmtLeftMin;

        else if (!showSign && commaSeparated)
            if (noDecimals)
                if (rightSign)
                    formatter = noSignCommaFmtNoDecimals;
                else
                    formatter = noSignCommaFmtNoDecimalsLeftMin;
        else
                if (rightSign)
                    formatter = noSignCommaFmt;
                else
                    formatter = noSignCommaFmtLeftMin;
        else 
            if (noDecimals)
                formatter = amtFmtNoDecimals;
        else
                formatter = amtFmt;



        zeroString = formatter.format(0); 

    }


    public void setZeroString(String zero) {
        zeroString = zero.trim();
    }

    public String getZeroString () {
        return zeroString;
    }


    /**
    Format the field for display, return zeroString if field is empty.
    @return zeroString if field contains value zero.
    */
    @Override
    public String formatForDisplay(Vector input, ANDARDBRecord dbrecord, int fieldIndex)
    {
        String sEdit = "";
        validValue = true;

        if (debug) System.out.println("formatForDisplay:"+dbrecord.getFieldString(fieldIndex));
        if (dbrecord.getFieldString(fieldIndex).trim().length() == 0)
        {
            return getZeroString();
        }

        if (getDisplayInvalidValue()) {
            String sDBString = dbrecord.getFieldString(fieldIndex).trim();
            try {
                BigDecimal dummy = new BigDecimal(sDBString);
                validValue = true;
            } catch (NumberFormatException e) {
                validValue = false;
                return sDBString;
            } catch (Exception e) {
                validValue = false;
                return sDBString;
            }
        }
        BigDecimal value = dbrecord.getFieldBigDecimal(fieldIndex);

        if (value.compareTo(bdZero) == 0) { 
            // also check to see if DB string evaluates to zero...if this is bogus data, the displayed
            // value would show zeroString, but still be invalid.
            try {
                BigDecimal dummy = new BigDecimal(dbrecord.getString(fieldIndex));
            } catch (NumberFormatException e) {
                validValue = false;
            }
            return getZeroString();
        }
    
        
        double z = value.doubleValue();
        String dollarString = formatter.format(z);
        if (debug) System.out.println("formatForDisplay return="+dollarString);
        return dollarString;
    }

    @Override
    public String formatForDisplay (Object o) {
        return formatForDisplay (getBigDecimal(o));
    }

    public String formatForDisplay (BigDecimal o) {
        return formatForDisplay (o, true);
    }

    public String formatForDisplay (BigDecimal o, boolean addBlanks) {

        double z = o.doubleValue();

        String dollarString = formatter.format(z);

        if (addBlanks && dollarString.length() < maxChars) {
            String blanks = new String (new char[maxChars - dollarString.length()]);
            blanks = blanks.replace('\u0000', ' ');
            dollarString = blanks + dollarString;
        }

        return dollarString;
    }



    /**
    Update the dbrecord.
    @param s a string to be inserted into a currency field.
    @return true if the record was changed.
    */
    @Override
    public boolean parseToDB(Vector input, ANDARDBRecord dbrecord, int fieldIndex, String s) {

        

	String sEdit = "";
        String sText = s.trim();
            
        
        
        if (debug) System.out.println("parseToDB() entered, text>>>"+s+"<<<");
        if (debug) System.out.println("parseToDB(), Field's current value>>>"+dbrecord.getFieldString(fieldIndex)+"<<<");

        String sAmount;
        try {
            sAmount = formatForDB(sText, dbrecord);
        } catch (Exception e) {
            if (debug) System.out.println("parseToDB rejected text>>"+sText+"<<");
            return false;
        }
        try {
            String sRecordAmount = dbrecord.getFieldString(fieldIndex).trim();
            if (debug) System.out.println("parseToDB sAmount>>"+sAmount+"<<");
            if (debug) System.out.println("parseTODB sRecordAmount>>"+sRecordAmount+"<<");
            if (sRecordAmount.compareTo(sAmount) == 0) {
                if (debug) System.out.println("parseToDB- no DBRecord change");
                return false;
            }

            if (debug) System.out.println("parseToDB updating record with>>>"+sAmount+"<<<");
            dbrecord.setField(fieldIndex, new BigDecimal(sAmount));
            if (debug) System.out.println("Exiting parseToDB(), wrote>>"+dbrecord.getFieldString(fieldIndex)+"<<");
            return true;
            
        } catch (IllegalArgumentException e) {
            if (debug) System.out.println("parseToDB formatting error");
            return false;
        }
        
    }

    @Override
    public String formatForDB (String s, ANDARDBRecord dbrecord) throws Exception {
        String sEdit = "";
        String sText = s.trim();
        Exception ex = null;
        String sAmount = "";
        BigDecimal bdAmount;
        BigDecimal bdZero = new BigDecimal("0");

        // Handle empty field cases
        if (sText.length() == 0 || sText.equals("")) {
            if (debug) System.out.println("formatForDB- null text, returned>>"+bdZero.toString().trim()+"<<");
            return bdZero.toString().trim();
        } else if (sText.equals(getZeroString())) { 
            if (debug) System.out.println("formatForDB- zeroString text, returned>>"+bdZero.toString().trim()+"<<");
            return bdZero.toString().trim();
        }



        // check for valid format
        try {
            bdAmount = new BigDecimal(sText).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (bdAmount.compareTo(bdZero) == 0)
                sAmount = bdZero.toString().trim();
            else
                sAmount = bdAmount.toString().trim();
        } catch (NumberFormatException e) {  // try currency format so pasted $ values work
            ex = e;
        }
        if (ex != null) {
            try {
                String parseable = formatter.parse(sText).toString();
                bdAmount = new BigDecimal(parseable).setScale(2, BigDecimal.ROUND_HALF_UP);
                if (bdAmount.compareTo(bdZero) == 0)
                    sAmount = bdZero.toString().trim();
                else
                    sAmount = bdAmount.toString().trim();
                ex = null;
            } catch (ParseException pe2) {
                ex = pe2;
            } catch (NumberFormatException e3) {
                ex = e3;
            }
        }
        if (ex != null) {
            if (debug) System.out.println("formatForDB rejected text>>"+sText+"<<");
            throw ex;
        }

        if (debug) System.out.println("formatForDB returned>>"+sAmount+"<<");
            
        
        return sAmount;
    }

    @Override
    public String formatForEditMode (String s, int iPosition, ANDARDBRecord dbrecord) throws Exception {
        return formatForDB(s, dbrecord);
    }


    /**
    Validate the insertion of str into currentText at clausedOffset.
    If valid, insert it into the document and update the dbrecord.
    */
    @Override
    public boolean processInsert (String currentText, int clausedOffset, String str, AttributeSet attributes, ANDARDBRecord dbrecord, int fieldIndex, ANDARFormattedDocument fmtDoc, boolean validate)
    {
        boolean parsed = false;
        if (debug) System.out.println("processInsert:CurrentText>>"+currentText+"<< str>>"+str+"<< offset>>"+String.valueOf(clausedOffset));
        if (!validate) {
            try {
                fmtDoc.doInsert(clausedOffset, str, attributes);
                return true;
            } catch (BadLocationException e) {
                System.out.println("ANDARDollarAmountFormatter: insert exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        if (str.length() == 0) { // just in case
            try {
                fmtDoc.doInsert(clausedOffset, str, attributes);
                return true;
            } catch (BadLocationException e) {
                System.out.println("ANDARDollarAmountFormatter: empty insert exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }



        // build the proposed result and check its validity
        String sProposedResult = currentText.substring(0, clausedOffset) + str + currentText.substring(clausedOffset, currentText.length());
        sProposedResult = sProposedResult.trim();
        if (debug) System.out.println("processInsert:sProposedResult>>"+sProposedResult+"<<");
        if ( maxChars >= 0 ) {
            if ( sProposedResult.length() > maxChars+2)  { 
                if (debug) System.out.println("ANDARDollarAmountFormatter: size error");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        } else if (dbrecord != null) {
            if ( sProposedResult.length() > dbrecord.getField(fieldIndex).getMaxWidth() ) {
                if (debug) System.out.println("ANDARDollarAmountFormatter: size error");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }



        // make sure all characters are valid digits
        if (str.equals(sProposedResult) && str.length() > 1) { // then assume this is a paste of formatted value
            try {
                str = formatForDB(str, dbrecord);
                sProposedResult = formatForDB(sProposedResult, dbrecord);
                if (debug) System.out.println("ANDARDollarAmountFormatter, initialize insert, str>>"+str+"<<");
            } catch (Exception e) {

            }
        }

        char ch[] = str.toCharArray();
        int newCount = 0;
        char newCh[] = new char[ch.length];
        for (int i=0; i<newCh.length; i++) {
            if (!Character.isDigit(ch[i])) {
                if (ch[i] == '-' || ch[i] == '.') // allow minus sign & periods
                    newCh[ newCount++ ] = ch[i];
                else {
                    Toolkit.getDefaultToolkit().beep();
                    if (debug) System.out.println("processInsert parse error:"+ch[i]);
                    return false; // alphabetic or other char in this field
                }
            }
            else
                newCh[ newCount++ ] = ch[i];
        }

        // validate the decimal here 
        int decPt = sProposedResult.indexOf('.');
        if (decPt >= 0) {

            // disallow 2nd decimal point entry
            if (sProposedResult.length() > 1) { 
                if (sProposedResult.indexOf('.', decPt+1) > 0) {
                    Toolkit.getDefaultToolkit().beep();
                    if (debug) System.out.println("processInsert parse error: 2nd decimal separator rejected");
                    return false;
                }
            }
            // disallow more than two places to right of decimal
            if (sProposedResult.length() - sProposedResult.indexOf('.') > 3)  { 
                Toolkit.getDefaultToolkit().beep();
                if (debug) System.out.println("processInsert parse error: disallow more than two decimal digits");
                return false;       // too many decimal digits
            }
        }

        
        // disallow any minus sign except on the left of string
        int minusSign = sProposedResult.indexOf('-');
        if (minusSign > 0) {
            Toolkit.getDefaultToolkit().beep();
            if (debug) System.out.println("processInsert parse error: minus sign only allowed in first position");
            return false;
        }
        
        // disallow 2nd minus sign entry
        if (sProposedResult.length() > 1) { 
            if (sProposedResult.indexOf('-', minusSign+1) > 0) {
                Toolkit.getDefaultToolkit().beep();
                if (debug) System.out.println("processInsert parse error: only one minus sign permitted");
                return false;
            }
        }
        
        // insert the text and return
        try {
            fmtDoc.doInsert(clausedOffset, str, attributes);
        } catch (BadLocationException e) {
                System.out.println("ANDARDollarAmountFormatter: insert exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
        }
        if (dbrecord != null) {
            parsed = parseToDB(null, dbrecord, fieldIndex, sProposedResult);
        }

        return true;

    } // end processInsert()

    /**
    Remove len characters of currentText at clausedOffset from the document
    and update the dbrecord.
    */
    @Override
    public boolean processRemove(String currentText, int clausedOffset, int len, ANDARDBRecord dbrecord, int fieldIndex, ANDARFormattedDocument fmtDoc, boolean validate)
    {
        boolean parsed = false;
        if (debug) System.out.println("processRemove:CurrentText="+currentText+" offset="+String.valueOf(clausedOffset)+" len="+len);
        if (clausedOffset + len  > currentText.length()) {
            Toolkit.getDefaultToolkit().beep();
            if (debug) System.out.println("processRemove error: out of bounds");
            return false;
        }
        if (!validate) {
            try {
                fmtDoc.doRemove(clausedOffset, len);
                return true;
            } catch (BadLocationException e) {
                System.out.println("ANDARDollarAmountFormatter: remove exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        String sProposedResult = currentText.substring(0, clausedOffset) + currentText.substring(clausedOffset+len, currentText.length());
        sProposedResult = sProposedResult.trim();
        if (debug) System.out.println("processRemove:sProposedResult="+sProposedResult);

        // remove the text and return
        try {
            fmtDoc.doRemove(clausedOffset, len);
        } catch (BadLocationException e) {
                System.out.println("ANDARDollarAmountFormatter: remove exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
        }
        if (dbrecord != null) {
            parsed = parseToDB(null, dbrecord, fieldIndex, sProposedResult);
        }

        return true;


    } // end processRemove()
    
    

    @Override
    public synchronized void getErrors(ErrorList el, ANDARDBRecord dbrecord, int iField) {
        // validValue set by formatForDisplay
        formatForDisplay(new Vector(), dbrecord, iField);
        if (!validValue) {
            String sFieldName = dbrecord.getField(iField).getFieldName();
            el.add("Formatter.Dollar.Invalid", dbrecord.getFieldString(iField).trim(), sFieldName);
        }
    }

    /** @return the HTML string that shows the formatted value inside a div */
    public String getHTMLString (HTMLComponentDataIF component) {
        String name = component.getName();
        String value = component.getValueString();
        int sizeMax = component.getSizeMax();
        int fieldWidth = component.getFieldWidth(); 
        String rounding = "";
        boolean readonly = !component.isEditable();
    
// Note: formatForDisplay assumes Dollars!!!
        String displayValue = formatForDisplay(value);
        displayValue = displayValue.trim();

        StringBuilder temp = new StringBuilder ();
        if (component.isEditable()) {
            temp.append("\n<script type='text/javascript'>")
            // the following needs parameter rather than hard-coded
                .append("\n var isPercent = false;")
                .append("\n</script>");
        }
        temp.append("\n<div class=\"ANDARDollarAmountFormatter "+component.getName()+component.editableClass()+"\">")
            .append("\n  <input type=text name=\""+component.getName()+"\" maxlength="+component.getFieldWidth()+" size="+component.getSizeMax()+" value=\""+displayValue+"\"")
            .append("\n  id=\""+component.getName()+"\"")
            .append(component.editableReadOnlyClass());
        if (component.isEditable()) {
            temp.append("\n  onfocus=\"removeFormatter(this)\"");
            temp.append("\n  onblur=\"formatAmount(this)\"");
            temp.append("\n  onchange=\"validateAmount(this)\"");
            temp.append("\n  onkeyup=\"validateAmount(this)\"");
        }
        temp.append(">")
            .append("\n</div>");
        return temp.toString();

    }

}
