package com.lorlenia.mb.network;

/**
 * Receives the outcome of a network request as plain strings: the response body on success, or an
 * error message.
 */
public interface RequestCallback {
    /**
     * @param result 成功的结果
     */
    void onSuccess(String result);

    /**
     * @param error 错误信息
     */
    void onFailure(String error);
}
