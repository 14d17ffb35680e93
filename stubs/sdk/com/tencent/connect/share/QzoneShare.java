// Plain stand-in for the Tencent QZone share SDK (com.tencent.connect.share), written for this
// project. The app only declares a field of this type.
package com.tencent.connect.share;

public class QzoneShare {
}
