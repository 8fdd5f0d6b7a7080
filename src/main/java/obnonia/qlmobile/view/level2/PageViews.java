/*
 * Shows a list of news items as a swipeable gallery of two-item pages with a row of page indicator
 * dots, or a placeholder text when the list is empty. The constructors record half the display
 * width, which needs the context to be an Activity; onFinishInflate inflates the gallery layout
 * unattached, so the class must be inflated from XML before createRadarSimpleView or clear runs.
 * createRadarSimpleView pairs the news into models_twonews, which the inner adapter reads, then
 * installs the gallery and rebuilds the dots. A touch-down records which screen half was pressed,
 * and the following item click uses that side to report the original news index to the listener.
 */
package obnonia.qlmobile.view.level2;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.model.News;
import obnonia.qlmobile.model.TwoNews;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.view.PageGallery;

/**
 * 多翻页gallery
 *
 */
public class PageViews extends LinearLayout implements View.OnTouchListener {

	private static final String tag = "PageViews";
	/**
	 * Gallery layout inflated in onFinishInflate without a parent; it is attached only when
	 * addPageGallery runs and is reused on every rebuild.
	 */
	private View view;
	private Context context;
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Pages shared with GalleryAdapter and the selection listener, one entry per pair of news.
	 */
	private ArrayList<TwoNews> models_twonews;
	private PageGallery gallery;
	private int halfScreenWidth;
	/**
	 * Set on each touch-down by onTouch and read by the next item click to pick the first or
	 * second news of the page.
	 */
	private boolean isLeftClick = false;
	private ImageView[] simple_item_pages;
	private LinearLayout pages;
	/**
	 * Index into the original News list of the last clicked item, not a page index; page 2 clicked
	 * on the right half gives 5.
	 */
	private int selectedItemPosition = 0;
	private OnPageItemClickListener onPageItemClickListener;

	public PageViews(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		L.i(tag, "onFinishInflate");
		view = LayoutInflater.from(context).inflate(R.layout.row_radar_gallery,
				null);
		gallery = (PageGallery) view.findViewById(R.id.gallery);
		pages = (LinearLayout) view.findViewById(R.id.pages);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		L.i("tag", "---------------onSizeChanged--------------------");
	}

	private void init() {
		setOrientation(VERTICAL);
		Display display = (Display) (((Activity) context)
				.getWindowManager().getDefaultDisplay());
		// Halved by shift, e.g. a width of 1080 pixels gives 540.
		halfScreenWidth = (display.getWidth() >> 1);
		models_twonews = new ArrayList<TwoNews>();
	}

	private void addEmptyView() {
		TextView tv = new TextView(context);
		tv.setText("暂无资讯信息");
		tv.setTextSize(getResources().getDimension(R.dimen.font_xmid));
		LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pms.setMargins(10, 10, 0, 0);
		tv.setLayoutParams(pms);

		removeAllViews();
		addView(tv);
	}

	/**
	 * Appends without clearing, so callers clear models_twonews first. Dates come from getField_0,
	 * titles from getField_1 and contents from getField_2 of each News.
	 */
	private void initTowNewsList(ArrayList<News> models) {
		String title_0, content_0, date_0, title_1, content_1, date_1;
		News news;
		if (models.size() % 2 == 0) {
			for (int i = 0; i < models.size(); i += 2) {
				news = models.get(i);
				title_0 = news.getField_1();
				content_0 = news.getField_2();
				date_0 = news.getField_0();
				news = models.get(i + 1);
				title_1 = news.getField_1();
				content_1 = news.getField_2();
				date_1 = news.getField_0();

				TwoNews twonews = new TwoNews(title_0, content_0, date_0,
						title_1, content_1, date_1);
				models_twonews.add(twonews);
			}
		} else {
			// With an odd count the last pass reads past the end, and the caught exception fills
			// the second slot with empty strings; e.g. 5 items give pages (0,1), (2,3) and (4,
			// blank).
			for (int i = 0; i < models.size(); i += 2) {
				news = models.get(i);
				title_0 = news.getField_1();
				content_0 = news.getField_2();
				date_0 = news.getField_0();
				try {
					news = models.get(i + 1);
					title_1 = news.getField_1();
					content_1 = news.getField_2();
					date_1 = news.getField_0();
				} catch (IndexOutOfBoundsException e) {
					title_1 = "";
					content_1 = "";
					date_1 = "";
				}
				TwoNews twonews = new TwoNews(title_0, content_0, date_0,
						title_1, content_1, date_1);
				models_twonews.add(twonews);
			}
		}
	}

	public void createRadarSimpleView(ArrayList<News> models) {
		long start = System.currentTimeMillis();
		// Clearing first keeps old pages from piling up, since initTowNewsList only appends.
		models_twonews.clear();
		if (models.size() == 0) {
			// 如果News资讯数目为0
			addEmptyView();
		} else {
			// 如果News资讯数目不为0，处理后顺序显示
			// 1.先转化为TwoNews放入models_twonews
			initTowNewsList(models);
			// 2.创建Gallery
			addPageGallery();
			L.i(tag, "create UI time:" + (System.currentTimeMillis() - start));
		}
	}

	/* 根据models_twonews创建Gallery及页面下标 */
	private void addPageGallery() {
		GalleryAdapter galleryAdapter = new GalleryAdapter(context);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnTouchListener(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The side comes from the touch-down recorded in onTouch before this click. An
				// empty text in that side's first view means nothing to open, so no index is
				// stored and the listener is not called.
				if (isLeftClick) {
					TextView tv = (TextView) view
							.findViewById(R.id.simple_item_100);
					if (!tv.getText().equals("")) {
						selectedItemPosition = 2 * position;
					} else {
						return;
					}

				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.simple_item_113);
					if (!tv.getText().equals("")) {
						selectedItemPosition = 2 * position + 1;
					} else {
						return;
					}
				}

				if (onPageItemClickListener != null) {
					onPageItemClickListener.onPageItemClick(view,
							selectedItemPosition);
				}
			}

		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Lights only the dot whose index equals the selected page; simple_item_pages
				// holds one dot per page because both are sized from models_twonews in the same
				// rebuild.
				for (int j = 0; j < models_twonews.size(); j++) {
					simple_item_pages[j]
							.setImageResource((j == position) ? R.drawable.on
									: R.drawable.off);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		removeAllViews();
		addView(view);
		if (pages.getChildCount() != 0) {
			// 删除原来pages布局下多余页面下标ImageView
			pages.removeAllViews();
		}
		// 依次为页面下标添加ImageView
		simple_item_pages = new ImageView[models_twonews.size()];
		// The first dot starts lit until a selection event updates the row.
		for (int i = 0; i < simple_item_pages.length; i++) {
			simple_item_pages[i] = new ImageView(context);
			simple_item_pages[i].setLayoutParams(params);
			simple_item_pages[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			simple_item_pages[i].setPadding(5, 0, 0, 0);
			simple_item_pages[i]
					.setImageResource((i == 0) ? R.drawable.on : R.drawable.off);
			pages.addView(simple_item_pages[i]);
		}
	}

	class GalleryAdapter extends BaseAdapter {
		GalleryAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return models_twonews.size();
		}

		@Override
		public Object getItem(int position) {
			return models_twonews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled page view, but all six fields are rebound below so no text from
			// another page remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.stock_info_flipper_page, null);
			}
			TextView[] tv = new TextView[6];
			tv[0] = (TextView) convertView.findViewById(R.id.simple_item_100);
			tv[1] = (TextView) convertView.findViewById(R.id.simple_item_111);
			tv[2] = (TextView) convertView.findViewById(R.id.simple_item_112);
			tv[3] = (TextView) convertView.findViewById(R.id.simple_item_113);
			tv[4] = (TextView) convertView.findViewById(R.id.simple_item_114);
			tv[5] = (TextView) convertView.findViewById(R.id.simple_item_115);

			if (models_twonews.size() > 0) {
				TwoNews twonews = models_twonews.get(position);
				tv[0].setText(twonews.getField_0());
				tv[1].setText(twonews.getField_1());
				tv[2].setText(twonews.getField_2());
				tv[3].setText(twonews.getField_3());
				tv[4].setText(twonews.getField_4());
				tv[5].setText(twonews.getField_5());
			} else {
				tv[0].setText("");
				tv[1].setText("");
				tv[2].setText("");
				tv[3].setText("");
				tv[4].setText("");
				tv[5].setText("");
			}
			return convertView;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == gallery) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// x is measured within the gallery and compared with half the display width; with
				// 540 as half, x 300 counts as a left click.
				isLeftClick = (event.getX() < halfScreenWidth) ? true : false;
				break;
			}
		}
		// Returning false leaves the event to the gallery, so scrolling and item clicks still
		// happen.
		return false;
	}

	/**
	 * Needs onFinishInflate to have run, since pages is read here; a later createRadarSimpleView
	 * rebuilds everything.
	 */
	public void clear() {
		models_twonews.clear();
		removeAllViews();
		if (pages.getChildCount() != 0) {
			// 删除原来pages布局下多余页面下标ImageView
			pages.removeAllViews();
		}
	}

	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}

	public void setOnPageItemClickListener(
			OnPageItemClickListener onPageItemClickListener) {
		this.onPageItemClickListener = onPageItemClickListener;
	}

	public interface OnPageItemClickListener {
		void onPageItemClick(View view, int position);
	}

}
