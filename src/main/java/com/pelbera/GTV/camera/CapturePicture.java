/*
 * Lets the user pick a gallery picture or take one with the camera, crops it to a square and hands
 * the saved JPEG to a listener. showPhoneGallery opens a chooser under SELECT_IMAGE. The owning
 * activity must forward its onActivityResult here, which starts a crop under CROP_PIC. When the
 * crop returns bitmap data, it writes appimage/image.jpg on external storage and passes that file
 * to the listener.
 */
package com.PelbeRa.GTV.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.PelbeRa.GTV.activities.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CapturePicture {
	/**
	 * Request codes that let onActivityResult tell a pick result from a crop result; they must not
	 * clash with other codes the activity uses.
	 */
	private static final int SELECT_IMAGE = 100;
	private Uri mOutputFileUri;
	private static final int CROP_PIC = 400;
	private BaseActivity context;

	/**
	 * Must be set before a crop completes, because onActivityResult calls it without a null check.
	 */
	private OnPictureSelectListener onPictureSelectListener;

	public OnPictureSelectListener getOnPictureSelectListener() {
		return onPictureSelectListener;
	}

	public void setOnPictureSelectListener(
			OnPictureSelectListener onPictureSelectListener) {
		this.onPictureSelectListener = onPictureSelectListener;
	}

	public CapturePicture(BaseActivity context) {
		this.context = context;
	}

	public void showPhoneGallery() {
		final String root = Environment.getExternalStorageDirectory()
				.toString();
		File myDir = new File(root + "/appimage");
		final String fname = "image.jpg";
		File file = new File(myDir, fname);
		mOutputFileUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		// only the first camera app is offered
		final Iterator<ResolveInfo> camIterator = listCam.iterator();
		if (camIterator.hasNext()) {
			ResolveInfo res = camIterator.next();
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);

			// EXTRA_OUTPUT makes the camera write its photo to mOutputFileUri rather than return a
			// data URI, which is why onActivityResult falls back to that URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutputFileUri);

			cameraIntents.add(intent);
		}

		// prepare intents for picking image gallery default app
		final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType("image/*");

		final List<ResolveInfo> listGallery = packageManager
				.queryIntentActivities(galleryIntent, 0);
		// When no gallery app is found, the toast shows but the chooser still opens with the
		// gallery intent not tied to any app.
		if (listGallery.size() == 0) {
			Toast.makeText(context, "Can not find default image gallery",
					Toast.LENGTH_SHORT).show();
		} else {
			ResolveInfo res = listGallery.get(0);
			final String packageName = res.activityInfo.packageName;
			galleryIntent.setClassName(packageName, res.activityInfo.name);
		}

		Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		// Adds the camera intent, if one was found, as an extra choice beside the gallery.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));
		context.startActivityForResult(chooserIntent, SELECT_IMAGE);
	}

	/**
	 * Starts the first app that answers the crop action, asking for an 800 by 800 square (aspect
	 * 1:1) returned inline. It shows a toast if no crop app is found or it cannot start.
	 */
	private void performCrop(final Uri imageuri) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setType("image/*");
			final PackageManager packageManager = context.getPackageManager();
			final List<ResolveInfo> listCrop = packageManager
					.queryIntentActivities(cropIntent, 0);
			if (listCrop.size() == 0) {
				Toast.makeText(context, "Can not find image crop app",
						Toast.LENGTH_SHORT).show();
			} else {
				ResolveInfo res = listCrop.get(0);
				final String packageName = res.activityInfo.packageName;
				cropIntent.setClassName(packageName, res.activityInfo.name);
				
				cropIntent.setDataAndType(imageuri, "image/*");
				cropIntent.putExtra("outputX", 800);
				cropIntent.putExtra("outputY", 800);
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				// return-data asks for the bitmap in the result extras under "data", which
				// onActivityResult reads.
				cropIntent.putExtra("return-data", true);
				context.startActivityForResult(cropIntent, CROP_PIC);
			}
		}
		catch (ActivityNotFoundException e) {
			Toast toast = Toast
					.makeText(context, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * After a pick, starts the crop. After a completed crop carrying extras, writes the returned
	 * bitmap to appimage/image.jpg and reports that file.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK) {
			// A camera capture returns no data URI, so the photo saved at mOutputFileUri is
			// cropped instead.
			if (data == null || data.getData() == null) {
				performCrop(mOutputFileUri);
			} else {
				final Uri selectedImageUri = data.getData();
				performCrop(selectedImageUri);
			}
		} else if (requestCode == CROP_PIC && resultCode == Activity.RESULT_OK && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap imageBitmap = extras.getParcelable("data");

				final String root = Environment.getExternalStorageDirectory()
						.toString();
				File myDir = new File(root + "/appimage");
				// Creates appimage if missing and removes any earlier image.jpg so the new bitmap
				// replaces it.
				myDir.mkdirs();
				final String fname = "image.jpg";
				File file = new File(myDir, fname);
				if (file.exists())
					file.delete();
				try {
					FileOutputStream out = new FileOutputStream(file);
					// If the crop returned no bitmap, the file is still created empty and
					// reported.
					if (imageBitmap != null) {
						imageBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
								out);
					}

					out.flush();
					out.close();
					if (file.exists()) {
						onPictureSelectListener.onPictureSelect(file);
					}
				} catch (Exception e) {
					// A write failure, or an exception thrown by the listener, is only logged
					// here.
					e.printStackTrace();
				}
			}
		}
	}
}
