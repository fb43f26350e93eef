/*
 * Each constant holds the MIME string of one spreadsheet format: legacy binary .xls or OOXML
 * .xlsx.
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 导入文件类型（MultipartFile.getContentType()） */
@Getter
@AllArgsConstructor
public enum eFileType {
    Xls("application/vnd.ms-excel"),
    Xlsx("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    private final String value;
}
