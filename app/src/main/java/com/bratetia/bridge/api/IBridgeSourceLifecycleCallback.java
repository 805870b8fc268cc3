/*
 * Callbacks that a bridge source's UI controller calls at each lifecycle step, each passed that
 * source. Only onResume also receives extra data, typed as Object.
 */
package com.bratetia.bridge.api;

public interface IBridgeSourceLifecycleCallback {

    /**
     * 执行到 onStart
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     */
    void onStart(IBridgeSource bridgeSource);

    /**
     * 执行到onStop
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     */
    void onStop(IBridgeSource bridgeSource);

    /**
     * 执行到onPause
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     */
    void onPause(IBridgeSource bridgeSource);

    /**
     * 执行到onResume
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     * @param data         附加数据
     */
    void onResume(IBridgeSource bridgeSource, Object data);

    /**
     * 执行到onDestroyView
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     */
    void onDestroyView(IBridgeSource bridgeSource);

    /**
     * 执行到onDestroy
     *
     * @param bridgeSource 传递进来的BridgeSource对象
     */
    void onDestroy(IBridgeSource bridgeSource);

    /**
     * Implements all six methods as no-ops, so a listener can extend it and override only the
     * steps it needs, without writing empty bodies for the rest.
     */
    class Impl implements IBridgeSourceLifecycleCallback {
        @Override
        public void onStart(IBridgeSource bridgeSource) {

        }

        /**
         * The extra data is dropped here; subclasses that need it must override this method.
         */
        @Override
        public void onResume(IBridgeSource bridgeSource, Object data) {

        }

        @Override
        public void onStop(IBridgeSource bridgeSource) {

        }

        @Override
        public void onPause(IBridgeSource bridgeSource) {

        }

        @Override
        public void onDestroy(IBridgeSource bridgeSource) {

        }

        @Override
        public void onDestroyView(IBridgeSource bridgeSource) {

        }
    }
}
