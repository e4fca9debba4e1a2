/*
 * Exports a TableModel as an Excel .xls workbook built with jxl, and writes it either to a file
 * the user picks or, on Android, to a dated folder on external storage. saveFile opens the output
 * stream and hands a FileInfo to a FileSaveTask callback. That callback is expected to call
 * saveSheet, which runs createExcel to fill an in-memory AccessOut buffer, then writes the buffer
 * and closes the stream. createExcel splits the rows into sheets of at most 60000, and buildSheet
 * lays out each sheet as a merged title row, a header row, the data rows and optional trailing
 * lines. Column widths and trailing lines are per-instance state that must be set before
 * saveSheet.
 */
package com.px.more.view.sheet;

import com.chen.awt.Desktop;
import com.chen.iui.IFileChooser;
import com.chen.iui.table.TableModel;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SheetTool
{
    private static final String TAG = "SheetTool";
    
    /**
     * Fixed column widths in jxl character units; when non-null they replace the widths measured
     * from the content and need an entry for every model column.
     */
    private int columnWidth[];
    
    /**
     * Optional text lines written below the data, each merged across all columns; null means none
     * are written.
     */
    private String ends[];

    public void setColumnWidth(int[] columnWidth)
    {
        this.columnWidth = columnWidth;
    }

    public void setEnds(String[] ends)
    {
        this.ends = ends;
    }

    /**
     * On Android the name is pre, then the current time with ':' and ' ' turned into '-', then
     * end, placed under sheet/<date> on external storage; elsewhere a file chooser is shown. On
     * desktop the task is called even when getSaveFile returns null, so every FileSaveTask must
     * accept a null FileInfo. On Android a missing card or a failed open shows a message and the
     * task is not called.
     */
    public static void saveFile(final PxClientModuleManager context, String pre, final String end,
            final FileSaveTask task)
    {
        if (context.getUiBuilder().isAndroid())
        {
            File sdCard = AndroidWrapTool.getExternalStorageDirectory();
            if (sdCard == null)
            {
                context.getMainViewModule().showMessage("SD卡不存在！");
            }
            else
            {
                FileInfo fileInfo = null;
                File sheetDir = new File(sdCard, "sheet");
                FileTool.mkdir(sheetDir);
                long time = TimeTool.currentTimeMillis();
                sheetDir = new File(sheetDir, TimeTool.date(time));
                FileTool.mkdir(sheetDir);
                File file = new File(sheetDir, pre
                        + TimeTool.time6(time).replace(':', '-').replace(' ', '-') + end);
                try
                {
                    FileOutputStream fout = new FileOutputStream(file);
                    file.setWritable(true);
                    fileInfo = new FileInfo(file, fout);
                    task.saveFile(fileInfo);
                }
                catch (Throwable e)
                {
                    Log.e(TAG, e);
                    context.getMainViewModule().showMessage("报表文件写入SD卡失败！");
                }
            }
        }
        else
        {

            FileInfo fileInfo = getSaveFile(context, pre, end);
            task.saveFile(fileInfo);
        }
    }

    /**
     * Suggests pre plus a time2 timestamp plus end, and forces the chosen path to end with end
     * (report becomes report.xls). The stream is opened at once so a bad path is caught here.
     * Returns null when the chooser yields no file or the stream cannot be opened.
     */
    private static FileInfo getSaveFile(PxClientModuleManager context, String pre, String end)
    {
        IFileChooser chooser = context.getUiBuilder().newFileChooser();
        chooser.setSelectedFile(new File(pre
                + TimeTool.time2(TimeTool.currentTimeMillis()).replace(':', '-').replace(' ', '-')
                + end));
        File file = chooser.selectFile(true);
        FileInfo fileInfo = null;
        if (file != null)
        {
            Log.d(TAG, "file=%s", file);
            String path = file.getAbsolutePath();
            if (!path.endsWith(end))
            {
                path += end;
                file = new File(path);
            }
            try
            {
                FileOutputStream fout = new FileOutputStream(file);
                file.setWritable(true);
                fileInfo = new FileInfo(file, fout);
            }
            catch (Throwable e)
            {
                Log.e(TAG, e);
                context.getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
        return fileInfo;
    }

    /**
     * Asks whether to open the exported file; on confirm the file is opened with the platform
     * handler, and any failure is only logged.
     */
    public static void showOpen(final PxClientModuleManager context, final FileInfo file)
    {
        String path = file.getFile().getAbsolutePath();
        context.getMainViewModule().showConfirmDialog("完成",
                "报表已经导出，文件路径为：\n\"" + path + "\"，\n是否现在打开?", 700, 300,
                new ConfirmListener()
                {

                    @Override
                    public boolean onClicked(boolean ok)
                    {
                        if (ok)
                        {
                            try
                            {
                                Desktop.getDesktop().open(context.getUiBuilder().getAndroidContext(), file.getFile());
                            }
                            catch (Throwable e)
                            {
                                Log.e(TAG, e);
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Builds the whole workbook in memory, writes it in one call and then closes the caller's
     * stream, so the FileInfo cannot be written to again.
     */
    public void saveSheet(FileInfo file, String sheetName, String title, TableModel tableModel)
            throws IOException
    {
        AccessOut ao = createExcel(sheetName, title, tableModel);
        file.getFout().write(ao.getBuf(), 0, ao.size());
        file.getFout().close();
    }

    /**
     * Estimates a column width as 2, plus 1 for each char below 255 and 2 for each wider char, and
     * keeps the larger of this and the stored width. For example "ab中" gives 2+1+1+2 = 6, while
     * null or empty gives 2.
     */
    private static void calcWidth(int[] width, int i, String value)
    {
        int old = width[i];
        int newWidth = 2;
        if (StringTool.isNotEmpty(value))
        {
            for (int j = value.length() - 1; j >= 0; j--)
            {
                newWidth += value.charAt(j) < 255 ? 1 : 2;
            }
        }
        width[i] = Math.max(old, newWidth);
    }

    /**
     * Writes the title into row 0, merged over all columns with a row height of 800, and the
     * column names into row 1, updating width for each name. Format errors are logged and the
     * cells are still added.
     */
    public void addTitle(WritableSheet sheet, int[] width, String title, TableModel tableModel)
    {
        int column = tableModel.getColumnCount();

        // titleFormat styles the column-name row (grey, bold 12pt) and headFormat styles the large
        // title row (18pt, centred).
        WritableCellFormat titleFormat = new WritableCellFormat();
        WritableCellFormat headFormat = new WritableCellFormat();

        try
        {
            titleFormat.setBackground(Colour.GREY_25_PERCENT);
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setFont(new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD, false,
                    UnderlineStyle.NO_UNDERLINE, Colour.BLACK));

            headFormat.setFont(new WritableFont(WritableFont.ARIAL, 18, WritableFont.NO_BOLD,
                    false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK));
            headFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            headFormat.setAlignment(Alignment.CENTRE);
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
        try
        {
            Label label = new Label(0, 0, title, headFormat);
            sheet.addCell(label);
            sheet.mergeCells(0, 0, column - 1, 0);
            sheet.setRowView(0, 800);
            for (int i = 0; i < column; i++)
            {
                String value = tableModel.getColumnName(i);
                label = new Label(i, 1, value, titleFormat);
                sheet.addCell(label);
                calcWidth(width, i, value);
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
    }

    /**
     * Renders model rows [rowStart, rowEnd) into sheet number id; the sheet name gets id appended
     * except on the first sheet. Model row r lands on sheet row r + 2 - rowStart, leaving rows 0
     * and 1 for addTitle, so with rowStart 60000 row 60000 goes to sheet row 2. Null cells stay
     * empty and flag their column for margeCell. Any failure is logged and leaves a partly filled
     * sheet.
     */
    public void buildSheet(WritableWorkbook book, TableModel tableModel, int rowStart, int rowEnd,
            String sheetName, String title, int id)
    {
        /**
         * Create a sheet; the first parameter is the sheet name and the second is the sheet index.
         * */
        WritableSheet sheet = book.createSheet(sheetName + (id == 0 ? "" : String.valueOf(id)), id);
        /**
         * Create the cell format
         */
        WritableCellFormat cellFormat = new WritableCellFormat();
        try
        {
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            cellFormat.setAlignment(Alignment.CENTRE);
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
        try
        {
            int column = tableModel.getColumnCount();
            int width[] = new int[column];
            boolean nm[] = new boolean[column];
            addTitle(sheet, width, title, tableModel);
            for (int r = rowStart; r < rowEnd; r++)
            {
                int gr = r + 2 - rowStart;
                for (int c = 0; c < column; c++)
                {
                    // The cast requires every non-null cell value to be a String.
                    String value = (String) tableModel.getValueAt(r, c);
                    if (value != null)
                    {
                        Label label = new Label(c, gr, value, cellFormat);
                        sheet.addCell(label);
                        calcWidth(width, c, value);
                    }
                    else
                    {
                        nm[c] = true;
                    }
                }
                sheet.setRowView(gr, 360);
            }

            for (int i = 0; i < column; i++)
            {
                if (columnWidth == null)
                {
                    // The +1 adds one character of slack beyond the measured width.
                    sheet.setColumnView(i, width[i] + 1);
                }
                else
                {
                    sheet.setColumnView(i, columnWidth[i]);
                }
            }
            // Runs after all cells are written, so the merges cover the written values.
            margeCell(sheet, nm, tableModel, rowStart, rowEnd);
            if (ends == null)
            {
                return;
            }
            // First sheet row after the data: rowEnd - rowStart data rows plus the two title rows.
            int row = rowEnd + 2 - rowStart;
            WritableCellFormat endFormat = new WritableCellFormat();
            try
            {
                endFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            }
            catch (Throwable e)
            {
                Log.e(TAG, e);
            }
            for (int i = 0; i < ends.length; i++)
            {
                Label label = new Label(0, row, ends[i], endFormat);
                sheet.addCell(label);
                sheet.mergeCells(0, row, column - 1, row);
                row++;
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
    }

    /**
     * Returns an in-memory .xls, or null if anything throws. Rows are split into sheets of up to
     * 60000, so 130000 rows give sheets 0, 1 and 2 holding 60000, 60000 and 10000 rows. With zero
     * rows no sheet is created before the book is written.
     */
    public AccessOut createExcel(String sheetName, String title, TableModel tableModel)
    {
        AccessOut out;
        try
        {
            out = new AccessOut(4096);
            WritableWorkbook book = Workbook.createWorkbook(out);
            int row = tableModel.getRowCount();
            int id = 0;
            for (int r = 0; r < row;)
            {
                int temp = Math.min(60000, row - r);
                buildSheet(book, tableModel, r, r + temp, sheetName, title, id++);
                r += temp;
            }
            book.write();
            book.close();
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            out = null;
        }
        return out;
    }

    /**
     * For each column flagged in nm, finds each run of null cells and merges the run with the cell
     * just above it, so one value spans the blank rows below it. rs maps model rows to sheet rows:
     * with rowStart 0 and rows 3 and 4 null, e is 2 and sheet rows 4 to 6 are merged.
     */
    public void margeCell(WritableSheet sheet, boolean[] nm, TableModel tableModel, int rowStart,
            int rowEnd)
    {
        int rs = 2 - rowStart;
        for (int i = 0; i < nm.length; i++)
        {
            if (nm[i])
            {
                for (int j = rowStart; j < rowEnd; j++)
                {
                    Object value = tableModel.getValueAt(j, i);
                    if (value == null)
                    {
                        int e = j - 1;
                        for (j++; tableModel.getValueAt(j, i) == null && j < rowEnd; j++)
                        {
                            ;
                        }
                        // Steps back to the last null row of the run; the outer loop's j++ then
                        // continues after it.
                        j--;
                        // Each merge failure is logged on its own, so the remaining runs are still
                        // merged.
                        try
                        {
                            sheet.mergeCells(i, e + rs, i, j + rs);
                        }
                        catch (Throwable e1)
                        {
                            Log.e(TAG, e1);
                        }
                    }
                }
            }
        }
    }
}
