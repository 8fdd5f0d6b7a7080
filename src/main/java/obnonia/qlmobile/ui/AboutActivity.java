/*
 * Activity that shows the app icon and its version name read from the package manager, and closes
 * itself when the logo area is tapped.
 */
package obnonia.qlmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

/** 关于: 图标, 版本号, 客服电话; 点击任意处返回 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((ImageView) findViewById(R.id.image_logo)).setImageResource(getApplicationInfo().icon);
		String version = "";
		// If the package lookup throws, the exception is swallowed and the label shows its prefix
		// with no version.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.txt_version)).setText("版本号: " + version);
		findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
