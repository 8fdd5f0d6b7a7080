/*
 * Lets the user open or cancel a trading agreement permission for a chosen agreement and
 * shareholder account, showing the matching agreement text from the app's assets. Agreement
 * entries come from the trade config manager and fill the first spinner; choosing one shows or
 * hides rows, loads text and, when its bRequest21 flag is set, sends query 21, whose reply fills
 * the account spinner. The commit and reset buttons confirm, then send request 22 with dzlb 1 or
 * 0; its reply shows the server message and, where flagged, re-runs query 21. Replies arrive on
 * mHandler, which is registered with the app in onResume and with the trade network before each
 * request.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.configmgr.tag_Trade_Setting_TS;
import obnonia.qlmobile.configmgr.tag_Trade_Setting_TS_Item;
import obnonia.qlmobile.data.MDBF;
import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.trade.data.tagTrade_TS_21;
import obnonia.qlmobile.ui.BaseActivity;
import obnonia.qlmobile.ui.MsgPrompt;
import obnonia.qlmobile.ui.MyHandler;

public class TradeTSActivity extends BaseActivity {

	public static final String TAG = TradeTSActivity.class.getSimpleName();

	public static final String TSFX_TEXT = "trade_ts_tsfx.txt";
	public static final String FXJS_TEXT = "trade_ts_fxjs.txt";

	private Spinner m_spinner_xy;
	private Spinner m_spinner_gdzh;
	private ArrayAdapter<String> m_adapter_xy;
	private ArrayAdapter<String> m_adapter_gdzh;
	private ArrayList<String> m_ary_xy = new ArrayList<String>();
	private ArrayList<String> m_ary_gdzh = new ArrayList<String>();
	private tag_Trade_Setting_TS m_tag_Trade_Setting_TS;
	private tag_Trade_Setting_TS_Item m_tag_Trade_Setting_TS_Item;
	private tagTrade_TS_21 m_tagTrade_TS_21;
	private AdapterView.OnItemSelectedListener m_spinner_xy_Listener;
	private AdapterView.OnItemSelectedListener m_spinner_gdzh_Listener;
	private Button m_button_commit;
	private Button m_button_reset;
	private View.OnClickListener m_button_commit_Listener;
	private View.OnClickListener m_button_reset_Listener;
	private TextView m_tv_status;
	private TextView m_tv_msg;
	/**
	 * Agreement type passed in as the "xysy" intent extra (default 0); initCtrls uses it to
	 * preselect the entry whose type matches.
	 */
	private int m_xysy = 0;
	/**
	 * Holds the dialog for the latest request 22 reply, so a new reply dismisses the old dialog
	 * before showing its own.
	 */
	Dialog m_dlg;
	/**
	 * Parallel to m_ary_gdzh: both lists get one entry per query 21 record in the same order, so
	 * an account spinner position indexes straight into this list.
	 */
	private ArrayList<tagTrade_TS_21> m_ary_21 = new ArrayList<tagTrade_TS_21>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.trade_ts);

		mMyApp = (QLMobile) getApplication();
		mContext = this;
		Intent intent = getIntent();
		m_xysy = intent.getIntExtra("xysy", 0);

		TextView txtviewtitle = (TextView) this.findViewById(R.id.title);
		String title = "开通权限";
		txtviewtitle.setText(title);

		// Order matters: the config must be loaded before initCtrls reads its list, and the
		// listeners must exist before initCtrls attaches them to the spinners and buttons.
		initConfig();
		initHandler();
		initCtrlsListener();
		initCtrls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMyApp.setMainHandler(mHandler);
	}

	protected void initHandler() {
		mHandler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// what 201 to 204 are error, lock, timeout and disconnect; 200 is success, with
				// arg1 giving the function number of the reply (21 or 22).
				switch (msg.what) {
				case 201:
					proc_MSG_RET_ERROR(msg);
					break;
				case 202:
					proc_MSG_LOCK(msg);
					break;
				case 203:
					proc_MSG_TIMEOUT(msg);
					break;
				case 204:
					proc_MSG_DISCONNECT(msg);
					break;
				case 200: {
					closeProgress();
					// Records are appended, not replacing old ones; sendRequest_21 clears both
					// lists before each query. For example, two records give two accounts, and
					// selecting 0 makes the account listener load the first record.
					if (msg.arg1 == 21) {
						MDBF mdbf = (MDBF) msg.obj;
						tagTrade_TS_21 item;

						for (int i = 0; i < mdbf.GetRecNum(); i++) {
							mdbf.Goto(i);

							item = new tagTrade_TS_21();

							// Field numbers are positions in the MDBF record: 5 account, 7 market,
							// 17 market name, 22 agreement type, 23 to 25 the jjgs fields, 26
							// permission flag.
							item.gdzh = mdbf.GetFieldValueString(5);
							item.market = mdbf.GetFieldValueINT(7);
							item.market_name = mdbf.GetFieldValueString(17);
							item.jjgs = mdbf.GetFieldValueString(23);
							item.jjgsmc = mdbf.GetFieldValueString(24);
							item.jjzh = mdbf.GetFieldValueString(25);
							item.xysy = mdbf.GetFieldValueINT(22);
							item.qxbs = mdbf.GetFieldValueINT(26);

							m_ary_21.add(item);
							m_ary_gdzh.add(item.gdzh);
						}

						// A new adapter is built over the same m_ary_gdzh list each time, so it
						// shows the rows just added.
						m_adapter_gdzh = new ArrayAdapter<String>(mContext,
								android.R.layout.simple_spinner_item,
								m_ary_gdzh);
						m_adapter_gdzh
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						m_spinner_gdzh.setAdapter(m_adapter_gdzh);
						m_adapter_gdzh.notifyDataSetChanged();

						m_spinner_gdzh
								.setOnItemSelectedListener(m_spinner_gdzh_Listener);

						if (m_ary_gdzh.size() > 0) {
							m_spinner_gdzh.setSelection(0);
						}
					} else if (msg.arg1 == 22) {
						MDBF mdbf = (MDBF) msg.obj;

						mdbf.GotoFirst();

						if (m_dlg != null && m_dlg.isShowing()) {
							m_dlg.dismiss();
							m_dlg = null;
						}

						// Field 19 of the first record of the request 22 reply holds the text
						// shown to the user.
						String message = mdbf.GetFieldValueString(19);

						m_dlg = new AlertDialog.Builder(mContext)
								.setMessage(message)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// After an open or cancel, the account list is
												// queried again when the agreement uses it, so the
												// status row shows the new permission flag.
												if (m_tag_Trade_Setting_TS_Item.bRequest21) {
													sendRequest_21();
												}
											}
										}).create();
						m_dlg.show();

					}
				}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	protected void initConfig() {
		m_tag_Trade_Setting_TS = mMyApp.m_TradeCfgMgr.initSetting_TS();
	}

	/**
	 * Runs after initConfig and initCtrlsListener, because it reads m_tag_Trade_Setting_TS.list
	 * and attaches the listener fields.
	 */
	protected void initCtrls() {
		// The layout may declare add_btn as a Button or an ImageButton; a failed Button cast falls
		// through to the ImageButton cast. search_btn is handled the same way.
		try {
			Button addBtn = (Button) findViewById(R.id.add_btn);
			addBtn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			ImageButton addBtn = (ImageButton) findViewById(R.id.add_btn);
			addBtn.setVisibility(View.INVISIBLE);
		}

		try {
			Button btn = (Button) findViewById(R.id.search_btn);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			ImageButton btn_search = (ImageButton) findViewById(R.id.search_btn);
			btn_search.setVisibility(View.INVISIBLE);
		}

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (m_tv_status == null) {
			m_tv_status = (TextView) findViewById(R.id.text_3);
		}

		if (m_tv_msg == null) {
			m_tv_msg = (TextView) findViewById(R.id.txt_msg);
		}

		// 取得spinner对象
		m_spinner_xy = (Spinner) findViewById(R.id.spinner_1);
		if (m_spinner_xy != null) {
			// 建立数据源
			m_ary_xy.clear();

			for (int i = 0; i < m_tag_Trade_Setting_TS.list.size(); i++) {
				tag_Trade_Setting_TS_Item item = m_tag_Trade_Setting_TS.list
						.get(i);
				m_ary_xy.add(item.name);
			}

			// 建立Adapter并且绑定数据源
			m_adapter_xy = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, m_ary_xy);
			// 绑定 Adapter到控件
			m_adapter_xy
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			m_spinner_xy.setAdapter(m_adapter_xy);
			m_spinner_xy.setOnItemSelectedListener(m_spinner_xy_Listener);

			// getIndexByXysy also sets m_tag_Trade_Setting_TS_Item when it finds a match; the
			// spinner listener sets it again once the selection is delivered.
			m_spinner_xy.setSelection(getIndexByXysy(m_xysy));
		}

		// 取得spinner对象
		m_spinner_gdzh = (Spinner) findViewById(R.id.spinner_2);

		// 按纽
		if (m_button_commit == null && m_button_reset == null) {
			m_button_commit = (Button) findViewById(R.id.button_commit);
			if (m_button_commit != null) {
				m_button_commit.setOnClickListener(m_button_commit_Listener);
				m_button_commit.setEnabled(false);
			}

			m_button_reset = (Button) findViewById(R.id.button_reset);
			if (m_button_reset != null) {
				m_button_reset.setOnClickListener(m_button_reset_Listener);
				m_button_reset.setEnabled(false);
			}
		}

		// The checkbox gates both actions: ticking enables commit and reset, clearing disables
		// them. Both buttons must exist here, since the listener uses them without null checks.
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				m_button_commit.setEnabled(isChecked);
				m_button_reset.setEnabled(isChecked);
			}
		});

		checkBox.setChecked(false);
	}

	protected void initCtrlsListener() {
		m_spinner_gdzh_Listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d(TAG, "gdzh onItemSelected---> select = " + position);

				// Position comes from the spinner backed by m_ary_gdzh, which lines up with
				// m_ary_21; qxbs 1 means the permission is already open.
				m_tagTrade_TS_21 = m_ary_21.get(position);

				m_tv_status.setText((m_tagTrade_TS_21.qxbs == 1) ? "已开通"
						: "未开通");

				updateText();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				L.d(TAG, "gdzh->onNothingSelected");

			}
		};

		m_spinner_xy_Listener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				L.d(TAG, "xy onItemSelected---> select = " + position);

				// Picking another agreement drops the chosen account, because query 21 reloads
				// accounts for the new type.
				m_tag_Trade_Setting_TS_Item = m_tag_Trade_Setting_TS.list
						.get(position);
				m_tagTrade_TS_21 = null;

				// Rows are updated before the text so visibility and content match the new entry;
				// the query only runs for entries whose bRequest21 flag is set.
				updateCtrls();
				updateText();

				if (m_tag_Trade_Setting_TS_Item.bRequest21) {
					sendRequest_21();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				L.d(TAG, "xy->onNothingSelected");

			}
		};

		m_button_commit_Listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_tag_Trade_Setting_TS_Item == null) {
					L.e(TAG,
							"m_button_commit_Listener--->m_tag_Trade_Setting_TS_Item==null!");
				} else {
					String strMsg = new String();

					// Only types 4 and 6 get a confirmation text; any other type shows a dialog
					// with an empty message.
					if (m_tag_Trade_Setting_TS_Item.type == 4) {
						strMsg = "您确认要开通退市风险协议吗?";
					} else if (m_tag_Trade_Setting_TS_Item.type == 6) {
						strMsg = "您确认要开通风险警示交易协议吗?";
					}

					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(strMsg)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// dzlb 1 asks to open the agreement; the reset
											// listener sends 0 to cancel it.
											sendRequest_22(1);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}

			}
		};

		m_button_reset_Listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_tag_Trade_Setting_TS_Item == null) {
					L.e(TAG,
							"m_button_commit_Listener--->m_tag_Trade_Setting_TS_Item==null!");
				} else {
					String strMsg = new String();

					if (m_tag_Trade_Setting_TS_Item.type == 4) {
						strMsg = "您确认要取消退市风险协议吗?";
					} else if (m_tag_Trade_Setting_TS_Item.type == 6) {
						strMsg = "您确认要取消风险警示交易协议吗?";
					}

					new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage(strMsg)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											sendRequest_22(0);
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				}

			}
		};
	}

	/**
	 * obj carries the server's error text; an empty text is logged instead of shown.
	 */
	protected void proc_MSG_RET_ERROR(Message msg) {
		L.d(TAG, "proc_MSG_RET_ERROR--->msg = " + msg.arg1 + ", "
				+ (String) msg.obj);

		closeProgress();

		String err = (String) msg.obj;
		if (err.length() > 0) {
			MsgPrompt.showMsg(mContext, "提示", err);
		} else {
			L.e(TAG, "err.length()==" + err.length());
		}
	}

	/**
	 * Timeout, disconnect and lock all hide the progress indicator and show a dialog whose OK
	 * button closes this screen and switches the tab host to the login view.
	 */
	protected void proc_MSG_TIMEOUT(Message msg) {
		L.d(TAG, "proc_MSG_TIMEOUT");
		closeProgress();

		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_timeout_title)
				.setMessage(R.string.trade_timeout_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeTSActivity.this.finish();
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	protected void proc_MSG_DISCONNECT(Message msg) {
		L.d(TAG, "proc_MSG_DISCONNECT");
		closeProgress();

		// Not cancelable, so the user can only leave through the OK button and the login view.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.trade_disconnect_title)
				.setMessage(R.string.trade_disconnect_msg)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeTSActivity.this.finish();
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	protected void proc_MSG_LOCK(Message msg) {
		L.d(TAG, "proc_MSG_LOCK");
		closeProgress();

		// Built on the tab host instead of this activity's context.
		new AlertDialog.Builder(mMyApp.mTabHost)
				.setTitle(R.string.trade_lock_title)
				.setMessage(R.string.trade_lock_msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						TradeTSActivity.this.finish();
						mMyApp.mTabHost.changeToLoginView();
					}
				}).create().show();
	}

	/**
	 * Returns the list index of the first entry whose type equals xysy, or 0 if none matches. For
	 * example, with types [4, 6], xysy 6 gives 1 and xysy 0 gives 0 without setting the current
	 * entry.
	 */
	private int getIndexByXysy(int xysy) {
		int ret = 0;

		for (int i = 0; i < m_tag_Trade_Setting_TS.list.size(); i++) {
			tag_Trade_Setting_TS_Item item = m_tag_Trade_Setting_TS.list
					.get(i);
			if (item.type == xysy) {
				m_tag_Trade_Setting_TS_Item = item;
				ret = i;
				break;
			}
		}

		L.d(TAG, "getIndexByXysy--->xysy = " + xysy + ", index = " + ret);
		return ret;
	}

	/**
	 * Row 2 holds the account spinner and row 3 the permission status; each is shown only when the
	 * current entry's flag asks for it.
	 */
	private void updateCtrls() {
		if (m_tag_Trade_Setting_TS_Item == null) {
			L.e(TAG,
					"updateCtrls--->m_tag_Trade_Setting_TS_Item==null!");
		} else {
			View view_table_row_2 = findViewById(R.id.table_row_2);
			View view_table_row_3 = findViewById(R.id.table_row_3);

			view_table_row_2
					.setVisibility((m_tag_Trade_Setting_TS_Item.bShowGDZH) ? View.VISIBLE
							: View.GONE);
			view_table_row_3
					.setVisibility((m_tag_Trade_Setting_TS_Item.bshowstatus) ? View.VISIBLE
							: View.GONE);
		}
	}

	/**
	 * Entries without accounts show a general text by type. Entries with accounts need a selected
	 * record and pick a file by type and market: market 1 uses the sh_ file, market 2 the sz_
	 * file. Any other combination leaves the text empty.
	 */
	private void updateText() {
		if (m_tag_Trade_Setting_TS_Item == null) {
			L.e(TAG, "updateText--->m_tag_Trade_Setting_TS_Item==null!");
		} else {

			String str = new String();

			if (m_tag_Trade_Setting_TS_Item.bShowGDZH == false) {
				if (m_tag_Trade_Setting_TS_Item.type == 4) {
					str = getTxtString(TSFX_TEXT);
				} else if (m_tag_Trade_Setting_TS_Item.type == 6) {
					str = getTxtString(FXJS_TEXT);
				}
			} else {
				// Returns without touching the text view, so the previous text stays until an
				// account is selected.
				if (m_tagTrade_TS_21 == null) {
					L.e(TAG, "updateText--->m_tagTrade_TS_21==null!");
					return;
				}

				if (m_tag_Trade_Setting_TS_Item.type == 4) {
					if (m_tagTrade_TS_21.market == 1) {
						str = getTxtString("sh_trade_ts_tsfx.txt");
					} else if (m_tagTrade_TS_21.market == 2) {
						str = getTxtString("sz_trade_ts_tsfx.txt");
					}
				} else if (m_tag_Trade_Setting_TS_Item.type == 6) {
					if (m_tagTrade_TS_21.market == 1) {
						str = getTxtString("sh_trade_ts_fxjs.txt");
					} else if (m_tagTrade_TS_21.market == 2) {
						str = getTxtString("sz_trade_ts_fxjs.txt");
					}
				}
			}

			m_tv_msg.setText(str);
		}
	}

	/**
	 * Clears the records, the selected account and the account list before sending, so an earlier
	 * account cannot be used while the reply is pending.
	 */
	private void sendRequest_21() {
		if (m_tag_Trade_Setting_TS_Item == null) {
			L.e(TAG,
					"sendRequest_21--->m_tag_Trade_Setting_TS_Item==null!");
		} else {
			showProgress();

			m_ary_21.clear();
			m_tagTrade_TS_21 = null;
			m_ary_gdzh.clear();
			if (m_adapter_gdzh != null) {
				m_adapter_gdzh.notifyDataSetChanged();
			}

			mMyApp.mTradeNet.setMainHandler(mHandler);
			mMyApp.mTradeNet.Request_TS_Query_21(
					m_tag_Trade_Setting_TS_Item.type, null, null);
		}
	}

	/**
	 * With a selected record, sends its account, market and jjgs fields; a record type of 0 is
	 * replaced by the entry's type. Without one, it sends empty strings, market 0 and the entry's
	 * type.
	 */
	private void sendRequest_22(int dzlb) {
		if (m_tag_Trade_Setting_TS_Item == null) {
			L.e(TAG,
					"sendRequest_22--->m_tag_Trade_Setting_TS_Item==null!");
		} else {
			showProgress();

			mMyApp.mTradeNet.setMainHandler(mHandler);

			if (m_tagTrade_TS_21 != null) {
				mMyApp.mTradeNet.Request_TS_22(m_tagTrade_TS_21.gdzh,
						m_tagTrade_TS_21.market,
						(m_tagTrade_TS_21.xysy == 0) ? m_tag_Trade_Setting_TS_Item.type
								: m_tagTrade_TS_21.xysy,
						m_tagTrade_TS_21.jjgs, m_tagTrade_TS_21.jjzh, "", dzlb,
						mMyApp.getLocalIpAddress(), mMyApp.getLocalMacAddress());
			} else {
				mMyApp.mTradeNet.Request_TS_22("", 0,
						m_tag_Trade_Setting_TS_Item.type, "", "", "", dzlb,
						mMyApp.getLocalIpAddress(), mMyApp.getLocalMacAddress());
			}
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. It returns
	 * null for a null or empty path, and an empty string if opening or reading fails.
	 */
	private String getTxtString(String path) {
		if (path != null && path.length() > 0) {
			String text = new String();

			try {
				InputStream in = mContext.getResources().getAssets()
						.open(path);

				int lenght = in.available();
				byte[] buffer = new byte[lenght];

				in.read(buffer);

				text = EncodingUtils.getString(buffer, "UTF-8");

				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return text;
		} else {
			L.e(TAG, "getTxtString--->path==null");
		}

		return null;
	}
}
