package com.bratetia.library.share.code;

import d.i.c.b_2;

/**
 * Declares nothing of its own; all behaviour comes from b_2.
 */
public class DGShareFileProvider extends b_2 {
}
