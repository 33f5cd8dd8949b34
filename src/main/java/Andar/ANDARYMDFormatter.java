/*
 * Date formatter preset to the "YYYYMMDD" pattern, whose getDataTypeForScript always reports "2".
 */
package Andar;

public class ANDARYMDFormatter extends ANDARDateFormatter
{
  static public boolean debug = false;

  public ANDARYMDFormatter(){
    super(150, "YYYYMMDD");
  }

  public ANDARYMDFormatter(CSVDecoder d){
    super(d);
  }

  @Override
  public String getDataTypeForScript(){
    return "2";
  }


}
