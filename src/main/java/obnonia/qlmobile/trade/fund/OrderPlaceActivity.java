/*
 * Runs the open-ended fund order screen: three OrderPlaceLayout pages (indices 0 to 2) and a
 * cancel-order page (index 3), picked by four buttons and shown one at a time in a ViewFlipper.
 * Typing a code on an order page sends a code query. Its 59 reply fills the shared fields jjgsdm,
 * zqdm, zqmc, zrjz and sffs and then requests money, and the arg1 2 reply fills the page's
 * available amount. Commit checks the input against zqdm, asks for confirmation and sends an
 * entrust built from those shared fields, and the 50 reply shows the entrust number. One handler
 * serves both this activity and the cancel page.
 */
package obnonia.qlmobile.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ViewFlipper;

import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.AccountInfo;
import obnonia.qlmobile.trade.data.Fund_Trade_Request;
import obnonia.qlmobile.view.fund.Fund_CancelOrder;
import obnonia.qlmobile.view.fund.OrderPlaceLayout;

/**
 * 开放式基金下单：三个下单页面和一个撤单页面，通过按钮切换
 */
public class OrderPlaceActivity extends TradeBaseActivity {

	private Button[] btns;
	private ViewFlipper flipper;
	private View[] views;
	private Bundle bundle;
	private Fund_CancelOrder m_layout_Cancel;
	/**
	 * selectedPosition is the page on screen and oldPosition is the last page initValues ran for,
	 * so the button listener reinitializes only when the page really changes.
	 */
	private int defaultPosition = 0;
	private int selectedPosition = defaultPosition;
	private int oldPosition = selectedPosition;

	/**
	 * Filled by doCommand2 for pages 0 and 2 only.
	 */
	private String kyzj; // 可用资金（资金余额）

	/**
	 * These five fields come from the latest 59 reply (fields 30, 8, 9, 41 and 28) and are shared
	 * by all three order pages; doCommit sends zrjz as the price, and jjgsdm selects the fund
	 * account.
	 */
	private String jjgsdm;
	private String zqdm;
	private String zqmc;
	private String zrjz; // 最近净值
	private int sffs; // 收费方式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shiji_orderplace);
		mMyApp.m_OrderPlaceActivity = this;

		// For what 200 the reply is routed by arg1; arg1 51 and 62 go to the cancel page, which
		// initViews gives this same handler.
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 200:

					switch (msg.arg1) {
					case 59:
						doCommand59(msg);
						break;
					case 2:
						doCommand2();
						break;
					case 50:
						doCommand50(msg);
						break;
					case 51:
						m_layout_Cancel.proc_MSG_UPDATE_DATA(msg);
						break;
					case 62:
						m_layout_Cancel.proc_MSG_UPDATE_DATA(msg);
						break;
					default:
						break;
					}// 200 end

					break;
				case 201:

					// For what 201, arg1 51 goes to the cancel page and returns early. Any other
					// request resets the shown page and drops its focus, but only when that page
					// is an OrderPlaceLayout, so nothing happens on the cancel page.
					if (msg.arg1 == 51) {
						m_layout_Cancel.proc_MSG_RET_ERROR(msg);
						return;
					}
					
					if (views[selectedPosition] instanceof OrderPlaceLayout) {
						((OrderPlaceLayout) views[selectedPosition]).doReset();
						// 清除输入控件的焦点
						((OrderPlaceLayout) views[selectedPosition])
								.clearFocus();
					}

					break;
				default:
					break;
				}

				// Reached for every message except the 201/51 case, which returns before this
				// call.
				super.handleMessage(msg);
			}

		};

		initViews();
	}

	private void doCommand59(Message msg) {
		// 59 代码查询应答
		MDBF mdbf = (MDBF) msg.obj;
		// Values are read by field index from the first record of the reply.
		mdbf.GotoFirst();

		jjgsdm = mdbf.GetFieldValueString(30);
		zqdm = mdbf.GetFieldValueString(8);
		zqmc = mdbf.GetFieldValueString(9);
		zrjz = mdbf.GetFieldValueString(41);
		sffs = mdbf.GetFieldValueINT(28);

		// 给当前下单控件赋值
		if (views[selectedPosition] instanceof OrderPlaceLayout) {
			((OrderPlaceLayout) views[selectedPosition]).setValues(zqmc, zrjz);
		}

		// 如果账户数量为0，查询账户
		if (mMyApp.m_AccountInfo.OFAccountInfo.size() == 0) {
			// Accounts are queried only while the fund account list is empty, because doCommit
			// needs getOFAccount(jjgsdm) to find an account.
			Request_QueryAccount();
		}

		// 请求资金
		mMyApp.mTradeNet.Request_QueryMoney();
	}

	private void doCommand2() {
		
		// Page 1 shows the available shares of the fund looked up by zqdm, and pages 0 and 2 show
		// available money. Page 3 gets nothing, which also keeps the OrderPlaceLayout cast away
		// from the cancel view.
		if(selectedPosition==1){
			// 获取基金可用份额
			String kyfe = mMyApp.m_AccountInfo.getOFundKYFE(zqdm);
			((OrderPlaceLayout) views[selectedPosition]).setKYZJ(kyfe);
			
		} else if (selectedPosition == 0 || selectedPosition == 2) {
			// 获取可用资金
			kyzj = mMyApp.m_AccountInfo.getAvailableMoney(1);
			((OrderPlaceLayout) views[selectedPosition]).setKYZJ(kyzj);
		}
	}

	private void doCommand50(Message msg) {
		// 50 基金委托应答
		// 显示委托编号
		MDBF mdbf = (MDBF) msg.obj;
		mdbf.GotoFirst();
		// Field 10 of the first record is logged and shown as the entrust number; the dialog's OK
		// button only closes it.
		String value = mdbf.GetFieldValueString(10);
		L.i("合同序号value=====" + value);

		String content = "委托编号：\n" + mdbf.GetFieldValueString(10);

		new AlertDialog.Builder(mContext).setTitle("委托已发送").setMessage(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create().show();
	}

	public void initViews() {

		// 按钮的初始化
		btns = new Button[4];
		btns[0] = (Button) this.findViewById(R.id.btn_0);
		btns[1] = (Button) this.findViewById(R.id.btn_1);
		btns[2] = (Button) this.findViewById(R.id.btn_2);
		btns[3] = (Button) this.findViewById(R.id.btn_3); // 撤单
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(listener);
		}

		// Flipper的初始化
		flipper = (ViewFlipper) this.findViewById(R.id.flipper);
		// One view per button, so a view index always matches its button index.
		views = new View[btns.length];

		// View #1
		views[0] = new OrderPlaceLayout(mContext, 0);
		((OrderPlaceLayout) views[0])
				.setOnNetWorkListener((new OrderPlaceLayout.OnNetWorkListener() {

					@Override
					public void onNetWork(String code) {
						Request_QueryPrice(code);
					}

				}));
		((OrderPlaceLayout) views[0])
				.setOnButtonClickListener(new OrderPlaceLayout.OnButtonClickListener() {

					@Override
					public void onCommitButtonClick(OrderPlaceLayout layout,
							Button btn) {
						// Each page sends its own category to the entrust: page 0 sends 10, page 1
						// sends 11 and page 2 sends 12.
						showAlertDialog(layout, btn, 10);

					}

				});

		// View #2
		views[1] = new OrderPlaceLayout(mContext, 1);
		((OrderPlaceLayout) views[1])
				.setOnNetWorkListener(new OrderPlaceLayout.OnNetWorkListener() {

					@Override
					public void onNetWork(String code) {
						Request_QueryPrice(code);
					}
				});
		((OrderPlaceLayout) views[1])
				.setOnButtonClickListener(new OrderPlaceLayout.OnButtonClickListener() {

					@Override
					public void onCommitButtonClick(OrderPlaceLayout layout,
							Button btn) {
						showAlertDialog(layout, btn, 11);

					}

				});
		
		// View #3
		views[2] = new OrderPlaceLayout(mContext, 2);
		((OrderPlaceLayout) views[2])
				.setOnNetWorkListener(new OrderPlaceLayout.OnNetWorkListener() {

					@Override
					public void onNetWork(String code) {
						Request_QueryPrice(code);
					}
				});
		((OrderPlaceLayout) views[2])
				.setOnButtonClickListener(new OrderPlaceLayout.OnButtonClickListener() {

					@Override
					public void onCommitButtonClick(OrderPlaceLayout layout,
							Button btn) {
						showAlertDialog(layout, btn, 12);

					}

				});

		// View #4.撤单
		views[3] = LayoutInflater.from(OrderPlaceActivity.this).inflate(
				R.layout.fund_cancelorder, null);
		// The cancel page is inflated without a parent. It shares this activity's handler so that
		// its replies reach handleMessage, and its context is the parent activity rather than this
		// one.
		m_layout_Cancel = (Fund_CancelOrder) views[3]
				.findViewById(R.id.Cancel_Order);
		m_layout_Cancel.mHandler = mHandler;
		m_layout_Cancel.mContext = this.getParent();
	}

	private void Request_QueryPrice(String code) {

		// The handler is registered before sending so that the 59 reply comes back here.
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryCode(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo, "", "", code, 0, 0);
	}

	private void doCommit(OrderPlaceLayout orderPlaceLayout, int mmlb) {
		String zqdm = orderPlaceLayout.getCode();
		String wtsl = orderPlaceLayout.getWTSL();
		// The price is the latest net value from the 59 reply, not a typed value. zqdm here is the
		// page's code, which showAlertDialog has already checked is equal to the field zqdm.
		String wtjg = zrjz; // 找最近净值
		int shbz = orderPlaceLayout.getSHBZ();// 找到赎回标志

		L.i("基金代码zqdm=====" + zqdm);
		L.i("买卖类别mmlb=====" + mmlb);
		L.i("委托数量wtsl=====" + wtsl);
		L.i("委托价格wtjg=====" + wtjg);
		L.i("赎回标志shbz=====" + shbz);
		L.i("基金公司代码jjgsdm=====" + jjgsdm);
		L.i("收费方式sffs=====" + sffs);
		Request_Entrust(mMyApp.m_AccountInfo, zqdm, mmlb, wtsl, wtjg, jjgsdm,
				sffs, shbz);
	}

	private void Request_Entrust(final AccountInfo accountInfo, String zqdm,
			int mmlb, String wtsl, String wtjg, String jjgsdm, int sffs, int shbz) {
		mMyApp.setTradeHandler(mHandler);
		// The account is found from the fund company code of the last 59 reply.
		String jjzh = accountInfo.getOFAccount(jjgsdm); // 由基金公司代码得到账号
		L.i("基金账号jjzh=" + jjzh);
		Fund_Trade_Request.Request_Entrust(mMyApp.mTradeNet, accountInfo, jjzh,
				zqdm, mmlb, wtsl, wtjg, jjgsdm, sffs, shbz);
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_0:
				selectedPosition = 0;
				break;
			case R.id.btn_1:
				selectedPosition = 1;
				break;
			case R.id.btn_2:
				selectedPosition = 2;
				break;
			case R.id.btn_3:
				selectedPosition = 3;
				break;
			default:
				break;
			}

			// Tapping the button that is already selected does nothing, so the typed input is
			// kept.
			if (oldPosition != selectedPosition) {
				initValues();
				oldPosition = selectedPosition;
			}

		}
	};

	private void initValues() {
		// The steps run in this order: swap the flipper view, restyle the buttons, then reset the
		// hidden pages.
		doFlipperView(selectedPosition);

		initSelectorValues();

		switch (selectedPosition) {
		case 0:
			((OrderPlaceLayout) views[0]).setCode(mMyApp.fundCode);
			mMyApp.fundCode = "";
			((OrderPlaceLayout) views[1]).doReset();
			((OrderPlaceLayout) views[2]).doReset();
			((OrderPlaceLayout) views[0]).clearFocus();
			break;
		case 1:
			((OrderPlaceLayout) views[0]).doReset();
			((OrderPlaceLayout) views[2]).doReset();
			((OrderPlaceLayout) views[1]).clearFocus();
			break;
		case 2:
			((OrderPlaceLayout) views[0]).doReset();
			((OrderPlaceLayout) views[1]).doReset();
			((OrderPlaceLayout) views[2]).clearFocus();
			break;
		case 3:
			// 初始化设置、变量等
			m_layout_Cancel.initConfig();
			// 需要清除原数据
			m_layout_Cancel.mListDatas.clear();
			m_layout_Cancel.mListDetailDatas.clear();
			m_layout_Cancel.mListExtendDatas.clear();
			// 清除不请求标志，使切换过来时重新请求
			mMyApp.mTradeNotRequestFlag = false;
			m_layout_Cancel.sendRequest();
			break;
		default:
			break;
		}
	}

	private void initSelectorValues() {
		for (int i = 0; i < btns.length; i++) {

			if (selectedPosition == i) {
				// Outer buttons get end-cap backgrounds. For example, with selection 2: btn_0 gets
				// sh_trade_bt1, btn_1 gets sh_trade_bt2, btn_2 gets sh_trade_bt2h with white text,
				// and btn_3 gets sh_trade_bt3; the unselected buttons have black text.
				if (selectedPosition == 0)
					btns[selectedPosition]
							.setBackgroundResource(R.drawable.sh_trade_bt1h);
				else if (selectedPosition == btns.length - 1)
					btns[selectedPosition]
							.setBackgroundResource(R.drawable.sh_trade_bt3h);
				else
					btns[selectedPosition]
							.setBackgroundResource(R.drawable.sh_trade_bt2h);

				// 修改文字颜色为白色
				btns[selectedPosition].setTextColor(Color.WHITE);
			} else {
				if (i == 0)
					btns[i].setBackgroundResource(R.drawable.sh_trade_bt1);
				else if (i == btns.length - 1)
					btns[i].setBackgroundResource(R.drawable.sh_trade_bt3);
				else
					btns[i].setBackgroundResource(R.drawable.sh_trade_bt2);

				// 修改文字颜色为黑色
				btns[i].setTextColor(Color.BLACK);
			}
		}
	}

	private void doFlipperView(int selectedPosition) {
		// After removeAllViews the flipper holds only the chosen view.
		View newView = views[selectedPosition];
		flipper.removeAllViews();
		flipper.addView(newView);
		flipper.showNext();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page comes from the intent extra "selectedPosition", or 0 if it is absent.
		// oldPosition is synced so the listener won't repeat the setup, and initValues runs on
		// every resume, which resets the hidden pages each time.
		bundle = this.getIntent().getExtras();
		L.i("-----------onResume------------------");
		if (bundle != null) {
			selectedPosition = bundle.getInt("selectedPosition",
					defaultPosition);
		} else {
			selectedPosition = defaultPosition;
		}
		oldPosition = selectedPosition;
		initValues();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only order pages are reset. Focus then moves to a null_input view inside the page, if
		// there is one, so it leaves the input fields.
		if (views[selectedPosition] instanceof OrderPlaceLayout) {
			((OrderPlaceLayout) views[selectedPosition]).doReset();
			// 清除输入控件的焦点
			((OrderPlaceLayout) views[selectedPosition]).clearFocus();
			
			View edt = views[selectedPosition].findViewById(R.id.null_input);
			if (edt != null) {
				edt.requestFocus();
				edt.requestFocusFromTouch();
			}
		}
	}

	private void Request_QueryAccount() {
		mMyApp.setTradeHandler(mHandler);
		Fund_Trade_Request.Request_QueryAccount(mMyApp.mTradeNet,
				mMyApp.m_AccountInfo);
	}

	/**
	 * The dialog is not cancelable, so only the confirm button sends the order, through doCommit.
	 */
	private void showAlertDialog(final OrderPlaceLayout orderPlaceLayout,
			final int mmlb, String title, String content) {

		// 提示
		AlertDialog mNoticeDlg = new AlertDialog.Builder(mContext)
				.setTitle(title).setMessage(content).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doCommit(orderPlaceLayout, mmlb);
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				}).create();
		mNoticeDlg.show();
	}

	private void showAlertDialog(OrderPlaceLayout layout,Button btn,int BSType) {
		
		// 判断基金代码与金额是否有效
				if (layout.getNumber() <= 0
						|| layout.getCode().length() != 6
						|| !layout.getCode().equals(zqdm)) {
					super.showAlertDialog("提示", "基金代码或金额不正确！");
					
				} else {
					// 获取委托类别
					String title = "开放式基金" + btn.getText();
					// 获取需要显示的内容
					StringBuffer content = new StringBuffer();
					content.append("委托类别：").append(btn.getText()).append("\n");
					content.append("基金代码：").append(zqdm).append("\n");
					content.append("基金名称：").append(zqmc).append("\n");
					content.append("申购金额：").append(layout.getPrice()).append("\n");

					content.append("\n");
					content.append("您确认委托吗？");
					showAlertDialog(layout, BSType, title,content.toString());
				}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the activity's default key handling, back
		// included, is skipped and every key is reported as unhandled.
		return false;
	}

	public void initFromKeep(String fundCode) {

		L.i("==============initFromKeep============, code = " + fundCode);
		
		// Switches to page 1 without initValues, so the other pages keep their input and nothing
		// is requested. oldPosition is synced so that a tap on btn_1 does not reinitialize the
		// page.
		selectedPosition = 1;
		oldPosition = selectedPosition;

		doFlipperView(selectedPosition);

		initSelectorValues();
		
		((OrderPlaceLayout) views[1]).setCode(fundCode);
		// 清除输入控件的焦点
		((OrderPlaceLayout) views[1]).clearFocus();
	}

}
