package Andar;

import java.util.Vector;

/**
 * Puts a left and a right token around the display text. Each side can be left off when the value
 * counts as empty.
 */
public class ANDARWrapFormatter extends ANDARFormatterAdapter{

  String leftToken = "";
  String rightToken = "";
  boolean wrapLeftIfEmpty;
  boolean wrapRightIfEmpty;

  /**Wraps the value with left token and right token.
   *Also applies if the value is 0 or empty.*/
  public ANDARWrapFormatter(String leftToken, String rightToken){
    this(leftToken, rightToken, true, true);
  }

   /**Wraps the value with left token and right token.
   *Applies if the value is 0 or empty only per wrapIfEmpty setting */
  public ANDARWrapFormatter(String leftToken, String rightToken, boolean wrapIfEmpty){
       this(leftToken, rightToken, wrapIfEmpty, wrapIfEmpty);
  }

  /**Sets tokens, and whether or not to wrap if value is 0 or empty.*/
  public ANDARWrapFormatter(String leftToken, String rightToken, boolean wrapLeftIfEmpty, boolean wrapRightIfEmpty){
    this.leftToken = leftToken;
    this.rightToken = rightToken;
    this.wrapLeftIfEmpty = wrapLeftIfEmpty;
    this.wrapRightIfEmpty = wrapRightIfEmpty;
    parameters = leftToken + "," + rightToken + "," + wrapLeftIfEmpty + "," + wrapRightIfEmpty;
  }

  public ANDARWrapFormatter(CSVDecoder d){
    // Reads four fields in order: left token, right token, wrapLeftIfEmpty, wrapRightIfEmpty.
    this(d.getNextField(), d.getNextField(), d.getNextBoolean(), d.getNextBoolean());
  }

  public String formatForDisplay(Object o) {
    if(o == null){
      // Null always gives "", whatever the wrap flags are.
      return "";
    }
    else{
      String s = o.toString().trim();
      boolean bBlank = false;
      // Only "", "0" and "0.00" count as empty, so "0.0" is still wrapped. For example, with "("
      // and ")" and wrapIfEmpty false, "0" gives "" and "5" gives "(5)".
      if (s.length()==0 || "0".equals(s) || "0.00".equals(s)){
        s  = "";
        bBlank = true;
      }
      String sRes = (bBlank && !wrapLeftIfEmpty?"":leftToken)+ s;
      if(!(bBlank && !wrapRightIfEmpty)){
        sRes += rightToken;
      }
      return sRes;
    }
  }

  public String formatForDisplay(Vector vFormatters, ANDARDBRecord dbRec, int iField) {
    String s = dbRec.getFieldString(iField).trim();
    return formatForDisplay(s);
  }


}
