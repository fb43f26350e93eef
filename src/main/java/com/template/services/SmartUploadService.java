package com.template.services;

import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传（腾讯云 COS）
 */
public interface SmartUploadService {

    /**
     * 上传到 headImage/ 下，返回逗号分隔的访问地址
     */
    String upload(MultipartFile[] files) throws IOException;
}
