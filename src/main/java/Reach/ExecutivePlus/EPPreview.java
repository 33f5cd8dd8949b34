/*
 * Shows one Executive Plus component in a window, either as a plain preview or in configure mode,
 * where its chart appears beside an editable grid of display properties. getAddPanel builds the
 * component through ComponentOperationFactory unless comp is already set, handles SQL errors, and
 * lays out either the stretched preview or the configure view. In configure mode, listeners keep
 * the properties label, a properties record built from the chart's property list, and the chart in
 * step, and pie charts use a position-based CSV mapping. getAddPanel can clear configureMode,
 * which changes what getHeaderPanel and performAdd do; performAdd stores the chart's properties
 * string in the component's displaySettings.
 */
package Reach.ExecutivePlus;

import Andar.A3DGraphics.A3DPropertyChangeListener;
import Andar.A3DGraphics.AbstractChart;
import Andar.A3DGraphics.PieChart;
import Andar.AGrid;
import Andar.ANDARAddApp;
import Andar.ANDARComponent;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARMessages;
import Andar.ANDARSettings;
import Andar.AndarComboBox;
import Andar.CSVDecoder;

import Reach.EPComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Types;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EPPreview extends ANDARAddApp
{
   /**
    * The component being previewed or configured; performAdd writes its displaySettings back to
    * the database.
    */
   ANDARDBRecord epComponentsRecord;
   AGrid mGrid;
   AGrid hGrid;
   /**
    * Starts as the constructor argument, but getAddPanel clears it when the component has no
    * chart; that then makes getHeaderPanel return the header grid and performAdd skip the save.
    */
   boolean configureMode;
   /**
    * Shows the chart's current properties string in configure mode and is refreshed by a chart
    * property listener.
    */
   JLabel propLabel;
   /**
    * The component built from epComponentsRecord; its epGetComponent result is what the window
    * displays.
    */
   EPComponentOperationIF comp;

   public EPPreview(ANDARDBRecord epComponentsRecord_, boolean configureMode_)
   {
      epComponentsRecord = epComponentsRecord_;
      configureMode = configureMode_;
      if(configureMode)
      {
         setApplicationTitle("Executive Plus Configuration For: " + epComponentsRecord_.getFieldString(EPComponents.componentName).trim());
      }
      else
      {
         setApplicationTitle("Executive Plus Preview For: " + epComponentsRecord_.getFieldString(EPComponents.componentName).trim());
      }

      setAddPanelScrollable(false);

      // The save button follows the requested mode, but performAdd tests configureMode again, so a
      // component without a chart saves nothing even though the button is shown.
      setAddAllowed(configureMode);

      setAddButtonText("Save Configuration");
      setCancelButtonText("Close");

      showFrame();
   }

   private void imageToChart1()
   {
      Image img = ANDARSettings.getImage("/Reach/Images/AndarLogo.png");
      BufferedImage img1 = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);

      Graphics g = img1.getGraphics();
      g.drawImage(img, 0, 0, null);

      //Check for empty pixels
      int background = img1.getRGB(3, 3);

      int value = 0;
      int y;
      int lastColor;
      int height = img1.getHeight();
      boolean first = true;
      double divisor = 1.0;
      y = 0;
      double xDivisor = (img1.getWidth() / 100.0) + divisor;
      double yDivisor = (img1.getHeight() / 50.0) + divisor;
      xDivisor = divisor;
      yDivisor = divisor;
      int x;
      for(x = 0; x < img1.getWidth(); x += divisor)
      {
         for(y = 0; y < img1.getHeight(); y += divisor)
         {
            value = img1.getRGB(x, y);

            lastColor = value;
            if(x > 0)
            {
               lastColor = img1.getRGB(x - (int)divisor, y);
            }
            if(value != background || value != lastColor)
            {
               if(first)
               {
                  System.out.println("      SELECT rand(1)*4 AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " +
                     ((double) x * divisor) + " AS \"z-Axis\", " + value + " as Color");
                  first = false;
               }
               else
               {
                  System.out.println("UNION SELECT rand()*4" +
                     " AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " + ((double) x * divisor) + " AS \"z-Axis\", " + value +
                     " as Color");
               }
            }
         }
         background = value;
      }
   }


   private void imageToChart()
   {
      Image img = ANDARSettings.getImage("/Reach/Images/AndarLogo.png");
      BufferedImage img1 = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);

      Graphics g = img1.getGraphics();
      g.drawImage(img, 0, 0, null);

      //Check for empty pixels
      int background = img1.getRGB(3, 3);

      int value = 0;
      int y;
      int height = img1.getHeight();
      boolean first = true;
      y = 0;
      double xDivisor = (img1.getWidth() / 50.0) + 1;
      double yDivisor = (img1.getHeight() / 50.0) + 1;
      int x;
      for(x = 0; x < img1.getWidth(); x += xDivisor)
      {
         for(y = 0; y < img1.getHeight(); y += yDivisor)
         {

            value = img1.getRGB(x, y);
            if(value != background)
            {
               if(first)
               {
                  System.out.println("      SELECT rand(1)*4 AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " +
                     ((double) x * xDivisor) + " AS \"z-Axis\", " + value + " as Color");
                  first = false;
               }
               else
               {
                  System.out.println("UNION SELECT rand()*4" +
                     " AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " + ((double) x * xDivisor) + " AS \"z-Axis\", " + value +
                     " as Color");
               }
            }
         }
      }
   }

   private void imageToChartDiff()
   {
      Image img = ANDARSettings.getImage("/Reach/Images/AndarLogo.png");
      BufferedImage img1 = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);

      Graphics g = img1.getGraphics();
      g.drawImage(img, 0, 0, null);

      //Check for empty pixels
      int background = img1.getRGB(3, 3);

      int value = 0;
      int lastColor = 0;
      int y;
      int height = img1.getHeight();
      boolean first = true;
      y = 0;
      double xDivisor = (img1.getWidth() / 50.0) + 1;
      double yDivisor = (img1.getHeight() / 50.0) + 1;
      int x;
      for(x = 0; x < img1.getWidth(); x += xDivisor)
      {
         if(x == 0)
         {
            lastColor = background;
         }
         else
         {
            lastColor = img1.getRGB(x - (int)xDivisor, 3);
         }
         for(y = 0; y < img1.getHeight(); y += yDivisor)
         {
            value = img1.getRGB(x, y);
            if(value != lastColor)
            {
               if(first)
               {
                  System.out.println("      SELECT rand(1)*4 AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " +
                     ((double) x * xDivisor) + " AS \"z-Axis\", " + value + " as Color");
                  first = false;
               }
               else
               {
                  System.out.println("UNION SELECT rand()*4" +
                     " AS \"X-Axis\", " + (height - y) + " AS \"Y-Axis\", " + ((double) x * xDivisor) + " AS \"z-Axis\", " + value +
                     " as Color");
               }
            }

            lastColor = value;
         }
      }
   }

   /**
    * Builds the panel once and caches it in mGrid, so later calls return the same panel.
    */
   public JPanel getAddPanel()
   {
      if(mGrid == null)
      {
         // A component already set (made behind the licence check) is shown instead of the
         // factory's.
         if(comp == null)
            comp = ComponentOperationFactory.getComponent(epComponentsRecord, null, null, 0);

         mGrid = new AGrid(false, 18, 1, 3);
         mGrid.setCheckBoxOnLeft(false);
         JComponent component = comp.epGetComponent();
         // When configuring, a component in error is switched into configure mode and rebuilt so
         // its settings can still be edited. When previewing, a non-empty SQL error message is
         // shown in its own panel in place of the grid.
         if(comp.isInError())
         {
            if(this.configureMode)
            {
               comp.setConfigureMode(configureMode);
               component = comp.epGetComponent();
            }
            else
            {
               String mess = comp.getSQLErrorMessage();
               if(mess.length() > 0)
               {
                  JLabel jl = new JLabel("<html><b>SQL Error:</b><br>" + mess + "</html>");
                  JPanel p = new JPanel();
                  p.add(jl);
                  return p;
               }
            }
         }

         // The licence placeholder has no chart to configure: it is shown as a preview.
         configureMode = configureMode && comp.getChart() != null;
         if(configureMode)
         {
            // The stored settings, when there are any (empty ones would reset a pie chart), are
            // applied first, so the label shows them as read back from the chart.
            String props = epComponentsRecord.getString(EPComponents.displaySettings);
            if(!props.isEmpty())
               comp.getChart().setProperties(props);

            propLabel = new JLabel(comp.getChart().getProperties());
            AGrid r = getPropertiesGrid();

            // In configure mode the header grid goes inside this panel, because getHeaderPanel
            // returns null then.
            mGrid.addComp(getHGrid().getPanel());   // Row 1
            // Each chart property change refreshes the label text and makes the chart refill its
            // own properties record.
            comp.getChart().addPropertyChangeListener(new A3DPropertyChangeListener()
            {
               public void propertyChanged(String props)
               {
                  propLabel.setText(props);
                  comp.getChart().fillPropertiesRec();
               }
            });

            mGrid.addComp(component, 1, 2, 100, 100, 1, 18);
            mGrid.nextRow();
            mGrid.addComp(r.getPanel(), 1, 1, 1, 100, 3, 18);
         }
         else
         {
            // In preview the component is given at least 600 by 400 pixels: a preferred size of
            // 500 by 450 becomes 600 by 450, while 700 by 500 is left alone.
            Dimension d = component.getPreferredSize();
            if(d.width < 600 || d.height < 400)
            {
               component.setPreferredSize(new Dimension(Math.max(600, d.width), Math.max(400, d.height)));
            }
            mGrid.addCompStretchBothFillRow(component);
         }

         // SQL query components load their browser content only after the component has been
         // placed in the grid.
         if(comp instanceof EPiComponentSQLQuery)
         {
            ((EPiComponentSQLQuery)comp).loadBrowserContent();
         }

      }
      return mGrid.getPanel();
   }

   /**
    * Builds the Display Properties grid from a record made out of the chart's property list. For
    * pie charts the record and the chart update each other; for other charts, changes flow only
    * from the chart into the record.
    */
   private AGrid getPropertiesGrid()
   {
      AGrid g = new AGrid(true, 3);
      g.setCheckBoxOnLeft(false);
      g.setOutBorder("Display Properties");

      final ANDARDBRecord rec = createRecord(comp.getChart().getPropertiesRec());
      // Each visible field gets one row, in field-number order; imgWidth and imgHeight pass true
      // as the fourth addField argument, and hidden fields get no row.
      for(int i = 1; rec != null && i <= rec.getNumberOfFields(); i++)
      {
         ANDARDBField fld = rec.getField(i);
         if(!fld.isHidden())
         {
            boolean buttonAtStart = false;
            if(fld.getFieldName().trim().equalsIgnoreCase("imgWidth") ||
               fld.getFieldName().trim().equalsIgnoreCase("imgHeight"))
            {
               buttonAtStart = true;
            }
            g.addField(rec, i, 0, buttonAtStart, 0, 1, 1, 1, 1, 0, 18);
            g.nextRow();
         }
      }

      // Pie charts need the position mapping to fill the record, and only for them do edits to
      // width and height in the record go back to the chart.
      if(comp instanceof EPiComponentPieChart)
      {
         fillPieChartDisplayProperties(rec, comp.getChart().getProperties());
         rec.addDBRecordChangeListener(new ANDARDBRecordChangeListener()
         {
            public void recordChanged(ANDARDBRecordChangeEvent event)
            {
               int fieldNumber = event.getFieldNumber();
               ANDARDBRecord rec = event.getRecord();
               // Only imgWidth and imgHeight changes reach the chart; edits to any other field
               // stay in the record.
               if(rec.getField(fieldNumber).getFieldName().trim().equalsIgnoreCase("imgWidth"))
               {
                  ((PieChart)comp.getChart()).setImgWidth(rec.getFieldInt(fieldNumber));
               }
               else if(rec.getField(fieldNumber).getFieldName().trim().equalsIgnoreCase("imgHeight"))
               {
                  ((PieChart)comp.getChart()).setImgHeight(rec.getFieldInt(fieldNumber));
               }
            }
         });
      }

      // Chart changes flow back into the record: pie charts go through the position mapping, and
      // other charts read the CSV string straight into the fields.
      comp.getChart().addPropertyChangeListener(new A3DPropertyChangeListener()
      {
         public void propertyChanged(String props)
         {
            if(comp instanceof EPiComponentPieChart)
            {
               fillPieChartDisplayProperties(rec, props);
            }
            else
            {
               rec.initializeFromCSVString(props);
            }
         }
      });

      return g;
   }

   /**
    * Maps CSV positions to record fields. Positions 1 to 3 go to fields 1 to 3, and position 4 is
    * dropped. Positions 5 and 6 (selected slice, colour space) go to fields 7 and 8. Position 7
    * clears fields 3 to 6 and then sets some of them, overriding what earlier positions wrote
    * there. For example, "2" sets fields 3 and 5 on. Every other position goes to field
    * position+1.
    */
   private void fillPieChartDisplayProperties(ANDARDBRecord rec, String props)
   {
      System.out.println("EPPreview.fillPieChartDisplayProperties  " + props);
      CSVDecoder dec = new CSVDecoder(props);
      // jj is the 1-based CSV position. For example, "a,b,c,d,e,f,1,h" sets fields 1 to 3 to a, b
      // and c, drops d, puts e and f in fields 7 and 8, then "1" clears fields 3 to 6 and turns 3
      // and 4 on, overwriting c, and h goes to field 9.
      int jj = 0;
      while(dec.hasNext())
      {
         jj++;
         String fld = dec.getNextField();
         if(jj < 4)
         {
            rec.setField(jj, fld);
         }
         else if (jj == 4)
         {
            // The 4th property is not shown
         }
         else if (jj == 5 || jj == 6)
         {
            rec.setField(jj+2, fld);
         }
         else if (jj != 7)
         {
            rec.setField(jj+1, fld);
         }
         else
         {
            rec.setField(3, false);
            rec.setField(4, false);
            rec.setField(5, false);
            rec.setField(6, false);
            // A value other than 0 to 3 leaves fields 3 to 6 all off.
            if("0".equals(fld))
            {
               // All options stay off
            }
            else if("1".equals(fld))
            {
               rec.setField(3, true);
               rec.setField(4, true);
            }
            else if("2".equals(fld))
            {
               rec.setField(3, true);
               rec.setField(5, true);
            }
            else if("3".equals(fld))
            {
               rec.setField(3, true);
               rec.setField(6, true);
            }
         }
      }
   }

   /**
    * Turns each chart property description into one record field, then fills that field with the
    * property's current value and hidden flag.
    */
   private ANDARDBRecordCreation createRecord(List<AbstractChart.RecValue> recList)
   {
      ANDARDBRecordCreation rec = new ANDARDBRecordCreation();

      for(AbstractChart.RecValue recV : recList)
      {
         int fNbr = 0;
         // Properties with drop-down info become combo fields, and their displayer is a disabled,
         // non-editable clone of the editor combo box, so the value shows but cannot be changed
         // there.
         if(recV.dropDownInfo != null)
         {
            fNbr = rec.addField(ANDARDBField.createComboField(recV.name, recV.header, recV.tooltip, 25, recV.dropDownInfo.sqlSelector, recV.dropDownInfo.extraEntries, recV.dropDownInfo.useRecord, recV.dropDownInfo.displayColumn, recV.dropDownInfo.valueColumn));
            ANDARDBField fld = (ANDARDBField)rec.getField(fNbr);
            // Disable the combobox and make it non-editable
            Component cn = fld.getEditorComponent();
            if(cn instanceof AndarComboBox)
            {
               AndarComboBox acb = (AndarComboBox)((ANDARComponent)cn).clone();

               acb.setEditable(false);
               acb.setEnabled(false);
               fld.setDisplayerComponent(acb);
            }
         }
         else
         {
            // Without drop-down info, the SQL type picks the field: INTEGER gives an integer
            // field, BOOLEAN and single-character CHAR give a check box, and longer CHAR, VARCHAR
            // and every other type give a string field of recV.size.
            switch(recV.type)
            {
               case Types.INTEGER:
                  fNbr = rec.addIntegerField(recV.name, recV.header, recV.tooltip);
                  break;
               case Types.BOOLEAN:
                  fNbr = rec.addCheckBoxField(recV.name, recV.header, recV.tooltip);
                  break;
               case Types.CHAR:
                  if(recV.size == 1)
                  {
                     fNbr = rec.addCheckBoxField(recV.name, recV.header, recV.tooltip);
                     break;
                  }
                  // drop through
               case Types.VARCHAR:
               default:
                  fNbr = rec.addStringField(recV.name, recV.header, recV.tooltip, recV.size);
                  break;
            }
         }

         ANDARDBField fld = (ANDARDBField)rec.getField(fNbr);
         rec.setField(fNbr, recV.value);
         // The value is set first; the hidden flag is applied only when a field exists at that
         // number.
         if(fld != null)
         {
            fld.setHidden(recV.hidden);
         }
      }
      return rec;
   }

   public JPanel getHeaderPanel()
   {
      if(configureMode)
      {
         return null;   // Don't show the header panel in Configure mode
      }
      else
      {
         return getHGrid().getPanel();
      }
   }

   /**
    * Created once, with the component's name, type and context; the border text is fixed by
    * configureMode at that moment, and the glue fills the rest of the name row.
    */
   private AGrid getHGrid()
   {
      if(hGrid == null)
      {
         hGrid = new AGrid(true, 1);
         hGrid.addField(epComponentsRecord, EPComponents.componentName);
         hGrid.addCompStretchFillRow(Box.createHorizontalGlue());
         hGrid.nextRow();
         hGrid.addField(epComponentsRecord, EPComponents.componentType);
         hGrid.nextRow();
         hGrid.addField(epComponentsRecord, EPComponents.componentContext);
         if(configureMode)
         {
            hGrid.setOutBorder("Configure Executive Plus Operation:");
         }
         else
         {
            hGrid.setOutBorder("Preview Executive Plus Operation:");
         }
      }
      return hGrid;
   }

   /**
    * Save the display settings of the component in the configure section
    *
    * @return false if error
    */
   public boolean performAdd()
   {
      if(!configureMode)
      {
         return true;   // Do nothing
      }
      else
      {
         EPComponents db = new EPComponents();
         // The key is copied before displaySettings is changed. The update counts as a success
         // only when exactly one row is changed; any other count shows an error and returns false.
         ANDARDBRecord keyRec = db.getUniqueKey();
         keyRec.copyFields(epComponentsRecord);
         // The saved value is the chart's current properties string, the same text the properties
         // label shows.
         epComponentsRecord.setField(EPComponents.displaySettings, comp.getChart().getProperties());
         boolean rc = (1 == db.update(keyRec, epComponentsRecord));
         if(!rc)
         {
            ANDARMessages.popupError("Failed to Save the Display Settings", "Executive Plus - Save Display Settings");
         }
         return rc;
      }
   }
}
