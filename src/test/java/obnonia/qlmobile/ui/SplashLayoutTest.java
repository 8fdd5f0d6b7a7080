package obnonia.qlmobile.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;

@RunWith(RobolectricTestRunner.class)
public class SplashLayoutTest {
	@Test
	public void splashLayoutInflatesWithTheIdsOfR() {
		Context context = RuntimeEnvironment.getApplication();
		View root = LayoutInflater.from(context).inflate(R.layout.splash, null);
		assertTrue(root.findViewById(R.id.splash) != null);
		assertTrue(root.findViewById(R.id.progress_bar) instanceof ProgressBar);
		assertTrue(root.findViewById(R.id.progress_text) instanceof TextView);
	}
}
