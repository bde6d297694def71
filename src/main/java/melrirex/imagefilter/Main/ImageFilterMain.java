package melrirex.imagefilter.Main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mellerex.runner.R;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BrightnessContrastFilter;
import unnamed.ImageBuffer;
import unnamed.ImageFilter;
import unnamed.ZoomBlurFilter;

/**
 * Photo filter screen. Opens the image file named by the "Bitmap" extra, shows it with a choice of
 * filters, and on done writes the filtered image back to that file and returns RESULT_OK. Back
 * leaves the file alone and returns RESULT_CANCELED.
 */
public class ImageFilterMain extends Activity implements View.OnClickListener {
	private String path;
	private Bitmap original;
	private Bitmap filtered;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_filter_main);
		path = getIntent().getStringExtra("Bitmap");
		original = BitmapFactory.decodeFile(path);
		if (original == null) {
			finish();
			return;
		}
		imageView = (ImageView) findViewById(R.id.iv_photo);
		imageView.setImageBitmap(original);
		findViewById(R.id.btn_filter_brightness).setOnClickListener(this);
		findViewById(R.id.btn_filter_blur).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			save();
			return;
		}
		// Each filter starts again from the original image.
		ImageFilter filter = v.getId() == R.id.btn_filter_brightness ? new BrightnessContrastFilter() : new ZoomBlurFilter(30);
		filtered = filter.apply(new ImageBuffer(original)).toBitmap();
		imageView.setImageBitmap(filtered);
	}

	private void save() {
		if (filtered != null) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				filtered.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				finish();
				return;
			}
		}
		setResult(RESULT_OK);
		finish();
	}
}
