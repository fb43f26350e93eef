/*
 * Implements score storage and search. Single writes and lookups go straight to the base mapper,
 * while the paged search and the list search share one filter builder, so both apply the same
 * conditions and ordering. Each result row is copied into a ScorePageVo by property name.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartScoreMapper;
import com.template.model.pojo.SmartScore;
import com.template.model.result.PageUtils;
import com.template.model.vo.ScorePageVo;
import com.template.services.SmartScoreService;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SmartScoreServiceImpl extends ServiceImpl<SmartScoreMapper, SmartScore> implements SmartScoreService {

    //姓名模糊，其余为空时不筛选
    private LambdaQueryWrapper<SmartScore> filter(String name, String semester, String grade, String schoolClass,
                                                  Integer subjectId, Integer examType, Double minScore, Double maxScore) {
        // Each condition is added only when its value is present. For example, name "an" with
        // minScore 60 gives name LIKE '%an%' AND score >= 60, with the highest id first. String
        // filters treat "" as absent, while the numeric filters check only for null, so a value of
        // 0 is still applied.
        return new LambdaQueryWrapper<SmartScore>()
                .like(ObjectUtils.isNotEmpty(name), SmartScore::getName, name)
                .eq(ObjectUtils.isNotEmpty(semester), SmartScore::getSemester, semester)
                .eq(ObjectUtils.isNotEmpty(grade), SmartScore::getGrade, grade)
                .eq(ObjectUtils.isNotEmpty(schoolClass), SmartScore::getSchoolClass, schoolClass)
                .eq(subjectId != null, SmartScore::getSubjectId, subjectId)
                .eq(examType != null, SmartScore::getExamType, examType)
                .ge(minScore != null, SmartScore::getScore, minScore)
                .le(maxScore != null, SmartScore::getScore, maxScore)
                .orderByDesc(SmartScore::getId);
    }

    /**
     * Copies properties whose names match and whose types are assignable. Fields the VO lacks are
     * dropped, and VO-only fields keep their defaults.
     */
    private static ScorePageVo toVo(SmartScore score) {
        ScorePageVo vo = new ScorePageVo();
        BeanUtils.copyProperties(score, vo);
        return vo;
    }

    @Override
    public int insertSmartScore(SmartScore ss) {
        return baseMapper.insert(ss);
    }

    @Override
    public int updateSmartScore(SmartScore ss) {
        return baseMapper.updateById(ss);
    }

    @Override
    public SmartScore getSmartById(Integer id) {
        return baseMapper.selectById(id);
    }

    @Override
    public int deleteSmartScoreByIds(List<Integer> ids) {
        // Returns 0 without querying for null or empty ids, so no empty IN list reaches the
        // mapper; otherwise it returns the number of rows deleted.
        return ids == null || ids.isEmpty() ? 0 : baseMapper.deleteBatchIds(ids);
    }

    @Override
    public PageUtils<ScorePageVo> querySmartScorePage(int currentPage, int pageCount, String name, String semester, String grade,
                                                      String schoolClass, Integer subjectId, Integer examType, Double minScore, Double maxScore) {
        // convert maps each record on the page to ScorePageVo while keeping total, size and
        // current, so PageUtils receives the original counts.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount),
                filter(name, semester, grade, schoolClass, subjectId, examType, minScore, maxScore)).convert(SmartScoreServiceImpl::toVo));
    }

    @Override
    public List<ScorePageVo> querySmartScores(String name, String semester, String grade, String schoolClass,
                                              Integer subjectId, Integer examType, Double minScore, Double maxScore) {
        // Uses the same filter with no limit, so every matching row is loaded and converted in
        // memory.
        return baseMapper.selectList(filter(name, semester, grade, schoolClass, subjectId, examType, minScore, maxScore))
                .stream().map(SmartScoreServiceImpl::toVo).collect(Collectors.toList());
    }
}
