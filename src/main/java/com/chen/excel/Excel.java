/*
 * Builds an .xls workbook in memory from a header row and string rows with the jxl library, and
 * reads a workbook back to log its first sheet's size. createExcel splits the rows over sheets,
 * and buildSheet fills one sheet and sets its column widths, which calcWidth grows cell by cell.
 * Failures are logged rather than thrown.
 */
package com.chen.excel;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class Excel {
    private static final String TAG = "Excel";

    public static void main(String arg[]) {
        try {
            AccessOut ao = Excel.createExcel("日报表", new String[]{"编号", "项目", "金额", "人均消费", "占实收比例"},
                    new String[][]{new String[]{"001", "赠送", "0.00", "0.00", "0.00"}}, 1);
            FileTool.writeFile(new File("E:\\text.xls"), ao.getBuf(), 0, ao.size());
            read("E:\\text.xls");
            read("E:\\day.xlsx");
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * If the workbook cannot be opened, the error is only logged.
     */
    public static void read(String path) {
        Workbook w = null;
        try {
            w = Workbook.getWorkbook(new File(path));
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        if (w != null) {
            Sheet sheet = w.getSheet(0);
            int row = sheet.getRows();
            int colum = sheet.getColumns();
            Log.d(TAG, "sheet Name = %s row=%d colum = %d", sheet.getName(), row, colum);
        }
    }

    /**
     * A cell needs 2 plus 1 per character below 255 and 2 per other character, so "001" gives 5
     * and a two-character CJK header gives 6; the slot keeps the largest width seen for the
     * column.
     */
    private static void calcWidth(int[] width, int i, String value) {
        int old = width[i];
        int newWidth = 2;
        if (StringTool.isNotEmpty(value)) {
            for (int j = value.length() - 1; j >= 0; j--) {
                int v = value.charAt(j);
                newWidth += 255 > v ? 1 : 2;
            }
        }
        width[i] = Math.max(old, newWidth);
    }

    /**
     * The header goes to row 0 and data row i goes to row i + 1 - rowStart; source column j lands
     * in sheet column j - start, so columns before start are dropped. Widths are indexed by source
     * column. A failure is logged and leaves the sheet partly filled.
     */
    private static void buildSheet(WritableWorkbook book, String[] head, String[][] data, int start, int rowStart, int rowEnd, String sheetName, int id) {
        WritableSheet sheet = book.createSheet(sheetName + (id == 0 ? "" : String.valueOf(id)), id);
        try {
            WritableCellFormat titleFormat = new WritableCellFormat();
            titleFormat.setBackground(Colour.LIGHT_ORANGE);
            int[] width = new int[head.length];
            for (int i = start; i < head.length; i++) {
                String value = head[i];
                Label label = new Label(i - start, 0, value, titleFormat);
                sheet.addCell(label);
                calcWidth(width, i, value);
            }
            for (int i = rowStart; i < rowEnd; i++) {
                String[] ldata = data[i];
                int row = i + 1 - rowStart;
                for (int j = start; j < ldata.length; j++) {
                    String value = ldata[j];
                    Label label = new Label(j - start, row, value);
                    sheet.addCell(label);
                    calcWidth(width, j, value);
                }
            }
            for (int i = start; i < head.length; i++) {
                sheet.setColumnView(i - start, width[i]);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Returns null on any failure; an empty data array builds no sheet.
     */
    public static AccessOut createExcel(String sheetName, String[] head, String[][] data, int start) {
        try {
            AccessOut out = new AccessOut(4096);
            WritableWorkbook book = Workbook.createWorkbook(out);
            int row = data.length;
            for (int i = 0, rowStart = 0; rowStart < row; i++) {
                // Each sheet takes at most 60000 rows: 130000 rows give sheets of 60000, 60000 and
                // 10000, named sheetName, sheetName1 and sheetName2.
                int rowSize = Math.min(65000 - 5000, row - rowStart); //大约值
                buildSheet(book, head, data, start, rowStart, rowStart + rowSize, sheetName, i);
                rowStart += rowSize;
            }
            book.write();
            book.close();
            return out;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }
}
