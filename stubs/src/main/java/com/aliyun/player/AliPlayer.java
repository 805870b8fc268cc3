/*
 * Stand-in for the Aliyun Player SDK's AliPlayer (com.aliyun.player): the player AliPlayerFactory
 * creates. Its calls are IPlayer's.
 */
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
