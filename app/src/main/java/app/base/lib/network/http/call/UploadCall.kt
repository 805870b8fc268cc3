/*
 * Builds the request body of a form upload. With no file parts it is a url-encoded form of the
 * params; otherwise it is a multipart form holding the params first and then each file.
 * HttpCall.generateRequest calls buildRequestBody, then wrapRequestBody, then buildRequest, which
 * sends the body with the configured method. When a callback is given and there are parts, the
 * body is wrapped so each write to the network is counted and reported through LocationCallback's
 * executor.
 */
package app.base.lib.network.http.call

import app.base.lib.network.http.callback.NetworkCallback
import app.base.lib.network.http.request.PostFormBuilder
import app.http.LocationCallback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.net.URLConnection

/**
 * A form: url-encoded params, or with [parts] a multipart body of the params and the files, whose
 * upload progress goes to the callback.
 */
class UploadCall(
    url: String, tag: Any?, params: Map<String, String>?, headers: Map<String, String>?,
    val parts: List<PostFormBuilder.FilePart>, id: Int, val method: String = "POST"
) : HttpCall(url, tag, params, headers, id) {

    override fun buildRequestBody(): RequestBody {
        if (parts.isEmpty()) {
            val form = FormBody.Builder()
            params?.forEach { (name, value) -> form.add(name, value) }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params?.forEach { (name, value) -> multipart.addFormDataPart(name, value) }
        // A part whose file is null is skipped and adds no field. Its MIME type comes from the
        // part itself, else from a guess on the file name, else application/octet-stream: for
        // example, "a.png" with no type gives image/png.
        parts.forEach { part ->
            val file = part.file ?: return@forEach
            val mimeType = part.mimeType ?: URLConnection.guessContentTypeFromName(file.name)
                ?: "application/octet-stream"
            // If the type string is malformed, toMediaTypeOrNull yields null and the part is sent
            // without a content type.
            multipart.addFormDataPart(part.name, part.fileName, file.asRequestBody(mimeType.toMediaTypeOrNull()))
        }
        return multipart.build()
    }

    override fun wrapRequestBody(body: RequestBody, callback: NetworkCallback?): RequestBody {
        // Url-encoded forms and calls without a callback stay unwrapped, so only multipart uploads
        // report progress.
        if (callback == null || parts.isEmpty()) {
            return body
        }
        return ProgressRequestBody(body, callback, id)
    }

    override fun buildRequest(builder: Request.Builder, body: RequestBody?): Request {
        return builder.method(method, body).build()
    }

    /**
     * Counts the bytes written and reports each step on the main thread.
     */
    private class ProgressRequestBody(
        private val delegate: RequestBody,
        private val callback: NetworkCallback,
        private val id: Int
    ) : RequestBody() {
        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // Copies the count so the posted task reports this write's total rather than a
                    // later one.
                    val sent = written
                    LocationCallback.getInstance().executor.execute {
                        // For example, 512 bytes written of 2048 reports 0.25.
                        callback.onProgress(sent * 1.0f / total, total, id)
                    }
                }
            }.buffer()
            delegate.writeTo(counting)
            // The buffer over the counting sink holds bytes until flushed; flushing pushes the
            // last ones through, so the final report reaches the full length.
            counting.flush()
        }
    }
}
