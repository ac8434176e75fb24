package com.daldedex.video.detail;

/**
 *搜索相关
 */

public final class SearchHandler {
}
