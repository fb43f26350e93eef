package com.template.model.request;

import java.util.List;

import lombok.Data;

/** 批量删除成绩 */
@Data
public class deleteSmartScoreRequest {
    private List<Integer> ids;
}
