package com.dratetia.support.downloader.naming;

/**
 * 由 url 生成保存的文件名；同一 url 必须得到同一文件名
 */
public interface FileNameGenerator {
    String generate(String url);
}
