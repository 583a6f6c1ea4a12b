package com.wellenex.skin.models;

/**
 * The answer of ReportApi.fetchNotice; nothing in the app reads its content.
 */
public final class NoticeText {
}
