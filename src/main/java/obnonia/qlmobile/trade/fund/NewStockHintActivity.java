/*
 * Shows a paged list of new-stock subscription records and lets eligible users jump from a row
 * into the buy screen. Creation registers a handler and requests the first page of 25 records.
 * Replies arrive on that handler, are decoded from an MDBF record set and appended to the shared
 * list that the adapter renders. Scrolling to the last row while idle requests the next page. A
 * row's buy image either opens the trade buy form prefilled with account and code, asks for a
 * trade login, or shows a toast, depending on service type and login state.
 */
package obnonia.qlmobile.trade.fund;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.model.NewStockHint;
import obnonia.qlmobile.net.QS_NetProcess;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.CustomToast;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MyHandler;

public class NewStockHintActivity extends BaseActivity {
	/**
	 * Backing store for the adapter; replies only ever append to it, so pages accumulate in
	 * request order.
	 */
	ArrayList<NewStockHint> list = new ArrayList<NewStockHint>();
	private SimpleListAdapter adapter;
	private ListView listview;
	private boolean isDrag = false;
	private int lastPos = 0;
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible row, e.g. first 10 with 8 visible gives 17.
			lastPos = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads more only when scrolling has stopped, no request is in flight, and the last
			// row is visible. After a first page of 25 rows, lastPos 24 equals getCount() - 1, so
			// startPos becomes 25.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isShowing() && lastPos == adapter.getCount() - 1) {
				isDrag = true;
				startPos = lastPos + 1;
				RequestNewStockHint(startPos, count, qqlb);
			}
		}
	};
	private int startPos = 0;
	/**
	 * Page size sent with every request.
	 */
	private int count = 25;
	private int qqlb = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		L.i("-----------onCreate------------------");
		// Must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiji_new_stock_hint);

		// The handler must exist before the first request, because RequestNewStockHint registers
		// it as the reply target.
		mHandler = new MyHandler(this) {
			public void handleMessage(Message msg) {
				// Local handling runs before the base handler sees the message.
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};

		initViews();

		RequestNewStockHint(startPos, count, qqlb);
	}

	@Override
	protected void onResume() {
		super.onResume();

		L.i("-----------onResume------------------");

		initValues();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void doHandleMessage(Message msg) {
		switch (msg.what) {
		// Both message codes are routed the same way; only sub-command 10 is acted on, and others
		// fall through silently.
		case 100:
		case 101:
			switch (msg.arg1) {
			case 10:
				doCommand10(msg);
				break;

			}
			break;
		}
	}

	@Override
	public void initViews() {
		super.initViews();

		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doBack();
			}
		});

		listview = (ListView) findViewById(R.id.listview);
		listview.setSelector(R.drawable.list_select_bg);

		adapter = new SimpleListAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(onScrollListener);
	}

	private void initValues() {
		isDrag = false;
		setSelection();
	}

	/**
	 * Empty; does nothing when onResume reaches it.
	 */
	private void setSelection() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips the base class and reports every key as unhandled, so this method itself takes no
		// action on any key.
		return false;
	}

	private void doBack() {
		mMyApp.mTabHost.Back();
	}

	private void RequestNewStockHint(int start, int count, int qqlb) {
		showProgress();
		// Routes the reply to this screen's handler; the progress indicator shown here is what
		// blocks further scroll-triggered loads until doCommand10 closes it.
		mMyApp.setInfoHandler(mHandler);
		// Sends the field startPos, so the scroll listener must update that field before calling.
		QS_NetProcess.Request10(mMyApp.mInfoClass,
				mMyApp.m_AccountInfo.QS_Passport, startPos, count, qqlb);
	}

	/**
	 * Walks every record, reading fields by numeric id into a new NewStockHint, then refreshes the
	 * list and clears progress. An empty reply still closes the progress indicator.
	 */
	private void doCommand10(Message msg) {

		MDBF mdbf = (MDBF) msg.obj;
		int num = mdbf.GetRecNum();
		for (int i = 0; i < num; i++) {
			mdbf.Goto(i);
			NewStockHint item = new NewStockHint();
			item.code = mdbf.GetFieldValueString(27);
			item.zqmc = mdbf.GetFieldValueString(63);
			item.sgdm = mdbf.GetFieldValueString(40);
			item.fxsl = mdbf.GetFieldValueString(41);
			item.wsfxsl = mdbf.GetFieldValueString(42);
			item.syl = mdbf.GetFieldValueString(44);
			item.sgrq = mdbf.GetFieldValueString(45);
			item.djzj = mdbf.GetFieldValueString(46);
			item.fxjg = mdbf.GetFieldValueString(43);
			item.zql = mdbf.GetFieldValueString(47);
			item.ssrq = mdbf.GetFieldValueString(48);
			// Status and market are read as integers; getView shows the buy image only when sgzt
			// is 1, and market keys the account lookup.
			item.sgzt = mdbf.GetFieldValueINT(67);
			item.market = mdbf.GetFieldValueINT(26);
			list.add(item);
		}
		notifyDataChanged();
		closeProgress();
	}

	private void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public class SimpleListAdapter extends BaseAdapter {

		Context context;

		SimpleListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable; only the buy image in each row responds to taps.
			return false;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, final ViewGroup parent) {
			// Recycled rows are reused, so every view below must be reset for the current item.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.shiji_new_stock_hint_body, null);
			}
			TextView tv[] = { (TextView) view.findViewById(R.id.simple_item_0),
					(TextView) view.findViewById(R.id.simple_item_1),
					(TextView) view.findViewById(R.id.simple_item_2),
					(TextView) view.findViewById(R.id.simple_item_3),
					(TextView) view.findViewById(R.id.simple_item_4),
					(TextView) view.findViewById(R.id.simple_item_5),
					(TextView) view.findViewById(R.id.simple_item_6),
					(TextView) view.findViewById(R.id.simple_item_7),
					(TextView) view.findViewById(R.id.simple_item_8),
					(TextView) view.findViewById(R.id.simple_item_9),
					(TextView) view.findViewById(R.id.simple_item_10) };
			ImageView iv = (ImageView) view.findViewById(R.id.simple_item_11);

			NewStockHint item = list.get(position);
			tv[0].setText(item.code);
			tv[1].setText(item.zqmc);
			tv[2].setText(item.sgdm);
			tv[3].setText(item.fxsl);
			tv[4].setText(item.wsfxsl);
			tv[5].setText(item.fxjg);
			tv[6].setText(item.zql);
			tv[7].setText(item.syl);
			tv[8].setText(item.sgrq);
			tv[9].setText(item.ssrq);
			tv[10].setText(item.djzj);
			// tag holds "market|subscription code" for the click handler
			iv.setTag(item.market + "|" + item.sgdm);

			if (item.sgzt == 1) {
				iv.setImageResource(R.drawable.shiji_bg_btn_buy);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores taps while a request's progress indicator is showing.
						if (isShowing()) {
							return;
						}
						switch (mMyApp.m_AccountInfo.ServiceType) {
						case 101:
						case 102:
						case 103:
							// The pipe is escaped because split takes a regular expression; a tag
							// like "1|730001" yields two parts.
							String temp[] = ((String) (v.getTag())).split("\\|");
							if (temp.length == 2) {

								int market = Integer.parseInt(temp[0]);
								String code = temp[1];
								String account = mMyApp.m_AccountInfo
										.getAccount(market);
								// Users with no account for that market get no response.
								if (account != null && account.length() != 0) {
									if (mMyApp.mTradeLoginFlag) {
										// 进入下单界面
										mMyApp.mTabHost
												.setCurrentTabByMenuId(6);
										if (mMyApp.mTradeActivity != null) {
											mMyApp.mTradeActivity
													.setCurrentTab(1);
											mMyApp.mSH_TradeBuySellActivity.m_Layout_Buy.initFromNewStock(account,code);
											mMyApp.mSH_TradeBuySellActivity.clickTab(mMyApp.mSH_TradeBuySellActivity.m_btn_1);
											mMyApp.mSH_TradeBuySellActivity.mViewType = 1;
										}

									} else {
										// Records the target page before showing the login popup.
										QLMobile.whichPage = 3;
										mMyApp.mTabHost.popupTradeLogin(false);
									}

								}

							}

							break;
						case 104:
						default: {
							// Tells the user, in Chinese, that trial users do not get this
							// service.
							showToast();
						}
							break;

						}
					}
				});

			} else {
				iv.setImageResource(R.drawable.shiji_buy_dismiss);
				// Clears any listener left on a recycled row from an item whose sgzt was 1.
				iv.setOnClickListener(null);
			}

			return view;
		}

	}

	private void showToast() {
		CustomToast.show(mContext, "体验用户不享受此服务。");
	}
}
