/*
 * Makes a random digit code and draws it as a 100×40 bitmap. genAuthCode makes the string, and
 * createAuthCode draws any string it is given. Both share one Random, so the caller keeps the code
 * for checking and passes it in to draw.
 */
package obnonia.qlmobile.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import java.util.Random;

/**
 * 验证码：生成数字串并绘制为图片
 */
public class AuthCode {

	private static final int WIDTH = 100;
	private static final int HEIGHT = 40;

	private Random mRandom = new Random();

	/** len 位随机数字 */
	public String genAuthCode(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each append adds one digit from 0 to 9, so the result is exactly len characters.
			sb.append(mRandom.nextInt(10));
		}
		return sb.toString();
	}

	/** 每次生成新的图片 */
	public BitmapDrawable createAuthCode(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(235, 235, 235));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 干扰线
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			paint.setStrokeWidth(1 + mRandom.nextInt(2));
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
					mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		paint.setTextSize(HEIGHT * 0.7f);
		paint.setFakeBoldText(true);
		// Splits the width into len+1 slots. For 4 digits the step is 20, so x starts at 10, 30,
		// 50, 70, each plus up to 6 px of jitter.
		int step = WIDTH / (code.length() + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			// The skew is picked from -0.3 to 0.3 per character.
			paint.setTextSkewX((mRandom.nextInt(7) - 3) / 10f);
			// The baseline lands between 28 and 35 px, inside the 40 px height.
			canvas.drawText(code.substring(i, i + 1), step / 2 + i * step + mRandom.nextInt(step / 3 + 1),
					HEIGHT * 0.65f + mRandom.nextInt(HEIGHT / 5), paint);
		}
		return new BitmapDrawable(bitmap);
	}

	private int randomColor() {
		// Each channel stays below 160, so the text and lines are darker than the light grey
		// background.
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
