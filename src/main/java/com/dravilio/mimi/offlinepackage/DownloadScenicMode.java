/*
 * Public class in the offline-package package that declares no members at all.
 */
package com.dravilio.mimi.offlinepackage;

public class DownloadScenicMode {
}
