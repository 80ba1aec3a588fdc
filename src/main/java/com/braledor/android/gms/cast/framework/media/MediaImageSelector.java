/*
 * Supplies images for cast media: given media metadata, it returns the first attached WebImage, or
 * null when there is none, whatever type or hints were requested. An inner stub exposes the same
 * selection through the IImagePicker interface by forwarding each call to this selector's public
 * methods, so a subclass that overrides selectImage also changes what the stub returns.
 */
package com.braledor.android.gms.cast.framework.media;

import com.braledor.android.gms.cast.MediaMetadata;
import com.braledor.android.gms.common.images.WebImage;
import com.braledor.android.gms.dynamic.IObjectWrapper;
import com.braledor.android.gms.dynamic.ObjectWrapper;

public class MediaImageSelector {
	/**
	 * Created once per selector; getStub hands out this same instance every time.
	 */
	private final IImagePicker stub = new SelectorStub();

	private class SelectorStub extends IImagePicker.ImagePickerStub {
		@Override
		public int getVersion() {
			return 10240208;
		}

		@Override
		public WebImage pickImage(final MediaMetadata metadata,
				final int type) {
			return selectImage(metadata, type);
		}

		@Override
		public WebImage pickImageWithSize(final MediaMetadata metadata,
				final ImageHints imageHints) {
			return selectImage(metadata, imageHints);
		}

		@Override
		public IObjectWrapper getWrappedContext() {
			// Wraps the outer selector object, not the stub itself.
			return ObjectWrapper.wrap(MediaImageSelector.this);
		}
	}

	public IImagePicker getStub() {
		return stub;
	}

	public WebImage selectImage(final MediaMetadata mediaMetadata,
			final ImageHints imageHints) {
		// Reduces the hints to their type alone and defers to the int overload.
		return selectImage(mediaMetadata, imageHints.getType());
	}

	// The requested type is ignored; the first image is returned, if any.
	@Deprecated
	public WebImage selectImage(final MediaMetadata metadata,
			final int imageType) {
		if (metadata != null && metadata.hasImages()) {
			 return (WebImage) metadata.getImages().get(0);
		}
		return null;
	}
}
