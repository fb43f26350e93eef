/*
 * Parking reservation reply. Only data.reOrderNo is kept, because ignoreUnknown at both levels
 * drops every other field.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 停车场预约应答 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsReservationVo {
    private ReservationData data;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReservationData {
        private String reOrderNo;
    }
}
