package com.lorlenia.mb.network;

/**
 * Hands one request's reply to a screen that reads the kind of its requests from one field: the
 * field is first set back to the kind this request was sent as, so that a reply is never read as
 * the kind of a request sent after it.
 */
public abstract class KindCallback implements RequestCallback {
    /**
     * The wrapped callback gets every reply only after setKind has run.
     */
    private final RequestCallback callback;
    private final int kind;

    public KindCallback(RequestCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    /** Sets the screen's field to the kind of this request. */
    protected abstract void setKind(int kind);

    @Override
    public void onSuccess(String result) {
        // This runs before the wrapped callback, so the screen reads this request's kind while it
        // handles this reply.
        setKind(kind);
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(String error) {
        setKind(kind);
        callback.onFailure(error);
    }
}
