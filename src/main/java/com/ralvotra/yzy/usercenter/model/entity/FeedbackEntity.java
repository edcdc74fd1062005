/*
 * Carries a single url string, and the empty constructor leaves it null.
 */
package com.ralvotra.yzy.usercenter.model.entity;

public class FeedbackEntity {
    public String url;

    public FeedbackEntity() {
    }
}
