/*
 * Supplies the media bridge functions to BaseFunctionRegister by returning one list of new
 * instances. The list holds file functions, then image and scan functions, then video functions.
 */
package app.bridge.media.functions

import app.bridge.function.BaseFunctionRegister
import com.bratetia.bridge.api.IJSFunction

class MediaFunctionRegistry : BaseFunctionRegister() {
    /**
     * Lists every media bridge function this registry provides. A function left out of this list
     * is not registered here.
     */
    override fun functionList(): List<IJSFunction<*>> {
        // Each call builds a new set of function objects. The blank lines only group the entries.
        return listOf(
            FileChooser(),
            DownloadFile(),
            OpenFile(),
            SaveDataFunction(),
            UploadFileFunction(),

            CaptureScreenFunction(),
            ImageBridgeHandler(),
            CompressImage(),
            CutImage(),
            MarkupImageFunction(),
            PreviewImageFunction(),
            SaveImageToAlbumFunction(),
            ScaleImageFunction(),
            SnapshotMarkupFunction(),
            FileProgressEvent(),
            ScanCodeFunction(),

            CaptureVideoFunction(),
            VideoChooser(),
            VideoPreview(),
            SaveVideoToAlbum(),
        );
    }
}
