/*
 * Boots the Spring application, registers every MyBatis mapper interface found in the
 * com.template.mapper package, and adds a Jackson customizer so JSON dates are read and written in
 * the JVM default time zone.
 */
package com.template;

import java.util.TimeZone;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@MapperScan("com.template.mapper")
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /** JSON 中的时间按本机时区读写，与数据库连接、Excel 导出一致 */
    @Bean
    public Jackson2ObjectMapperBuilderCustomizer jacksonTimeZone() {
        return builder -> builder.timeZone(TimeZone.getDefault());
    }
}
