/*
 * Builds an .xls file in two steps with the jxl library. initExcel creates or replaces the file
 * with one sheet whose row 0 holds the column titles. writeObjListToExcel must run afterwards on
 * the same path, since it reopens that file and writes the data below the titles. Both steps print
 * their errors and swallow them, so callers get no failure signal.
 */
package com.midetro.iling.comm.util;

import android.content.Context;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * .xls export: initExcel writes the title row, writeObjListToExcel adds the rows under it.
 */
public class ExcelUtils {

    public static void initExcel(String fileName, String[] colNames, String sheetName) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int col = 0; col < colNames.length; col++) {
                sheet.addCell(new Label(col, 0, colNames[col]));
            }
            workbook.write();
            workbook.close();
            // Clearing the reference after a successful close stops the finally block from closing
            // the workbook a second time; that block only acts when an exception left the workbook
            // open.
            workbook = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void writeObjListToExcel(List<? extends List<String>> rows, String fileName, Context context) {
        Workbook old = null;
        WritableWorkbook workbook = null;
        try {
            old = Workbook.getWorkbook(new File(fileName));
            // A jxl workbook cannot be edited in place, so a writable copy of the read-only one is
            // created over the same file; nothing reaches disk until write().
            workbook = Workbook.createWorkbook(new File(fileName), old);
            WritableSheet sheet = workbook.getSheet(0);
            for (int row = 0; row < rows.size(); row++) {
                List<String> cells = rows.get(row);
                for (int col = 0; col < cells.size(); col++) {
                    // Each list entry becomes one row, shifted down by one so the title row stays
                    // intact: rows.get(0) lands in sheet row 1. Every call starts again at row 1,
                    // so a second call overwrites earlier rows rather than appending.
                    sheet.addCell(new Label(col, row + 1, cells.get(col)));
                }
            }
            workbook.write();
            workbook.close();
            workbook = null;
            old.close();
            old = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception ignored) {
                }
            }
            if (old != null) {
                old.close();
            }
        }
    }
}
