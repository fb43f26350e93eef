/*
 * Declares score persistence over IService. It provides single-row insert, update and lookup, a
 * batch delete by ids, and one set of filters shared by a paged query and an unpaged query, both
 * of which return ScorePageVo.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartScore;
import com.template.model.result.PageUtils;
import com.template.model.vo.ScorePageVo;

import java.util.List;

/**
 * 成绩 Service
 */
public interface SmartScoreService extends IService<SmartScore> {

    int insertSmartScore(SmartScore ss);

    int updateSmartScore(SmartScore ss);

    SmartScore getSmartById(Integer id);

    int deleteSmartScoreByIds(List<Integer> ids);

    /**
     * minScore and maxScore bound the score inclusively; passing null leaves that side open.
     */
    PageUtils<ScorePageVo> querySmartScorePage(int currentPage, int pageCount, String name, String semester, String grade,
                                               String schoolClass, Integer subjectId, Integer examType, Double minScore, Double maxScore);

    List<ScorePageVo> querySmartScores(String name, String semester, String grade, String schoolClass,
                                       Integer subjectId, Integer examType, Double minScore, Double maxScore);
}
