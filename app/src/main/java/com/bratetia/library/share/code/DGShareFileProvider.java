package com.bratetia.library.share.code;

import androidx.core.content.FileProvider;

/**
 * Declares nothing of its own; all behaviour comes from FileProvider.
 */
public class DGShareFileProvider extends FileProvider {
}
