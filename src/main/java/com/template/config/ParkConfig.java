/*
 * Spring fills this bean from the properties under the park prefix. Lombok @Data generates the
 * getters and setters that binding and callers rely on.
 */
package com.template.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 停车场接口配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "park")
public class ParkConfig {
    /** 接口地址，以 / 结尾 */
    private String url;
    private String appId;
    private String appSecret;
    private String parkKey;
}
