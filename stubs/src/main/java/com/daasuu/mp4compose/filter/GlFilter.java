/*
 * Stand-in for Mp4Composer-android's GlFilter (com.github.MasayukiSuda:Mp4Composer-android, not
 * served on Maven Central): the base of the frame filters a composition may be given. The
 * stand-in renders no OpenGL frames.
 */
package com.daasuu.mp4compose.filter;

public class GlFilter {
}
