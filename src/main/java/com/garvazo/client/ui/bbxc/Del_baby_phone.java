/*
 * Shows one baby photo whose path arrives in the "images" intent extra and lets the user delete
 * it. The path is read into a static field in onCreate and again in every onResume. The delete
 * button opens a DeleteDialog with this activity as its listener. delete removes the file, also
 * removes its counterpart in the "/Baby/" folder when the path is under "/BabyShoot/", and closes
 * the page.
 */
package com.garvazo.client.ui.bbxc;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvazo.client.ui.R;

import java.io.File;

public class Del_baby_phone extends Activity implements MyDialogListener {

	private ImageView imageview;
	private Button delete_phone;
	static String path = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.del_baby_phone);
		imageview = (ImageView) findViewById(R.id.p61_baby);
		delete_phone = (Button) findViewById(R.id.delete_phone);

		ImageView iv = (ImageView) findViewById(R.id.imageTitle);
		iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tilte003));
		Button titlebtn01 = (Button) this.findViewById(R.id.titlebtn01);
		titlebtn01.setVisibility(View.VISIBLE);
		titlebtn01.getPaint().setFakeBoldText(true);
		titlebtn01.setText("返回");
		titlebtn01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// This runs before the delete button is wired up, so path is already set whenever delete
		// reads it.
		this.update();
		delete_phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DeleteDialog dalog = new DeleteDialog(Del_baby_phone.this);
				dalog.setListener(Del_baby_phone.this);
				dalog.show();

			}
		});
	}

	public void delete() {
		File f = new File(path);
		f.delete();
		// For example, .../BabyShoot/a.jpg also removes .../Baby/a.jpg. The results of File.delete
		// are not checked, so a missing file is passed over silently.
		if (path.contains("/BabyShoot/")) {
			path = path.replace("/BabyShoot/", "/Baby/");
			File f1 = new File(path);
			f1.delete();
		}
		finish();
	}

	private void update() {
		path = getIntent().getStringExtra("images");
		Uri originalUri = Uri.parse(path);
		imageview.setImageURI(originalUri);
	}

	protected void onResume() {
		update();
		super.onResume();

	}
}
