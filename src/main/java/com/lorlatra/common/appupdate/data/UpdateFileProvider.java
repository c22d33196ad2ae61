/*
 * Adds nothing to FileProvider; it only gives the update module a provider class of its own.
 */
package com.lorlatra.common.appupdate.data;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
