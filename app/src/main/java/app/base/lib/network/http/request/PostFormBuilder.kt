package app.base.lib.network.http.request

import app.base.lib.network.http.call.NetworkCall
import app.base.lib.network.http.call.UploadCall
import java.io.File

/** A POST of the params as a url-encoded form. */
open class PostFormBuilder : RequestBuilder<PostFormBuilder>() {
    override fun build(): NetworkCall {
        return NetworkCall(UploadCall(requireUrl(), tag, params, headers, emptyList(), id, "POST"))
    }

    /**
     * A file of a multipart form: field [name], [fileName] sent for it and its [mimeType] (guessed
     * from the file's name when null).
     */
    class FilePart(val name: String, val fileName: String?, val file: File?, val mimeType: String?)
}
