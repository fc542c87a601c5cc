package com.cyravan.store.callbacks;

/**
 * Network callback for easy management
 */
public interface RetroCallBack {

    /**
     * On request failure
     *
     * @param throwable the failure cause
     */
    void onFailed(Throwable throwable);

    /**
     * @param error the error message
     */
    void onError(String error);

    /**
     * On connection success
     *
     * @param data the data retrieved
     */
    void onSuccess(String data);

    /**
     * On data initialized
     */
    void onStart();

}
