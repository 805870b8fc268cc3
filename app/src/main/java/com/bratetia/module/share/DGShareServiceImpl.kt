/*
 * The share service checks a file path, finds the Activity behind the caller's context and shows a
 * share panel built from the config service's menu list plus fixed items. The panel callback
 * dispatches on the menu key. "menu.open", "menu.save" and "menu.share" are handled here with
 * system intents or storage writes. Three channel keys become a WxRequest, and any other key does
 * nothing. Saving picks a MediaStore insert on Android 10 and later. Below that, it asks for
 * storage permission and then copies the file into the public Downloads folder.
 */
package com.bratetia.module.share

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.bratetia.library.router.annotation.ServiceAnno
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.utilcode.util.ToastUtils
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.base.service.IDGShareService
import com.bratetia.module.share.model.SharePanelModel
import com.bratetia.module.share.model.item.BaseShareItem
import com.bratetia.module.share.model.item.OtherAppShareItem
import com.bratetia.module.share.model.item.QQShareItem
import com.bratetia.module.share.model.item.SaveShareItem
import com.bratetia.module.share.model.item.SystemShareItem
import com.bratetia.module.share.model.item.WechatFavoritesShareItem
import com.bratetia.module.share.model.item.WechatMomentShareItem
import com.bratetia.module.share.model.item.WechatSessionShareItem
import com.bratetia.module.share.model.row.SimpleShareRow

import androidx.documentfile.provider.DocumentFile

import app.permission.ActionCallback
import app.permission.PermissionRequest2
import app.lib.common.share.api.ShareParams
import app.lib.common.share.api.ShareResult
import app.lib.common.share.api.ShareChannel
import app.lib.common.share.api.WxRequest
import app.lib.common.share.api.media.FileMedia
import app.lib.common.share.api.media.ShareMedia
import app.util.AppUtils
import app.device.FileUtils2
import app.player.ShareHelper

import java.io.File
import java.io.FileInputStream

/**
 * The class implements IDGShareService, the interface listed in its ServiceAnno, and it reads
 * IDGConfigService through DGServiceManager.
 */
@ServiceAnno(autoInit = true, value = [IDGShareService::class])
class DGShareServiceImpl : IDGShareService {
    //构建分享面板的菜单
    private fun getSharePanelModel(): SharePanelModel {
        val bridgeShareConfigBean =
            DGServiceManager.requiredGet(IDGConfigService::class.java).bridgeShareConfigBean
        // A null menu list from config, or a null config bean, falls back to the tags of three
        // WeChat items. An empty list is kept as is and yields only the fixed items.
        var originMenus: List<Any>? = bridgeShareConfigBean?.moreMenus
        if (originMenus == null) {
            originMenus = arrayListOf<Any>()
            originMenus.add(WechatSessionShareItem().tag)
            originMenus.add(WechatMomentShareItem().tag)
            originMenus.add(WechatFavoritesShareItem().tag)
        }
        val leftRowItems = arrayListOf<BaseShareItem>()
        // Only the three string keys below add an item. Any entry equal to none of them is
        // skipped, so the left row holds just the matched items in config order.
        originMenus.forEach {
            if (it == "menu.share.qq") {
                leftRowItems.add(QQShareItem())
            } else if (it == "menu.share.wxsession") {
                leftRowItems.add(WechatSessionShareItem())
            } else if (it == "menu.share.wxfavorite") {
                leftRowItems.add(WechatFavoritesShareItem())
            }
        }
        // The left row always ends with OtherAppShareItem, and the right row always holds the
        // system-share and save items, whatever the config says.
        leftRowItems.add(OtherAppShareItem())

        val rightRowItems = arrayListOf<BaseShareItem>()
        rightRowItems.add(SystemShareItem())
        rightRowItems.add(SaveShareItem())
        return SharePanelModel(
            SimpleShareRow(leftRowItems),
            SimpleShareRow(rightRowItems)
        )
    }

    private fun openFileBySystem(context: Context, filePath: String) {
        try {
            val appFile = File(filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val uri: Uri?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(appFile)
            } else {
                uri = FileProvider.getUriForFile(
                    context.applicationContext,
                    context.packageName + ".provider",
                    appFile
                )
            }
            // The MIME type comes from the Uri and may be null, which leaves the intent typed only
            // by its data.
            val mime = DocumentFile.fromSingleUri(context, uri!!)?.type
            intent.setDataAndType(uri, mime)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This lets the chosen viewer read the content Uri, which it could not open
                // otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // If no app can view the file, it falls back to a send chooser.
            if (intent.resolveActivity(context.packageManager) == null) {
                shareFileBySystem(context, filePath)
                return
            }
            context.startActivity(Intent.createChooser(intent, "使用以下方式打开"))
        } catch (e: ActivityNotFoundException) {
            //智能匹配没有应用手机直接通过系统分享文件
            shareFileBySystem(context, filePath)
        }
    }

    /**
     * Android 10 and later write through MediaStore, which needs no storage permission. Older
     * versions need WRITE_EXTERNAL_STORAGE before copying to a plain path.
     */
    private fun saveFile(context: Context, filePath: String, fileName: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10 以上 用 mediastore存
            saveFileUsingMediaStore29(context, filePath, fileName)
        } else {
            //android 10 以下 用目录方式存
            val permissionRequest = PermissionRequest2(context)
            permissionRequest.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permissionRequest.request(object : ActionCallback {
                override fun onGranted(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    saveFileUsingMediaStore23(context, filePath, fileName)
                }

                override fun onDenied(permissions: MutableList<String>?, doNotAskAgain: Boolean) {
                    ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
                }
            })
        }
    }

    /**
     * If external storage is not mounted, nothing is copied and no toast is shown.
     */
    private fun saveFileUsingMediaStore23(context: Context, filePath: String, fileName: String?) {
        try {
            val externalStorageState = Environment.getExternalStorageState()
            if (externalStorageState == Environment.MEDIA_MOUNTED) {
                // A null or empty fileName falls back to the source file's own name. For example,
                // filePath "/data/x/report.pdf" with fileName null gives <external
                // root>/Download/<app name>/report.pdf.
                val savePath =
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName() + File.separator + (if (TextUtils.isEmpty(
                        fileName
                    )
                ) FileUtils2.getFileName(filePath) else fileName)
                if (FileUtils2.copyFile(filePath, savePath)) {
                    ToastUtils.showShort("已保存到：$savePath")
                } else {
                    ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
        }
    }

    @SuppressLint("SdCardPath")
    private fun saveFileUsingMediaStore29(context: Context, filePath: String, fileName: String?) {
        try {
            val fileFileName = FileUtils2.getFileName(filePath)
            val sourceFile = File(filePath)
            // 1. 新建一个 ContentValues 用于存储文件信息
            val contentValues = ContentValues()
            // RELATIVE_PATH places the new entry under Download/<app name>, and the name comes
            // from DISPLAY_NAME below.
            contentValues.put(
                MediaStore.Downloads.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName()
            )
            // IS_PENDING keeps the entry hidden from other apps while bytes are written. It is
            // cleared only after a full copy.
            contentValues.put(MediaStore.Downloads.IS_PENDING, true)
            // savePath is used only in the success toast. The real location is whatever MediaStore
            // assigns from RELATIVE_PATH and DISPLAY_NAME.
            val savePath =
                "/sdcard/" + Environment.DIRECTORY_DOWNLOADS + File.separator + AppUtils.getAppName() + File.separator + (if (TextUtils.isEmpty(
                    fileName
                )
            ) fileFileName else fileName)
            contentValues.put(
                MediaStore.Downloads.DISPLAY_NAME,
                if (TextUtils.isEmpty(fileName)) fileFileName else fileName
            )
            // 2. 通过 ContentResolver 获得外部存储的uri
            val uri = context.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
            ) ?: return
            // 3. 新建输入和输出流
            // 使用输入输出流把SD卡上的文件copy到外部存储上
            var copied = false
            try {
                FileInputStream(sourceFile).use { fileInputStream ->
                    val outputStream = context.contentResolver.openOutputStream(uri, "rw") ?: return
                    outputStream.use {
                        val buf = ByteArray(8192)
                        var len: Int
                        // The loop copies in 8192-byte chunks until read returns -1 at end of
                        // file.
                        while (fileInputStream.read(buf).also { len = it } != -1) {
                            outputStream.write(buf, 0, len)
                        }
                        outputStream.flush()
                    }
                }
                copied = true
            } finally {
                // On any failure before copied is set, the partial row is deleted. The exception
                // then reaches the outer catch and shows the failure toast.
                if (!copied) {
                    context.contentResolver.delete(uri, null, null)
                }
            }
            contentValues.clear()
            //标记已完成
            contentValues.put(MediaStore.Downloads.IS_PENDING, false)
            // Writing IS_PENDING false publishes the finished file to other apps.
            context.contentResolver.update(uri, contentValues, null, null)
            ToastUtils.showShort("已保存到：$savePath")
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastUtils.showShort("保存失败,请尝试用其他方式打开保存")
        }
    }

    /**
     * This builds an ACTION_SEND intent carrying the file as EXTRA_STREAM, using the same Uri
     * choice by Android version as openFileBySystem.
     */
    private fun shareFileBySystem(context: Context, filePath: String) {
        val file = File(filePath)
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val uri: Uri = FileProvider.getUriForFile(
                    context.applicationContext,
                    context.packageName + ".provider",
                    file
                )
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                val uri: Uri = Uri.fromFile(file)
                putExtra(Intent.EXTRA_STREAM, uri)
            }
            try {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    mediaMetadataRetriever.setDataSource(filePath)
                    type = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                } finally {
                    // The retriever is released even when reading fails, so its native resources
                    // do not stay held.
                    mediaMetadataRetriever.release()
                }
            } catch (e: Exception) {
                type = "*/*"
            }
            // Assigning flags replaces every flag set so far, including the read grant added
            // above. The next line adds it again for all versions.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser is titled with the file name.
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                FileUtils2.getFileName(filePath)
            )
        )
    }

    override fun shareFile(context: Context?, filePath: String?, fileName: String?) {
        // A null or empty path, or a path with no file behind it, shows a long toast naming the
        // path and stops before any panel is shown.
        if (filePath.isNullOrEmpty() || !FileUtils2.fileExists(filePath)) {
            ToastUtils.showLong("文件[$filePath]不存在")
            return
        }
        val activity = if (context == null) null else AppUtils.getActivity(context)
        // With no Activity to host the panel, the call returns silently.
        if (activity == null) {
            return
        }
        ShareHelper.showSharePanel(
            AppUtils.getActivity(activity),
            getSharePanelModel(), { menuKey ->
                when (menuKey) {
                    "menu.open" -> {
                        openFileBySystem(activity, filePath)
                        return@showSharePanel
                    }
                    "menu.save" -> {
                        // Saving is posted to the UI thread because it may start a permission
                        // request on older Android.
                        AppUtils.runOnUiThread {
                            saveFile(activity, filePath, fileName)
                        }
                        return@showSharePanel
                    }
                    "menu.share" -> {
                        shareFileBySystem(activity, filePath)
                        return@showSharePanel
                    }
                }
                val shareMedia: ShareMedia = FileMedia(filePath)
                shareMedia.fileName = FileUtils2.getFileName(filePath)
                // Only the WeChat session, WeChat favorite and QQ keys map to a channel. Any other
                // key ends the callback without sharing.
                val shareChannel = when (menuKey) {
                    "menu.share.wxsession" -> ShareChannel.WX_SESSION
                    "menu.share.wxfavorite" -> ShareChannel.WX_FAVORITE
                    "menu.share.qq" -> ShareChannel.QQ
                    else -> {
                        return@showSharePanel
                    }
                }
                // The request is built with its channel and file media set before share is called.
                WxRequest(activity).apply {
                    channel = shareChannel
                    this.params.media = shareMedia
                }.share(object : ShareParams {
                    override fun onStart(channel: ShareChannel) {

                    }

                    override fun onSuccess(channel: ShareChannel) {

                    }

                    override fun onCancel(channel: ShareChannel) {

                    }

                    // Only errors give feedback. Start, success and cancel are left empty.
                    override fun onError(channel: ShareChannel, result: ShareResult) {
                        ToastUtils.showLong("分享失败，尝试用其他形式分享")
                    }
                })
            }).show()
    }

}
