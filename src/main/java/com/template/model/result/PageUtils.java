/*
 * Page result built from raw values or from a MyBatis-Plus IPage; the IPage form unpacks into the
 * same constructor.
 */
package com.template.model.result;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import lombok.Data;

/**
 * 分页结果
 */
@Data
public class PageUtils<T> {
    private int totalCount;
    private int pageSize;
    private int totalPage;
    private int currPage;
    private List<T> list;

    public PageUtils(List<T> list, int totalCount, int pageSize, int currPage) {
        this.list = list;
        this.totalCount = totalCount;
        this.pageSize = pageSize;
        this.currPage = currPage;
        // Ceiling division: totalCount 21 and pageSize 10 give (21+9)/10 = 3 pages. A pageSize of
        // 0 or less yields 0 instead of dividing by zero.
        this.totalPage = pageSize > 0 ? (totalCount + pageSize - 1) / pageSize : 0;
    }

    public PageUtils(IPage<T> page) {
        // Casts IPage's long values to int, so totals above Integer.MAX_VALUE would wrap.
        this(page.getRecords(), (int) page.getTotal(), (int) page.getSize(), (int) page.getCurrent());
    }
}
