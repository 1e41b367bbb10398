/*
 * Wraps the shared Picasso instance, or a configured one, behind the PicassoCompat and
 * ImageRequest interfaces. Each load call creates a RequestBuilderImpl holding its own
 * RequestCreator. Option calls mutate that creator and return the builder, and an into method
 * starts the request. Static adapters convert BitmapTarget, SuccessCallback and
 * ImageTransformation into the Picasso-facing types. The outer targets map is shared with every
 * builder and ties each BitmapTarget to the one Target adapter Picasso was handed, which is what
 * cancelTarget needs.
 */
package com.belvelio.picassocompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import compat.ImageTransformation;
import compat.SuccessCallback;
import imageloader.PicassoCallback;
import imageloader.PicassoTransformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

public class PicassoCompatImpl implements PicassoCompat {

	public final Picasso picasso;
	public final Map<BitmapTarget, Target> targets = new HashMap<>();

	//==============================================================================================
	// Constructor
	//==============================================================================================

	public PicassoCompatImpl() {
		// Picasso.get needs no Context; it returns the shared instance.
		picasso = Picasso.get();
	}

	public PicassoCompatImpl(Picasso picasso) {
		this.picasso = picasso;
	}

	//==============================================================================================
	// Override
	//==============================================================================================

	@Override
	public ImageRequest load(Uri uri) {
		return new RequestBuilderImpl(picasso, uri);
	}

	@Override
	public ImageRequest load(File file) {
		return new RequestBuilderImpl(picasso, file);
	}

	@Override
	public void cancelRequest(ImageView target) {
		picasso.cancelRequest(target);
	}

	@Override
	public void cancelTarget(BitmapTarget target) {
		// Cancels only for a BitmapTarget that went through intoTarget; others have no adapter and
		// are ignored.
		if(targets.containsKey(target)) {
			picasso.cancelRequest(targets.get(target));
		}
	}

	@Override
	public ImageRequest load(String path) {
		return new RequestBuilderImpl(picasso, path);
	}

	//==============================================================================================
	// Class
	//==============================================================================================

	public static class TargetAdapter implements Target {

		public final BitmapTarget target;

		public TargetAdapter(BitmapTarget delegate) {
			this.target = delegate;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

			// Name-for-name mapping, e.g. Picasso.LoadedFrom.MEMORY to LoadedFrom.MEMORY; anything
			// unlisted stays null.
			LoadedFrom castedFrom = null;

			switch(from) {

				case DISK:
					castedFrom = LoadedFrom.DISK;
					break;

				case MEMORY:
					castedFrom = LoadedFrom.MEMORY;
					break;

				case NETWORK:
					castedFrom = LoadedFrom.NETWORK;
					break;
			}

			// A null delegate makes all three callbacks no-ops.
			if(target != null) {
				target.onBitmapLoaded(bitmap, castedFrom);
			}
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			if(target != null) {
				target.onBitmapFailed(errorDrawable);
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			if(target != null) {
				// The placeholder drawable is not forwarded; null is sent instead.
				target.onPrepareLoad(null);
			}
		}
	}

	public static class SuccessCallbackAdapter implements PicassoCallback {

		public final SuccessCallback callback;

		public SuccessCallbackAdapter(SuccessCallback delegate) {
			callback = delegate;
		}

		@Override
		public void onSuccess() {
			// A null delegate is allowed and simply skipped.
			if(callback != null) {
				callback.onSuccess();
			}
		}
	}

	public static class TransformationAdapter implements PicassoTransformation {

		/**
		 * Dereferenced without a check whenever Picasso asks for the key or a transform.
		 */
		public final ImageTransformation delegate;

		public TransformationAdapter(ImageTransformation delegate) {
			this.delegate = delegate;
		}

		@Override
		public String key() {
			return delegate.key();
		}

		@Override
		public Bitmap transform(Bitmap source) {
			return delegate.transform(source);
		}
	}

	/**
	 * Inner class, so intoTarget shares the outer targets map.
	 */
	public class RequestBuilderImpl implements ImageRequest {

		public final RequestCreator creator;

		public RequestBuilderImpl(Picasso cpm, Uri path) {
			creator = cpm.load(path);
		}

		public RequestBuilderImpl(Picasso cpm, File path) {
			creator = cpm.load(path);
		}

		public RequestBuilderImpl(Picasso cpm, String path) {
			creator = cpm.load(path);
		}

		@Override
		public ImageRequest noFade() {

			// Writes the creator's d field directly rather than through a method, then returns
			// this to allow chaining.
			creator.d = true;
			return this;
		}

		@Override
		public ImageRequest skipMemoryCache() {

			creator.c = true;
			return this;
		}

		@Override
		public ImageRequest transform(ImageTransformation transformation) {

			// A fresh adapter is appended on every call, so calling it twice adds two
			// transformations.
			creator.transform(new TransformationAdapter(transformation));
			return this;
		}

		@Override
		public void intoWithCallback(ImageView target, SuccessCallback callback) {

			creator.into(target, new SuccessCallbackAdapter(callback));
		}

		@Override
		public void intoTarget(BitmapTarget target) {

			// A known BitmapTarget reuses its stored adapter instead of a new one, so only one
			// Target ever maps to it.
			if(targets.containsKey(target)) {
				creator.into(targets.get(target));
			}
			else {
				Target adaptedTarget = new TargetAdapter(target);
				// Recorded before into runs, so cancelTarget works even if the result arrives
				// during that call.
				targets.put(target, adaptedTarget);
				creator.into(adaptedTarget);
			}
		}

		@Override
		public ImageRequest unfit() {

			creator.e = false;
			return this;
		}

		@Override
		public ImageRequest onlyScaleDown() {

			creator.b.e = true;
			return this;
		}

		@Override
		public void into(ImageView target) {
			// No callback is passed, so the view is loaded without a completion notice.
			creator.into(target, null);
		}

		@Override
		public ImageRequest resize(int width, int height) {

			creator.b.a(width, height);
			return this;
		}
	}

	public static class PicassoCompatBuilderImpl implements PicassoCompat.PicassoCompatBuilder {

		public Picasso.Builder builder;

		public PicassoCompatBuilderImpl(Context context) {
			builder = new Picasso.Builder(context);
		}

		@Override
		public PicassoCompat build() {
			// Builds a new Picasso each time, separate from the shared one.
			return new PicassoCompatImpl(builder.build());
		}

		@Override
		public PicassoCompat.PicassoCompatBuilder downloader(OkHttpClient client) {

			// Picasso's own OkHttp3Downloader adapts the client for network fetches.
			builder.downloader(new OkHttp3Downloader(client));
			return this;
		}

		@Override
		public PicassoCompat.PicassoCompatBuilder defaultBitmapConfig(Bitmap.Config bitmapConfig) {

			// Validated before assignment, so a null leaves the builder's f field unchanged.
			if(bitmapConfig == null) {
				throw new IllegalArgumentException("Bitmap config must not be null.");
			}
			builder.f = bitmapConfig;
			return this;
		}

		@Override
		public PicassoCompat.PicassoCompatBuilder executor(ExecutorService service) {

			builder.executor(service);
			return this;
		}
	}
}
