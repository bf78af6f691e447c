/*
 * Callback for starting a photo capture or opening the photo album.
 */
package com.sellavan.futures.h;

public interface Lifecycle {
	void takePhoto();
	void openAlbum();
}
