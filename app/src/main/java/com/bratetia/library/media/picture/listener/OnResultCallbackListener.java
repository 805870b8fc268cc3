package com.bratetia.library.media.picture.listener;

import java.util.List;

/**
 * The outcome of a pick: the chosen media, or a cancel.
 */
public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
