package com.bratetia.library.uikit.base;

/**
 * Result of a UI kit task, e.g. a Lottie download.
 */
public interface IDGUikitResult {
    void onResult(boolean success);
}
