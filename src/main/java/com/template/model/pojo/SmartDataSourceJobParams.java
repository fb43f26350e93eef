/*
 * The flat result of the source-to-type join, carrying what opening a JDBC connection needs.
 */
package com.template.model.pojo;

import lombok.Data;

/**
 * 数据源连接参数（数据源 + 驱动）
 */
@Data
public class SmartDataSourceJobParams {
    private String dsName;
    private String dsUrl;
    private String dsUser;
    private String dsPassword;
    private String dsClsDriver;
}
