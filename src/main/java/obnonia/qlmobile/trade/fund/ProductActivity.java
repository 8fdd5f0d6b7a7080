/*
 * Shows the product screen and wires a back button that calls mMyApp.mTabHost.Back(). Its handler
 * logs what and arg1 for each message, handles no reply itself and passes every message to the
 * base handler, and initValues does nothing on resume.
 */
package obnonia.qlmobile.trade.fund;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import obnonia.qlmobile.tablet.zhaoyin.hk.R;
import obnonia.qlmobile.tools.L;
import obnonia.qlmobile.ui.BaseActivity;

public class ProductActivity extends BaseActivity {

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.i("-----------onCreate------------------");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shiji_product);
        
		// Logging only; every message still reaches super.handleMessage.
		mHandler = new obnonia.qlmobile.ui.MyHandler(this){
			@Override
			public void handleMessage(Message msg) {
				doHandleMessage(msg);
				super.handleMessage(msg);
			}
		};
		
        initViews();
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
	
	private void doHandleMessage(Message msg){

		L.i("msg.what===="+msg.what);
		L.i("msg.arg1===="+msg.arg1);

		switch(msg.what){

		case 200:
			switch(msg.arg1){
				default:
					break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void initViews() {
		// The base initViews runs first, and only then is the back button wired.
		super.initViews();
		
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
	}
	
	private void initValues(){
		
	}
	
	private void doBack(){
		mMyApp.mTabHost.Back();
	}
}
