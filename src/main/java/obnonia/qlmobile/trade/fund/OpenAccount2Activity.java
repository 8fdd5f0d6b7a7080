/*
 * Runs a fund account screen with three tabs held in a ViewFlipper and switched by three radio
 * buttons; the first tab's view is borrowed from the fund trade activity. A WebView shows a local
 * questionnaire page. The page reports its result through a JavaScript bridge named "openaccount",
 * which shows a result dialog; confirming the dialog sends request 64 with the level, the score
 * and today's date. Choosing the third tab sends query 63, which fills a list of risk-level
 * records, and repeats the query only after a new test result. Network replies arrive on mHandler
 * and are routed by doHandleMessage.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.JJFXJB;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.tools.MyWebChromeClient;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.trade.ui.Trade_Define_UI;

public class OpenAccount2Activity extends TradeBaseActivity
{
	public static final String TAG = OpenAccount2Activity.class.getSimpleName();

	private static final String[] score_styles = { "风险匹配：低风险的投资产品（如货币型基金、债券型基金）",
			"风险匹配：低风险的投资产品、中风险的投资产品（如货币型基金、债券型基金、混合型基金）",
			"风险匹配：低风险的投资产品、中风险的投资产品、高风险的投资产品（如货币型基金、债券型基金、混合型基金、股票型基金）" };

	/**
	 * Kept as a field so that a 201–204 reply from the handler can dismiss the result dialog.
	 */
	private Dialog dialog;
	private ViewFlipper viewFlipper;
	private RadioButton btn_0;
	private RadioButton btn_1;
	private RadioButton btn_2;
	private Button[] btns;
	private Button btn_commit;
	private Button btn_reset;
	private WebView webview;

	/**
	 * selectedPosition is the current tab index from 0 to 2; oldPosition is the last tab that was
	 * styled, so buttons are restyled only when the tab actually changes.
	 */
	private int defaultPosition = 0;
	private int selectedPosition = defaultPosition;
	private int oldPosition = selectedPosition;

	private ListView listview;
	private SimpleAdapter adapter;

	/**
	 * True until a reply to query 63 arrives, and set back to true by each new test result, so the
	 * third tab queries again only after new data may exist.
	 */
	private boolean needReloadData = true;

	private MDBF mdbf = new MDBF();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whzq_openaccount);

		// Each message goes through doHandleMessage before the base handler processes it.
		mHandler = new MyHandler(this)
		{
			public void handleMessage(Message msg)
			{
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};

		initViews();
	}

	private void doHandleMessage(Message msg)
	{
		switch (msg.what)
		{
		// For what 200, arg1 names the request that answered: 63 for the risk-level query, 64 for
		// the update sent by Request64.
		case 200:
			switch (msg.arg1)
			{
			case 63:// 查询基金风险级别
				// The adapter reads the list held by the application object, so notifying it
				// redraws whatever rows that list now holds.
				adapter.notifyDataSetChanged();
				closeProgress();
				needReloadData = false;
				break;
			case 64:
				mdbf = (MDBF) msg.obj;
				// The cursor is moved to the first record before reading, and that record's field
				// 25 is shown as a toast.
				mdbf.Goto(0);
				String BZ = mdbf.GetFieldValueString(25);
				CustomToast.show(mContext, BZ);
				break;
			}
			break;
		case 201:
		case 202:
		case 203:
		case 204:
			L.d(TAG, "doHandleMessage--->default");
			// The dialog exists only after doApply has run, so it is checked for null before being
			// dismissed and cleared.
			if (dialog != null && dialog.isShowing())
			{
				L.d(TAG, "doHandleMessage--->dialog.dismiss()");
				dialog.dismiss();
				dialog = null;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The listener also fires for the button being unchecked, but only a checked button changes
	 * the tab, so the second call leaves selectedPosition unchanged.
	 */
	private RadioButton.OnCheckedChangeListener checkedChangeListener = new RadioButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			switch (buttonView.getId())
			{
			case R.id.btn_0:
				if (isChecked)
				{
					viewFlipper.setDisplayedChild(0);
					selectedPosition = 0;

					// The first tab's content belongs to another activity, so its values are reset
					// there, if that activity exists.
					if (mMyApp.mFundOpenAccountActivity != null)
					{
						mMyApp.mFundOpenAccountActivity.initValues();
					}
				}
				break;
			case R.id.btn_1:
				if (isChecked)
				{
					viewFlipper.setDisplayedChild(1);
					selectedPosition = 1;
				}
				break;
			case R.id.btn_2:
				if (isChecked)
				{
					viewFlipper.setDisplayedChild(2);
					selectedPosition = 2;

					Request63();
				}
				break;
			}

			// For example, moving from tab 0 to tab 2 restyles the buttons and stores 2, so the
			// matching unchecked callback sees no change and skips the restyle.
			if (oldPosition != selectedPosition)
			{
				initSelectorValues();
				oldPosition = selectedPosition;
			}
		}
	};

	public void initViews()
	{
		btn_0 = (RadioButton) findViewById(R.id.btn_0);
		btn_0.setOnCheckedChangeListener(checkedChangeListener);
		btn_1 = (RadioButton) findViewById(R.id.btn_1);
		btn_1.setOnCheckedChangeListener(checkedChangeListener);
		btn_2 = (RadioButton) findViewById(R.id.btn_2);
		btn_2.setOnCheckedChangeListener(checkedChangeListener);

		btns = new Button[3];
		btns[0] = btn_0;
		btns[1] = btn_1;
		btns[2] = btn_2;
		// Only the non-default buttons get the normal background here; onResume applies the
		// highlight through initSelectorValues.
		for (int i = 0; i < btns.length; i++)
		{
			if (i != selectedPosition)
			{
				btns[i].setBackgroundResource(R.drawable.trade_menu_n);
			}
		}

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// mFundTradeActivity must be non-null at this point, because its view becomes child 0.
		View view_0 = mMyApp.mFundTradeActivity.getOpenAccountView();
		View view_1 = LayoutInflater.from(mContext).inflate(R.layout.whzq_openaccount_1, null);
		View view_2 = LayoutInflater.from(mContext).inflate(R.layout.whzq_openaccount_2, null);

		// Clearing first leaves exactly three children, whose indices 0 to 2 match the radio
		// buttons and selectedPosition.
		viewFlipper.removeAllViews();
		viewFlipper.addView(view_0);
		viewFlipper.addView(view_1);
		viewFlipper.addView(view_2);

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		webview.setWebChromeClient(new MyWebChromeClient());
		// The page's script calls doApply(resultString, score) on the object registered under the
		// name "openaccount".
		webview.addJavascriptInterface(new Object()
		{
			public void doApply(String msg, final String num)
			{
				mMyApp.mTradeNet.setMainHandler(mHandler);

				final String values = msg;
				final String FXCSDF = num;
				// WebView calls bridge methods off the UI thread, so building the dialog and
				// reading the URL are posted to the handler.
				mHandler.post(new Runnable()
				{
					public void run()
					{
						String pageUrl = webview.getUrl();
						// The call is acted on only while the loaded page is a local asset; any
						// other URL is logged and ignored.
						if (pageUrl == null || !pageUrl.startsWith("file:///android_asset/"))
						{
							L.e(TAG, "doApply--->ignored for url: " + pageUrl);
							return;
						}
						needReloadData = true;
						// values must be a level character, one separator and a name. For example,
						// "2,Balanced" gives FXJB "2" and FXJBMC "Balanced". A one-character value
						// makes substring(2) throw.
						final String FXJB = values.substring(0, 1);// 测试结果：风险级别
						final String FXJBMC = values.substring(2);// 测试结果：风险等级名称

						String msg = new String();
						msg = "类型：" + FXJBMC + "\n";
						msg += "得分：" + FXCSDF + "\n";

						try
						{
							// The parse result is discarded, so a non-numeric score is only
							// logged, and the dialog and request still use the raw string.
							Integer.parseInt(FXCSDF);// 数字类型检查
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
							L.e(TAG, "FXCSDF--->parseInt error!");
						}

						dialog = new AlertDialog.Builder(mContext).setTitle("测试结果").setMessage(msg).//
								setPositiveButton("确定", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										// The test date sent to the server is today's date in the
										// form year/month/day, separated by slashes.
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
										Calendar calendar = Calendar.getInstance();    
										String CPRQ = simpleDateFormat.format(calendar.getTime());
										Request64(FXJB, FXCSDF, CPRQ);

										dialog.dismiss();
									}
								}).//
								setNeutralButton("取消", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								}).create();
						// The dialog can close only through its buttons or a 201–204 reply.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				});// mHandler.post
			}
		}, "openaccount");

		webview.setWebViewClient(new MyWebViewClient());

		listview = (ListView) findViewById(R.id.listview);
		adapter = new SimpleAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setDivider(null);
	}

	/**
	 * This runs on every resume, so the questionnaire reloads and any partial answers are lost.
	 */
	private void initValues()
	{
		initSelectorValues();
		webview.loadUrl("file:///android_asset/problem.html");
		webview.requestFocus();
	}

	@Override
	protected void onResume()
	{
		L.i(TAG, "onResume");
		super.onResume();
		initValues();
	}

	@Override
	protected void onDestroy()
	{
		L.i(TAG, "onDestroy");

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		L.i(TAG, "onPause");
		super.onPause();

		if (webview != null)
		{
			webview.stopLoading();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The list is cleared only when it has rows, and the adapter is then notified so the ListView
	 * never holds a count that is out of date.
	 */
	private void clearData()
	{
		if (mMyApp.getJJFXJBList().size() > 0)
		{
			mMyApp.getJJFXJBList().clear();

			adapter.notifyDataSetChanged();
		}
	}

	private void initSelectorValues()
	{
		for (int i = 0; i < btns.length; i++)
		{
			if (selectedPosition == i)
			{
				btns[selectedPosition].setBackgroundResource(R.drawable.trade_menu_hl);
				btns[selectedPosition].setTextColor(Trade_Define_UI.COLOR_TXT_HIGHLIGHT);
			}
			else
			{
				btns[i].setBackgroundResource(R.drawable.trade_menu_n);
				btns[i].setTextColor(Trade_Define_UI.COLOR_TXT_NORMAL);
			}
		}
	}

	/**
	 * The progress indicator shown here is closed when the 63 reply reaches doHandleMessage.
	 */
	private void Request63()
	{
		if (needReloadData)
		{
			showProgress();

			clearData();

			mMyApp.mTradeNet.setMainHandler(mHandler);
			Fund_Trade_Request.Request_QueryJJFXJB(mMyApp.mTradeNet, mMyApp.m_AccountInfo);
		}
	}

	/**
	 * The handler is set again before sending, so the 64 reply reaches this activity.
	 */
	private void Request64(String FXJB, String FXCSDF, String CPRQ)
	{
		mMyApp.mTradeNet.setMainHandler(mHandler);
		Fund_Trade_Request.Request_QueryModifyJJFXJB(mMyApp.mTradeNet, mMyApp.m_AccountInfo, FXJB, FXCSDF, CPRQ);
	}

	/**
	 * Every link is loaded inside this WebView by returning true. Progress is shown from the start
	 * of a page load until it finishes or fails.
	 */
	public class MyWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			L.i("tag", "url===" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			showProgress();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			closeProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			closeProgress();

		}

	}

	/**
	 * Five-column rows of JJFXJB records, all disabled for clicks because isEnabled returns false.
	 */
	class SimpleAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<JJFXJB> list;

		public SimpleAdapter(Context context)
		{
			this.context = context;

			// The adapter stores the list returned by getJJFXJBList, and clearData and the 63
			// reply both depend on notifying it after that list changes.
			list = mMyApp.getJJFXJBList();
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public boolean isEnabled(int position)
		{
			return false;
		}

		class ViewHolder
		{
			TextView[] tvs = new TextView[5];
		}

		/**
		 * Recycled rows reuse the TextViews stored in the tag. The columns are filled in the order
		 * level, level name, score, test date and BZ.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.whzq_simple_item_5, null);

				holder.tvs[0] = (TextView) convertView.findViewById(R.id.simple_item_0);
				holder.tvs[1] = (TextView) convertView.findViewById(R.id.simple_item_1);
				holder.tvs[2] = (TextView) convertView.findViewById(R.id.simple_item_2);
				holder.tvs[3] = (TextView) convertView.findViewById(R.id.simple_item_3);
				holder.tvs[4] = (TextView) convertView.findViewById(R.id.simple_item_4);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			JJFXJB instance = list.get(position);
			holder.tvs[0].setText(instance.FXJB);
			holder.tvs[1].setText(instance.FXJBMC);
			holder.tvs[2].setText(instance.FXCSDF);
			holder.tvs[3].setText(instance.CPRQ);
			holder.tvs[4].setText(instance.BZ);

			return convertView;
		}
	}
}
