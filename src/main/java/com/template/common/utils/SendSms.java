/*
 * Sends visitor-code text messages through the Tencent Cloud SMS API. Spring creates the bean and
 * injects the sms.* settings. init then stores the bean in a static field so that the static
 * sendVisitorSms can read those settings. A call made before the context has started finds config
 * null and throws NullPointerException.
 */
package com.template.common.utils;

import com.tencentcloudapi.common.Credential;
import com.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.tencentcloudapi.common.profile.ClientProfile;
import com.tencentcloudapi.common.profile.HttpProfile;
import com.tencentcloudapi.sms.v20210111.SmsClient;
import com.tencentcloudapi.sms.v20210111.models.SendSmsRequest;
import com.tencentcloudapi.sms.v20210111.models.SendStatus;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 腾讯云短信（application.yml 的 sms 配置）
 */
@Component
public class SendSms {
    private static SendSms config;

    @Value("${sms.endpoint}")
    private String endpoint;
    @Value("${sms.protocol}")
    private String protocol;
    @Value("${sms.region}")
    private String region;
    @Value("${sms.secret-id}")
    private String secretId;
    @Value("${sms.secret-key}")
    private String secretKey;
    @Value("${sms.sdk-app-id}")
    private String sdkAppId;
    @Value("${sms.sign-name}")
    private String signName;
    @Value("${sms.template-id}")
    private String templateId;

    @PostConstruct
    void init() {
        config = this;
    }

    /**
     * 发送访客码短信，模板参数：年、月、日、开始时刻、结束时刻、访客码
     *
     * @return 发送状态的 Code 和 Message（成功时含 send success），失败时为错误信息
     */
    public static String sendVisitorSms(String phone, String year, String month, String day,
                                        String startTime, String endTime, String code) {
        try {
            HttpProfile httpProfile = new HttpProfile();
            httpProfile.setEndpoint(config.endpoint);
            httpProfile.setProtocol(config.protocol);
            ClientProfile clientProfile = new ClientProfile();
            clientProfile.setHttpProfile(httpProfile);
            // A new client is built on every send from the settings held by the stored bean.
            SmsClient client = new SmsClient(new Credential(config.secretId, config.secretKey), config.region, clientProfile);

            SendSmsRequest request = new SendSmsRequest();
            request.setPhoneNumberSet(new String[]{phone});
            request.setSmsSdkAppId(config.sdkAppId);
            request.setSignName(config.signName);
            request.setTemplateId(config.templateId);
            // The six values go out in this fixed order and have to line up with the placeholders
            // of the configured template.
            request.setTemplateParamSet(new String[]{year, month, day, startTime, endTime, code});
            // Only one phone number is sent, so the first status entry belongs to it. The result
            // joins that entry's code and message with a space.
            SendStatus status = client.SendSms(request).getSendStatusSet()[0];
            return status.getCode() + " " + status.getMessage();
        } catch (TencentCloudSDKException e) {
            // SDK errors become a message string instead of an exception, so callers detect
            // failure only from the returned text.
            return "短信发送失败：" + e.getMessage();
        }
    }
}
