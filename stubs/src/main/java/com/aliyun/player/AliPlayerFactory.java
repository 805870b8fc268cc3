/*
 * Stand-in for the Aliyun Player SDK's AliPlayerFactory (com.aliyun.player; the SDK's engine is
 * native and served only from Aliyun's own repository). The player it creates hands on to
 * android.media.MediaPlayer (see MediaAliPlayer).
 */
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new MediaAliPlayer(context);
    }
}
