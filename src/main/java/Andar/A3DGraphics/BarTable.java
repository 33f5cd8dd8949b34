/*
 * Collects sparse bar-chart values, each placed by a row label (X) and a sub-column label (Z), and
 * serves them to the chart through iterators. Each new label gets the next index in the order
 * first seen. Each add also updates per-axis numeric and integer flags, the range of plotted
 * coordinates, and the source record stored under that cell. The arrays mappingZ and mappingX map
 * label indices to display positions; rotations, sorts, CSV loading and toFrontZ rewrite them and
 * set remap. Building the next iterator then rebuilds the sorted value lists, so changes to values
 * or mappings must come before iteration to be seen.
 */
package Andar.A3DGraphics;

import Andar.ANDARDBRecord;
import Andar.CSVDecoder;
import Andar.Util.DateUtils;

import Reach.ExecutivePlus.EPiComponentBarChart;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BarTable implements BarChart.BarChartValuesIF {
    String title;
    Color[][] colors;
    /**
     * Every added value in insertion order; buildValueLists rebuilds the sorted lists from here.
     */
    List<BarChart.Value> values = new ArrayList<>();
    /**
     * Distinct X labels; a label's index in this list becomes the posX of its values.
     */
    List<String> rows = new ArrayList<>();
    /**
     * Distinct Z labels; a label's index becomes posZ.
     */
    List<String> columns = new ArrayList<>();
    /**
     * Distinct Z sort keys in first-seen order; getComparable pairs entry i with sub-column i
     * purely by position.
     */
    List<Comparable> zSorts = new ArrayList<>();
    /**
     * Values ordered by the zero-padded key from getSortString over the mapped positions.
     */
    List<BarChart.Value> sortedValues = new ArrayList<>();

    /**
     * Indexed by mapped position; each slot holds a value that stands for that position (see
     * buildValueLists).
     */
    List<BarChart.Value> firstZValues = new ArrayList<>();
    List<BarChart.Value> firstXValues = new ArrayList<>();
    
    /**
     * Starts as identity; buildValueLists reads mappingZ[posZ] as the display position of
     * sub-column posZ.
     */
    int [] mappingZ;
    int [] mappingX;

    /**
     * Set by every change to values or a mapping; IterValues rebuilds the lists when it is true.
     */
    boolean remap;

    boolean allNumericX, allNumericY, allNumericZ;
    boolean allIntegerX, allIntegerY, allIntegerZ;
    
    /**
     * Extremes of plotX, plotY and plotZ over all added values.
     */
    double maxX, minX, maxY, minY, maxZ, minZ;
    /**
     * Compared with mainAxis and secAxis in IterValues; changing either forces a rebuild.
     */
    char labelsAxis = 'x';
    char subAxis = 'z';

    /**
     * Keyed "posX;posZ", so a later add for the same cell replaces the earlier record.
     */
    Map<String, ANDARDBRecord> records = new HashMap<>();

    /**
     * Twenty zeros, the pad width used by getSortString.
     */
    private String zeroes = "00000000000000000000"; // help with zero-fill

    private boolean noMessage;
    private boolean hasColor1;

    public void hasColor1(boolean b) {
      hasColor1 = b;
    }

    public boolean hasColor1() {
      return hasColor1;
    }

    public BarTable(String t) {
        
        title = t;
        hasColor1(false);
        values = new ArrayList<>();
        
        allNumericX = true;
        allNumericY = true;
        allNumericZ = true;

        allIntegerX = true;
        allIntegerY = true;
        allIntegerZ = true;
        
        // Minimum and maximum start at opposite extremes, so the first add sets both; with no
        // values they keep these starting values.
        maxX = Long.MIN_VALUE;
        minX = Long.MAX_VALUE;
        
        maxY = Long.MIN_VALUE;
        minY = Long.MAX_VALUE;
        
        maxZ = Long.MIN_VALUE;
        minZ = Long.MAX_VALUE;
    }

    /**
     * Add a non-null value, possibly with a pair of labels
     */
    public void add(ANDARDBRecord record, BarChart.Value value) {

        if (value.color == null) {
        }

        if (value.color1 != null) {
          hasColor1(true);
        }

        String labelX = value.valueX;
        String labelZ = value.valueZ;

        // A sort key is stored once, by equals, in first-seen order.
        Comparable sortZ = value.sortZ;
        if (sortZ != null) {
          addToList(zSorts, sortZ);
        }

        // New labels take the next index: the first row label seen gets 0, the next new one 1.
        int iX = getIndex(rows, labelX);
        int iZ = getIndex(columns, labelZ);
        
        value.posZ = iZ;
        value.posX = iX;

        // Growing a mapping rebuilds it as identity, so an earlier sort or rotation is lost; e.g.
        // mappingZ [2,0,1] plus new sub-column 3 becomes [0,1,2,3].
        if (mappingZ == null || mappingZ.length <= iZ) {
          mappingZ = new int[iZ + 1];
          resetMapping(mappingZ);
        }
        if (mappingX == null || mappingX.length <= iX) {
          mappingX = new int[iX + 1];
          resetMapping(mappingX);
        }
        
        // Flags only move from true to false, so one non-numeric value clears the flag for the
        // whole table.
        if (!value.numericX) {
          allNumericX = false;
        }
        if (!value.numericY) {
          allNumericY = false;
        }
        if (!value.numericZ) {
          allNumericZ = false;
        }

        if (!value.integerX) {
          allIntegerX = false;
        }
        if (!value.integerY) {
          allIntegerY = false;
        }
        if (!value.integerZ) {
          allIntegerZ = false;
        }
        
        maxX = Math.max(maxX, value.plotX);
        minX = Math.min(minX, value.plotX);

        maxY = Math.max(maxY, value.plotY);
        minY = Math.min(minY, value.plotY);

        maxZ = Math.max(maxZ, value.plotZ);
        minZ = Math.min(minZ, value.plotZ);

        values.add(value);
        remap = true;

        // The cell at row 2, sub-column 0 is stored under "2;0".
        records.put(iX + ";" + iZ, record);
    }

    private void addToList(List<Comparable> zSorts, Comparable sortZ) {
      int index = zSorts.indexOf(sortZ);
      if (index < 0) {
        zSorts.add(sortZ);
      }
    }

    private void resetMapping(int[] mapping) {
      for (int i = 0; i < mapping.length; i++) {
        mapping[i] = i;
      }
    }

    /**
     * Get the index of the label; add label if not in list
     *
     * @param labels
     * @param label
     * @return
     */
    protected int getIndex(List<String> labels, String label) {
        // List lookup uses equals; a null label is stored and found like any other.
        int index = labels.indexOf(label);
        if (index < 0) {
            index = labels.size();
            labels.add(label);
        }
        return index;
    }
    
    public ANDARDBRecord getRecord (A3DPoint pt) {
      // Coordinates are truncated to int, so a point at x 2.7, z 0.4 finds the record under "2;0".
      return records.get((int) pt.x + ";" + (int) pt.z);
    }
    
    public String [] getRowsArraysAsDate() {
            return getRowsArraysAsDate(getRowsArray());
    }

    /**
     * Converts only if every string parses as a date, so one failure leaves all of them unchanged;
     * the given array is changed in place and returned.
     */
    public String [] getRowsArraysAsDate(String [] dates) {
      boolean checkAllDates = true;
      
      for (int i = 0; checkAllDates && i < dates.length; i++) {
        checkAllDates = DateUtils.getDateFromString(dates[i]) != null;
      }
      
      if (checkAllDates) {
        for (int i = 0; i < dates.length; i++) {
          String displayDate = DateUtils.getDisplayDate(dates[i]);
          dates[i] = displayDate;
        }
      }
      
      return dates;
    }


    @Override
    public int getColorSpace() {
        return 15;
    }

    /**
     * Get row labels
     *
     * @return
     */
    
    public String [] getLabels() {
      return rows.toArray(new String[0]);
    }
    
   @Override
    public int getColumnsCount() {
        return rows.size();
    }

    public int getSubColumnsCount() {
      return columns.size();
    }

    public double getBarColumnsCount() {
        // Fractional numeric X spans its value range, e.g. minX 0.5 and maxX 3.0 give 3.5;
        // otherwise the count of distinct row labels.
        if (allNumericX && !allIntegerX) {
            return maxX - minX + 1;
        }
        return getColumnsCount();
    }

    
    Map<Integer, Integer> dataSetOffsets;
    
    /**
     * Offsets exist only after getDataSetCount has built the map; before that, and for an unknown
     * data set, the result is 0.
     */
    public int getDataSetOffset(int dataSet) {
      if (dataSetOffsets == null) {
        return 0;
      }
      Integer offset = dataSetOffsets.get(dataSet);
      if (offset == null) {
        return 0;
      }
      return offset;
    }
    
    public int getDataSetCount() {
      if (dataSetOffsets == null) {
        // Built once and cached: offsets follow first appearance in values, so data sets 5, 2, 5,
        // 7 give 5→0, 2→1, 7→2 and a count of 3. Values added after the first call are not
        // counted.
        dataSetOffsets = new HashMap<>();
        Set<Integer> found = new HashSet<>();
        for (BarChart.Value v : values) {
          if (!found.contains(v.dataSet)) {
            found.add(v.dataSet);
            dataSetOffsets.put(v.dataSet, dataSetOffsets.size());
          }
        }
      }
      return dataSetOffsets.size();
    }
    
    public double getBarSubColumnsCount() {
        // Same rule as getBarColumnsCount, applied to Z.
        if (allNumericZ && !allIntegerZ) {
            return maxZ - minZ + 1;
        }
        return getSubColumnsCount();
    }

    @Override
    public String[] getSubLabels() {
      return columns.toArray(new String[0]);
    }

    @Override
    public String getTitle() {
      return title;
    }

    /**
     * Values are sparse; no value matrix is kept
     *
     * @return
     */
    @Override
    public int [][] getValues() {
      return null; // sparse values
    }

    @Override
    public BarChart.Value getValue(int row, int subRow) {
      return null;
    }

    @Override
    public int getValueInt(int row, int subRow) {
      return Integer.MIN_VALUE;
    }

    @Override
    public Color getColor(int row) {
      return getColor(row, 0);
    }

    @Override
    public Color getColor(int row, int subRow) {
      // The first request builds the color matrix from color space 0 with override on, which also
      // replaces every value's own color.
      if (colors == null) {
        setColorSpace(0);
      }
      if (colors == null) {
        return null;
      }

      // Null for any cell outside the matrix, including cells no value occupies.
      if (row >= 0 && subRow >= 0 && row < colors.length && subRow < colors[row].length) {
        return colors[row][subRow];
      }

      return null;
    }

    public void setColorSpace(int colorSpace) {
      setColorSpace(colorSpace, true);
    }
 
    public void setColorSpace(int colorSpace, boolean override) {
      // Nothing is built when the color space gives no colors, leaving any earlier matrix in
      // place.
      Color[] colorSet = ColorSpace.getColorArray(colorSpace, getSubColumnsCount());
      
      if (colorSet.length == 0) {
          return;
      }
      
      // Sized from the label counts, so every posX and posZ fits.
      colors = new Color[getColumnsCount()][getSubColumnsCount()];

      BarChart.Value pv = null;
      int c = 0;
      Color colorZ = colorSet[c];

      // per sub column: the common explicit color, or null if values disagree
      Map<Integer, Color> colorsZ = new HashMap<>();
      // First pass: for each sub-column, find one explicit color all its values share.
      for (Iterator<BarChart.Value> itr = getAllValues(); itr.hasNext();) {
        BarChart.Value v = itr.next();
        int i = v.posX;
        int j = v.posZ;

        // The entry appears with the first non-null color; after that any value with a different
        // color, null included, sets it to null, and it stays null.
        if (colorsZ.containsKey(j)) {
          Color color = colorsZ.get(j);
          if (color == null || color.equals(v.color)) {
            // do nothing
          } else {
            colorsZ.put(j, null);
          }
        } else {
          if (v.color != null) {
            colorsZ.put(j, v.color);
          }
        }
      }

      for (Iterator<BarChart.Value> itr = getAllValues(); itr.hasNext();) {
        BarChart.Value v = itr.next();
        int i = v.posX;
        int j = v.posZ;
        if (pv == null || pv.posZ != v.posZ) {
          if (++c >= colorSet.length) {
            c = 0; // wrap
          }
          // The color depends only on the sub-column index, e.g. four colors and posZ 5 give
          // colorSet[1].
          colorZ = colorSet[v.posZ % colorSet.length];
        }

        Color colorSave = colorsZ.get(j);
        // A shared explicit color wins for the matrix cell; otherwise the color-space color is
        // used.
        if (colorSave != null) {
          colors[i][j] = colorSave;
        } else {
          colors[i][j] = colorZ;
        }
        
        // With override the value's own color is replaced even when it had one; otherwise only a
        // missing color is filled.
        if (override || v.color == null) {
          v.color = colorZ;
        }
        pv = v;
      }
    }

    @Override
    public String getLabel(int row) {
      return rows.get(row);
    }

    @Override
    public String getSubLabel(int subRow) {
        // Indices past the end log and return "---"; a negative index reaches List.get and throws.
        if (subRow >= columns.size()) {
            System.out.println("EPiComponentBarChart.BarTable.getSubLabel requested [" 
                + subRow + "] out of " + columns.size());
            return "---";
        }

        return columns.get(subRow);
    }

    @Override
    public void dumpValues() {
        System.out.println();
        System.out.println("BarTable<T>.dumpValues title = " + title);
        System.out.println("columns =  " + getColumnsCount());
        System.out.println("subColumns =  " + getSubColumnsCount());
        for (int row = 0; row < getColumnsCount(); row++) {
            System.out.println("label[" + row + "]=" + getLabel(row));
        }
        for (int row = 0; row < getSubColumnsCount(); row++) {
            System.out.println("subLabel[" + row + "]=" + getSubLabel(row));
        }
        for (int row = 0; row < getColumnsCount(); row++) {
            for (int col = 0; col < getSubColumnsCount(); col++) {
              System.out.print("value[" + row + "][" + col + "] = " + getValueInt(row, col) +
                  "\t");
            }
            System.out.println();
        }
        System.out.println();
    }

    public void setColors(Color[][] colors) {
        // The clone is shallow, so the row arrays stay shared with the caller. Every value's posX
        // and posZ must lie inside the given array.
        this.colors = colors.clone();
        // A colour given for a bar replaces the one its value took from the colour space.
        for (Iterator<BarChart.Value> itr = getAllValues(); itr.hasNext();) {
            BarChart.Value v = itr.next();
            if (colors[v.posX][v.posZ] != null)
                v.color = colors[v.posX][v.posZ];
        }
    }

    public void setSizes(double[][] sizes) {
    }
    
    public void setTransparencies(double[][] trans) {
    }

    private String getSortString(int x, int z) {
      // Padding to twenty digits makes string order follow numeric order, e.g. (3, 12) gives
      // ...03::...12, which sorts before (10, 0).
      String xs = zeroes + x;
      String zs = zeroes + z;
      xs = xs.substring(xs.length() - 20);
      zs = zs.substring(zs.length() - 20);
      return xs + "::" + zs;
    }

    private void buildValueLists(char axis1, char axis2) {
      sortedValues.clear();
      firstZValues.clear();
      firstXValues.clear();
      // Any mapping shorter than a value's index grows by one identity slot per value.
      for (BarChart.Value v : values) {
        
        if (mappingZ.length <= v.posZ) {
          mappingZ = Arrays.copyOf(mappingZ, mappingZ.length + 1);
          mappingZ[mappingZ.length - 1] = mappingZ.length - 1;
        }

        if (mappingX.length <= v.posX) {
          mappingX = Arrays.copyOf(mappingX, mappingX.length + 1);
          mappingX[mappingX.length - 1] = mappingX.length - 1;
        }

        int mz = mappingZ[v.posZ];
        int mx = mappingX[v.posX];
        
        v.mappedPosX = mx;
        v.mappedPosZ = mz;

        String sortKey = getSortString(mx, mz);
        v.sort = sortKey;

        // Insertion sort: a value goes before the first entry with a strictly larger key, so equal
        // keys keep insertion order.
        int iv = 0;
        for (iv = 0; iv < sortedValues.size(); iv++) {
          BarChart.Value vv = sortedValues.get(iv);
          if (vv == null || sortKey.compareTo(vv.sort) < 0) {
            sortedValues.add(iv, v);
            break;
          }
        }
        if (iv >= sortedValues.size()) {
          sortedValues.add(v);
        }
        
        // Padding fills missing slots with the current value, whose mapped position is above
        // theirs; a later value with exactly that position then replaces it. E.g. mz 2 then mz 0
        // give [v2, v1, v1], and slot 1 keeps v1 because no value maps to 1.
        while (firstZValues.size() <= mz) {
          firstZValues.add(v);
        }
        
        BarChart.Value vFirst = firstZValues.get(mz);
        if (mappingZ[vFirst.posZ] > mz) {
          firstZValues.set(mz, v);
        }

        while (firstXValues.size() <= mx) {
          firstXValues.add(v);
        }
        vFirst = firstXValues.get(mx);
        if (mappingX[vFirst.posX] > mx) {
          firstXValues.set(mx, v);
        }

      }
      
      // Cleared only after both lists are complete.
      remap = false;
    }
    
    /**
     * Start as 0 so the first iterator built always triggers a rebuild.
     */
    char mainAxis = 0;
    char secAxis = 0;

    @Override
    public Iterator<BarChart.Value> getAllValues() {
      return getIterable(sortedValues, null);
    }
    
    @Override
    public Iterator<BarChart.Value> getFirstZValues(boolean applyMapping) {
      return getIterable(firstZValues, applyMapping ? mappingZ : null);
    }

    @Override
    public Iterator<BarChart.Value> getFirstXValues(boolean applyMapping) {
      return getIterable(firstXValues, applyMapping ? mappingX : null);
    }

    private Iterator<BarChart.Value> getIterable(List<BarChart.Value> vValues, int[] mapping) {
      return new IterValues(vValues, mapping);
    }

    public class IterValues implements Iterator<BarChart.Value> {

      int pos = 0;
      List<BarChart.Value> vValues;
      int[] mapping;

      IterValues(List<BarChart.Value> vValues, int[] mapping) {
        this.vValues = vValues;
        this.mapping = mapping;

        // The lists are cleared and refilled in place, so the reference taken above sees the
        // rebuilt contents.
        if (remap ||
            mainAxis != labelsAxis || secAxis != subAxis || 
            vValues == null) {
          mainAxis = labelsAxis;
          secAxis = subAxis;
          buildValueLists(mainAxis, secAxis);
        }
      }

      @Override
      public boolean hasNext() {
        return pos < vValues.size();
      }

      @Override
      public BarChart.Value next() {

        // With a mapping, step pos returns element mapping[pos], e.g. mapping [2,0,1] yields
        // elements 2, 0, 1; an index past the list end yields null.
        int posNext = 0;
        if (mapping != null) {
          posNext = mapping[pos++];
        } else {
          posNext = pos++;
        }

        return (posNext < vValues.size()) ? vValues.get(posNext) : null;
      }

      @Override
      public void remove() {

      }
    }

    public String [] getRowsArray() {
        return rows.toArray(new String[]{});
    }

    public String [] getColumnsArray() {
        return columns.toArray(new String[]{});
    }

    @Override
    public void rotateZUp () {
      rotateUp(mappingZ);
    }

    @Override
    public void rotateZDown () {
      rotateDown(mappingZ);
    }

    @Override
    public void rotateXUp () {
      rotateUp(mappingX);
    }

    @Override
    public void rotateXDown () {
      rotateDown(mappingX);
    }

    /**
     * Moves the last entry to the front: [0,1,2] becomes [2,0,1].
     */
    private void rotateUp(int[] mapping) {
      int x = mapping[mapping.length - 1];
      for (int i = mapping.length - 1; i > 0; i--) {
        mapping[i] = mapping[i - 1];
      }
      mapping[0] = x;
      remap = true;
    }
    
    /**
     * Moves the first entry to the end: [0,1,2] becomes [1,2,0].
     */
    private void rotateDown(int[] mapping) {
      int x = mapping[0];
      for (int i = 1; i < mapping.length; i++) {
        mapping[i - 1] = mapping[i];
      }
      mapping[mapping.length - 1] = x;
      remap = true;
    }
    
    @Override
    public void sortZUp() {
      // Each sub-column's new position is the number of sub-columns that compare smaller. A pair
      // is compared by its sort keys when both exist, else numerically when all Z labels are
      // numeric, else by label ignoring case. Labels "b", "a", "c" give [1,0,2]; equal labels
      // share a position.
      for (int origIndex = 0; origIndex < mappingZ.length; origIndex++) {
        int newIndex = 0;

        String label = getSubLabel(origIndex); // label
        Comparable labelSort = getComparable(origIndex);

        for (int i2 = 0; i2 < mappingZ.length; i2++) {
          Comparable labelSort2 = getComparable(i2);
          String label2 = getSubLabel(i2); // label
          if (labelSort != null && labelSort2 != null) {
            if (labelSort.compareTo(labelSort2) > 0) {
              newIndex++;
            }
          } else if (allNumericZ) {
            if (new BigDecimal(label).doubleValue() > new BigDecimal(label2).doubleValue()) {
              newIndex++;
            }
          } else if (label.compareToIgnoreCase(label2) > 0) {
            newIndex++;
          }
        }
        // label sorted up: mapped position 0 is smallest
        mappingZ[origIndex] = newIndex;
      }
      
      if (EPiComponentBarChart.debugZOrder) {
        for (int i = 0; i < mappingZ.length; i++) {
          System.out.println("EPiComponentBarChart.BarTable.sortZUp  " + i + " = " + mappingZ[i] + " : " + getSubLabel(mappingZ[i]));
        }
      }

      remap = true;
    }
    
    /**
     * Null when the index has no sort key, which sends the comparison to the labels.
     */
    private Comparable getComparable(int pos) {
      if (pos < zSorts.size()) {
        return zSorts.get(pos);
      }
      return null;
    }
    
    @Override
    public void sortZDown () {
      // Counts the sub-columns that compare larger instead: "b", "a", "c" give [1,2,0].
      for (int index1 = 0; index1 < mappingZ.length; index1++) {
        int newIndex = 0;

        // labels
        String label = getSubLabel(index1);
        Comparable labelSort = getComparable(index1);

        for (int i2 = 0; i2 < mappingZ.length; i2++) {
          Comparable labelSort2 = getComparable(i2);
          String label2 = getSubLabel(i2); // label
          if (labelSort != null && labelSort2 != null) {
            if (labelSort.compareTo(labelSort2) < 0) {
              newIndex++;
            }
          } else if (allNumericZ) {
            if (new BigDecimal(label).doubleValue() < new BigDecimal(label2).doubleValue()) {
              newIndex++;
            }
          } else if (label.compareToIgnoreCase(label2) < 0) {
            newIndex++;
          }
        }
        // label sorted down: mapped position 0 is largest
        mappingZ[index1] = newIndex;
      }
      
      remap = true;
    }

    public void setMappingZ(CSVDecoder csvReader) {
      List<Integer> mapper = new ArrayList<>();
      int pos = 0;
      // Reads integers until the decoder is exhausted.
      while (csvReader.hasNext()) {
        mapper.add(csvReader.getNextInt(pos++));
      }
      mappingZ = new int[Math.max(mapper.size() , mappingZ == null ? 0 : mappingZ.length)];
      int ii = 0;
      // The read order is kept only if the count of integers is at least the current length and
      // the length is not above the bar sub-column count; e.g. three sub-columns and "2,0,1" give
      // [2,0,1], while "1,0" gives identity [0,1,2].
      if (mappingZ.length > getBarSubColumnsCount()) {
        mappingZ = new int[(int) getBarSubColumnsCount()];
        resetMapping(mappingZ);
      } else if (mapper.size() != mappingZ.length) {
        resetMapping(mappingZ);
      } else {
        for (int i : mapper) {
          mappingZ[ii++] = i;
        }
      }
      remap = true;
    }

  public String getMappingZCSV() {
    StringBuilder sb = new StringBuilder();
    int max = -1;
    if (mappingZ == null) {
      return "";
    }
    // Joined with commas, e.g. "2,0,1".
    for (int i = 0; i < mappingZ.length; i++) {
      if (max < mappingZ[i]) {
        max = mappingZ[i];
      }
      if (i > 0) {
        sb.append(',');
      }
      sb.append(mappingZ[i]);
    }
    // An entry beyond the array resets it to identity after the string is built, so the returned
    // text still shows the old entries.
    if (max >= mappingZ.length) {
      resetMapping(mappingZ);
      remap = true;
    }
    return sb.toString();
  }

    @Override
    public void toFrontZ(int column) {
      int value = mappingZ[column];
      int ix;
      // The column must occur as an entry in mappingZ.
      for (ix = 0; column != mappingZ[ix]; ix++);
      int ix2 = mappingZ[ix];
      // Entries below the found entry move up one and the found slot becomes 0; e.g. [2,0,1] with
      // column 1 gives [2,1,0].
      for (int i2 = 0; i2 < mappingZ.length; i2++) {
        if (mappingZ[i2] < ix2) {
          mappingZ[i2]++;
        }
      }
      mappingZ[ix] = 0;

      if (EPiComponentBarChart.debugZOrder) {
        for (int i = 0; i < mappingZ.length; i++) {
          System.out.println("EPiComponentBarChart.BarTable.toFrontZ  " + i + " = " + mappingZ[i] + " : " + getSubLabel(mappingZ[i]));
        }
      }
      remap = true;
    }

    @Override
    public int getMappedZ(int column) {
      int i;
      // Inverse lookup: the slot whose entry equals column, e.g. [2,0,1] and column 0 give 1; the
      // array length when absent.
      for (i = 0; i < mappingZ.length && mappingZ[i] != column; i++);
      return i;
    }
    
    public boolean getAllNumericX() {
      return allNumericX;
    }

    public boolean getAllNumericY() {
      return allNumericY;
    }

    public boolean getAllNumericZ() {
      return allNumericZ;
    }

    public boolean getAllIntegerX () {
      return allIntegerX;
    }
  public boolean getAllIntegerY () {
    return allIntegerY;
  }
  public boolean getAllIntegerZ () {
    return allIntegerZ;
  }

  @Override
  public int isSortedX() {
    // Fractional numeric X reports 1 without checking; otherwise plotX is compared over the
    // first-X values in mapping order.
    return allNumericX && !allIntegerX ? 1 : isSorted(getFirstXValues(true), 'x');
  }

  @Override
  public int isSortedZ() {
    // Same rule as isSortedX, applied to plotZ.
    return allNumericZ && !allIntegerZ ? 1 : isSorted(getFirstZValues(true), 'z');
  }

  /**
   * 1: ascending, -1: descending, 0: not sorted
   *
   * @param iter
   * @param axis
   * @return
   */
  public int isSorted(Iterator<BarChart.Value> iter, char axis) {
    if (iter == null) {
      return 0;
    }
    
    int order = 0;
    BarChart.Value pv = null;
    while (iter.hasNext()) {
      BarChart.Value v = iter.next();
      if (pv != null) {
        double pval = 0.0;
        double cval = 0.0;
        if (axis == 'x') {
          pval = pv.plotX;
          cval = v.plotX;
        } else if (axis == 'z') {
          pval = pv.plotZ;
          cval = v.plotZ;
        } else {
          return 0; // should never happen
        }

        // The first strict step fixes the direction: an earlier larger value gives 1, an earlier
        // smaller one -1, and a later step the other way returns 0. Equal neighbours are skipped,
        // so 5, 3, 3, 1 gives 1, 1, 3, 2 gives 0, and a single value gives 0.
        if (pval > cval) {
          if (order == 1 || order == 0) {
            order = 1;
          } else {
            return 0;
          }
        } else if (pval < cval) {
          if (order == -1 || order == 0) {
            order = -1;
          } else {
            return 0;
          }
        }

      }
      pv = v;
    }
    return order;
  }

  @Override
  public void setNoMessage(boolean b) {
    noMessage = b;
  }

  @Override
  public boolean getNoMessage() {
    return noMessage;
  }

  List<String> dataSetNames = new ArrayList<>();

  @Override
  public int getDataSetNumber(String set) {
    // An empty name is treated as "0"; numbers follow first-seen order.
    if (set.isEmpty()) {
      set = "0";
    }
    int ix = dataSetNames.indexOf(set);
    if (ix < 0) {
      ix = dataSetNames.size();
      dataSetNames.add(set);
    }
    return ix;
  }

  @Override
  public String getDataSetName(int dataSet) {
    // Unknown numbers give an empty name.
    if (dataSet >= dataSetNames.size()) {
      return "";
    }
    return dataSetNames.get(dataSet);
  }
}
