/*
 * Serializable holder that wraps a single download key string.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class DownloadKey implements Serializable {
	public String downloadkey;
}
