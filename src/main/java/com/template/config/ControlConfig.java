/*
 * Spring binds the properties under the control prefix into this bean. Lombok's @Data supplies the
 * setters the binding uses and the getters callers read.
 */
package com.template.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 百胜门禁接口配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "control")
public class ControlConfig {
    /** 接口地址，以 / 结尾 */
    private String url;
    private String appId;
    private String appSecret;
    private String schoolCode;
}
