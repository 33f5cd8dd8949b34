/*
 * Answers an API request for a component with a status code and a body. After recording a usage
 * statistic and running epSetup, it either runs the parsed SQL and returns CSV, made of a header
 * line then one line per row, or, when the component has a style name, returns HTML from
 * epGetHTML. A setup failure gives 406 with an empty body, and an SQL error gives 406 with the
 * error message.
 */
package Reach.ExecutivePlus;

import Andar.ALog;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.Pair;

import Reach.EPComponents;
import Reach.UsageStatistics;

import java.sql.SQLException;

/**
 * The EPComponent that returns query results as CSV, or styled HTML, for API calls
 */
public class EPiComponentAPI extends EPiComponentSQLQuery
{
   public Pair<Integer, String> retrieveData(ANDARDBRecord componentRec, ANDARDBRecord executiveRec)
   {
      UsageStatistics.updateUsageStats(11, "API");
      if(epSetup(componentRec, executiveRec, null))
      {
         // Starts at 406 and becomes 200 only once the query runs or the HTML is built; an SQL
         // failure returns early with its message.
         int rtnCode = 406;   // Not Acceptable
         StringBuilder str = new StringBuilder("");
         String styleName = componentRec.getFieldString(EPComponents.styleName).trim();
         if(styleName.isEmpty())
         {
            String sql = getParsedSQL(true);
            ANDARDB db = new ANDARDB();
            try
            {
               db.tryExecuteSQLQuery(sql);
               rtnCode = 200;   // Successful
            }
            catch(SQLException ex)
            {
               ALog.err("Error Executing SQL Query: (" + ex.getMessage() + ")\n" +
                        ANDARDB.getFormattedQuery(sql) + "\n\n");
               ex.printStackTrace(System.out);
               db.free();
               return new Pair<Integer, String>(rtnCode, "SQL Error: " + ex.getMessage());
            }

            ANDARDBRecord rec = db.read();
            ANDARDBRecord headerRec = rec;
            // With no rows, the header comes from the result's field list, so an empty result can
            // still produce a header line.
            if(headerRec == null)
            {
               headerRec = db.getRecordFromFields();
            }
            if(headerRec != null)
            {
               str.append(headerRec.getFieldHeadersAsCSV()).append('\n');
            }

            // Each row is written in its toString form followed by a newline, and the database is
            // freed after the last read.
            while(rec != null)
            {
               str.append(rec.toString());
               str.append('\n');
               rec = db.read();
            }
            db.free();
         }
         else
         {
            // A non-empty style name switches to HTML output through a viewer built for that
            // style.
            htmlViewer = new EPiComponentHTMLViewer(styleName);
            str.append(epGetHTML(""));
            rtnCode = 200;   // Successful
         }
         return new Pair<Integer, String>(rtnCode, str.toString());
      }
      return new Pair<Integer, String>(406, "");
   }
}
