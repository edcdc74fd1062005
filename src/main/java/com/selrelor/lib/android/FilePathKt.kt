/*
 * Extension properties and functions resolve app-private, cache and public pictures directories,
 * check storage state and file existence, and build a shareable Uri for a file. The path checks go
 * through toFileOrNull, so a blank path yields false.
 */
package com.selrelor.lib.android

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.FileProvider
import java.io.File

/**
 * 获取内部私域文件夹路径
 * 包名为 /Android/data/package name/cache
 */
val Context.externalCacheDirPath: String
    get() = externalCacheDir.absolutePath

/**
 * 获取内部私域media资源
 * 包名为 /Android/data/package name/files
 */
val Context.externalFileDirPath: String
    get() = getExternalFilesDir("").absolutePath

val Context.fileDirPath: String
    get() = filesDir.absolutePath

val Context.cacheDirPath: String
    get() = cacheDir.absolutePath

val picturesDirPath: String
    get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath

val isExternalStorageMounted: Boolean
    get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

fun Context.getUri(outPath: File): Uri {
    val outputUri: Uri
    // Below Android 7.0 a plain file Uri is used; from 7.0 on, FileProvider builds a content Uri
    // under the authority packageName plus .album.camera.provider, which must match a provider
    // declared in the manifest or getUriForFile throws.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        outputUri = Uri.fromFile(outPath)
    } else {
        //如果是7.0，使用FileProvider
        outputUri = FileProvider.getUriForFile(this, "$packageName.album.camera.provider", outPath)
    }
    return outputUri
}


/**
 * 根据文件路径返回File
 *
 * @param filePath 文件绝对路径
 * @return {@code null}或File
 */
fun toFileOrNull(filePath: String): File? = if (filePath.isBlank()) null else File(filePath)

fun File.isFileExists(): Boolean = exists() && isFile()

fun File.isDirExists(): Boolean = exists() && isDirectory()

fun isFilePathExists(filePath: String) = toFileOrNull(filePath)?.isFileExists() ?: false

fun isDirPathExists(filePath: String) = toFileOrNull(filePath)?.isDirExists() ?: false
