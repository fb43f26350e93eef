/*
 * Sends a POI workbook as an xlsx attachment and closes the workbook when done.
 */
package com.template.common.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel 工具
 */
public class ExcelUtils {

    /** 以 xlsx 附件下载工作簿，文件名按 UTF-8 编码 */
    public static void excelDownload(Workbook workbook, String fileName, HttpServletResponse response) {
        // URLEncoder encodes a space as "+", which is replaced by "%20": for example, "a b.xlsx"
        // becomes "a%20b.xlsx".
        String name = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setHeader("Content-Disposition", "attachment;filename=" + name + ";filename*=UTF-8''" + name);
        // Try-with-resources closes both the workbook and the response stream; an IOException is
        // rethrown unchecked.
        try (workbook; OutputStream out = response.getOutputStream()) {
            workbook.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException("导出失败", e);
        }
    }
}
