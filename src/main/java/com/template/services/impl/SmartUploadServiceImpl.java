/*
 * Uploads multipart files to COS object storage and returns their addresses joined by commas. Each
 * call builds a fresh client from the injected configuration, sends every request to the
 * configured endpoint, and writes each file under the headImage/ prefix, keyed by its bare file
 * name. The client is shut down once all files are written or a write fails.
 */
package com.template.services.impl;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.endpoint.EndpointBuilder;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.region.Region;
import com.template.services.SmartUploadService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传到腾讯云 COS（application.yml 的 cos 配置；cos.endpoint 为存储桶的完整域名）
 */
@Service
public class SmartUploadServiceImpl implements SmartUploadService {
    /** 存储桶的访问地址，SmartUserController 按此前缀匹配头像地址 */
    @Value("${cos.url}")
    private String url;
    /**
     * The host used for every request in place of the region-derived host.
     */
    @Value("${cos.endpoint}")
    private String endpoint;
    /**
     * Must exactly match the name of a HttpProtocol constant, because valueOf throws otherwise.
     */
    @Value("${cos.http-protocol}")
    private String httpProtocol;
    @Value("${cos.region}")
    private String region;
    @Value("${cos.secret-id}")
    private String secretId;
    @Value("${cos.secret-key}")
    private String secretKey;
    @Value("${cos.bucket-name}")
    private String bucketName;

    @Override
    public String upload(MultipartFile[] files) throws IOException {
        ClientConfig clientConfig = new ClientConfig(new Region(region));
        clientConfig.setHttpProtocol(HttpProtocol.valueOf(httpProtocol));
        // Both overrides ignore the bucket argument, so service calls and bucket calls all go to
        // the one configured host.
        clientConfig.setEndpointBuilder(new EndpointBuilder() {
            @Override
            public String buildGeneralApiEndpoint(String bucket) {
                return endpoint;
            }

            @Override
            public String buildGetServiceApiEndpoint() {
                return endpoint;
            }
        });
        COSClient cosClient = new COSClient(new BasicCOSCredentials(secretId, secretKey), clientConfig);
        try {
            List<String> urls = new ArrayList<>();
            for (MultipartFile file : files) {
                // Falls back to the form field name when the client sent no original file name.
                String name = file.getOriginalFilename() == null ? file.getName() : file.getOriginalFilename();
                //压缩包里的文件名可能带目录，只取文件名
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                // The key depends only on the file name, so uploading a.png again replaces the
                // existing headImage/a.png.
                String key = "headImage/" + name;
                ObjectMetadata metadata = new ObjectMetadata();
                // The length is declared up front because the content is handed over as a stream.
                metadata.setContentLength(file.getSize());
                metadata.setContentType(file.getContentType());
                // getBytes reads the whole file into memory before it is sent.
                cosClient.putObject(bucketName, key, new ByteArrayInputStream(file.getBytes()), metadata);
                // The address is url followed directly by the key with no separator added, so url
                // must end in a slash for the path to read correctly.
                urls.add(url + key);
            }
            // One file gives a single address; no files give an empty string.
            return String.join(",", urls);
        } finally {
            // Shutting down in finally releases the client even when a put throws; objects
            // uploaded before the failure stay in the bucket.
            cosClient.shutdown();
        }
    }
}
