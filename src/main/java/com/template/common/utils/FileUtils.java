/*
 * Reads a whole stream into memory and wraps it in a MultipartFile whose content type is guessed
 * from the file name. Code that accepts uploaded files can then take the data unchanged.
 */
package com.template.common.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.file.Files;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件工具
 */
public class FileUtils {

    /** 把输入流读成内存中的 MultipartFile，原始文件名为 fileName */
    public static MultipartFile getMultipartFile(InputStream inputStream, String fileName) throws IOException {
        // readAllBytes reads to the end of the stream but does not close it, so the caller still
        // owns inputStream.
        byte[] bytes = inputStream.readAllBytes();
        String type = URLConnection.guessContentTypeFromName(fileName);
        // The guess uses only the extension: "a.png" gives image/png, and an unknown extension
        // falls back to application/octet-stream.
        return new BytesFile(fileName, type == null ? "application/octet-stream" : type, bytes);
    }

    private static class BytesFile implements MultipartFile {
        private final String fileName;
        private final String contentType;
        private final byte[] bytes;

        BytesFile(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String getName() {
            // The part name is fixed as "file", the same name the import endpoints bind with
            // @RequestParam.
            return "file";
        }

        @Override
        public String getOriginalFilename() {
            return fileName;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public boolean isEmpty() {
            return bytes.length == 0;
        }

        @Override
        public long getSize() {
            return bytes.length;
        }

        @Override
        public byte[] getBytes() {
            // Returns the internal array itself, so changes a caller makes to it show up in later
            // reads.
            return bytes;
        }

        @Override
        public InputStream getInputStream() {
            // Each call opens a fresh stream over the same bytes, so the content can be read more
            // than once.
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public void transferTo(File dest) throws IOException {
            Files.write(dest.toPath(), bytes);
        }
    }
}
