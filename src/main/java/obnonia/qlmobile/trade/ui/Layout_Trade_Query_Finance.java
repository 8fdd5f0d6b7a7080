/*
 * Makes each row of a trade query list open a notice dialog, and on confirmation shows a contract
 * view below the list. A tap on a row reads that row's detail record and parses column 34 with
 * TradeDataClass.analy_148_45. The parsed entries are listed as numbered items in the dialog.
 * Pressing the positive button passes the row's columns 8, 27 and 34 to a new
 * TradeFinanceContract, which is appended to finance_content.
 */
package obnonia.qlmobile.trade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.trade.data.TradeDataClass;

public class Layout_Trade_Query_Finance extends Layout_Trade_Query{
	private LinearLayout finance_content;
	/**
	 * Kept as a field so a later tap can dismiss a dialog that is still showing before a new one
	 * replaces it.
	 */
	private AlertDialog financeDialog = null; 
	
	
	public Layout_Trade_Query_Finance(Context context, TradeTabHost_Base tabhost,
			int menuid) {
		super(context, tabhost, menuid);
		
		finance_content = (LinearLayout) mView.findViewById(R.id.finance_content);
	}

	@Override
	protected void initCtrlsListener() {
		super.initCtrlsListener();
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// Positions at or past the end of mListDatas are ignored; mListDetailDatas is then
				// read at the same index.
				if (position < mListDatas.size()) {
					alertNotice(position);
				}
			}
		});
		
	
	}
	
	public void alertNotice(int position)
	{
		if (financeDialog != null && financeDialog.isShowing())
		{
			financeDialog.dismiss();
		}
		
		
		String protocal = mListDetailDatas.get(position).get(34);//合同状态标志协议_45
		
		//判断合同标志协议148_45
		ArrayList<TradeDataClass.tagProtocal_148_45> obj148_45 = TradeDataClass.analy_148_45(protocal);
		// A missing or empty protocol list shows no dialog at all, so such rows do nothing when
		// tapped.
		if(obj148_45==null || obj148_45.size() <= 0)
		{
			return;
		}
		
		String str = new String();
		String str_notice= "尊敬的客户：\r\n"+
						   "\t请您在正式签署合同前，按照系统给定的先后顺序和提示仔细阅读如下条目对应的内容，全部同意接受后方可提交合同签署请求：\r\n";
		
		// Items are numbered from 1. Two parsed entries produce lines "1. name" and "2. name"
		// after the fixed heading.
		for (int i=0; i<obj148_45.size(); ++i) {
			TradeDataClass.tagProtocal_148_45 obj = obj148_45.get(i);
			
				str_notice += "\t" + (i+1) + ". " + obj.name + "\r\n";
			
		}
			
			financeDialog = new AlertDialog.Builder(mContext).setTitle("提示")
				   .setMessage(str_notice)	
			       .setCancelable(true)
			       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) 
			            {
			            	// The tapped position is captured here, so confirmation builds the
			            	// contract view for the same row.
			            	showFinance(position);
			            }
			        })
			        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog,int which) 
			            {
			            	// Cancel only closes the dialog, because the builder dismisses it
			            	// after any button.
			            	;
			            }
			        }).create();
			financeDialog.show(); 		
		
		
	}
	
	public void showFinance(int position)
	{
		Map<String, String> params = new HashMap<String, String>();
		String zqdm = mListDetailDatas.get(position).get(8); //证券代码
		String htbh = mListDetailDatas.get(position).get(27);//合同编号
		String protocal = mListDetailDatas.get(position).get(34);//合同状态标志协议_45
		
		 Log.e("finance",zqdm+"aa");
		 Log.e("finance",htbh+"bb");
		 Log.e("finance",protocal+"cc");
				
		 params.put("zqdm", zqdm);
		 params.put("htbh", htbh);
		 params.put("protocal", protocal);
		
		TradeFinanceContract finance = new TradeFinanceContract(mContext,params);
		// Each confirmation adds another view, so repeated confirmations stack several contract
		// views in finance_content.
		finance_content.addView(finance);
	}

}
