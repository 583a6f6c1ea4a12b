package com.dratetia.module.feedback.model;

/** feedBack/getList: the user's feedback and the replies, newest first. */
public class FeedbackListResponse extends FeedbackDataWrapper<FeedbackRecordModel> {
}
