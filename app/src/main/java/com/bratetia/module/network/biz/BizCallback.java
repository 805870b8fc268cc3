/*
 * Adapts a Retrofit callback whose body is a BizResult into two outcomes. onSuccess gets the
 * unwrapped data when a body exists and reports success. onFailed gets a code and message for a
 * thrown failure, a response with no body, or a business failure. The last body received stays in
 * the public resource field.
 */
package com.bratetia.module.network.biz;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 业务回调封装，响应数据结构详见{@link BizResult}。
 * <ul>
 *   <li>请求失败或业务失败: 由{@link #onFailed} 响应</li>
 *   <li>业务成功: 由{@link #onSuccess} 响应</li>
 * </ul>
 *
 */
public abstract class BizCallback<T> implements Callback<BizResult<T>> {

    public abstract void onSuccess(T data);

    public void onFailed(int errcode, String errmsg) {}

    public BizResult<T> resource;

    @Override
    public void onFailure(Call<BizResult<T>> call, Throwable t) {
        if (t instanceof HttpException) {
            HttpException exception = (HttpException) t;
            onFailed(exception.code(), exception.message());
        } else {
            // Failures other than HttpException, such as I/O errors, report code -1 with the
            // throwable's message.
            onFailed(-1, t.getMessage());
        }
    }

    @Override
    public void onResponse(Call<BizResult<T>> call, Response<BizResult<T>> response) {
        resource = response.body();
        if (null == resource || !resource.isSuccessful()) {
            if (null != resource) {
                onFailed(resource.getErrcode(), resource.getErrmsg());
            } else {
                // With no parsed body, the HTTP status code and message are reported instead of
                // business fields.
                onFailed(response.code(), response.message());
            }
        } else {
            onSuccess(resource.getData());
        }
    }
}
