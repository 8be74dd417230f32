/*
 * Shows a dialog-styled activity offering a camera shot or a gallery pick, and returns the
 * resulting file path in the "path" extra. Both routes end in the same photo.jpg in the app's
 * external files directory: the camera writes it directly, and a gallery pick is copied into it.
 * Cancel, a touch outside the popup or a declined result finishes with RESULT_CANCELED.
 */
package com.dalmeria.niuniu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talrolia.mushi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShowImagePicker extends Activity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		photo = new File(getExternalFilesDir(null), "photo.jpg");
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the file itself, so the capture result never
			// reads its data Intent.
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			startActivityForResult(capture, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		default:
			finish();
		}
	}

	// pop_layout takes the touches on it: any touch that reaches the activity is outside it
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK)
			return;
		// A failed copy returns without finishing, leaving the picker open with no result.
		if (requestCode == PICK_PHOTO && !copy(data.getData()))
			return;
		// photo is the same file for both routes, so the path is identical whichever was used.
		setResult(RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		finish();
	}

	private boolean copy(Uri image) {
		try (InputStream in = getContentResolver().openInputStream(image);
				OutputStream out = new FileOutputStream(photo)) {
			byte[] buf = new byte[8192];
			// read returns -1 at end of stream; the > 0 test also stops on a zero-byte read.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			Log.e("ShowImagePicker", "copy " + image, e);
			return false;
		}
	}
}
