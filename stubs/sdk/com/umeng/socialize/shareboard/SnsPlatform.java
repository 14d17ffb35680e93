// Plain stand-in for the Umeng share SDK (com.umeng.socialize.shareboard), written for this
// project: the entry tapped on a share board.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
